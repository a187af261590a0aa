package com.telletia.it500v2.heating;

import android.animation.Animator;
import com.telletia.it500v2.util.ServerSettings;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.circularslider.HeatCircularSlider;
import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.HorizontalSlider;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.hotwater.HotWaterActivity;
import com.telletia.it500v2.menu.SettingsMenu;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.terms.UserTermsUpdate;
import com.telletia.it500v2.walkthrough.WalkthroughActivity;
import com.telletia.model.SalusModel;
import com.telletia.utility.Constants;
import com.telletia.utility.Log;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the click listener for every button on the screen, as the DeviceManager listener that
 * receives device pushes and failures, and as the settings-menu callback for device switches and
 * energy-saving toggles.
 */
public class HeatingActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListener,
        SettingsMenu.SlidingMenuCallback {

    /**
     * Only startUpdateTimerDelayed passes this, as the start delay of
     * DeviceManager.startTimerDeviceUpdater; the unit is whatever that timer uses.
     */
    private static final int DEVICE_DATA_UPDATE_START_AFTER = 3;
    /**
     * Repeat interval handed to both DeviceManager updater calls, startTimerDeviceUpdaterNow and
     * startTimerDeviceUpdater.
     */
    private static final int DEVICE_DATA_UPDATE_INTERVAL = 5;
    private HeatCircularSlider heatPicker;
    private TextView offBtn, manualBtn, scheduleBtn;
    private ImageView updateImgBtn, rfrssiImgBtn, summaryImg;
    private TextView tvName;
    private HeatTextView currentTemptxt;
    private TextViewPlus btnHolidayEnergySaving;
    private LinearLayout llHolidayEnergySaving, llDevMode;
    private TextView scheduleTemptxt, textHeatingCooling, txtHolidayModeActive, txtFrostProtection;

    private TextView titleHeader;
    private Button heatZone1Btn, heatZone2Btn, hotWaterBtn;

    /**
     * Shown during logout and while a mode change is queued; logoutApp and setDeviceModeCloud each
     * overwrite it, and every callback dismisses it only if it is still showing.
     */
    private ProgressHUD progressDialog;
    /**
     * A separate HUD for energy-saving and holiday-cancel requests, driven only through
     * startProgressBar and stopProgressBar.
     */
    private ProgressHUD progressHUD;

    private RelativeLayout scheduleSummaryLayout;

    /**
     * Listener for the most recent energy-saving request. A new request, a temperature write, a
     * pause, a back press and the hot-water jump all unregister it, so an old callback cannot
     * reset the UI later.
     */
    private DeviceManager.UIDeviceListener energySavingListener;

    /**
     * Time string of the next schedule event last seen in demo mode; when the demo runnable finds
     * a different next-event time, it treats the earlier event as passed and drops any override.
     */
    private String nextDemoEventTime;

    /**
     * Set when a holiday cancel is sent; the next push for this device clears it and hides the
     * HUD, so the HUD stays up until fresh device data arrives. In demo mode it is cleared at
     * once.
     */
    private boolean isCancellingHolidayMode;

    private Animation pulse;
    private ImageView heating_flame;

    /**
     * Temperature steps the circular picker indexes; the picker value minus Constants.MIN_TEMP
     * gives the position. The Fahrenheit paths divide by 100 before conversion and multiply by 100
     * after it to move between these entries and degrees.
     */
    private String[] heattempValues;
    /**
     * True when heattempValues holds Fahrenheit steps, so readings are converted before lookup and
     * a picked entry goes through fahrenheitToCelsiusRetain2Bit before it is sent.
     */
    private boolean heattempValuesIsFahrenheit;

    /**
     * Kept so the receiver shows at most one no-network alert at a time and can hide it when a
     * connection returns.
     */
    private AlertDialog noNetworkAlert;

    /**
     * Device, detail record and zone on screen. setupZoneDetails rebinds the detail and picks
     * currentHeatZone from currentZoneType, and nearly every UI method reads these three.
     */
    private SalusDevice currentSalusDevice;
    private DeviceDetail currentDeviceDetail;
    private HeatZone currentHeatZone;
    /**
     * Offline alert raised by onDeviceSuccess; a new one is built only when none is showing, so
     * repeated offline pushes do not stack dialogs.
     */
    private AlertDialog deviceNotOnlineAlert;
    private FileUtils mFileUtils;
    /**
     * Copied from the application-wide device id in onCreate and onSettingsMenuClosed; names this
     * device in every attribute write and filters incoming pushes.
     */
    private Integer deviceId;
    private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private BroadcastReceiver mConnectivityChangeReceiver;
    private HorizontalSlider seekBar;

    /**
     * Static so listeners and other code can reach the menu; created by headerUIInitialize and
     * read by onBackPressed and the redraw and energy-saving paths.
     */
    public static SettingsMenu settingsMenu;

    /**
     * Set by logouting(); while true, device pushes and their posted redraws return early. Only
     * the logout failure path clears it again.
     */
    private boolean appLogouting;

    /**
     * Gate on redraws from device pushes and the demo timer. User edits clear it so a push
     * carrying the old state cannot overwrite the new UI; startDelayUpdateUITimer sets it back
     * after 10 seconds, and several other paths set it directly.
     */
    private boolean isUpdateUI = true;
    /**
     * Set when the picker reports a fling and consumed by the next idle report, which is what
     * schedules the delayed temperature send.
     */
    private boolean dragHandle = false;

    /**
     * Always "Zone 1" or "Zone 2" once setupZoneDetails has run. It is compared as a string
     * everywhere, passed as the "zoneType" extra when switching zones, and selects which zone's
     * attributes are written.
     */
    private String currentZoneType = "Zone 1";
    private boolean isCurrentModeManual = false;
    private boolean isPreviousModeOff = false;

    private boolean isCurrentModeSchedule = false;
    /**
     * Slider positions at touch down and touch up; comparing them tells which way the user moved
     * before the slider snaps to a stop.
     */
    private int progressVal = 0;
    private int progressOldVal = 0;

    /**
     * Marks a slider animation as started by touch. Only then does the animation end commit a
     * mode, so animations started while redrawing from device data write nothing.
     */
    private boolean isSeekUser = false;

    /**
     * True for the first mode redraw after onResume. The mode UIs then animate from the stop
     * itself (100, 50 or 0), a zero-length move, instead of sliding from the current progress.
     */
    private boolean mIsFirstUIUpdate = false;
    /**
     * Mode derived from the zone flags in setDeviceZoneUI under names such as "Auto", "Manual",
     * "Off" and "Sch_Manual_override"; it selects which mode UI is drawn and is saved as the
     * zone's previous mode.
     */
    private String responseMode;

    private Handler writeDeviceRefreshAttrHandler = new Handler();
    /**
     * Writes the refresh attribute through sendF and re-posts itself; onResume starts it 1 second
     * after resume outside demo mode and onPause removes it.
     */
    private Runnable writeDeviceRefreshAttrRunnable = new Runnable() {
        @Override
        public void run() {
            sendF();
            writeDeviceRefreshAttrHandler.postDelayed(this, 60000); // Refresh every 1 minute
        }
    };

    private Handler settingRfrssiHandler = new Handler();
    /**
     * Asks for a fresh signal reading while the signal panel is open; startSettingRfrssiTimer
     * posts it and stopSettingRfrssiTimer removes it.
     */
    private Runnable settingRfrssiRunnable = new Runnable() {
        @Override
        public void run() {
            setRfrssiCloud();
            settingRfrssiHandler.postDelayed(this, 2000); // Refresh every 2 seconds
        }
    };

    private Handler closeRfrssiHandler = new Handler();
    /**
     * Posted 60 seconds after the signal panel opens; it only hides the panel.
     */
    private Runnable closeRfrssiRunnable = new Runnable() {
        @Override
        public void run() {
            closeRfrssiProgressHUD();
        }
    };

    /**
     * Scroll states as the picker's scroll callback reports them: 0 for idle and 2 for fling.
     */
    private int SCROLL_STATE_IDLE = 0;
    private int SCROLL_STATE_FLING = 2;
    /**
     * setModeHandler runs queued SetModeRunnable instances on the main thread; handler runs the
     * delayed temperature send and short redraw posts.
     */
    private Handler setModeHandler = new Handler();
    private Handler handler = new Handler();
    private Runnable setZone1ModeRunnable, setZone2ModeRunnable;
    /**
     * Mode most recently requested from this screen. It is reset to "fromCloud" when device data
     * is reloaded, and setTargetTemperatureCloud reads it to decide which extra attributes go with
     * a target.
     */
    private String requestMode = "fromCloud";
    /**
     * Per-zone mode last shown or requested, passed as the previous-mode argument of setDeviceMode
     * and then advanced to the new request.
     */
    private String zone1PreMode = "";
    private String zone2PreMode = "";

    /**
     * Hour and minute at which setManualOverrideModetoAuto last requested Auto.
     */
    int nextHour = 0;
    int nextMin = 0;

    private DeviceManager.UIDeviceListener cancelHolidayModeListener;
    /**
     * Clamped index into heattempValues of the picker's last user position; setTemp reads it when
     * the delayed send fires.
     */
    private int heatpickPosition;
    private String setTemperature;

    /**
     * Runs 2 seconds after a drag settles: it sends the picked target, shows a schedule override
     * when the slider sits on the schedule end, recomputes the demo delay start, and predicts the
     * flame icon from the new target.
     */
    Runnable setTemp = new Runnable() {

        @Override
        public void run() {

            // For Fahrenheit steps, an entry such as "6800" is parsed, divided by 100 to 68.0,
            // passed to fahrenheitToCelsiusRetain2Bit, and that result times 100, truncated by
            // intValue, is what gets sent.
            String temp = heattempValues[heatpickPosition];
            if (heattempValuesIsFahrenheit) {
                BigDecimal multiply = new BigDecimal("100");
                temp = String.valueOf(new BigDecimal(String.valueOf(TemperatureUtils.fahrenheitToCelsiusRetain2Bit(Utils.parseDouble(temp) / 100)))
                        .multiply(multiply).intValue());
            }

            setTargetTemperatureCloud(temp);

            if (seekBar.getProgress() >= 30) {

            }
            // Progress 0 to 10 means the slider rests on the schedule end, so a target change
            // there is shown as a schedule override.
            if (seekBar.getProgress() >= 0 && seekBar.getProgress() <= 10) {
                setManualyOverrideModeUI();
            }

            // With no device to run the heating delay, demo mode recomputes the delay-start state
            // locally from the new target.
            if (AccountManager.getInstance().isDemoMode()) {
                activateDalayStartInTheDemo(heattempValues[heatpickPosition]);
            }

            // Picks the flame or snow icon from the new target before any device data confirms it.
            flame_snow_status_temporary(temp);

        }

    };

    private Handler mDomeDeviceUpdateHandler = new Handler();

    private Runnable mDomeDeviceUpdateRunnable = new Runnable() {

        @Override
        public void run() {

            SalusDevice device = DeviceManager.getInstance().getDeviceById(SalusApplication.deviceId);

            if (device != null) {
                // Starts empty, so a parse failure leaves it empty and the length check below
                // skips the event logic.
                String[] nextEventDesiredTemp = new String[0];
                try {
                    nextEventDesiredTemp = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, HeatingActivity.this, currentDeviceDetail);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // On schedule with no manual mode, a next-event time that differs from the stored
                // one means an event has passed; the new time is stored, run mode returns to "0"
                // to drop any override, and the mode becomes Auto. A switch to another device also
                // skips this.
                if ("0".equals(currentHeatZone.getZoneRunOption()) && "0".equals(currentHeatZone.getZoneManualMode())
                        && nextEventDesiredTemp.length > 1 && !TextUtils.equals(nextDemoEventTime, nextEventDesiredTemp[0])
                        && deviceId == SalusApplication.deviceId) {
                    nextDemoEventTime = nextEventDesiredTemp[0];
                    currentHeatZone.setZoneRunMode("0");

                    responseMode = "Auto";
                }

                // Target and current are parsed as integers, so the half-unit margins only
                // separate equal from unequal values. In heat mode, target 2000 with current 1999
                // turns the status on, 2001 turns it off, and exactly 2000 leaves it as it was.
                int currentTemp = Utils.parseInt(currentHeatZone.getZoneTargetTemp());
                int t2 = Utils.parseInt(currentHeatZone.getZoneCurrentTemp());
                if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())) {
                    if (t2 <= ((double) currentTemp) - 0.5) {
                        currentHeatZone.setZoneHeatStatus("1");
                    } else if (t2 >= ((double) currentTemp) + 0.5) {
                        currentHeatZone.setZoneHeatStatus("0");
                    }
                } else {
                    // Any other system mode is treated as cooling, so the two results are swapped:
                    // running below target turns the status off.
                    if (t2 <= ((double) currentTemp) - 0.5) {
                        currentHeatZone.setZoneHeatStatus("0");
                    } else if (t2 >= ((double) currentTemp) + 0.5) {
                        currentHeatZone.setZoneHeatStatus("1");
                    }
                }

                // Deferred 100 ms through handler and skipped while a user edit holds isUpdateUI
                // false.
                if (isUpdateUI) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDeviceZoneUI();
                        }
                    }, 100);

                }

                // Re-posts itself for the next 10-second tick.
                mDomeDeviceUpdateHandler.postDelayed(this, 10 * 1000);
            } else {
                // The device is gone, so the demo loop ends here.
                mDomeDeviceUpdateHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Builds the screen once: resolves the current device, reads the requested zone, shows the
     * walkthrough on first launch, binds views and starts a terms check. Data loading and timers
     * belong to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // If the current device cannot be resolved, the user is sent to the device list and
        // creation stops before any view is bound.
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
        deviceId = SalusApplication.deviceId;
        // Marks a fresh entry so onResume draws at once with requestMode "fromCloud"; onPause
        // clears it.
        SalusApplication.mIsFirstEntry = true;
        currentDeviceDetail = currentSalusDevice.getDeviceDetail();
        // The zone comes from the "zoneType" extra; a missing intent or extra falls back to "Zone
        // 1".
        Intent intentODevice = getIntent();
        if (intentODevice != null) {
            String ztype = intentODevice.getStringExtra("zoneType");
            if (ztype != null) {
                currentZoneType = ztype;
            } else {
                currentZoneType = "Zone 1";
            }
        } else {
            currentZoneType = "Zone 1";
        }
        mFileUtils = SalusApplication.getFileUtilInstance();
        // The flag is stored before the walkthrough starts, so it is shown on the first launch
        // only.
        boolean bShown = mFileUtils.getBoolean("walkthrough_shown", false);
        if (!bShown) {
            mFileUtils.setBoolean("walkthrough_shown", true);
            Intent i = new Intent(HeatingActivity.this, WalkthroughActivity.class);
            startActivity(i);
        }
        // UIInitialize binds heatZone2Btn, which headerUIInitialize then selects, so the order
        // matters; a failure in the header setup is logged instead of ending creation.
        UIInitialize();
        UIInitializeAnim();
        termsUpdate();
        try {
            headerUIInitialize();
        } catch (Exception e) {
            Logger.e("Unknown exception", e);
        }
    }

    /**
     * Reloads the zone, repairs a bad schedule, draws the screen and starts the update sources:
     * device timers and the refresh write outside demo mode, the local demo loop inside it, plus a
     * connectivity and refresh-result receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The picker and its value list follow the device detail on every resume.
        heatPicker.setSalusDevice(currentSalusDevice);
        initHeatTempValues();
        // Persists the shown device id under Constants.OVERVIEW_DEVICE_ID.
        mFileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, deviceId);

        // Must precede scheduleInit and every drawing call, which all read currentHeatZone.
        setupZoneDetails();
        dragHandle = false;
        mIsFirstUIUpdate = true;
        isUpdateUI = true;

        scheduleInit();

        // A fresh entry draws immediately; every resume also draws again after 100 ms.
        if (SalusApplication.mIsFirstEntry) {
            requestMode = "fromCloud";
            setDeviceZoneUI();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDeviceZoneUI();
            }
        }, 100);

        // Paired with the unregister in onPause so pushes reach this screen only while it is
        // resumed.
        DeviceManager.getInstance().registerUIListener(this);

        // Outside demo mode, device polling starts now and the refresh write after 1 second; demo
        // mode stops both DeviceManager timers, starts the local loop and hides the update button.
        if (!AccountManager.getInstance().isDemoMode()) {
            startUpdateTimerNow();
            writeDeviceRefreshAttrHandler.postDelayed(writeDeviceRefreshAttrRunnable, 1 * 1000); // Attribute writing starts after 1 seconds
            updateImgBtn.setVisibility(View.VISIBLE);
        } else {
            DeviceManager.getInstance().stopDeviceUpdateTimer();
            DeviceManager.getInstance().stopSettingAttributesTimer();
            startDemoUpdateTimerNow();
            updateImgBtn.setVisibility(View.INVISIBLE);
        }

        // Registered on every resume and unregistered in onPause, which nulls the field so it is
        // never unregistered twice.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.telletia.it500v2.stopAnimation");
        mConnectivityChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case ConnectivityManager.CONNECTIVITY_ACTION:
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // A null active network or one that is neither connected nor
                            // connecting counts as offline.
                            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (!isConnected) {
                                // A new alert is built only when none exists or the old one is no
                                // longer showing, so repeated offline broadcasts leave a single
                                // dialog.
                                if (noNetworkAlert == null || (noNetworkAlert != null && !noNetworkAlert.isShowing())) {
                                    noNetworkAlert = new AlertDialog.Builder(context).create();
                                    noNetworkAlert.setTitle(getResources().getString(R.string.error));
                                    noNetworkAlert.setMessage(getResources().getString(R.string.no_internet_connection));
                                    noNetworkAlert.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
                                            .getString(R.string.mng_acc_logout_btn), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            logoutApp();
                                        }
                                    });
                                    // Not cancelable, so the only way out while offline is the
                                    // logout button.
                                    noNetworkAlert.setCancelable(false);
                                    noNetworkAlert.show();
                                }
                            } else if (noNetworkAlert != null && noNetworkAlert.isShowing()) {
                                noNetworkAlert.hide();
                                noNetworkAlert = null;
                            }
                            break;
                        // Result of a refresh started by the update button: the status extra picks
                        // the toast, and clearing isUpdate with the rotation lets the button be
                        // used again.
                        case "com.telletia.it500v2.stopAnimation":
                            if (intent.getStringExtra("status").equals("success")) {
                                Toast.makeText(getApplicationContext(), "Refresh Success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Refresh Failure", Toast.LENGTH_SHORT).show();
                            }
                            isUpdate = false;
                            updateImgBtn.clearAnimation();
                            break;
                    }
                }
            }
        };
        registerReceiver(mConnectivityChangeReceiver, filter);
    }

    /**
     * Fires a GET to the cloud's setMultiDeviceAttributes2 call with the session token and device
     * id, writing DEVICE_REFRESH as 1; both response and error are ignored.
     */
    private void sendF() {
        String url = ServerSettings.getCloudUrl(SalusApplication.getAppContext()) + "setMultiDeviceAttributes2" +
                "?secToken=" + SessionUtils.getInstance().getString("customer_security_token", null) +
                "&devId=" + deviceId +
                "&name1=" + DevAtr.DEVICE_REFRESH +
                "&value1=1";

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Each try waits up to 20000 ms, repeated up to Constants.FIRMWARE_UPGRADE_MAX_RETRIES
        // times with Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, Constants.FIRMWARE_UPGRADE_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SalusApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Outside demo mode, starts a terms check for the stored user id, "0" when none is stored;
     * completion needs no action here.
     */
    private void termsUpdate() {
        if (!AccountManager.getInstance().isDemoMode()) {
            UserTermsUpdate userTermsUpdate
                    = new UserTermsUpdate(this, mFileUtils.getString(Constants.USER_ID, "0"), new UserTermsUpdate.UserTermsUpdateCallback() {
                @Override
                public void done() {

                }
            });
            userTermsUpdate.start();
        }
    }

    /**
     * Shows a HUD and blocks redraws through logouting() before calling logout. Success clears the
     * activity stack to the login screen and wipes user data; failure restores redraws and shows
     * the error.
     */
    private void logoutApp() {
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        progressDialog.show();
        logouting();
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback() {

            @Override
            public void onResponse(ReturnCodeResponse response) {
                // Callbacks switch to the UI thread through runOnUiThread before touching dialogs
                // or starting activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Navigation starts before clearUserData runs on the same pass of the UI
                        // thread.
                        ActivityUtils.newCloseAllActivity(HeatingActivity.this, LoginActivity.class);
                        AccountManager.getInstance().clearUserData();
                    }
                });
            }

        }, new WellevelErrorCallback() {

            @Override
            public void onResponse(final WellevelError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Logout failed, so pushes may redraw the screen again.
                        appLogouting = false;
                        isUpdateUI = true;
                        SalusUtil.showToast(HeatingActivity.this, error.getErrorMessage());
                    }
                });
            }
        });

    }

    /**
     * Records the current next-event time as a baseline so the first demo tick does not count it
     * as passed, then starts the demo loop after 10 seconds.
     */
    private void startDemoUpdateTimerNow() {
        String[] nextEventDesiredTempAndTiming = new String[0];
        try {
            nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (nextEventDesiredTempAndTiming.length > 1) {
            nextDemoEventTime = nextEventDesiredTempAndTiming[0];
        }

        mDomeDeviceUpdateHandler.postDelayed(mDomeDeviceUpdateRunnable, 10 * 1000);
    }

    /**
     * In demo mode sets the zone target to the next event's temperature, or "0" when that entry is
     * empty; with energy-saving option "1" the target is left alone.
     */
    private void setDemoScheduleModeZoneTargetTemp() {
        if (!TextUtils.isEmpty(currentDeviceDetail.getEnergySavingOption()) && "1".equals(currentDeviceDetail.getEnergySavingOption())) {
            return;
        }
        String[] nextEventDesiredTempAndTiming = new String[0];
        try {
            nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Element 2 of the next-event array is the desired temperature used as target.
        if (nextEventDesiredTempAndTiming.length > 1) {
            if (!TextUtils.isEmpty(nextEventDesiredTempAndTiming[2])) {
                currentHeatZone.setZoneTargetTemp(nextEventDesiredTempAndTiming[2]);
            } else {
                currentHeatZone.setZoneTargetTemp("0");
            }
        }
    }

    /**
     * After a demo energy-saving change, any zone running Auto or Sch_Manual_override gets run
     * mode "0", which clears a schedule override.
     */
    private void updateDemoEnergySaveDeviceZoneRunMode() {
        if (currentSalusDevice.getZone1() != null) {
            String deviceRunningMode = currentSalusDevice.getZone1().getDeviceRunningMode();
            if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentSalusDevice.getZone1().setZoneRunMode("0");
            }
        }
        if (currentSalusDevice.getZone2() != null) {
            String deviceRunningMode = currentSalusDevice.getZone2().getDeviceRunningMode();
            if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentSalusDevice.getZone2().setZoneRunMode("0");
            }
        }
    }

    /**
     * Stops all update sources started in onResume; outside demo mode it also writes the refresh
     * attribute back to "0" after cancelling the periodic write.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isUpdateUI = false;
        // Cleared so the next onResume only does the delayed redraw unless something sets it
        // again.
        SalusApplication.mIsFirstEntry = false;

        if (mConnectivityChangeReceiver != null) {
            unregisterReceiver(mConnectivityChangeReceiver);
            mConnectivityChangeReceiver = null;
        }
        // Both the screen listener and any pending energy-saving listener are dropped while
        // paused.
        DeviceManager.getInstance().unregisterUIListener(this);
        DeviceManager.getInstance().unregisterUIListener(energySavingListener);

        if (!AccountManager.getInstance().isDemoMode()) {
            stopUpdateTimer();
            stopSettingRfrssiTimer();
            // Stop the periodic refresh request and reset the refresh attribute
            writeDeviceRefreshAttrHandler.removeCallbacks(writeDeviceRefreshAttrRunnable);
            HashMap<String, String> attributeValueMap = new HashMap<String, String>();
            attributeValueMap.put(DevAtr.DEVICE_REFRESH, "0");
            ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attributeValueMap, false);
        } else {
            // Demo mode has only the local loop to stop.
            mDomeDeviceUpdateHandler.removeCallbacks(mDomeDeviceUpdateRunnable);
        }
    }

    /**
     * Reacts only when the menu closed on a different device: reloads it, resets the mode buttons
     * and zone, restarts the matching update source and redraws with zone 1 selected.
     */
    @Override
    public void onSettingsMenuClosed(int newDeviceId) {
        if (deviceId != newDeviceId) {
            try {
                currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
            } catch (Exception e) {
                ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
                return;
            }
            deviceId = SalusApplication.deviceId;

            mFileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, deviceId);
            currentDeviceDetail = currentSalusDevice.getDeviceDetail();
            // clearBtnBackground also resets the zone to "Zone 1", so setupZoneDetails picks zone
            // 1 of the new device.
            clearBtnBackground();
            setupZoneDetails();
            isUpdateUI = true;

            if (!AccountManager.getInstance().isDemoMode()) {
                startUpdateTimerNow();
                requestMode = "fromCloud";
            } else {
                startDemoUpdateTimerNow();
            }
            setDeviceZoneUI();
            heatZone1Btn.setSelected(true);

        }
    }

    /**
     * Forwards the menu toggle to the same write path the end-energy-saving button uses.
     */
    @Override
    public void onEnergySavingUpdated(boolean isEnergySavingActive, String tempZone1, String tempZone2) {
        updateDeviceCloudEnergySaving(isEnergySavingActive, tempZone1, tempZone2);
    }

    /**
     * Creates the settings menu for this device, wires the settings button and selects the zone
     * button matching currentZoneType. It relies on heatZone2Btn already bound by UIInitialize.
     */
    public void headerUIInitialize() {
        settingsMenu = new SettingsMenu(this, deviceId);
        heatZone1Btn = (Button) findViewById(R.id.header_set_zone1);
        heatZone1Btn.setOnClickListener(this);
        heatZone1Btn.setSelected(true);
        titleHeader = (TextView) findViewById(R.id.header_settings_title);

        findViewById(R.id.settings_img_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HeatingActivity.settingsMenu.openMenu();
            }
        });

        if ("Zone 1".equals(currentZoneType)) {
            heatZone1Btn.setSelected(true);
            heatZone2Btn.setSelected(false);

        } else {
            heatZone1Btn.setSelected(false);
            heatZone2Btn.setSelected(true);
        }

    }

    /**
     * Binds views and listeners, sets the initial visibility of the frost and holiday labels, and
     * attaches the picker's scroll and value listeners that lead to the delayed temperature send.
     */
    public void UIInitialize() {

        heating_flame = (ImageView) findViewById(R.id.heating_flame_icon);
        pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        heating_flame.setVisibility(View.VISIBLE);
        txtFrostProtection = (TextView) findViewById(R.id.txt_frost_protection);
        txtFrostProtection.setVisibility(View.GONE);
        textHeatingCooling = (TextView) findViewById(R.id.txt_heating_cooling);
        txtHolidayModeActive = (TextView) findViewById(R.id.txt_holiday_mode_active);
        txtHolidayModeActive.setVisibility(View.GONE);
        llHolidayEnergySaving = (LinearLayout) findViewById(R.id.holiday_energy_saving_ll);
        llDevMode = (LinearLayout) findViewById(R.id.dev_mode_ll);
        btnHolidayEnergySaving = (TextViewPlus) findViewById(R.id.holiday_energy_saving_btn);
        btnHolidayEnergySaving.setOnClickListener(this);
        scheduleBtn = (TextView) findViewById(R.id.schedule_btn);
        scheduleBtn.setOnClickListener(this);
        manualBtn = (TextView) findViewById(R.id.manual_btn);
        manualBtn.setOnClickListener(this);
        offBtn = (TextView) findViewById(R.id.off_btn);
        offBtn.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);

        currentTemptxt = (HeatTextView) findViewById(R.id.temp_current);
        scheduleTemptxt = (TextView) findViewById(R.id.schedule_textView3);
        rfrssiImgBtn = (ImageView) findViewById(R.id.rfrssi_img_btn);
        updateImgBtn = (ImageView) findViewById(R.id.update_img_btn);
        updateImgBtn.setOnClickListener(this);
        // The panel's own visibility decides whether a tap opens the signal panel and its timers
        // or closes them.
        findViewById(R.id.rfrssi_img_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (findViewById(R.id.rfrssiProgressHud).getVisibility() == View.VISIBLE) {
                    stopSettingRfrssiTimer();
                } else {
                    startSettingRfrssiTimer();
                }
            }
        });
        findViewById(R.id.rfrssiProgressHud).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopSettingRfrssiTimer();
            }
        });
        scheduleSummaryLayout = (RelativeLayout) findViewById(R.id.schedule_summary_layout);
        // Starts clickable; each mode UI then enables or disables the summary.
        setScheduleSummaryClickEnabled(true);

        heatZone2Btn = (Button) findViewById(R.id.header_set_zone2);
        heatZone2Btn.setOnClickListener(this);
        // Raised so the zone and hot-water buttons stay above overlapping views.
        heatZone2Btn.bringToFront();
        hotWaterBtn = (Button) findViewById(R.id.hot_water_btn);
        hotWaterBtn.setOnClickListener(this);
        hotWaterBtn.bringToFront();

        summaryImg = (ImageView) findViewById(R.id.summary_status_img);

        heatPicker = (HeatCircularSlider) findViewById(R.id.heat_picker);
        heatPicker.setSalusDevice(currentSalusDevice);
        initHeatTempValues();

        // Only user scrolls count. A fling suspends redraws and cancels a pending send, and the
        // idle report after it posts setTemp 2 seconds later, so only the final position is sent.
        // Dragging again within those 2 seconds cancels the first send.
        heatPicker.setonSliderScrollChangeListener(new HeatCircularSlider.OnSliderScrollChangeListener() {

            @Override
            public void onScrollStateChange(HeatCircularSlider view, int scrollState, boolean fromUser) {

                if (fromUser) {

                    if (SCROLL_STATE_IDLE == scrollState && dragHandle) {

                        dragHandle = false;
                        if (handler != null) {
                            Log.e("CallBack-SCROLL_STATE_IDLE", "Remove");
                            isUpdateUI = false;
                            handler.removeCallbacks(setTemp);

                        }
                        handler.postDelayed(setTemp, 2000); // 2 seconds

                    }

                    if (SCROLL_STATE_FLING == scrollState) {
                        isUpdateUI = false;
                        dragHandle = true;
                        if (handler != null) {
                            handler.removeCallbacks(setTemp);

                        }
                    }
                }
            }
        });

        heatPicker.setOnSliderChangeListener(new HeatCircularSlider.OnSliderChangeListener() {

            public void onStateChange(HeatCircularSlider view, int value, boolean fromUser) {
                if (fromUser) {

                    // Picker value minus Constants.MIN_TEMP, clamped to the list bounds; a value 3
                    // above MIN_TEMP picks index 3, and anything past the end picks the last
                    // entry.
                    heatpickPosition = value - Constants.MIN_TEMP;
                    if (heatpickPosition < 0) {
                        heatpickPosition = 0;
                    } else if (heatpickPosition > heattempValues.length - 1) {
                        heatpickPosition = heattempValues.length - 1;
                    }

                    setTemperature = heattempValues[heatpickPosition];

                    Logger.d("Picker state changed: pickposition: " + heatpickPosition + " Temperature: " + setTemperature);
                }

            }
        });

        scheduleBtn.setClickable(true);
        offBtn.setClickable(true);
        manualBtn.setClickable(true);
        scheduleBtn.setEnabled(true);
        offBtn.setEnabled(true);
        manualBtn.setEnabled(true);

    }

    /**
     * Chooses the step list: with display tolerance "1" the lists come from TemperatureUtils,
     * otherwise from resource arrays; a non-Celsius device marks the list as Fahrenheit. The
     * picker is told the unit too.
     */
    private void initHeatTempValues() {
        heattempValuesIsFahrenheit = false;
        if ("1".equals(currentDeviceDetail.getDisplayTolerance())) {
            heattempValues = currentDeviceDetail.isCelsiusFormat() ? TemperatureUtils.getScheduleCelsius01NumberValues()
                    : TemperatureUtils.getScheduleFahrenheit02468NumberValues();
            if (!currentDeviceDetail.isCelsiusFormat()) {
                heattempValuesIsFahrenheit = true;
            }
        } else {
            heattempValues = currentDeviceDetail.isCelsiusFormat() ? this.getResources().getStringArray(R.array.temparaturearray) : this
                    .getResources().getStringArray(R.array.fahrenheitarray);
            if (!currentDeviceDetail.isCelsiusFormat()) {
                heattempValuesIsFahrenheit = true;
            }
        }

        heatPicker.updateHeatPickerValues(currentDeviceDetail.isCelsiusFormat());
    }

    /**
     * Passing null removes the click listener, which is how non-schedule modes make the summary
     * inert.
     */
    private void setScheduleSummaryClickEnabled(boolean enabled) {
        scheduleSummaryLayout.setOnClickListener(enabled ? HeatingActivity.this : null);
    }

    /**
     * Repairs the zone schedule on the device. If any of the seven day encodings fails the check,
     * all seven days are rewritten from a default and the schedule type set to "1"; otherwise an
     * empty type, or one other than "0", "1" or "2", is rewritten as "2".
     */
    private void scheduleInit() {
        Boolean incorrectSchedule = !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleMon(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleTue(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleWed(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleThu(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleFri(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleSat(), HeatingActivity.this)
                || !TemperatureUtils.isCorrectEncodingHeater(currentHeatZone.getScheduleSun(), HeatingActivity.this);

        String zoneModeStr = currentHeatZone.getZoneSchedule();

        boolean invalidMode = TextUtils.isEmpty(zoneModeStr) || (!"0".equals(zoneModeStr) && !"1".equals(zoneModeStr) && !"2".equals(zoneModeStr));

        // Starts as the zone 1 attribute and switches to zone 2's only for "Zone 2".
        String zoneTypeAttr = Zone1Atr.ZONE1_SCHEDULE_TYPE;

        if ("Zone 1".equals(currentZoneType)) {
            zoneTypeAttr = Zone1Atr.ZONE1_SCHEDULE_TYPE;
        } else if ("Zone 2".equals(currentZoneType)) {
            zoneTypeAttr = Zone2Atr.ZONE2_SCHEDULE_TYPE;
        }

        if (incorrectSchedule) {

            HashMap<String, String> updateDeviceParams = new HashMap<String, String>();

            // Fixed default schedule literal, passed through removeHTMLRegex before it is split
            // per day.
            String schedule = SalusUtil.removeHTMLRegex("60E080>0;0E0=0>0@0E0E0>0");

            // Days are numbered 1 to 7, and each day's attribute map is merged into one write.
            for (int index = 1; index <= 7; index++) {
                HashMap<String, String> scheduleMon = AttrValueUtil.scheduleDayMap(schedule, currentZoneType, index);
                updateDeviceParams.putAll(scheduleMon);
            }
            updateDeviceParams.put(zoneTypeAttr, "1");
            updateScheduleCloud(updateDeviceParams);

        } else if (invalidMode) {
            responseMode = "2";

            HashMap<String, String> updateDeviceParams = new HashMap<String, String>();
            updateDeviceParams.put(zoneTypeAttr, "2");
            updateScheduleCloud(updateDeviceParams);
        }

    }

    private void updateScheduleCloud(HashMap<String, String> updateDeviceParams) {
        ServiceUtility.getInstance().updateDeviceParams(HeatingActivity.this, deviceId, updateDeviceParams);
    }

    /**
     * Redraws the whole screen from the current objects: measured temperature, picker unit, title,
     * mode derived from the zone flags, heat or cool picker, zone buttons, holiday and
     * energy-saving banners, manual-button visibility and, in demo mode, the delay-start state.
     */
    public void setDeviceZoneUI() {
        String temperature = currentHeatZone.getZoneCurrentTemp();
        String isFahrenheit = currentDeviceDetail.getDisplayTolerance();
        // Values 0 to 4500 are formatted by the tolerance and unit, with tolerance "1" using the
        // finer formatters. 7000 shows "LO", 8000 shows "HI", and 5000 or any other value shows
        // "--".
        if (Utils.parseInt(temperature) >= 0 && Utils.parseInt(temperature) <= 4500) {
            if ("1".equals(isFahrenheit)) {
                if (currentDeviceDetail.isCelsiusFormat()) {
                    currentTemptxt.setText(String.valueOf(TemperatureUtils.tempTo01Celsius(currentHeatZone.getZoneCurrentTemp())), true);
                } else {
                    currentTemptxt.setText(String.valueOf(TemperatureUtils.tempToFahrenheit(currentHeatZone.getZoneCurrentTemp())), false);
                }
            } else {
                if (currentDeviceDetail.isCelsiusFormat()) {
                    currentTemptxt.setText(String.valueOf(TemperatureUtils.tempTo05Celsius(currentHeatZone.getZoneCurrentTemp())), true);
                } else {
                    currentTemptxt.setText(String.valueOf(TemperatureUtils.tempToRoundFahrenheit(currentHeatZone.getZoneCurrentTemp())), false);
                }
            }
        } else if ("7000".equals(temperature)) {
            currentTemptxt.setText("LO", true);
        } else if ("8000".equals(temperature)) {
            currentTemptxt.setText("HI", true);
        } else if ("5000".equals(temperature)) {
            currentTemptxt.setText("--", true);
        } else {
            currentTemptxt.setText("--", true);
        }

        heatPicker.setSalusDevice(currentSalusDevice);
        initHeatTempValues();

        if (titleHeader != null) {
            if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDesc())) {
                titleHeader.setText(currentDeviceDetail.getmDeviceDesc());
            } else {
                titleHeader.setText(currentDeviceDetail.getmDeviceTypeName());
            }
        }

        // With flags run mode, run option and manual mode, (0,0,0) is Auto, (1,0,0) is
        // Sch_Manual_override, any combination with manual "1" is Manual, and run option "1" with
        // manual "0" is Off. Other combinations keep the previous responseMode.
        if (!TextUtils.isEmpty(currentHeatZone.getZoneRunOption())) {
            if ("0".equals(currentHeatZone.getZoneRunMode()) && "0".equals(currentHeatZone.getZoneRunOption())
                    && "0".equals(currentHeatZone.getZoneManualMode())) {
                responseMode = "Auto";

                // In Auto, the target follows the next schedule event unless isUpdateSchedule is
                // off, as it is during energy saving and after opening the schedule list.
                if (SalusApplication.isUpdateSchedule) {
                    String[] nextEventDesiredTempAndTiming = new String[0];
                    try {
                        nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (nextEventDesiredTempAndTiming.length > 1) {
                        if (!TextUtils.isEmpty(nextEventDesiredTempAndTiming[2])) {
                            currentHeatZone.setZoneTargetTemp(nextEventDesiredTempAndTiming[2]);
                        } else {
                            currentHeatZone.setZoneTargetTemp("0");
                        }
                    }
                }

            }

            if ("1".equals(currentHeatZone.getZoneRunMode()) && "0".equals(currentHeatZone.getZoneRunOption())
                    && "0".equals(currentHeatZone.getZoneManualMode())) {
                responseMode = "Sch_Manual_override";
            } else if ("1".equals(currentHeatZone.getZoneManualMode())) {
                responseMode = "Manual";
            } else if ("1".equals(currentHeatZone.getZoneRunOption()) && "0".equals(currentHeatZone.getZoneManualMode())) {
                responseMode = "Off";
            }

            // Saved per zone so the next setDeviceModeCloud passes it as the previous mode.
            if ("Zone 1".equals(currentZoneType)) {
                zone1PreMode = responseMode;
            } else {
                zone2PreMode = responseMode;
            }
            // A null responseMode makes the string switch throw; the empty catch absorbs it and no
            // mode UI is redrawn.
            try {
                int modeIndex = -1;
                switch (responseMode) {
                    case "Auto":
                        modeIndex = 0;
                        break;
                    case "Manual":
                        modeIndex = 1;
                        break;
                    case "Off":
                        modeIndex = 2;
                        break;
                    case "Sch_Manual_override":
                        modeIndex = 3;
                        break;
                }
                switch (modeIndex) {
                    case 0:
                        setScheduleModeUI();
                        break;
                    case 1:
                        setManualModeUI();
                        break;
                    case 2:
                        setOffModeUI();
                        break;
                    case 3:
                        setManualyOverrideModeUI();
                        setNextScheduleManualOverrideUI();
                        break;
                }
            } catch (Exception e) {
            }

        } else {
            // An empty run option means the mode is unknown, so only the next-event line is
            // refreshed.
            setNextScheduleUI();
        }

        // The empty catch hides failures here, such as a missing zone object on a two-zone device,
        // and the rest of the redraw still runs.
        try {
            if (currentDeviceDetail != null) {
                // System mode "1" draws the picker in cooling style; every other value draws
                // heating.
                if ("1".equals(currentDeviceDetail.getmDeviceSystemMode())) {
                    heatPicker.setHeatCooling(false);
                } else {
                    heatPicker.setHeatCooling(true);
                }

                if ("0".equals(currentDeviceDetail.getmDeviceSystemType())) { // single zone
                    currentZoneType = "Zone 1";
                    heatZone1Btn.setSelected(true);
                    hotWaterBtn.setVisibility(View.GONE);
                    heatZone1Btn.setVisibility(View.INVISIBLE);
                    heatZone2Btn.setVisibility(View.GONE);
                    tvName.setText("");
                } else if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) { // two zones
                    hotWaterBtn.setVisibility(View.GONE);
                    heatZone2Btn.setVisibility(View.VISIBLE);
                    heatZone1Btn.setVisibility(View.VISIBLE);
                    if ("Zone 1".equals(currentZoneType)) {
                        currentZoneType = "Zone 1";
                        String zone1Name = currentSalusDevice.getZone1().getZoneName();
                        tvName.setText(zone1Name);
                    } else if ("Zone 2".equals(currentZoneType)) {
                        currentZoneType = "Zone 2";
                        String zone2Name = currentSalusDevice.getZone2().getZoneName();
                        tvName.setText(zone2Name);
                    }
                } else if ("2".equals(currentDeviceDetail.getmDeviceSystemType())) { // one zone with hot water
                    currentZoneType = "Zone 1";
                    heatZone1Btn.setSelected(true);
                    hotWaterBtn.setVisibility(View.VISIBLE);
                    heatZone2Btn.setVisibility(View.GONE);
                    heatZone1Btn.setVisibility(View.VISIBLE);
                    String zone1Name = currentSalusDevice.getZone1().getZoneName();
                    tvName.setText(zone1Name);
                } else {
                    currentZoneType = "Zone 1";
                    heatZone1Btn.setSelected(true);
                    heatZone1Btn.setVisibility(View.VISIBLE);
                    hotWaterBtn.setVisibility(View.GONE);
                    heatZone2Btn.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }

        // Holiday counts only when the flag is set and isHolidayModeNow agrees; a set flag outside
        // the window draws the normal banner.
        boolean isHolidayMode = false;
        String holidayModeStatus = currentDeviceDetail.getIsHolidayMode();
        if (!TextUtils.isEmpty(holidayModeStatus) && !"0".equals(holidayModeStatus)) {
            if (currentDeviceDetail.isHolidayModeNow()) {
                setHolidayModeOnUI();
                isHolidayMode = true;
            } else {
                setHolidayModeOffUI();
            }
        } else {
            setHolidayModeOffUI();
        }

        // Keeps the settings menu's device view, holiday item and frost item in step with the
        // redraw.
        if (settingsMenu != null) {
            settingsMenu.updateCurrentDeviceView();
            settingsMenu.updateHolidayModeItemState();
            settingsMenu.updateFrostProtestionVisibility();
        }

        // Energy-saving banners are checked only outside holiday and only for zones running on the
        // schedule; in other modes the banner is left as it was.
        if (!isHolidayMode) {
            String deviceRunningMode = currentHeatZone.getDeviceRunningMode();
            if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                String resp = currentDeviceDetail.getEnergySavingStatus();
                if (!TextUtils.isEmpty(resp) && !"0".equals(resp)) {
                    setEnergySavingModeOnUI();
                } else {
                    setEnergySavingModeOffUI();
                }
            }
        }

        // Hidden and made inert when the device has manual mode disabled, except in demo mode
        // where it always shows.
        if (!currentDeviceDetail.isManualModeEnabled() && !AccountManager.getInstance().isDemoMode()) {
            manualBtn.setVisibility(View.INVISIBLE);
            manualBtn.setOnClickListener(null);
        } else {
            manualBtn.setVisibility(View.VISIBLE);
            manualBtn.setOnClickListener(this);
        }

        // Demo mode has no signal data, so the signal button is hidden and the delay-start state
        // recomputed from the current target.
        if (AccountManager.getInstance().isDemoMode()) {
            // hide the rfrssi
            rfrssiImgBtn.setVisibility(View.INVISIBLE);
            activateDalayStartInTheDemo(currentHeatZone.getZoneTargetTemp());
        }

    }

    /**
     * Sends the measured temperature to the picker; "0", empty, 5000 and 7000 put the marker at
     * Constants.MIN_TEMP. Any other value, 8000 included, is looked up in the step list.
     */
    private void setCurrentHeatPickerTemp() {
        String temp = currentHeatZone.getZoneCurrentTemp();
        if (!"0".equals(temp) && !TextUtils.isEmpty(temp)) {
            if (Utils.parseInt(currentHeatZone.getZoneCurrentTemp()) != 5000 && Utils.parseInt(currentHeatZone.getZoneCurrentTemp()) != 7000) {
                setCurrentHeatPickerTempByCustom(temp);
            } else {
                heatPicker.setCurrentTemp(Constants.MIN_TEMP);
            }
        } else {
            heatPicker.setCurrentTemp(Constants.MIN_TEMP);
        }
    }

    /**
     * Empty or "0" targets sit at Constants.MIN_TEMP; anything else is looked up in the step list.
     */
    private void setDesiredHeatPickTemp(String temp) {
        if (!TextUtils.isEmpty(temp)) {
            if ("0".equals(temp)) {
                heatPicker.setDesiredTemp(Constants.MIN_TEMP);
            } else {
                setDesiredHeatPickerTempByCustom(temp);
            }
        } else {
            heatPicker.setDesiredTemp(Constants.MIN_TEMP);
        }
    }

    /**
     * Fahrenheit lists need the reading converted by tempToFahrenheit and multiplied by 100 before
     * lookup; the picker position is the list index plus Constants.MIN_TEMP.
     */
    private void setCurrentHeatPickerTempByCustom(String temp) {
        if (heattempValuesIsFahrenheit) {
            Double fahrenheitTemp = TemperatureUtils.tempToFahrenheit(temp);
            final BigDecimal multiply = new BigDecimal("100");
            temp = String.valueOf(new BigDecimal(String.valueOf(fahrenheitTemp)).multiply(multiply).intValue());
        }

        int tmp = getValueIndex(heattempValues, temp);
        heatPicker.setCurrentTemp(tmp + Constants.MIN_TEMP);
    }

    private void setDesiredHeatPickerTempByCustom(String temp) {

        if (heattempValuesIsFahrenheit) {
            // With tolerance "1" the target goes through tempTo02468Fahrenheit, the converter
            // paired with the list built under that tolerance.
            Double fahrenheitTemp = "1".equals(currentDeviceDetail.getDisplayTolerance()) ? TemperatureUtils.tempTo02468Fahrenheit(temp)
                    : TemperatureUtils.tempToFahrenheit(temp);
            final BigDecimal multiply = new BigDecimal("100");
            temp = String.valueOf(new BigDecimal(String.valueOf(fahrenheitTemp)).multiply(multiply).intValue());
        }

        int tmp = getValueIndex(heattempValues, temp);
        heatPicker.setDesiredTemp(tmp + Constants.MIN_TEMP);
    }

    /**
     * Exact matches return their index; otherwise the first entry whose integer value is strictly
     * greater wins, and a value above every entry gets the last index. With entries "500", "550",
     * "600", value "560" gives 2, "100" gives 0 and "700" gives 2.
     */
    private int getValueIndex(String[] array, String value) {
        int indexValue = Arrays.asList(array).indexOf(value);
        if (indexValue == -1) { // If the value is not found in the array
            int curTemp = Utils.parseInt(value);
            for (int i = 0; i < array.length; i++) {
                if (Utils.integerValueOf(array[i]) > curTemp) {
                    return i;
                }
            }
            return array.length - 1;
        } else {
            return indexValue;
        }
    }

    /**
     * Shows Off: slider at maximum, picker locked with both markers at the minimum, the heating or
     * cooling label visible, and the summary replaced by the off text and made inert.
     */
    private void setOffModeUI() {
        isPreviousModeOff = true;
        isCurrentModeManual = false;
        isCurrentModeSchedule = false;

        scheduleBtn.setSelected(false);
        manualBtn.setSelected(false);
        offBtn.setSelected(true);
        if (mIsFirstUIUpdate) {
            // First redraw after resume animates from 100 to 100, so the slider jumps; later calls
            // slide from the current progress.
            setSeekbarMaximum(100);
        } else {
            setSeekbarMaximum(seekBar.getProgress());
        }
        mIsFirstUIUpdate = false;

        heatPicker.setHandleDraw(false);
        if (pulse != null) {
            pulse.cancel();
        }
        heatPicker.setIsShowOFF(true);

        heatPicker.setDesiredTemp(Constants.MIN_TEMP);
        heatPicker.setCurrentTemp(Constants.MIN_TEMP);
        textHeatingCooling.setVisibility(View.VISIBLE);
        heating_flame.setAnimation(null);
        // In heat mode frost state "1" shows the pulsing frost icon even when off and the frost
        // label appears; cooling always shows the idle snow icon.
        if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())) {

            if ("1".equals(currentHeatZone.getZoneFrostState())) {
                heating_flame.setImageResource(R.drawable.frost_heat_flame_on);
                heating_flame.startAnimation(pulse);
            } else {
                heating_flame.setImageResource(R.drawable.heat_flame_off);

            }
            txtFrostProtection.setVisibility(View.VISIBLE);
            textHeatingCooling.setText(getString(R.string.heating));
            heatPicker.setHeatingStatus("");
        } else {
            heating_flame.setImageResource(R.drawable.cool_snow_off);
            txtFrostProtection.setVisibility(View.GONE);
            heatPicker.setHeatingStatus("");
            textHeatingCooling.setText(getString(R.string.cooling));
        }

        heatPicker.setTouchListener(false);
        heatPicker.setEnabled(false);

        summaryImg.setImageResource(R.drawable.event_timing);
        scheduleTemptxt.setEnabled(false);
        scheduleTemptxt.setText(Html.fromHtml(getString(R.string.next_event_off)));
        findViewById(R.id.down_icon).setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Shows Manual: slider to the middle stop, picker unlocked with both markers set,
     * desired-temperature status and a fixed "manual active" summary that cannot be tapped.
     */
    private void setManualModeUI() {
        textHeatingCooling.setVisibility(View.GONE);
        txtFrostProtection.setVisibility(View.GONE);
        txtHolidayModeActive.setVisibility(View.GONE);

        // The measured marker is placed before the flame update and desired marker so the picker
        // has both values for the redraw.
        setCurrentHeatPickerTemp();

        isCurrentModeManual = true;
        isCurrentModeSchedule = false;
        scheduleBtn.setSelected(false);
        offBtn.setSelected(false);
        manualBtn.setSelected(true);

        flame_snow_status(currentHeatZone.getZoneTargetTemp());

        setDesiredHeatPickTemp(currentHeatZone.getZoneTargetTemp());
        heatPicker.setHandleDraw(true);
        heatPicker.setEnabled(true);
        heatPicker.setTouchListener(true);

        heatPicker.setIsShowOFF(false);
        if (mIsFirstUIUpdate) {
            setSeekbarMiddle(50);
        } else {
            setSeekbarMiddle(seekBar.getProgress());
        }
        mIsFirstUIUpdate = false;
        heatPicker.setHeatingStatus(getResources().getString(R.string.status_desired_temp));
        summaryImg.setImageResource(R.drawable.manual_event);
        scheduleTemptxt.setEnabled(false);
        scheduleTemptxt.setText(Html.fromHtml("<font color=\"#ffffff\"><b> " + getString(R.string.manual) + " &nbsp;&nbsp;</b></font> "
                + getString(R.string.active)));
        findViewById(R.id.down_icon).setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Shows the schedule: slider to the left stop, picker unlocked and the next-event line
     * refreshed. In demo mode the target is refreshed from the schedule before the desired marker
     * is placed, which is why that call comes last.
     */
    private void setScheduleModeUI() {
        textHeatingCooling.setVisibility(View.GONE);
        txtFrostProtection.setVisibility(View.GONE);
        txtHolidayModeActive.setVisibility(View.GONE);

        setCurrentHeatPickerTemp();
        isCurrentModeManual = false;
        isCurrentModeSchedule = true;
        isPreviousModeOff = false;

        scheduleBtn.setSelected(true);
        manualBtn.setSelected(false);
        offBtn.setSelected(false);
        if (mIsFirstUIUpdate) {
            setSeekbarMinimum(0);
        } else {
            setSeekbarMinimum(seekBar.getProgress());
        }
        mIsFirstUIUpdate = false;
        flame_snow_status(currentHeatZone.getZoneTargetTemp());
        heatPicker.setHandleDraw(true);
        heatPicker.setTouchListener(true);
        heatPicker.setEnabled(true);
        heatPicker.setIsShowOFF(false);
        scheduleTemptxt.setEnabled(true);
        summaryImg.setImageResource(R.drawable.event_timing);
        heatPicker.setHeatingStatus(getResources().getString(R.string.status_desired_temp));
        setNextScheduleUI();
        if (AccountManager.getInstance().isDemoMode()) {
            // Demo mode marks the request as Auto so a later target change sets run mode "1", an
            // override.
            requestMode = "Auto";
            setDemoScheduleModeZoneTargetTemp();
        }

        setDesiredHeatPickTemp(currentHeatZone.getZoneTargetTemp());
        findViewById(R.id.down_icon).setVisibility(View.VISIBLE);
        setScheduleSummaryClickEnabled(true);
    }

    /**
     * Draws the schedule-override state: like the schedule UI but with the override status and
     * manual icon; the caller refreshes the next-event line separately.
     */
    private void setManualyOverrideModeUI() {
        textHeatingCooling.setVisibility(View.GONE);
        txtFrostProtection.setVisibility(View.GONE);
        txtHolidayModeActive.setVisibility(View.GONE);

        setCurrentHeatPickerTemp();
        heatPicker.setHeatingStatus(getResources().getString(R.string.status_schedule_override));
        isCurrentModeManual = false;
        isCurrentModeSchedule = true;
        isPreviousModeOff = false;
        scheduleBtn.setSelected(true);
        manualBtn.setSelected(false);
        offBtn.setSelected(false);
        if (mIsFirstUIUpdate) {
            setSeekbarMinimum(0);
        } else {
            setSeekbarMinimum(seekBar.getProgress());
        }
        mIsFirstUIUpdate = false;
        flame_snow_status(currentHeatZone.getZoneTargetTemp());
        setDesiredHeatPickTemp(currentHeatZone.getZoneTargetTemp());
        heatPicker.setHandleDraw(true);
        heatPicker.setTouchListener(true);
        heatPicker.setEnabled(true);
        heatPicker.setIsShowOFF(false);

        scheduleTemptxt.setEnabled(true);
        summaryImg.setImageResource(R.drawable.manual_event);
        findViewById(R.id.down_icon).setVisibility(View.VISIBLE);
        setScheduleSummaryClickEnabled(true);
    }

    /**
     * Shows an active holiday: picker locked with an OFF display, heating or cooling label, and a
     * summary giving the end date from getHoliday. Parts 2, 1 and 0 are joined with slashes, then
     * part 3 and part 4 form the time.
     */
    private void setHolidayModeOnUI() {
        llHolidayEnergySaving.setVisibility(View.VISIBLE);
        btnHolidayEnergySaving.setTextPlus(getString(R.string.end_holiday_mode));
        llDevMode.setVisibility(View.GONE);

        heatPicker.setTouchListener(false);
        heatPicker.setHandleDraw(false);
        heatPicker.setIsShowOFF(true);

        heatPicker.setDesiredTemp(Constants.MIN_TEMP);
        heatPicker.setCurrentTemp(Constants.MIN_TEMP);
        textHeatingCooling.setVisibility(View.VISIBLE);
        txtHolidayModeActive.setVisibility(View.VISIBLE);

        if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())) {
            heatPicker.setHeatingStatus("");
            textHeatingCooling.setText(getString(R.string.heating));
            txtFrostProtection.setVisibility(View.VISIBLE);
        } else {
            heatPicker.setHeatingStatus("");
            textHeatingCooling.setText(getString(R.string.cooling));
            txtFrostProtection.setVisibility(View.GONE);
        }

        String[] holidayEndStr = TemperatureUtils.getHoliday(currentDeviceDetail.getHolidayEnd());
        String dateEnd = holidayEndStr[2] + "/" + holidayEndStr[1] + "/" + holidayEndStr[0];

        // In 12-hour format the hour is taken modulo 12 with 0 shown as 12, and hours of 12 or
        // more get PM: hour 0 shows 12 AM, 12 shows 12 PM, 13 shows 1 PM.
        if (currentDeviceDetail.is12hrFormat()) {
            int hourEnd = Integer.parseInt(holidayEndStr[3]);
            dateEnd += (" " + (hourEnd % 12 == 0 ? 12 : hourEnd % 12) + ":" + holidayEndStr[4]);
            dateEnd += hourEnd >= 12 ? "PM" : "AM";
        } else {
            dateEnd += (" " + holidayEndStr[3] + ":" + holidayEndStr[4]);
        }

        summaryImg.setImageResource(R.drawable.holiday_event);
        scheduleTemptxt.setEnabled(false);
        scheduleTemptxt.setText(Html.fromHtml("<font color=\"#ffffff\"><b> " + getString(R.string.holiday_mode_text) + "&nbsp;&nbsp;</b></font> "
                + getString(R.string.active_html) + " " + getString(R.string.until) + " " + dateEnd));

        findViewById(R.id.down_icon).setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Restores the mode row and hides the holiday banners; the mode UI itself is drawn elsewhere.
     */
    private void setHolidayModeOffUI() {
        txtHolidayModeActive.setVisibility(View.GONE);
        llHolidayEnergySaving.setVisibility(View.GONE);
        llDevMode.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the picker without the OFF display and turns the summary into a fixed, inert
     * energy-saving notice.
     */
    private void setEnergySavingModeOnUI() {
        llHolidayEnergySaving.setVisibility(View.VISIBLE);
        btnHolidayEnergySaving.setTextPlus(getString(R.string.end_energy_saving_mode));
        llDevMode.setVisibility(View.GONE);

        heatPicker.setTouchListener(false);
        heatPicker.setHandleDraw(false);
        heatPicker.setIsShowOFF(false);

        heatPicker.setHeatingStatus(getResources().getString(R.string.status_energy_saving_mode));

        summaryImg.setImageResource(R.drawable.leaf);
        scheduleTemptxt.setEnabled(false);
        scheduleTemptxt.setText(Html.fromHtml("<font color=\"#ffffff\"><b> " + getString(R.string.status_energy_saving_mode)
                + " &nbsp;&nbsp;</b></font> " + getString(R.string.active_html)));
        findViewById(R.id.down_icon).setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Hides the banner and restores the mode row.
     */
    private void setEnergySavingModeOffUI() {
        llHolidayEnergySaving.setVisibility(View.GONE);
        llDevMode.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds the detail from the device, persists the unit, normalizes the zone type, binds
     * currentHeatZone and refreshes the device clock. Only a two-zone system keeps "Zone 2"; every
     * other system type uses zone 1.
     */
    public void setupZoneDetails() {
        currentDeviceDetail = currentSalusDevice.getDeviceDetail();
        // An empty unit is stored as Celsius; the next-event text reads this stored flag later.
        if (!TextUtils.isEmpty(currentDeviceDetail.getDeviceTempUnit())) {
            if (currentDeviceDetail.isCelsiusFormat()) {
                mFileUtils.setBoolean(Constants.IS_CELSIUS, true);
            } else {
                mFileUtils.setBoolean(Constants.IS_CELSIUS, false);
            }
        } else {
            mFileUtils.setBoolean(Constants.IS_CELSIUS, true);
        }
        if ("0".equals(currentDeviceDetail.getmDeviceSystemType())) { // single zone
            currentZoneType = "Zone 1";
        } else if ("1".equals(currentDeviceDetail.getmDeviceSystemType())) { // two zones
            if ("Zone 1".equals(currentZoneType)) {
                currentZoneType = "Zone 1";
            } else {
                currentZoneType = "Zone 2";
            }
        } else if ("2".equals(currentDeviceDetail.getmDeviceSystemType())) { // one zone with hot water
            currentZoneType = "Zone 1";
        } else {
            currentZoneType = "Zone 1";
        }

        if ("Zone 1".equals(currentZoneType)) {
            currentHeatZone = currentSalusDevice.getZone1();

        } else if ("Zone 2".equals(currentZoneType)) {
            currentHeatZone = currentSalusDevice.getZone2();
        }
        // Published application-wide so other screens see the zone on display.
        SalusApplication.zoneType = currentZoneType;

        // Refreshes the device calendar each time zone data is rebound.
        getDeviceTime();
    }

    /**
     * Every mode button updates the device and then the UI at once, with redraws suspended until
     * the delay timer re-enables them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching zones relaunches this screen with the new "zoneType" extra; tapping the
            // zone already shown does nothing.
            case R.id.header_set_zone1:
                if (!"Zone 1".equals(currentZoneType)) {
                    currentZoneType = "Zone 1";
                    Intent intent = new Intent();
                    intent.putExtra("zoneType", currentZoneType);
                    ActivityUtils.newHotWaterActivity(HeatingActivity.this, HeatingActivity.class, intent);
                }
                break;
            case R.id.header_set_zone2:
                if (!"Zone 2".equals(currentZoneType)) {
                    currentZoneType = "Zone 2";
                    Intent intent = new Intent();
                    intent.putExtra("zoneType", currentZoneType);
                    ActivityUtils.newHotWaterActivity(HeatingActivity.this, HeatingActivity.class, intent);
                }
                break;
            // Redraws and device listeners are stopped before the hot-water screen opens, and that
            // screen is told it is a first entry.
            case R.id.hot_water_btn:
                isUpdateUI = false;
                DeviceManager.getInstance().unregisterUIListener(this);
                DeviceManager.getInstance().unregisterUIListener(energySavingListener);
                SalusApplication.hwIsFirstEntry = true;
                ActivityUtils.newHotWaterActivity(HeatingActivity.this, HotWaterActivity.class, new Intent());
                break;
            // Holiday mode takes priority over energy saving when both are flagged; outside demo
            // mode the zone resets to "Zone 1" before the holiday cancel.
            case R.id.holiday_energy_saving_btn:

                isUpdateUI = false;
                if ("1".equals(currentDeviceDetail.getIsHolidayMode())) {

                    if (!AccountManager.getInstance().isDemoMode()) {
                        currentZoneType = "Zone 1";
                    }

                    cancelHolidayMode();

                } else if ("1".equals(currentDeviceDetail.getEnergySavingStatus())) {
                    cancelEnergySaving();
                }
                break;
            // The mode request goes out first; the UI is drawn right after, without waiting for
            // the device.
            case R.id.schedule_btn:
                isUpdateUI = false;
                setDeviceModeCloud("Auto");
                setScheduleModeUI();
                break;
            // Passes title, zone and day selection to the schedule list through application
            // fields, and turns off isUpdateSchedule so the list owns the schedule while open.
            case R.id.schedule_summary_layout:
                SalusApplication.subTitle = titleHeader.getText().toString();
                SalusApplication.zoneType = currentZoneType;
                SalusApplication.mIsFirstEntry = true;
                SalusApplication.isUpdateSchedule = false;
                if (TemperatureUtils.isWeekend()) {
                    SalusApplication.SelectedWeekType = "two";
                } else {
                    SalusApplication.SelectedWeekType = "five";
                }
                SalusApplication.SelectedDay = 1001;
                Intent schedule = ActivityUtils.getNewActivityWithDeviceId(HeatingActivity.this, HeatingScheduleListActivity.class, deviceId);
                schedule.putExtra("zone_type", currentZoneType);
                startActivity(schedule);
                break;
            case R.id.off_btn:
                // The summary is disabled before the Off request so it cannot be tapped while the
                // mode changes.
                scheduleTemptxt.setEnabled(false);
                isUpdateUI = false;
                setDeviceModeCloud("Off");
                setOffModeUI();
                break;
            case R.id.manual_btn:
                isUpdateUI = false;
                setDeviceModeCloud("Manual");
                setManualModeUI();
                break;
            // isUpdate blocks repeat taps until the result broadcast arrives; the tap writes
            // DEVICE_REBOOT as "1" and spins the button.
            case R.id.update_img_btn:
                if (!isUpdate) {
                    isUpdate = true;
                    updateImgBtn.startAnimation(rotate());
                    HashMap<String, String> attr = new HashMap<String, String>();
                    attr.put(DevAtr.DEVICE_REBOOT, "1");
                    ServiceUtility.getInstance().updateDeviceParams(HeatingActivity.this, deviceId, attr, false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * True from an update tap until the refresh-result broadcast clears it.
     */
    private boolean isUpdate = false;

    /**
     * One full linear turn every 2 seconds around the view's center, repeating until
     * clearAnimation stops it.
     */
    private RotateAnimation rotate() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setFillAfter(false);
        anim.setStartOffset(0);
        return anim;
    }

    /**
     * Starts device polling at once for this device.
     */
    public void startUpdateTimerNow() {
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId, DEVICE_DATA_UPDATE_INTERVAL);
    }

    private void stopUpdateTimer() {
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }

    /**
     * Same polling, but the first run waits DEVICE_DATA_UPDATE_START_AFTER.
     */
    public void startUpdateTimerDelayed() {
        DeviceManager.getInstance().startTimerDeviceUpdater(deviceId, DEVICE_DATA_UPDATE_START_AFTER, DEVICE_DATA_UPDATE_INTERVAL);
    }

    /**
     * Opens the panel with the cached reading, requests a reading at once and then every 2
     * seconds, and schedules the panel to hide after 60 seconds.
     */
    private void startSettingRfrssiTimer() {
        openRfrssiProgressHUD();
        settingRfrssiHandler.postDelayed(settingRfrssiRunnable, 0);
        closeRfrssiHandler.postDelayed(closeRfrssiRunnable, 1000 * 60);
    }

    /**
     * Hides the panel and removes both the request loop and the pending auto-close.
     */
    private void stopSettingRfrssiTimer() {
        closeRfrssiProgressHUD();
        settingRfrssiHandler.removeCallbacks(settingRfrssiRunnable);
        closeRfrssiHandler.removeCallbacks(closeRfrssiRunnable);
    }

    private void openRfrssiProgressHUD() {
        findViewById(R.id.rfrssiProgressHud).setVisibility(View.VISIBLE);
        setRfrssiTxt(currentDeviceDetail.getmDeviceRFRSSI());
        switchRfrssiImageView(currentDeviceDetail.getmDeviceRFRSSI());
    }

    private void closeRfrssiProgressHUD() {
        findViewById(R.id.rfrssiProgressHud).setVisibility(View.INVISIBLE);
    }

    /**
     * Empty values and "1" leave the bars as they are. Otherwise one bar image is shown: -65 or
     * stronger shows imageView_3, -66 to -85 shows imageView_2, below -85 shows imageView_1. For
     * example, "-70" shows imageView_2 and "-90" imageView_1.
     */
    public void switchRfrssiImageView(String rfrssi) {
        if (TextUtils.isEmpty(rfrssi) || rfrssi.length() <= 0 || rfrssi.equals("1")) {
            return;
        }
        findViewById(R.id.imageView_0).setVisibility(View.GONE);
        findViewById(R.id.imageView_1).setVisibility(View.GONE);
        findViewById(R.id.imageView_2).setVisibility(View.GONE);
        findViewById(R.id.imageView_3).setVisibility(View.GONE);
        int rfrssiInt = Utils.parseInt(rfrssi);
        if (rfrssiInt >= -65) {
            findViewById(R.id.imageView_3).setVisibility(View.VISIBLE); // very good
        } else if (rfrssiInt < -65 && rfrssiInt >= -85) {
            findViewById(R.id.imageView_2).setVisibility(View.VISIBLE); // good
        } else if (rfrssiInt < -85) {
            findViewById(R.id.imageView_1).setVisibility(View.VISIBLE); // not good
        } else {
            findViewById(R.id.imageView_0).setVisibility(View.VISIBLE); // really poor
        }
    }

    /**
     * Same guard as the bars: empty values and "1" leave the text unchanged.
     */
    public void setRfrssiTxt(String rfrssi) {
        if (TextUtils.isEmpty(rfrssi) || rfrssi.length() <= 0 || rfrssi.equals("1")) {
            return;
        }
        findViewById(R.id.rfrssi_txt).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rfrssi_txt)).setText(rfrssi);
    }

    /**
     * An open menu just closes, restarting the demo loop in demo mode; otherwise redraws, signal
     * requests and listeners stop before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (settingsMenu.menu.isMenuShowing()) {
            settingsMenu.menu.showContent();
            if (AccountManager.getInstance().isDemoMode()) {
                startDemoUpdateTimerNow();
            }
        } else {
            isUpdateUI = false;
            stopSettingRfrssiTimer();
            DeviceManager.getInstance().unregisterUIListener(this);
            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
            super.onBackPressed();

        }
    }

    /**
     * Also resets the zone to "Zone 1", so a device switch always starts on zone 1.
     */
    public void clearBtnBackground() {
        offBtn.setSelected(false);
        manualBtn.setSelected(false);
        scheduleBtn.setSelected(false);
        currentZoneType = "Zone 1";
    }

    /**
     * Writes the next-event line from the next-event array: element 0 is the time, "00:00" when
     * empty; element 1 is either "TOMORROW" or a temperature formatted by tolerance and the stored
     * unit. The time is bolded at the text size plus 4 px.
     */
    private void setNextScheduleUI() {
        String[] nextEventDesiredTempAndTiming;
        try {
            nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);
            if (nextEventDesiredTempAndTiming.length > 1) {
                String time;
                if (TextUtils.isEmpty(nextEventDesiredTempAndTiming[0])) {
                    time = "00:00";
                } else {
                    time = nextEventDesiredTempAndTiming[0];
                }
                String temp_String = getString(R.string.next_event);
                String temp_setTo = getString(R.string.event_set_to);
                String schedule_day = "";
                // For "TOMORROW" the line shows only the time followed by the word, with no
                // temperature.
                if ("TOMORROW".equals(nextEventDesiredTempAndTiming[1])) {
                    schedule_day = "TOMORROW";
                    scheduleTemptxt.setText(
                            Html.fromHtml(temp_String + " " + "&nbsp;" + "<font color=\"#FFFFFF\">" + "<b style=\"font-size:" + (scheduleTemptxt.getTextSize() + 4)
                                    + "px\">" + time + "&nbsp;&nbsp;" + "</b>" + "</font>" + schedule_day), TextView.BufferType.NORMAL);
                } else {
                    String temp;
                    if ("1".equals(currentDeviceDetail.getDisplayTolerance())) {
                        if (mFileUtils.getBoolean(Constants.IS_CELSIUS, true)) {
                            temp = TemperatureUtils.tempTo01Celsius(nextEventDesiredTempAndTiming[1]) + "\u00b0C";
                        } else {
                            temp = TemperatureUtils.tempTo02468Fahrenheit(nextEventDesiredTempAndTiming[1]) + "\u00b0F";
                        }
                    } else {
                        if (mFileUtils.getBoolean(Constants.IS_CELSIUS, true)) {
                            temp = TemperatureUtils.tempTo05Celsius(nextEventDesiredTempAndTiming[1]) + "\u00b0C";
                        } else {
                            temp = TemperatureUtils.tempToRoundFahrenheit(nextEventDesiredTempAndTiming[1]) + "\u00b0F";
                        }
                    }
                    scheduleTemptxt.setText(
                            Html.fromHtml(temp_String + " " + "&nbsp;" + "<font   color=\"#FFFFFF\">" + "<b style=\"font-size:" + (scheduleTemptxt.getTextSize() + 4)
                                    + "px\">" + time + "&nbsp;&nbsp;" + "</b>" + "</font>" + " " + temp_setTo + " <font size="
                                    + (scheduleTemptxt.getTextSize() + 4) + " color=\"#FFFFFF\">" + "<b>&nbsp;" + temp + "</font></b>"),
                            TextView.BufferType.NORMAL);
                }

            } else {
                // Fewer than two elements means no next event, so the user is told the schedule is
                // not set.
                CommonUtils.showToast(getString(R.string.schedule_not_set));
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same next-event line for a schedule override, then places the desired marker from the
     * current target, with "0" or empty at Constants.MIN_TEMP.
     */
    private void setNextScheduleManualOverrideUI() {
        String[] nextEventDesiredTempAndTiming;
        try {
            nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);

            if (nextEventDesiredTempAndTiming.length > 1) {

                String time = "";

                if (TextUtils.isEmpty(nextEventDesiredTempAndTiming[0])) {
                    time = "00:00";
                } else {
                    time = nextEventDesiredTempAndTiming[0];
                }

                String temp_String = getString(R.string.next_event);
                String temp_setTo = getString(R.string.event_set_to);
                String temp = "";
                String schedule_day = "";

                if ("TOMORROW".equals(nextEventDesiredTempAndTiming[1])) {
                    schedule_day = "TOMORROW";
                    scheduleTemptxt.setText(
                            Html.fromHtml(temp_String + " " + "&nbsp;" + "<font color=\"#FFFFFF\">" + "<b style=\"font-size:" + (scheduleTemptxt.getTextSize() + 4)
                                    + "px\">" + time + "&nbsp;&nbsp;" + "</b>" + "</font>" + schedule_day), TextView.BufferType.NORMAL);

                } else {

                    if ("1".equals(currentDeviceDetail.getDisplayTolerance())) {
                        if (mFileUtils.getBoolean(Constants.IS_CELSIUS, true)) {
                            temp = TemperatureUtils.tempTo01Celsius(nextEventDesiredTempAndTiming[1]) + "\u00b0C";
                        } else {
                            temp = TemperatureUtils.tempTo02468Fahrenheit(nextEventDesiredTempAndTiming[1]) + "\u00b0F";
                        }
                    } else {
                        if (mFileUtils.getBoolean(Constants.IS_CELSIUS, true)) {
                            temp = TemperatureUtils.tempTo01Celsius(nextEventDesiredTempAndTiming[1]) + "\u00b0C";
                        } else {
                            temp = TemperatureUtils.tempToRoundFahrenheit(nextEventDesiredTempAndTiming[1]) + "\u00b0F";
                        }
                    }
                    scheduleTemptxt.setText(
                            Html.fromHtml(temp_String + " " + "&nbsp;" + "<font color=\"#FFFFFF\">" + "<b style=\"font-size:" + (scheduleTemptxt.getTextSize() + 4)
                                    + "px\">" + time + "&nbsp;&nbsp;" + "</b>" + "</font>" + " " + temp_setTo + " <font size="
                                    + (scheduleTemptxt.getTextSize() + 4) + " color=\"#FFFFFF\">" + "<b>&nbsp;" + temp + "</font></b>"), TextView.BufferType.NORMAL);
                }

                if (!TextUtils.isEmpty(currentHeatZone.getZoneTargetTemp())) {
                    if (!"0".equals(currentHeatZone.getZoneTargetTemp()) && !TextUtils.isEmpty(currentHeatZone.getZoneTargetTemp())) {
                        setDesiredHeatPickerTempByCustom(currentHeatZone.getZoneTargetTemp());
                    } else {
                        heatPicker.setDesiredTemp(Constants.MIN_TEMP);
                    }
                } else {
                    heatPicker.setDesiredTemp(Constants.MIN_TEMP);
                }

            } else {
                CommonUtils.showToast("Schedule not set");
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * While a zone is in schedule override (run option "0", run mode "1"), requests Auto once per
     * new time. Both the 12-hour hour field and the minute must differ from the last firing: after
     * 3:15, a check at 3:20 sends nothing, while 4:20 does.
     */
    public void setManualOverrideModetoAuto() {

        if ("0".equals(currentHeatZone.getZoneRunOption()) && "1".equals(currentHeatZone.getZoneRunMode())) {
            Calendar device_calendar = SalusApplication.devCalender;
            int mininute = device_calendar.get(Calendar.MINUTE);
            int hourofday = device_calendar.get(Calendar.HOUR);

            if ((hourofday != nextHour) && (mininute != nextMin)) {
                nextHour = hourofday;
                nextMin = mininute;
                isUpdateUI = false;
                setDeviceModeCloud("Auto");
            }
        }

    }

    /**
     * Slides the desired marker from its current value to the new one over 1 second with
     * ease-in-out; each frame truncates the float to an int position.
     */
    public void desiredValueAnimator(int desiredTemp) {

        ValueAnimator mValueAnimator = new ValueAnimator();
        mValueAnimator = ValueAnimator.ofFloat(heatPicker.getDesiredTemp(), desiredTemp);
        mValueAnimator.setDuration(1000);
        mValueAnimator.setInterpolator(DEFAULT_INTERPOLATOR);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float progress = (Float) valueAnimator.getAnimatedValue();
                heatPicker.setDesiredTemp((int) progress.floatValue());
            }
        });

        mValueAnimator.start();

    }

    /**
     * Gives the slider a 0 to 100 range and snaps it to one of three stops on release, depending
     * on direction: 0 for schedule, 50 for manual, 100 for off.
     */
    private void UIInitializeAnim() {
        seekBar = (HorizontalSlider) findViewById(R.id.seekBar1);

        seekBar.setMax(100);
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    isSeekUser = true;
                    progressOldVal = seekBar.getProgress();
                } else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
                    isSeekUser = true;
                    progressVal = seekBar.getProgress();
                    // Moving right snaps 1–50 to the middle and 51–100 to off. Moving left or not
                    // moving snaps 0–49 to schedule and 50–99 to the middle. From 0 to 30 gives
                    // Manual, from 100 to 70 gives Manual, and a tap at 50 also gives Manual.
                    if (progressOldVal < progressVal) {
                        if ((progressVal > 0) && (progressVal <= 50)) {
                            setSeekbarMiddle(progressVal);
                        } else if ((progressVal > 50) && (progressVal <= 100)) {
                            setSeekbarMaximum(progressVal);
                        }
                    } else {
                        if ((progressVal >= 0) && (progressVal < 50)) {
                            setSeekbarMinimum(progressVal);
                        } else if ((progressVal >= 50) && (progressVal < 100)) {
                            setSeekbarMiddle(progressVal);
                        }
                    }
                }
                // Returning false lets the slider handle the touch itself and move with the
                // finger.
                return false;
            }

        });

    }

    /**
     * Animates to 0 over 1 second. When started by touch, redraws pause at the start and the end
     * commits Auto; isSeekUser is cleared first so that setScheduleModeUI's own call to this
     * method does not commit a second time.
     */
    private void setSeekbarMinimum(int progressVal) {
        ValueAnimator anim = ValueAnimator.ofInt(progressVal, 0);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int values = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(values);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (isSeekUser) {
                    isUpdateUI = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser) {
                    isSeekUser = false;
                    setScheduleModeUI();
                    isUpdateUI = false;
                    setDeviceModeCloud("Auto");

                    setNextScheduleUI();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        anim.start();
    }

    /**
     * Animates to 50 over 1 second and, when started by touch, commits Manual the same way;
     * setManualModeUI calls back here with isSeekUser already false.
     */
    private void setSeekbarMiddle(int progressVal) {
        ValueAnimator anim = ValueAnimator.ofInt(progressVal, 50);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int values = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(values);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (isSeekUser) {
                    isUpdateUI = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser) {
                    isSeekUser = false;
                    setManualModeUI();
                    isUpdateUI = false;
                    setDeviceModeCloud("Manual");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        anim.start();
    }

    /**
     * Animates to the slider maximum, 100, over 1 second and, when started by touch, commits Off.
     */
    private void setSeekbarMaximum(int progressVal) {
        ValueAnimator anim = ValueAnimator.ofInt(progressVal, seekBar.getMax());
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int values = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(values);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (isSeekUser) {
                    isUpdateUI = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser) {
                    isSeekUser = false;
                    setOffModeUI();
                    isUpdateUI = false;
                    setDeviceModeCloud("Off");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        anim.start();
    }

    /**
     * Stops redraws that might still be queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isUpdateUI = false;
    }

    /**
     * Falls back to the phone's calendar when the device's timezone and daylight-saving data
     * cannot be applied.
     */
    public void getDeviceTime() {
        try {
            SalusApplication.devCalender = TemperatureUtils.getCurrentTimeWithTimezoneAndDST(currentDeviceDetail);
        } catch (Exception e) {
            // Time error
            SalusApplication.devCalender = Calendar.getInstance();
        }
    }

    /**
     * Sets the flame or snow icon from the reported zone state. Frost state "1" always shows the
     * pulsing frost icon. In heat mode, frost "2" with status "0" also shows it, status "1" shows
     * the lit flame and frost "0" with status "0" the idle flame; cooling uses the snow icons by
     * status. Other combinations leave the icon unchanged.
     */
    private void flame_snow_status(String getzoneTarget_Temp) {
        String cureent_temp = currentHeatZone.getZoneCurrentTemp();
        // Frost protection mode
        if ("1".equals(currentHeatZone.getZoneFrostState())) {
            heating_flame.setImageResource(R.drawable.frost_heat_flame_on);
            heating_flame.startAnimation(pulse);
        } else {

            if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())) { // Heating

                if ("0".equals(currentHeatZone.getZoneFrostState()) && "0".equals(currentHeatZone.getZoneHeatStatus())) {
                    heating_flame.setImageResource(R.drawable.heat_flame_off);
                    if (pulse != null) {
                        pulse.cancel();
                    }
                    heating_flame.setAnimation(null);
                }

                if ("2".equals(currentHeatZone.getZoneFrostState()) && "0".equals(currentHeatZone.getZoneHeatStatus())) {
                    heating_flame.setImageResource(R.drawable.frost_heat_flame_on);
                    heating_flame.startAnimation(pulse);
                }

                if (!"1".equals(currentHeatZone.getZoneFrostState()) && "1".equals(currentHeatZone.getZoneHeatStatus())) {
                    heating_flame.setImageResource(R.drawable.heat_flame_on);
                    heating_flame.startAnimation(pulse);
                }

            } else { // Cooling
                if (!"1".equals(currentHeatZone.getZoneFrostState()) && "0".equals(currentHeatZone.getZoneHeatStatus())) {
                    heating_flame.setImageResource(R.drawable.cool_snow_off);
                    if (pulse != null) {
                        pulse.cancel();
                    }
                    heating_flame.setAnimation(null);

                }
                if (!"1".equals(currentHeatZone.getZoneFrostState()) && "1".equals(currentHeatZone.getZoneHeatStatus())) {
                    heating_flame.setImageResource(R.drawable.cool_snow_on);
                    heating_flame.startAnimation(pulse);
                }

            }
        }

    }

    /**
     * Predicts the icon from the new target before the device reports it: the target must differ
     * from the current reading by at least a margin set by the temperature accuracy, and smaller
     * differences leave the icon unchanged.
     */
    private void flame_snow_status_temporary(String getzoneTarget_Temp) {
        String cureent_temp = currentHeatZone.getZoneCurrentTemp();

        // Accuracy 0 to 4 sets margins of 50, 25, 100, 150 and 200; any other value keeps 50.
        double hot = 50;
        switch (Utils.parseInt(currentDeviceDetail.getTemperatureAccuracy())) {
            case 0:
                hot = 50;
                break;

            case 1:
                hot = 25;
                break;

            case 2:
                hot = 100;
                break;

            case 3:
                hot = 150;
                break;

            case 4:
                hot = 200;
                break;
        }

        // Frost protection mode
        if ("1".equals(currentHeatZone.getZoneFrostState())) {
            heating_flame.setImageResource(R.drawable.frost_heat_flame_on);
            heating_flame.startAnimation(pulse);
        } else {
            if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())) { // Heating
                // Readings 7000, 8000 and 5000 are not numbers to compare, so the reported heat
                // status decides the icon.
                if ("7000".equals(cureent_temp) || "8000".equals(cureent_temp) || "5000".equals(cureent_temp)) {
                    if ("1".equals(currentHeatZone.getZoneHeatStatus())) {
                        heating_flame.setImageResource(R.drawable.heat_flame_on);
                        heating_flame.startAnimation(pulse);
                    } else {
                        heating_flame.setImageResource(R.drawable.heat_flame_off);
                        if (pulse != null) {
                            pulse.cancel();
                        }
                        heating_flame.setAnimation(null);
                    }
                } else if (Utils.parseInt(getzoneTarget_Temp) >= Utils.parseInt(cureent_temp) + hot) {
                    heating_flame.setImageResource(R.drawable.heat_flame_on);
                    heating_flame.startAnimation(pulse);
                } else if (Utils.parseInt(getzoneTarget_Temp) <= Utils.parseInt(cureent_temp) - hot) {
                    heating_flame.setImageResource(R.drawable.heat_flame_off);
                    if (pulse != null) {
                        pulse.cancel();
                    }
                    heating_flame.setAnimation(null);
                }
            } else {// Cooling

                if ("7000".equals(cureent_temp) || "8000".equals(cureent_temp) || "5000".equals(cureent_temp)) {
                    if ("1".equals(currentHeatZone.getZoneHeatStatus())) {
                        heating_flame.setImageResource(R.drawable.cool_snow_on);
                        heating_flame.startAnimation(pulse);
                    } else {
                        heating_flame.setImageResource(R.drawable.cool_snow_off);
                        if (pulse != null) {
                            pulse.cancel();
                        }
                        heating_flame.setAnimation(null);
                    }
                } else if (Utils.parseInt(getzoneTarget_Temp) <= Utils.parseInt(cureent_temp) - hot) {
                    heating_flame.setImageResource(R.drawable.cool_snow_on);
                    heating_flame.startAnimation(pulse);
                } else if (Utils.parseInt(getzoneTarget_Temp) >= Utils.parseInt(cureent_temp) + hot) {
                    heating_flame.setImageResource(R.drawable.cool_snow_off);
                    if (pulse != null) {
                        pulse.cancel();
                    }
                    heating_flame.setAnimation(null);

                }

            }
        }

    }

    /**
     * Overwrites progressHUD, so only the latest HUD is reachable from stopProgressBar.
     */
    private void startProgressBar(String message) {
        progressHUD = ProgressHUD.dialog(this, message, true, false);
        progressHUD.show();
    }

    private void stopProgressBar() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }

    }

    /**
     * Demo-only simulation of a delay start on the schedule in heat mode: frost state becomes "2",
     * which the icon logic shows as frost, until enough minutes have passed since the current
     * schedule event. Otherwise it is set to "0".
     */
    private void activateDalayStartInTheDemo(String target_temp) {
        String deviceRunningMode = currentHeatZone.getDeviceRunningMode();
        String systemMode = currentDeviceDetail.getmDeviceSystemMode();// 0-heat
        String mDeviceDelayStart = currentDeviceDetail.getmDeviceDelayStart();

        if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
            if ("0".equals(systemMode) && "1".equals(mDeviceDelayStart)) {
                String mFrostState = "0";

                // Each value is integer-divided by 100 before subtracting, so current 1850 and
                // target 2100 give 18 − 21 = −3.
                double degree = (Utils.parseInt(currentHeatZone.getZoneCurrentTemp()) / 100) - (Utils.parseInt(target_temp) / 100);

                // The delay grows 7.5 minutes per degree below target: degree −3 gives 60 + 22.5 =
                // 82.5 minutes, and degree 8 gives 0.
                Double delayTime = 60 - 7.5 * degree; // every 1 degree 7.5 minutes

                if (delayTime != 0) {
                    if (delayTime > 0) {

                        int current_min = TemperatureUtils.getCurrentTimes(currentDeviceDetail);
                        int sch_min = TemperatureUtils.getCurrentScheduleTimes(currentHeatZone, this, currentDeviceDetail);

                        // Minutes since the schedule event wrap across midnight: at 60 with the
                        // event at 1380, 60 − 1380 is negative, so it becomes (1440 − 1380) + 60 =
                        // 120; equal times give 1440.
                        int passed_min = current_min - sch_min;
                        if (passed_min <= 0) {
                            passed_min = (1440 - sch_min) + current_min; // 1440 minutes in a day
                        }

                        // Still inside the delay, for example 30 minutes passed against 82.5, so
                        // the delay state "2" applies.
                        if (!(passed_min >= delayTime)) {
                            mFrostState = "2";
                        }
                    }
                } else {
                    // A zero delay also sets "2"; a negative delay leaves "0".
                    mFrostState = "2";
                }

                currentHeatZone.setZoneFrostState(mFrostState);
            }

        }

    }

    /**
     * Stores the target locally, then writes it for the current zone and re-enables redraws after
     * 10 seconds. In demo mode an Auto request marks run mode "1", and a Manual request also
     * records the manual target.
     */
    public void setTargetTemperatureCloud(String target_temp) {

        currentHeatZone.setZoneTargetTemp(target_temp);

        if (AccountManager.getInstance().isDemoMode()) {
            if ("Auto".equals(requestMode)) {
                currentHeatZone.setZoneRunMode("1");
            }
        }

        if ("Zone 1".equals(currentZoneType)) {
            if ("Manual".equals(requestMode)) {
                currentHeatZone.setZoneManualModeTargetTemp(target_temp);
            }
        } else if ("Zone 2".equals(currentZoneType)) {
            if ("Manual".equals(requestMode)) {
                currentHeatZone.setZoneManualModeTargetTemp(target_temp);
            }
        }

        Logger.d("Setting device temp: " + target_temp + " for device: " + deviceId);
        // Drops any pending energy-saving listener before the write.
        if (energySavingListener != null) {
            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
        }

        HashMap<String, String> attributeValueMap = new HashMap<String, String>();

        // Zone 1 writes A85 and adds A88 as "1" only for an Auto request; zone 2 always writes B88
        // as "1" alongside B85.
        if ("Zone 1".equals(currentZoneType)) {
            attributeValueMap.put("A85", target_temp);
            if ("Auto".equals(requestMode)) {
                attributeValueMap.put("A88", "1");
            }
        } else if ("Zone 2".equals(currentZoneType)) {
            attributeValueMap.put("B88", "1");
            attributeValueMap.put("B85", target_temp);
        }
        DeviceManager.UIDeviceListener setDeviceTempListener = new DeviceManager.UIDeviceListener() {

            @Override
            public void onDeviceSuccess(SalusDevice salusDevice) {}

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                CommonUtils.showToast(error.getPrettyMessage());
            }
        };
        // Success needs no action here because pushes carry the new state; a failure shows its
        // message.
        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attributeValueMap, setDeviceTempListener);
        startDelayUpdateUITimer();
    }

    /**
     * At most one re-enable runnable is pending; starting the timer again cancels the old one. A
     * mode change at 0 s and a target change at 4 s resume redraws at 14 s.
     */
    private Handler delayUpdateUIHandler = new Handler();
    private Runnable delayUpdateUIRunnable;

    public void startDelayUpdateUITimer() {
        stopDelayUpdateUITimer();
        delayUpdateUIRunnable = new Runnable() {
            @Override
            public void run() {
                isUpdateUI = true;
            }
        };
        delayUpdateUIHandler.postDelayed(delayUpdateUIRunnable, 10 * 1000); // 10 seconds
    }

    public void stopDelayUpdateUITimer() {
        if (delayUpdateUIRunnable != null) {
            delayUpdateUIHandler.removeCallbacks(delayUpdateUIRunnable);
            delayUpdateUIRunnable = null;
        }
    }

    /**
     * Writes DEVICE_RFRSSI as "1" with no callback; the reading arrives through device pushes.
     */
    public void setRfrssiCloud() {
        HashMap<String, String> attributeValueMap = new HashMap<String, String>();
        attributeValueMap.put(DevAtr.DEVICE_RFRSSI, "1");
        Logger.d("Setting device rfrssi: 1 for device: " + deviceId);
        DeviceManager.getInstance().updateDeviceParamsNoCallback(deviceId, attributeValueMap);
    }

    /**
     * Ends energy saving while passing each zone's current heat-zone temperature, so the schedule
     * targets are applied again.
     */
    private void cancelEnergySaving() {
        HeatZone1 heatZone1 = currentSalusDevice.getZone1();
        HeatZone2 heatZone2 = currentSalusDevice.getZone2();
        updateDeviceCloudEnergySaving(false, TemperatureUtils.getCurrentHeatZoneTemperature(heatZone1, this, currentDeviceDetail),
                TemperatureUtils.getCurrentHeatZoneTemperature(heatZone2, this, currentDeviceDetail));
    }

    /**
     * Only zones that exist, have a non-empty temperature and run Auto or Sch_Manual_override get
     * the new target; Manual and Off zones keep theirs.
     */
    private void updateEnergySaveDeviceCurrentTemps(String tempZone1, String tempZone2) {
        if (currentSalusDevice.getZone1() != null && !TextUtils.isEmpty(tempZone1)) {
            String deviceRunningMode = currentSalusDevice.getZone1().getDeviceRunningMode();
            if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentSalusDevice.getZone1().setZoneTargetTemp(tempZone1);
            }
        }
        if (currentSalusDevice.getZone2() != null && !TextUtils.isEmpty(tempZone2)) {
            String deviceRunningMode = currentSalusDevice.getZone2().getDeviceRunningMode();
            if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentSalusDevice.getZone2().setZoneTargetTemp(tempZone2);
            }
        }
    }

    /**
     * Writes S01 as "1" or "0". Demo mode applies the option, status and zone targets locally and
     * redraws. Otherwise it sends the write, registers a one-shot listener that applies the result
     * or shows an error, and re-enables redraws at once.
     */
    private void updateDeviceCloudEnergySaving(final boolean isEnergySavingActive, final String tempZone1, final String tempZone2) {
        startProgressBar(null);
        HashMap<String, String> attributeValueMap = new HashMap<String, String>();
        if (isEnergySavingActive) {
            attributeValueMap.put("S01", "1");
        } else {
            attributeValueMap.put("S01", "0");
        }
        if (energySavingListener != null) {
            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
        }
        if (AccountManager.getInstance().isDemoMode()) {
            stopProgressBar();
            if (isEnergySavingActive) {
                currentDeviceDetail.setEnergySavingOption("1");
                currentDeviceDetail.setEnergySavingStatus("1");
                // The schedule stops driving the Auto target while energy saving is on and resumes
                // when it ends.
                SalusApplication.isUpdateSchedule = false;
            } else {
                currentDeviceDetail.setEnergySavingOption("0");
                currentDeviceDetail.setEnergySavingStatus("0");
                SalusApplication.isUpdateSchedule = true;
            }
            updateEnergySaveDeviceCurrentTemps(tempZone1, tempZone2);
            updateDemoEnergySaveDeviceZoneRunMode();
            isUpdateUI = true;
            setDeviceZoneUI();
        } else {
            // Both outcomes stop the HUD, tell the settings menu the toggle is done, re-enable
            // redraws and unregister this listener; zone targets are updated only when energy
            // saving turns on.
            energySavingListener = new DeviceManager.UIDeviceListener() {
                @Override
                public void onDeviceSuccess(SalusDevice salusDevice) {
                    stopProgressBar();
                    settingsMenu.setupEnergyToggleComplete();
                    if (isEnergySavingActive) {
                        currentDeviceDetail.setEnergySavingOption("1");
                        currentDeviceDetail.setEnergySavingStatus("1");
                        updateEnergySaveDeviceCurrentTemps(tempZone1, tempZone2);
                    } else {
                        currentDeviceDetail.setEnergySavingOption("0");
                        currentDeviceDetail.setEnergySavingStatus("0");
                        if (energySavingListener != null) {
                            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
                        }
                    }
                    isUpdateUI = true;
                    DeviceManager.getInstance().unregisterUIListener(energySavingListener);
                }

                @Override
                public void onDeviceFailed(PrettyWellevelError e) {
                    stopProgressBar();
                    settingsMenu.setupEnergyToggleComplete();
                    isUpdateUI = true;
                    DeviceManager.getInstance().unregisterUIListener(energySavingListener);
                    CommonUtils.showToast(e.getPrettyMessage());
                }
            };
            ServiceUtility.getInstance().updateDeviceParams(HeatingActivity.this, deviceId, attributeValueMap);
            // Registered after the write is queued; it hears the next push or failure of any
            // device update.
            DeviceManager.getInstance().registerUIListener(energySavingListener);
            isUpdateUI = true;
        }
    }

    /**
     * Writes the holiday option as "0" and shows a HUD that onDeviceSuccess closes when the next
     * push arrives. Demo mode clears holiday locally, puts both zones back on the schedule and
     * redraws; the write is issued in both modes.
     */
    public void cancelHolidayMode() {
        HashMap<String, String> attributeValueMap = new HashMap<String, String>();
        attributeValueMap.put(DevAtr.DEVICE_HOLIDAY_OPTION, "0");
        startProgressBar(null);
        isCancellingHolidayMode = true;
        if (AccountManager.getInstance().isDemoMode()) {
            currentDeviceDetail.setIsHolidayMode("0");
            isUpdateUI = true;
            // Always true right after being set, so demo mode closes the HUD immediately.
            if (isCancellingHolidayMode) {
                isCancellingHolidayMode = false;
                stopProgressBar();
            }
            currentSalusDevice.getZone1().setZoneRunOption("0");
            currentSalusDevice.getZone1().setZoneManualMode("0");

            if (currentSalusDevice.getZone2() != null) {
                currentSalusDevice.getZone2().setZoneRunOption("0");
                currentSalusDevice.getZone2().setZoneManualMode("0");
            }
            setDeviceZoneUI();
        }
        if (energySavingListener != null) {
            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
        }

        ServiceUtility.getInstance().updateDeviceParams(HeatingActivity.this, deviceId, attributeValueMap);
        isUpdateUI = true;
    }

    /**
     * Holds the zone, requested mode, previous mode and callback as they were when posted, so
     * later changes to the activity's fields cannot alter a queued request.
     */
    private class SetModeRunnable implements Runnable {
        private String currentZoneType;
        private String requestMode;
        private String preMode;
        private SalusDevice.SetModeCallback callback;

        public SetModeRunnable(String currentZoneType, String requestMode, String preMode, SalusDevice.SetModeCallback callback) {
            this.currentZoneType = currentZoneType;
            this.requestMode = requestMode;
            this.preMode = preMode;
            this.callback = callback;
        }

        @Override
        public void run() {
            currentSalusDevice.setDeviceMode(currentZoneType, requestMode, preMode, callback);
        }
    }

    /**
     * Requests a zone mode. The zone flags are updated locally first, then a queued
     * SetModeRunnable makes the device call; a newer request for the same zone replaces one not
     * yet run. Redraws resume 10 seconds after the request.
     */
    public void setDeviceModeCloud(final String mode) {
        // A request for the mode the zone already runs, case aside, returns before any HUD or
        // write.
        if (mode.equalsIgnoreCase(currentHeatZone.getDeviceRunningMode())) {
            return;
        }
        progressDialog = ProgressHUD.show(HeatingActivity.this, null, true, true);

        requestMode = mode;
        updateCurrentZoneScheduleMode(mode);
        if (!AccountManager.getInstance().isDemoMode()) {
            // The settings timer starts before the call is posted.
            DeviceManager.getInstance().startSettingAttributesTimer(deviceId);

            SalusDevice.SetModeCallback setModeCallback = new SalusDevice.SetModeCallback() {
                @Override
                public void onSuccess() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(String error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(error)) {
                        CommonUtils.showToast(error);
                    }
                }
            };
            if ("Zone 1".equals(currentZoneType)) {
                if (setZone1ModeRunnable != null) {
                    setModeHandler.removeCallbacks(setZone1ModeRunnable);
                }
                setZone1ModeRunnable = new SetModeRunnable(currentZoneType, requestMode, zone1PreMode, setModeCallback);
                // The previous mode is taken before the field advances, so a quick Auto then
                // Manual sends the second request with previous mode Auto.
                zone1PreMode = requestMode;
                setModeHandler.post(setZone1ModeRunnable);
            } else if ("Zone 2".equals(currentZoneType)) {
                if (setZone2ModeRunnable != null) {
                    setModeHandler.removeCallbacks(setZone2ModeRunnable);
                }
                setZone2ModeRunnable = new SetModeRunnable(currentZoneType, requestMode, zone2PreMode, setModeCallback);
                zone2PreMode = requestMode;
                setModeHandler.post(setZone2ModeRunnable);
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        startDelayUpdateUITimer();
    }

    /**
     * Rewrites the zone flags to match setDeviceZoneUI's derivation. Auto clears run option,
     * manual mode and run mode as needed and takes the target from the next event; Manual sets
     * manual mode "1" and restores the stored manual target; Off sets run option "1" and clears
     * manual mode when leaving Manual.
     */
    public void updateCurrentZoneScheduleMode(String requestMode) {
        String deviceRunningMode = currentHeatZone.getDeviceRunningMode();
        if ("Auto".equals(requestMode)) {
            if ("Off".equals(deviceRunningMode)) {
                currentHeatZone.setZoneRunMode("0");
                currentHeatZone.setZoneManualMode("0");
                currentHeatZone.setZoneRunOption("0");
            } else if ("Manual".equals(deviceRunningMode)) {
                currentHeatZone.setZoneRunMode("0");
                currentHeatZone.setZoneManualMode("0");
            } else if ("Sch_Manual_override".equals(deviceRunningMode)) {
                currentHeatZone.setZoneRunMode("0");
            }
            String[] nextEventDesiredTempAndTiming = new String[0];
            try {
                nextEventDesiredTempAndTiming = TemperatureUtils.getNextEventDesiredTemp(currentHeatZone, this, currentDeviceDetail);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            if (nextEventDesiredTempAndTiming.length > 1) {
                // Same rule as the redraw: element 2 of the next event, or "0" when it is empty.
                if (!TextUtils.isEmpty(nextEventDesiredTempAndTiming[2])) {
                    currentHeatZone.setZoneTargetTemp(nextEventDesiredTempAndTiming[2]);
                } else {
                    currentHeatZone.setZoneTargetTemp("0");
                }
            }
        } else if ("Manual".equals(requestMode)) {
            if ("Off".equals(deviceRunningMode)) {
                currentHeatZone.setZoneManualMode("1");
                currentHeatZone.setZoneRunOption("0");
            } else if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentHeatZone.setZoneManualMode("1");
            }
            String targetTemp = currentHeatZone.getZoneManualModeTargetTemp();
            // Only an empty string keeps the current target; any other stored manual target
            // replaces it.
            if (!"".equals(targetTemp)) {
                currentHeatZone.setZoneTargetTemp(targetTemp);
            }
        } else if ("Off".equals(requestMode)) {
            if ("Manual".equals(deviceRunningMode)) {
                currentHeatZone.setZoneRunOption("1");
                currentHeatZone.setZoneManualMode("0");
            } else if ("Auto".equals(deviceRunningMode) || "Sch_Manual_override".equals(deviceRunningMode)) {
                currentHeatZone.setZoneRunOption("1");
            }
        }
    }

    /**
     * Looks up this device's manual-drag flag in the application map; an absent entry means false.
     */
    public boolean isManualDrag() {
        if (((SalusApplication) this.getApplication()).isManualHandleDrag.containsKey(deviceId)) {
            return ((SalusApplication) getApplication()).isManualHandleDrag.get(deviceId);
        } else {
            return false;
        }
    }

    /**
     * Same lookup in the schedule-drag map.
     */
    public boolean isScheduleDrag() {
        if (((SalusApplication) this.getApplication()).isScheduleHandleDrag.containsKey(deviceId)) {
            return ((SalusApplication) getApplication()).isScheduleHandleDrag.get(deviceId);
        } else {
            return false;
        }
    }

    /**
     * Blocks every redraw path for the rest of the logout; only a logout failure reverses it.
     */
    public void logouting() {
        appLogouting = true;
        isUpdateUI = false;
    }

    /**
     * One runnable is created once and reused for every push, each post redrawing 100 ms later.
     */
    private Handler onDeviceSuccessHandler = new Handler();
    private Runnable onDeviceSuccessRun;

    /**
     * Handles a device push: ignored while logging out, in demo mode or for another device. An
     * offline device raises a single alert that leads to the device list; otherwise the data is
     * rebound, the signal panel and redraw refreshed, energy-saving targets recomputed, a holiday
     * cancel completed, and conflicting zone flags resolved.
     */
    @Override
    public void onDeviceSuccess(SalusDevice salusDevice) {
        if (appLogouting) {
            return;
        }
        if (AccountManager.getInstance().isDemoMode()) {
            return;
        }
        if (salusDevice.getDeviceDetail().getmDeviceId() == deviceId) {
            if (!salusDevice.getDeviceDetail().isDeviceOnline()) {
                if ((deviceNotOnlineAlert == null || (deviceNotOnlineAlert != null && !deviceNotOnlineAlert.isShowing()))) {
                    deviceNotOnlineAlert = new AlertDialog.Builder(HeatingActivity.this).create();
                    deviceNotOnlineAlert.setTitle(getResources().getString(R.string.error));
                    deviceNotOnlineAlert.setMessage(getResources().getString(R.string.device_not_online));
                    deviceNotOnlineAlert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityUtils.newSimpleActivity(HeatingActivity.this, DeviceListActivity.class);
                                }
                            });
                    deviceNotOnlineAlert.show();
                }
                // Offline data is not applied to the screen.
                return;
            }
            currentSalusDevice = salusDevice;
            setupZoneDetails();

            if (settingsMenu != null) {
                settingsMenu.updateFrostProtestionVisibility();
            }

            // Updates the signal text and bars only while the panel is open.
            if (findViewById(R.id.rfrssiProgressHud).getVisibility() == View.VISIBLE) { // update rfrssi data
                setRfrssiTxt(currentDeviceDetail.getmDeviceRFRSSI());
                switchRfrssiImageView(currentDeviceDetail.getmDeviceRFRSSI());
            }

            // Skipped while an edit has suspended redraws; the data above is still stored, so the
            // next allowed redraw shows it.
            if (isUpdateUI) {
                if (onDeviceSuccessRun == null) {
                    onDeviceSuccessRun = new Runnable() {
                        @Override
                        public void run() {
                            if (appLogouting) {
                                return;
                            }
                            setDeviceZoneUI();
                        }
                    };
                }
                onDeviceSuccessHandler.postDelayed(onDeviceSuccessRun, 100);
            }

            // While energy saving is on, the targets are recomputed for both zones, each from its
            // own energy-saving temperature.
            if ("1".equals(currentSalusDevice.getDeviceDetail().getEnergySavingStatus())) {
                updateEnergySaveDeviceCurrentTemps(TemperatureUtils.getEnergySavingTemperature(HeatingActivity.this, currentSalusDevice, "Zone 1"),
                        TemperatureUtils.getEnergySavingTemperature(HeatingActivity.this, currentSalusDevice, "Zone 2"));
            }

            // The first push after a holiday cancel closes its HUD.
            if (isCancellingHolidayMode) {
                isCancellingHolidayMode = false;
                stopProgressBar();
            }
            check89And92(salusDevice);// 任意zone周中89 = 1 and 92 = 1的,将对应的89或者92设置为0
        }
    }

    /**
     * For each zone with both run option "1" and manual mode "1", resets one flag to "0" based on
     * update times. An older zone89UpdateTime resets the running option, an older zone92UpdateTime
     * resets manual mode, and equal times reset both: times 100 and 200 reset the running option.
     */
    private void check89And92(SalusDevice salusDevice) {
        if (salusDevice != null && salusDevice.getDeviceDetail() != null) {
            if (salusDevice.getZone1() != null) {
                String zone1RunmingOption = salusDevice.getZone1().getZoneRunOption();
                String zone1ManualMode = salusDevice.getZone1().getZoneManualMode();
                if (zone1RunmingOption.equals("1") && zone1ManualMode.equals("1")) {
                    if (salusDevice.getZone1().zone89UpdateTime < salusDevice.getZone1().zone92UpdateTime) {
                        Log.i("test", "A89时间戳是旧的，属性值写入0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone1Atr.ZONE1_RUNNING_OPTION, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    } else if (salusDevice.getZone1().zone92UpdateTime < salusDevice.getZone1().zone89UpdateTime) {
                        Log.i("test", "A92时间戳是旧的，属性值写入0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone1Atr.ZONE1_MANUAL_MODE, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    } else if (salusDevice.getZone1().zone92UpdateTime == salusDevice.getZone1().zone89UpdateTime) {
                        Log.i("test", "时间戳相同，则写入A89=0和A92=0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone1Atr.ZONE1_RUNNING_OPTION, "0");
                        attrs.put(Zone1Atr.ZONE1_MANUAL_MODE, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    }
                }
            }
            if (salusDevice.getZone2() != null) {
                String zone2RunmingOption = salusDevice.getZone2().getZoneRunOption();
                String zone2ManualMode = salusDevice.getZone2().getZoneManualMode();
                if (zone2RunmingOption.equals("1") && zone2ManualMode.equals("1")) {
                    if (salusDevice.getZone2().zone89UpdateTime < salusDevice.getZone2().zone92UpdateTime) {
                        Log.i("test", "B89时间戳是旧的，属性值写入0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone2Atr.ZONE2_RUNNING_OPTION, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    } else if (salusDevice.getZone2().zone92UpdateTime < salusDevice.getZone2().zone89UpdateTime) {
                        Log.i("test", "B92时间戳是旧的，属性值写入0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone2Atr.ZONE2_MANUAL_MODE, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    } else if (salusDevice.getZone2().zone92UpdateTime == salusDevice.getZone2().zone89UpdateTime) {
                        Log.i("test", "时间戳相同，则写入B89=0和B92=0");
                        HashMap<String, String> attrs = new HashMap<String, String>();
                        attrs.put(Zone2Atr.ZONE2_RUNNING_OPTION, "0");
                        attrs.put(Zone2Atr.ZONE2_MANUAL_MODE, "0");
                        startUpdateDeviceService(salusDevice.getDeviceDetail().getmDeviceId(), attrs);
                    }
                }
            }
        }
    }

    /**
     * Writes the given attributes for the given device id, ignoring success and failure; the
     * parameter shadows the deviceId field.
     */
    private void startUpdateDeviceService(int deviceId, HashMap<String, String> attrValues) {
        DeviceManager.UIDeviceListener setDeviceTempListener = new DeviceManager.UIDeviceListener() {

            @Override
            public void onDeviceSuccess(SalusDevice salusDevice) {
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
            }
        };
        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attrValues, setDeviceTempListener);
    }

    /**
     * Failures of periodic updates are ignored on this screen.
     */
    @Override
    public void onDeviceFailed(PrettyWellevelError e) {
    }

}
