/*
 * Shows the signed-in account's devices in a list and keeps it current by re-fetching it from the
 * device manager every eight seconds while the screen is started. Each fetch arrives back through
 * onDeviceListSuccess or onDeviceListFailed, and both schedule the next fetch, so polling is a
 * chain of one-shot posts, not a repeating timer. The isStartTimer flag decides whether that chain
 * continues. Every dialog or request that must not overlap a refresh clears the flag through
 * stopUpdateTimer and sets it back to true before calling startUpdateTimer again. Demo mode loads
 * fixed data instead and never starts polling from onStart.
 */
package com.telletia.it500v2.device;

import android.app.Activity;
import com.telletia.it500v2.util.ServerSettings;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.adapter.DeviceListAdapter;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class DeviceListActivity extends Activity implements DeviceManager.UIDeviceListListener{

	private static final String TAG = DeviceListActivity.class.getName();
	/**
	 * Delay between the end of one fetch and the start of the next: 1000*8 = 8000 ms.
	 */
	private static final int UPDATE_DEVICE_LIST_MILLIS = 1000*8;

	private AccountManager accManager;
	private DeviceManager devManager;

	private FileUtils fileUtils;
	private DeviceListAdapter deviceListAdapter;
	private LinearLayout backButton;
	private ListView devicesListView;
	private RelativeLayout addDeviceButton;
	private ProgressHUD progressDialog;
	/**
	 * Set once the first fetched list has been shown; nothing shown here reads it.
	 */
	private boolean isDeviceLoaded = false;
	/**
	 * Starts true and is cleared the first time the firmware alert is shown, so that alert appears
	 * at most once per activity instance.
	 */
	private boolean isUpdateAlert = true;
	private ArrayList<DeviceDetail> salusDeviceList = new ArrayList<DeviceDetail>();
	private DeviceManager.UIDeviceListener editDeviceListener;
    private Timer devTimer;

    private Handler handler = new Handler();
    private Handler updateHandler = new Handler();
	private Runnable updateRunnable;
	private boolean isStartTimer = true;
    private boolean isOnStart=false;
    /**
     * Reset in onStart so checkVersionProperty sends its requests only on the first successful
     * fetch after each start.
     */
    private boolean versionPropertyAfterCheck = false;

	//**********************************//
	//*********** load demo data *******//
	private void setDemoListData()
	{
		// The list object itself is kept because the adapter was built on it in initUI, so it is
		// cleared and refilled in place before the adapter is notified.
		salusDeviceList.clear();

		devManager.loadDemoData();
		salusDeviceList.addAll(devManager.getDeviceDetailList());
		deviceListAdapter.notifyDataSetChanged();

		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}


	/* UIDeviceListListener impl - Start
	 * For Loading List of Device Details after Request from Listener
	 * Called When there is success Response from Server
	 */
	//*********************************************//
	//************** response handler  ************//
	@Override
	public void onDeviceListSuccess(SparseArray<SalusDevice> deviceArray) {

		// SparseArray entries are visited by index and read back through keyAt, which gives
		// ascending key order; null devices and devices without a detail are skipped.
		final ArrayList<DeviceDetail> deviceList = new ArrayList<DeviceDetail>();
		for (int i = 0; i < deviceArray.size(); i++) {
			SalusDevice device =  deviceArray.get(deviceArray.keyAt(i));

			if (device != null && device.getDeviceDetail() != null) {
				deviceList.add(device.getDeviceDetail());
			}
		}

		// Replace the shown list with the fetched device details
		deviceListAdapter.clearDevices();
		// Filled in place, not reassigned, for the same reason as in setDemoListData: the adapter
		// holds this exact list.
		salusDeviceList.clear();
		salusDeviceList.addAll(deviceList);

		deviceListAdapter.notifyDataSetChanged();
		// Both checks walk salusDeviceList, so they must run after it has been refilled above.
		checkS00();
		checkVersionProperty();
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

        isDeviceLoaded = true;
		// The first online device that needs a processor or radio firmware update triggers the
		// alert. Offline devices are ignored even if their firmware is old.
		if(isUpdateAlert) {
			for (DeviceDetail device : salusDeviceList) {
				if(device.isDeviceOnline() && (
                        TemperatureUtils.needsUpdateProcessorFirmware(device) || TemperatureUtils.needsUpdateRadioFirmware(device))) {
					isUpdateAlert = false;
					updateFirmwareAlert();
					break;
				}
			}
		}
		devManager.stupidDataSaveToBeDeleted();

        // Schedules the next fetch, delayed by UPDATE_DEVICE_LIST_MILLIS unless isOnStart is still
        // set. It does nothing if a dialog or request has cleared isStartTimer meanwhile.
        startUpdateTimer();
	}

	@Override
	public void onDeviceListFailed(final PrettyWellevelError error) {
		Logger.e(TAG, "Login failure : " + error.getErrorCode() + " " + error.getErrorMessage());
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				// Error code 2000 is logged but shows no toast; every other code shows the error's
				// pretty message.
				if(error.getErrorCode()!=2000)
					CommonUtils.showToast(error.getPrettyMessage());
			}
		});
        // Called outside the posted runnable, so the next fetch is scheduled even when the failure
        // is reported off the UI thread.
        startUpdateTimer();
	}

	/* UIDeviceListListener impl - Ends
	*/



	public void updateDeviceFirmware(final String deviceId) {
        // Polling stays off until the request ends; both the reply and the error handler set
        // isStartTimer back to true and restart it.
        stopUpdateTimer();
        // A GET request carrying the stored customer security token and the device id as query
        // parameters; a missing token is concatenated as the text null.
        String url = ServerSettings.getFirmwareUrl(SalusApplication.getAppContext()) + "?secToken=" + SessionUtils.getInstance().getString("customer_security_token", null) + "&devId=" + deviceId;
        StringRequest updateDevice = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The device is removed from SalusApplication.isDevUpdate whether the update
                    // worked or not, so that set only holds devices with a request still in
                    // flight.
                    Integer devId = Utils.integerValueOf(deviceId);
                    SalusApplication.isDevUpdate.remove(devId);
                    // A successful HTTP reply can still be a failure: a body of exactly "error" is
                    // reported as a failed update.
                    if("error".equals(response)) {
                        CommonUtils.showToast(getString(R.string.mng_dev_dialog_update_failed_msg));
                        Logger.e("Firmware update failed");
                    } else {
                        CommonUtils.showToast(getString(R.string.mng_dev_firm_updated));
                        Logger.d("Firmware update success: " + response);
                    }
                    isStartTimer = true;
                    startUpdateTimer();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SalusApplication.isDevUpdate.remove(Utils.integerValueOf(deviceId));
                    CommonUtils.showToast(getString(R.string.mng_dev_dialog_update_failed_msg));
                    Logger.e("Firmware update failed: " + error.getLocalizedMessage());
                    isStartTimer = true;
                    startUpdateTimer();
                }
            });
        // Timeout and retry count come from Constants; the back-off multiplier is the library
        // default.
        updateDevice.setRetryPolicy(new DefaultRetryPolicy(Constants.FIRMWARE_UPGRADE_TIMEOUT_MS,
                Constants.FIRMWARE_UPGRADE_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with TAG, so it can be cancelled together with other requests queued under
            // that tag.
            SalusApplication.getInstance().addToRequestQueue(updateDevice, TAG);
	}

		/**
		 * Opens a non-cancelable dialog with an EditText prefilled with the current name (empty
		 * when null or empty). Save validates the text and sends it as the "desc" property through
		 * ServiceUtility. The result arrives on a temporary UIDeviceListener that updates the
		 * matching list rows and restarts polling.
		 */
		public void editDeviceName(final int deviceId, String deviceName) {
        AlertDialog.Builder alertDialog;
        // Polling stays off while the dialog is open. Save (through its reply, or at once when the
        // name is rejected), Cancel, and the delete callbacks turn it back on.
        stopUpdateTimer();
        final EditText devName = new EditText(this);
        final LinearLayout ll=new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

         //Setup the layout parameters for ll
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        params.setMargins(10, 0, 10, 0);
		devName.setLayoutParams(params);
        ll.setPadding(25, 0, 25, 0);
        devName.setHint(getResources().getString(R.string.mng_dev_dialog_edit_hint));
        ll.addView(devName);
        if(TextUtils.isEmpty(deviceName)) {
            devName.setText("");
        }
        else {
            devName.setText(deviceName);
        }
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.mng_dev_dialog_edit_hint))
                .setMessage(getResources().getString(R.string.name_this_device))
                .setView(ll).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.btn_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Validation failures restart polling at once because no request is sent
                        // and no listener will do it later.
                        if (SalusUtil.fieldIsEmpty(devName)) {
                            CommonUtils.showToast(R.string.valid_add_name);
                            isStartTimer = true;
                            startUpdateTimer();
                            return;
                        }
                        // At most 11 characters: "Living room" (11) is saved, "Living rooms" (12)
                        // is rejected.
                        if(devName.length() > 11)  {
                            CommonUtils.showToast(R.string.valid_dev_name_length);
                            isStartTimer = true;
                            startUpdateTimer();
                            return;
                        }
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("desc", devName.getText().toString());
                        // Only one edit listener is kept registered; an earlier one from a
                        // previous Save is removed before the new one replaces it.
                        if(editDeviceListener != null) {
                            devManager.unregisterUIListener(editDeviceListener);
                        }
                        editDeviceListener = new DeviceManager.UIDeviceListener() {
                            @Override
                            public void onDeviceSuccess(SalusDevice salusDevice) {
                                devManager.unregisterUIListener(editDeviceListener);
                                CommonUtils.showToast(getString(R.string.generic_success_message));
                                // No break: every row whose id matches gets the new description,
                                // not only the first.
                                for(int i=0; i<salusDeviceList.size(); i++) {
                                    if(salusDevice.getDeviceDetail().getmDeviceId() == salusDeviceList.get(i).getmDeviceId()) {
                                        salusDeviceList.get(i).setmDeviceDesc(salusDevice.getDeviceDetail().getmDeviceDesc());
                                    }
                                }
                                deviceListAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                isStartTimer = true;
                                startUpdateTimer();
                            }
                            @Override
                            public void onDeviceFailed(final PrettyWellevelError error) {
                                devManager.unregisterUIListener(editDeviceListener);
                                CommonUtils.showToast(error.getPrettyMessage());
                                dialog.dismiss();
                                isStartTimer = true;
                                startUpdateTimer();
                            }
                        };
                        // Registered before the request starts, so a fast reply cannot arrive
                        // before anything is listening.
                        devManager.registerUIListener(editDeviceListener);
                        startUpdateDeviceService(deviceId, properties);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.add_dev_cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isStartTimer = true;
                        startUpdateTimer();
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Sends the given property map for one device; used for name edits, the S00 reset and the
     * version checks.
     */
    private void startUpdateDeviceService(int deviceId, HashMap<String, String> properties) {
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, properties);
    }


	//***********************************//
	//*********** delete device *********//
	public void deleteDevice(final Integer deviceId) {
		// The No button and both delete callbacks set isStartTimer back to true and restart
		// polling.
		stopUpdateTimer();
		AlertDialog.Builder alertbox =  new AlertDialog.Builder(this);
		alertbox.setMessage(getResources().getString(R.string.mng_dev_dialog_delete_msg));

		alertbox.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isStartTimer = true;
				startUpdateTimer();
			}
		});
		alertbox.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog, int which) {
                // On success only the first row with the deleted id is removed, and the adapter is
                // then refreshed.
                DeviceManager.getInstance().removeDevice(deviceId, new DeviceManager.UIDeviceDeleteListener() {
                    @Override
                    public void onDeviceDeleteSuccess(Integer deletedDeviceId) {
                        for(int i = 0; i< salusDeviceList.size(); i++) {
                            if(salusDeviceList.get(i).getmDeviceId()==deletedDeviceId) {
                                salusDeviceList.remove(i);
                                break;
                            }
                        }
                        deviceListAdapter.notifyDataSetChanged();
                        CommonUtils.showToast(getString(R.string.generic_success_message));
                        isStartTimer = true;
                        startUpdateTimer();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDeviceDeleteFailed(PrettyWellevelError error) {
                        CommonUtils.showToast(error.getPrettyMessage());
                        isStartTimer = true;
                        startUpdateTimer();
                        dialog.dismiss();
                    }
                });
			}
		});
		alertbox.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		fileUtils = SalusApplication.getFileUtilInstance();
		boolean isCancelable= false;
		// Created non-cancelable so the user cannot dismiss it while the first list is loading;
		// initUI shows it.
		progressDialog =	ProgressHUD.dialog(this, null, true, isCancelable);

		accManager = AccountManager.getInstance();
		devManager = DeviceManager.getInstance();
		// initUI must run first: initListeners attaches handlers to the views initUI looks up.
		initUI();
		initListeners();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Makes the first startUpdateTimer after a start post the fetch with no delay; later calls
		// wait the full interval.
		isOnStart=true;
        versionPropertyAfterCheck = false;
		// Clears the stored overview device id (-1) each time this screen becomes visible.
		fileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, -1);
		if(accManager.isDemoMode())
		{
			// A leftover runnable means polling had been started earlier; it is cancelled and the
			// adapter emptied before the demo data replaces the list.
			if(updateRunnable != null) {
				deviceListAdapter.clearDevices();
				stopUpdateTimer();
			}
			setDemoListData();
		}
		else
		{
            isStartTimer = true;
			startUpdateTimer();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The list callbacks arrive only between here and onPause; a fetch finishing while paused
		// is not delivered to this screen.
		devManager.registerUIListener(this);
		if (accManager.isDemoMode() )
		{
			addDeviceButton.setEnabled(false);
			addDeviceButton.setVisibility(View.INVISIBLE);
		}
		// Outside demo mode the selected device id is reset to -1 whenever the list is resumed.
		if (!accManager.isDemoMode() ) {
			SalusApplication.deviceId = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The edit listener is removed too, so a name change finishing while paused does not call
		// back into this screen; polling also stops.
		devManager.unregisterUIListener(this);
		devManager.unregisterUIListener(editDeviceListener);
		stopUpdateTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initUI()
	{
		TextViewPlus headerTitle = (TextViewPlus)this.findViewById(R.id.header_title);
		headerTitle.setTextPlus(R.string.manage_devices_text);

		backButton = (LinearLayout) this.findViewById(R.id.header_img_backbutton);

		if(!accManager.isDemoMode() )
		{
			// Outside demo mode the list is seeded from the manager's cached device details, so
			// rows can show before the first fetch returns.
			salusDeviceList.clear();
			salusDeviceList.addAll(devManager.getDeviceDetailList());
		}
		deviceListAdapter = new DeviceListAdapter(this, R.layout.custom_device_list_items, salusDeviceList);
		// The progress dialog is shown only when nothing is cached; onDeviceListSuccess,
		// onDeviceListFailed or setDemoListData dismisses it.
		if(deviceListAdapter.getCount() == 0)
			progressDialog.show();
		//Get reference to a layout for the footer
		ViewGroup footer =  (ViewGroup)getLayoutInflater().inflate(R.layout.footer_device_list, devicesListView, false);
		devicesListView = (ListView) this.findViewById(R.id.device_listView);
		// The footer is added as a selectable row, which is why onItemClick treats positions at or
		// past the list size as the footer.
		devicesListView.addFooterView(footer, null, true);
		devicesListView.setAdapter(deviceListAdapter);
		addDeviceButton = (RelativeLayout) this.findViewById(R.id.adddevice_button);
	}

	private void initListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				DeviceListActivity.this.onBackPressed();
				DeviceListActivity.this.finish();
			}
		});

		addDeviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ActivityUtils.newActivity(DeviceListActivity.this, AddDeviceListActivity.class);
			}
		});
		devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				 // Example: with 3 devices, positions 0 to 2 are devices and position 3 is the
				 // footer, which is ignored.
				 if (position >= salusDeviceList.size()) //Footer view added
					 return; //Do nothing
				 final DeviceDetail devDetail =(DeviceDetail) salusDeviceList.get(position);
				if(!devDetail.isDeviceOnline())
					return; //Do nothing, if device is offline

				final SalusDevice salusDevice = DeviceManager.getInstance().getDeviceById(devDetail.getmDeviceId());
				// A device whose property set is incomplete is not opened. A refresh property is
				// sent instead, but only when its detail exists and its id is not -1.
				if(!salusDevice.checkManyPropertyValid()) { // if there is lack of some properties
					SalusUtil.showToast(DeviceListActivity.this, getString(R.string.add_device_success));
					if ( null!=salusDevice.getDeviceDetail()  && salusDevice.getDeviceDetail().getmDeviceId()!=-1) {
						HashMap<String, String> property = new HashMap<String, String>();
						property.put(DevAtr.DEVICE_REFRESH, "1");
						ServiceUtility.getInstance().updateDeviceParams(DeviceListActivity.this, salusDevice.getDeviceDetail().getmDeviceId(), property, false);
					}
				} else {
					// Polling is stopped before leaving; onStart restarts it when this screen
					// comes back.
					stopUpdateTimer();
					SalusApplication.devicePosition = position;
					SalusApplication.deviceId = devDetail.getmDeviceId();
					Logger.d(TAG+" Position", String.valueOf(SalusApplication.devicePosition));
					Logger.d(TAG+" DeviceId", String.valueOf(SalusApplication.deviceId));
					SalusApplication.mIsFirstEntry = true;
					SalusApplication.hwIsFirstEntry = true;
					startActivity(new Intent(DeviceListActivity.this,HeatingActivity.class));
				}
			}
		});
	}

	private void updateFirmwareAlert() {
		// An information-only alert: OK just closes it, and no update is started from here.
		AlertDialog alertDialog = new AlertDialog.Builder(DeviceListActivity.this).create();
		alertDialog.setTitle(getResources().getString(R.string.mng_dev_firm_update));
		alertDialog.setMessage(getResources().getString(R.string.mng_dev_dialog_update_initial_msg));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		alertDialog.show();
	}

	//********************************//
	//*** periodic list refresh  *****//
    private void startUpdateTimer() {
        // Returns at once while isStartTimer is false, so a callback arriving during a dialog
        // cannot restart polling.
        if(!isStartTimer)
            return;
        // The flag is checked again when the runnable fires, so a stop that happens after posting
        // also prevents the fetch.
        updateRunnable = new Runnable() {
			@Override
			public void run() {
                if(isStartTimer) {
                    devManager.fetchInitialFullDeviceList();
                }
            }
        };
        // isOnStart is consumed here, so only the first scheduling after onStart is immediate.
        if(isOnStart)  {
            isOnStart=false;
            updateHandler.postDelayed(updateRunnable, 0);
        }
        else
            updateHandler.postDelayed(updateRunnable, UPDATE_DEVICE_LIST_MILLIS);
	}

	private void stopUpdateTimer() {
		// Clearing the flag alone is enough to stop the chain, because every restart path checks
		// it; removing the pending runnable also cancels a fetch that has not run yet.
		isStartTimer = false;
		if(updateRunnable!=null) {
			updateHandler.removeCallbacks(updateRunnable);
			updateRunnable = null;
		}
	}

	//******* This function is used to implement the back key action ********//
	@Override
	public void onBackPressed()
	{
		// A stored back device id above 1 that still resolves to a known device sends the user to
		// HeatingActivity for it. Otherwise the app returns to the login screen.
		if(SalusApplication.deviceListActBackDeviceId>1 &&  DeviceManager.getInstance().getDeviceForId(SalusApplication.deviceListActBackDeviceId)!=null)
		{
			SalusApplication.deviceId=SalusApplication.deviceListActBackDeviceId;
			SalusApplication.mIsFirstEntry = true;
			SalusApplication.hwIsFirstEntry = true;
			startActivity(new Intent(this, HeatingActivity.class));
			finish();
		}
		else
		{
			// Demo mode always starts a new login screen; otherwise one is opened only when none
			// is already running.
			if(accManager.isDemoMode())
				startActivity(new Intent(this, LoginActivity.class));
			else if(!SalusApplication.loginActivityRunning) // prevents opening a second login activity
				ActivityUtils.newSimpleActivity(this, LoginActivity.class);
			finish();
		}
		// Reset on every path, so the return target is used only once.
		SalusApplication.deviceListActBackDeviceId=-1;
	}

    private void checkS00() {
		for(DeviceDetail deviceDetail: salusDeviceList) {
			// Example: option "1" with the device's local time 1,500,000 ms past the stored energy
			// saving mode time exceeds 1,200,000 ms (20 minutes), so S00 is set to "0" for that
			// device.
			if(!TextUtils.isEmpty(deviceDetail.getEnergySavingOption())
					&& "1".equals(deviceDetail.getEnergySavingOption())
					&& (TemperatureUtils.getCurrentTimeWithTimezoneAndDST(deviceDetail).getTimeInMillis()
						 - Long.parseLong(deviceDetail.getDeviceDetailUpdateTime().getEnergySavingMode()) > 1200000L)) {
					HashMap<String, String> properties = new HashMap<>();
					properties.put("S00", "0");
					startUpdateDeviceService(deviceDetail.getmDeviceId(), properties);
			}
		}
    }

	private void checkVersionProperty() {
		// Runs once per start, since onStart clears the flag and the first call here sets it.
		if(!versionPropertyAfterCheck) {
			versionPropertyAfterCheck = true;
			for(DeviceDetail deviceDetail: salusDeviceList) {
				SalusDevice device = DeviceManager.getInstance().getDeviceById(deviceDetail.getmDeviceId());
				HashMap<String, String> properties = new HashMap<>();
				// An empty old firmware version adds a reboot request, and an empty old processor
				// version or an incomplete property set adds a refresh request. Both can go in one
				// update.
				if (TextUtils.isEmpty(deviceDetail.getFimwareOldVersion())) {
					properties.put(DevAtr.DEVICE_REBOOT, "1");
				}
				if(TextUtils.isEmpty(deviceDetail.getmProcessorOldVersion()) || (device != null && !device.checkManyPropertyValid())) {
					properties.put(DevAtr.DEVICE_REFRESH, "1");
				}
				// A device that needs neither reboot nor refresh gets no request.
				if(properties.entrySet().size() > 0) {
					startUpdateDeviceService(deviceDetail.getmDeviceId(), properties);
				}
			}
		}

	}
}
