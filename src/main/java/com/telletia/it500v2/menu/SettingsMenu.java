/*
 * Builds a right-side sliding settings menu on top of a host activity and keeps it in step with
 * the current thermostat device. The constructor creates the menu, finds its views, fills them
 * from DeviceManager and then wires the listeners. Item taps open other screens. Picking a device
 * stores it in static SalusApplication fields, rebuilds the menu and tells the host through
 * SlidingMenuCallback, but only when the host activity implements it. Each refresh looks up the
 * current device again and overwrites the shared currentSalusDevice field. If that lookup throws,
 * the refresh opens DeviceListActivity and stops.
 */
package com.telletia.it500v2.menu;

import static com.telletia.utility.Constants.IS_REMEMBER;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telletia.adapter.MenuDeviceListAdapter;
import com.telletia.adapter.MenuDeviceListAdapter.GroupItem;
import com.telletia.customviews.SettingsMenuDeviceView;
import com.telletia.customviews.SettingsMenuItemView;
import com.telletia.customviews.SettingsMenuStateItemView;
import com.telletia.customviews.SettingsMenuToggleItemView;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.account.ManageAccountActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.walkthrough.WalkthroughActivity;
import com.telletia.model.SalusModel;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After construction, other code can use openMenu, logoutApp, updateCurrentDeviceView,
 * updateFrostProtestionVisibility, updateHolidayModeItemState, setupEnergyToggleComplete and
 * showUpdateFirmwareAlert; everything else runs from view listeners.
 */
public class SettingsMenu {

	private Activity activity;
	/**
	 * Device the menu works for. It is passed to the frost protection screen, copied to
	 * SalusApplication.deviceListActBackDeviceId when the device list opens, and replaced when the
	 * user picks another device.
	 */
	private Integer deviceId;

	public SlidingMenu menu;
	private SettingsMenuDeviceView currentDeviceView;
	/**
	 * Kept so that updateCurrentDeviceView attaches the header listener only once.
	 */
	private OnClickListener currentDeviceViewOnClickListener;
	private ExpandableListView deviceListView;
	/**
	 * Rebuilt on every updateDeviceListView; onDeviceListItemClick uses it to turn a group and
	 * child position into a DeviceDetail.
	 */
	private MenuDeviceListAdapter deviceListadapter;
	/**
	 * Created by logoutApp and dismissed by whichever logout callback arrives.
	 */
	private ProgressHUD progressDialog;

	// menu items
	private SettingsMenuItemView manageDevicesItem;
	private TextView logoutBtn, tv_appVersion;
	private SettingsMenuStateItemView holidayModeItem;
	private SettingsMenuItemView frostProtectionItem;
	private SettingsMenuItemView distanceAlertsItem;
	private SettingsMenuItemView manageAccountItem;
	private SettingsMenuItemView settingsItem;
	private SettingsMenuItemView walkthroughItem;
	private SettingsMenuToggleItemView rememberLoginItem;
	private FileUtils fileUtils;

	// callback to deliver state of settings to host activity
	public interface SlidingMenuCallback {
		public void onEnergySavingUpdated(boolean enabled, String zone1Temp,
				String zone2Temp);

		/**
		 * Receives the id of the device the user has just chosen.
		 */
		public void onSettingsMenuClosed(int currentDeviceId);
	}

	/**
	 * Overwritten by every refresh method. The header click listener reads it at tap time, so it
	 * uses whatever the last refresh stored.
	 */
	private SalusDevice currentSalusDevice;

	// control state
	private boolean energyToggleSetting = false;

	/**
	 * Writes the remember-login flag to persistent storage on every toggle change; updateMenuItems
	 * reads the same key back with a default of true.
	 */
	private OnCheckedChangeListener rememberToggleListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			fileUtils.setBoolean(IS_REMEMBER, isChecked);

		}
	};

	/**
	 * The order matters: initUI searches the layout that initSlidingMenu inflates, updateUi fills
	 * the views that initUI found, and initListeners needs logoutBtn to exist.
	 */
	public SettingsMenu(Activity activity, Integer deviceId) {
		this.activity = activity;
		this.deviceId = deviceId;
		fileUtils = SalusApplication.getFileUtilInstance();
		initSlidingMenu();
		initUI();
		updateUi();
		initListeners();
	}

	/**
	 * Dispatches on the tapped view's id; ids not listed here do nothing. Manage devices is the
	 * only item that also finishes the host activity, after it records the current deviceId in
	 * SalusApplication.
	 */
	private void onMenuItemClick(View v) {
		switch (v.getId()) {
		case R.id.manage_devices_item:
			ActivityUtils.newSimpleActivity(activity, DeviceListActivity.class);
			SalusApplication.deviceListActBackDeviceId = deviceId;
			activity.finish();
			break;

		case R.id.holiday_mode_item:
			ActivityUtils.newActivity(activity, HolidayActivity.class);
			break;

		case R.id.frost_protection_item:
			ActivityUtils.newActivityWithDeviceId(activity, FrostSettingActivity.class,
					deviceId);
			break;

		case R.id.distance_alerts_item:
			ActivityUtils.newActivity(activity, DistanceAlertsActivity.class);

			break;
		case R.id.manage_account_item:
			ActivityUtils.newActivity(activity, ManageAccountActivity.class);

			break;
		case R.id.settings_item:
			ActivityUtils.newActivity(activity, SettingsActivity.class);
			break;
			
		case R.id.walkthrough_item:
			ActivityUtils.newActivity(activity, WalkthroughActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * All seven menu items share this listener. After navigating it collapses the device list, so
	 * the menu shows the list folded the next time it opens.
	 */
	private OnClickListener menuItemClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			onMenuItemClick(v);
			collapseDeviceListView();
		}
	};

	// *****************************************
	// Initialize
	// *****************************************

	private void initSlidingMenu() {
		menu = new SlidingMenu(activity);
		// The menu slides in from the right, and TOUCHMODE_NONE turns off opening it by swiping
		// the content, which leaves openMenu as the way to show it.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.drawer_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// Attaches to the activity's content and then inflates settings_menu as the behind view;
		// initUI finds every menu view inside this layout.
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.settings_menu);
	}

	private void initUI() {
		currentDeviceView = (SettingsMenuDeviceView) menu
				.findViewById(R.id.current_device_view);
		deviceListView = (ExpandableListView) menu.findViewById(R.id.device_list_view);
		manageDevicesItem = (SettingsMenuItemView) menu
				.findViewById(R.id.manage_devices_item);
		holidayModeItem = (SettingsMenuStateItemView) menu
				.findViewById(R.id.holiday_mode_item);
		frostProtectionItem = (SettingsMenuItemView) menu
				.findViewById(R.id.frost_protection_item);
		distanceAlertsItem = (SettingsMenuItemView) menu
				.findViewById(R.id.distance_alerts_item);
		manageAccountItem = (SettingsMenuItemView) menu
				.findViewById(R.id.manage_account_item);
		settingsItem = (SettingsMenuItemView) menu.findViewById(R.id.settings_item);
		walkthroughItem = (SettingsMenuItemView) menu.findViewById(R.id.walkthrough_item);
		rememberLoginItem = (SettingsMenuToggleItemView) menu
				.findViewById(R.id.remember_login_item);
		logoutBtn = (TextView) menu.findViewById(R.id.logout_btn);
		// Upper-cases the label from the layout at runtime, using the device's default locale.
		logoutBtn.setText(logoutBtn.getText().toString().toUpperCase());
		tv_appVersion = (TextView) menu.findViewById(R.id.tv_appVersion);
		tv_appVersion.setText("V" + Utils.getAppVersion(activity));
	}

	/**
	 * Each of the three steps looks up the current device on its own. If one lookup fails, that
	 * step redirects and returns, but the steps after it still run.
	 */
	private void updateUi() {
		updateCurrentDeviceView();
		updateDeviceListView();
		updateMenuItems();
	}

	/**
	 * Closing the menu by any route collapses the device list. Logout starts the asynchronous
	 * request and closes the menu at once, without waiting for the result.
	 */
	private void initListeners() {
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				collapseDeviceListView();
			}
		});

		logoutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutApp();
				closeMenu();
			}
		});
	}

	// *****************************************
	// Private Helpers
	// *****************************************

	@SuppressWarnings("deprecation")
	public void updateCurrentDeviceView() {

		// Try to find the current device, or fail gracefully
		try {
			// Refreshes the header view that shows the current device.
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
			return;
		}

		// The detail is used here without a null check, unlike in updateFrostProtestionVisibility.
		final DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
		currentDeviceView.updateUi(deviceDetail);
		// The listener is attached only on the first call. Later refreshes update the view and
		// keep the listener, which takes the device that is current when tapped.
		if (currentDeviceViewOnClickListener == null) {
			currentDeviceViewOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Position 0 stands for the header; devices in the list are passed as child +
					// 1.
					onDeviceViewClick(currentDeviceView, 0, currentSalusDevice.getDeviceDetail());
				}
			};
			currentDeviceView.setOnClickListener(currentDeviceViewOnClickListener);
		}
	}

	/**
	 * Shows the other devices in one expandable group. With zero or one device, the view is hidden
	 * and no listeners or adapter are set.
	 */
	private void updateDeviceListView() {
		List<DeviceDetail> deviceDetailList = DeviceManager.getInstance()
				.getDeviceDetailList();
		if (deviceDetailList.size() <= 1) {
			// Only one device = only current device
			deviceListView.setVisibility(View.GONE);
			return;
		}

		deviceListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				int h = deviceListView.getHeight();
				
				// Expanding fixes the height at 200 dp, converted to pixels and rounded. For
				// example, at density 2.0 this gives 200 * 2.0 + 0.5 = 400.5, which truncates to
				// 400 px.
				deviceListView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) ( 200 * activity.getResources().getDisplayMetrics().density + 0.5f)));

			}
		});
		deviceListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				int h = deviceListView.getHeight();
				// Collapsing goes back to wrap-content height, so the folded group takes only its
				// title row.
				deviceListView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		});

		// Try to find the current device, or fail gracefully
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
			return;
		}

		DeviceDetail currentDetail = currentSalusDevice.getDeviceDetail();
		// Removes the current device by equality, so the header and the list never show the same
		// device. With four devices, three remain and the collapsed title counts 3.
		deviceDetailList.remove(currentDetail);

		// The adapter gets one group and maps it to the remaining devices as its children.
		List<GroupItem> groupItems = new ArrayList<GroupItem>();
		GroupItem groupItem = new GroupItem();
		groupItem.setCollapsedTitle(activity.getString(R.string.show_all_devices, deviceDetailList.size()));
		groupItem.setExpandedTitle(activity.getString(R.string.show_fewer_devices));

		groupItems.add(groupItem);
		Map<GroupItem, List<DeviceDetail>> childItems = new HashMap<GroupItem, List<DeviceDetail>>();
		childItems.put(groupItems.get(0), deviceDetailList);
		deviceListadapter = new MenuDeviceListAdapter(activity, groupItems,childItems);
		deviceListView.setAdapter(deviceListadapter);

		deviceListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				onDeviceListItemClick(v, groupPosition, childPosition);
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}

	/**
	 * Checks for null because this runs from the close listener and from every item click,
	 * including the single-device case where no adapter was ever set.
	 */
	private void collapseDeviceListView() {
		if (deviceListView != null
				&& deviceListView.getExpandableListAdapter() != null) {
			for (int i = 0; i < deviceListView.getExpandableListAdapter()
					.getGroupCount(); ++i) {
				deviceListView.collapseGroup(i);
			}
		}
	}

	private void updateMenuItems() {
		// Each item gets its first-letter-capitalised label and the shared click listener.
		manageDevicesItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.manage_devices_text));
		manageDevicesItem.setOnClickListener(menuItemClickListener);
		holidayModeItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.holiday_mode_text));
		holidayModeItem.setOnClickListener(menuItemClickListener);
		frostProtectionItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.frost_protection_text));
		frostProtectionItem.setOnClickListener(menuItemClickListener);
		distanceAlertsItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.distance_alerts_text));
		distanceAlertsItem.setOnClickListener(menuItemClickListener);
		manageAccountItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.manage_acc_text));
		manageAccountItem.setOnClickListener(menuItemClickListener);
		settingsItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.device_settings_text));
		settingsItem.setOnClickListener(menuItemClickListener);
		walkthroughItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.walkthrough_settings_text));
		walkthroughItem.setOnClickListener(menuItemClickListener);
		rememberLoginItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.remember_login_text));

		// Try to find the current device, or fail gracefully
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
			return;
		}

		// When the system mode string is "1", the frost protection item is hidden; any other
		// value, including null, shows it.
		if ("1".equals(currentSalusDevice
				.getDeviceDetail().getmDeviceSystemMode())) {
			frostProtectionItem.setVisibility(View.GONE);
		} else {
			frostProtectionItem.setVisibility(View.VISIBLE);
		}

		// If the flag was never stored, remember-login shows as on.
		rememberLoginItem.setChecked(fileUtils.getBoolean(IS_REMEMBER, true));
		rememberLoginItem.setItemToggleCheckedChangedListener(rememberToggleListener);
	}

	// *****************************************
	// Public Helpers
	// *****************************************

	public void openMenu() {
		// Does nothing if the menu is already open, so repeated calls are harmless.
		if (!menu.isMenuShowing()) {
			menu.showMenu();
		}
	}

	private void closeMenu() {
		if (menu.isMenuShowing()) {
			// Animates back to the content, and only if the menu is open.
			menu.showContent(true);
		}
	}

	/**
	 * Shows a progress HUD, then asks the account service to log out. Both callbacks hop to the UI
	 * thread before touching views. On success the HUD closes, LoginActivity replaces every open
	 * activity, and the stored user data is cleared. On error the HUD closes and the error message
	 * is shown as a toast, leaving the user logged in.
	 */
	public void logoutApp() {
		progressDialog = ProgressHUD.dialog(activity, null, true, false);
		progressDialog.show();
		
		SalusModel.getAccountMgmt().logout(
				new LogoutSuccessCallback() {
					@Override
					public void onResponse(final ReturnCodeResponse response) {
						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								
								ActivityUtils.newCloseAllActivity(activity, LoginActivity.class);
								AccountManager.getInstance().clearUserData();
							}
						});
					}
				},
				new WellevelErrorCallback() {
					public void onResponse(final WellevelError error) {
						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								
								SalusUtil.showToast(activity, error.getErrorMessage());
							}
						});
					}
				});
	}

	/**
	 * Uses the same rule as updateMenuItems, except that a device with no detail shows the item
	 * instead of failing.
	 */
	public void updateFrostProtestionVisibility() {
		// Try to find the current device, or fail gracefully
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
			return;
		}

		if (currentSalusDevice.getDeviceDetail() != null) {
			if ("1".equals(currentSalusDevice
					.getDeviceDetail().getmDeviceSystemMode())) {
				frostProtectionItem.setVisibility(View.GONE);
			} else {
				frostProtectionItem.setVisibility(View.VISIBLE);
			}
		} else {
			frostProtectionItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the energy toggle flag to false.
	 */
	public void setupEnergyToggleComplete() {
		energyToggleSetting = false;
	}
	
	/**
	 * Marks the holiday mode item active when the current device reports holiday mode is on now.
	 */
	@SuppressWarnings("deprecation")
	public void updateHolidayModeItemState() {
		
		// Try to find the current device, or fail gracefully
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
			return;
		}
		
		boolean on = currentSalusDevice.getDeviceDetail().isHolidayModeNow();
		holidayModeItem.setItemActive(on);
	}

	// *****************************************
	// Callback helpers
	// *****************************************

	@SuppressWarnings("deprecation")
	private void notifyEnergySavingUpdate(boolean on) {
		// Only hosts that implement the callback get notified. When saving is on, each zone gets
		// its energy-saving temperature; when off, each gets its current heat-zone temperature.
		// The local variable and the field hold the same device here.
		if (activity != null && activity instanceof SlidingMenuCallback) {
			SalusDevice currentSalusDevice;
			try {
				currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
				this.currentSalusDevice = currentSalusDevice; // Save for later use
			} catch (Exception e) {
				ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
				return;
			}
	
			String zone1Temp, zone2Temp;
			if (on) {
				zone1Temp = TemperatureUtils.getEnergySavingTemperature(activity,
						currentSalusDevice, "Zone 1");
				zone2Temp = TemperatureUtils.getEnergySavingTemperature(activity,
						this.currentSalusDevice, "Zone 2");
			} else {
				HeatZone1 heatZone1 = currentSalusDevice.getZone1();
				HeatZone2 heatZone2 = this.currentSalusDevice.getZone2();
				zone1Temp = TemperatureUtils.getCurrentHeatZoneTemperature(heatZone1, activity,
						this.currentSalusDevice.getDeviceDetail());
				zone2Temp = TemperatureUtils.getCurrentHeatZoneTemperature(heatZone2, activity,
						this.currentSalusDevice.getDeviceDetail());
			}
			((SlidingMenuCallback) activity).onEnergySavingUpdated(on, zone1Temp,
					zone2Temp);
		}
	}

	/**
	 * Passes the chosen id to the host, again only if it implements the callback.
	 */
	private void notifyMenuClose(int currendId) {
		if (activity != null && activity instanceof SlidingMenuCallback) {
			((SlidingMenuCallback) activity).onSettingsMenuClosed(currendId);
		}
	}

	// *****************************************
	// Item click
	// *****************************************

	@SuppressWarnings("deprecation")
	private void onDeviceListItemClick(View v, int group, int child) {
		// Adds one to the child index because position 0 belongs to the header. For example, the
		// second device in the list becomes position 2.
		DeviceDetail deviceDetail = (DeviceDetail) deviceListadapter.getChild(group, child);
		onDeviceViewClick(v, child + 1, deviceDetail);
	}

	/**
	 * Taps on offline devices are ignored with no feedback. The firmware alert does not stop the
	 * switch; the device is still selected. The new id goes into the static SalusApplication
	 * fields and into deviceId, and then updateUi re-reads the current device from DeviceManager.
	 */
	@SuppressWarnings("deprecation")
	private void onDeviceViewClick(View v, int position,
			DeviceDetail deviceDetail) {

		if (!deviceDetail.isDeviceOnline()){
			return;
		}

		if (TemperatureUtils.needsUpdateProcessorFirmware(deviceDetail)
				|| TemperatureUtils.needsUpdateRadioFirmware(deviceDetail)) {
			showUpdateFirmwareAlert();
		}

		v.setSelected(true);

		SalusApplication.devicePosition = position;
		SalusApplication.deviceId = deviceDetail.getmDeviceId();
		deviceId = SalusApplication.deviceId;
		Log.d("Setting position", String.valueOf(SalusApplication.devicePosition));
		Log.d("Setting DeviceId", String.valueOf(SalusApplication.deviceId));

		updateUi();
		// The host is told about the new device before the menu closes.
		notifyMenuClose(SalusApplication.deviceId);

		closeMenu();
	}

	/**
	 * A simple dialog with one OK button that dismisses it. It uses the deprecated two-argument
	 * setButton, which is why deprecation warnings are suppressed in this class.
	 */
	@SuppressWarnings("unused")
	public void showUpdateFirmwareAlert() {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		alertDialog.setTitle(activity.getString(R.string.mng_dev_firm_update));
		alertDialog
				.setMessage(activity.getString(R.string.mng_dev_dialog_update_initial_msg));
		alertDialog.setButton(activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}
}
