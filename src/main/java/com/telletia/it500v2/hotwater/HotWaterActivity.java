/*
 * Shows and controls the hot-water side of the current device: a slider with four labels picks the
 * mode, an arc menu sets boost hours, and there are holiday and energy-saving controls. Data comes
 * from DeviceManager, which calls onDeviceSuccess on each poll, or in demo mode from a 5-second
 * Handler loop that redraws from the local model. Each user change clears isUpdateUI, redraws at
 * once from local state, and writes device parameters with a one-shot listener. That listener sets
 * isUpdateUI again so later polls can redraw. onResume registers the listener, starts the polling
 * or demo loop and registers the connectivity receiver, and onPause undoes all three.
 */
package com.telletia.it500v2.hotwater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.arcmenu.AnimatorUtils;
import com.telletia.arcmenu.ArcLayout;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.customviews.HorizontalSlider;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.menu.SettingsMenu;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.util.SharedPrefsHelper;
import com.telletia.model.SalusModel;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks and device reports and receives settings menu callbacks. Slider positions
 * map to mode codes: 0 is "0" (schedule), max/3 is "1" (once), 2*max/3 is "2" (on) and max is "3"
 * (off). Boost is drawn at the "on" position.
 */
public class HotWaterActivity extends Activity implements View.OnClickListener,
        DeviceManager.UIDeviceListener, SettingsMenu.SlidingMenuCallback {

    private static final String TAG = HotWaterActivity.class.getName();

    private TextView tvName;

    private Button heatZone1Btn;

    private SettingsMenu settingsMenu;

    private ImageView waterStatusMainIcon, waterStatusFlameIcon;
    private TextViewPlus waterStatusText;

    private ArcLayout boostArcLayout;
    private TextViewPlus boostBtn;
    private TextViewPlus waterSchedule, waterOnce, waterOn, waterOff;
    /**
     * Set to true while a show or hide animation of the boost menu runs, and reset by the
     * animation's end listener. onFabClick ignores taps while it is set, so a menu cannot be
     * reopened halfway through an animation.
     */
    private boolean boostDontClick = false;

    private HorizontalSlider waterSeekBar;
    /**
     * progressOldVal is captured on ACTION_DOWN, and progressVal is read on ACTION_UP to choose
     * which mode position the slider snaps to.
     */
    private int progressOldVal = 0, progressVal = 0;
    /**
     * Refreshed from the slider's measured height on every pre-draw pass, set up in initListeners.
     */
    private int seekBarSize;
    /**
     * Nothing in this class changes it from true, so each setUI*Mode method takes its direct
     * branch: it sets the label selection and jumps the slider rather than animating it.
     */
    private boolean isSeekAnimFirst = true;
    /**
     * Set only by a finger release on the slider. A snap animation's end handler writes the mode
     * to the device only when this is set, then clears it, so snaps started by code never write.
     */
    private boolean isSeekUser = false;

    /**
     * Gates redraws from device data. User actions clear it so a poll arriving before the write is
     * answered cannot redraw the old state. Write listeners, onResume and the demo paths set it
     * again.
     */
    private boolean isUpdateUI = true;

    private SalusDevice currentSalusDevice;
    private HotWater currentHotWater;
    private int deviceId;

    /**
     * Guards that stop a second snap animation from starting while one runs. isMaxAnim is shared
     * by the minimum, once and on snaps, and isMinAnim is used only by the maximum snap. Each is
     * cleared on start and update and set back to true at the end.
     */
    private boolean isMaxAnim = true, isMinAnim = true;

    /**
     * True from a user action until a device report is handled while isUpdateUI is set. While
     * true, showWaterStatusIcon follows isShowWaterStatusTemporary and ignores the status the
     * device reported.
     */
    private boolean isSettingWaterMode = false;

    /**
     * The status the icon shows while a user change is pending: true draws the flame and the lit
     * icon. The mode setters and setNextScheduleUI set it, and only while isSettingWaterMode
     * holds.
     */
    private boolean isShowWaterStatusTemporary = false;

    /**
     * With integer division the four snap positions are 0, 100/3 = 33, 33*2 = 66 and 100.
     */
    private static final int seekBarMax = 100;

    // Device update interval
    private static final int DEVICE_DATA_UPDATE_START_AFTER = 3;
    /**
     * Passed to DeviceManager as the delay before the first refresh and as the repeat period.
     * startUpdateTimer uses only the period and starts at once.
     */
    private static final int DEVICE_UPDATE_INTERVAL = 5;

    private ProgressHUD progressDialog;

    private ImageView summaryImg;
    private RelativeLayout scheduleSummaryLayout;
    private TextViewPlus scheduleSummaryNext;
    private ImageView scheduleSummaryDownIcon;

    private LinearLayout llHolidayEnergySaving, llDevMode;
    /**
     * Its click goes through onClick and ends holiday mode when the device reports the flag as
     * "1".
     */
    private TextViewPlus btnHolidayEnergySaving;

    // Hot water listeners
    private DeviceManager.UIDeviceListener hotWaterUpdateDeviceListener;
    /**
     * Each write method unregisters all three write listeners before creating its own, so a newer
     * write replaces the pending answer handler of an older one.
     */
    private DeviceManager.UIDeviceListener savingModeDeviceListener;
    private DeviceManager.UIDeviceListener hotWaterBoostDeviceListener;

    // Prefs
    private static final String PREV_HW_MODE_KEY = "PrevHotWaterMode";
    /**
     * Holds the mode that was active when "on" was chosen. Cancelling boost with no hours left
     * restores it, and "3" (off) is used if nothing was ever saved.
     */
    private static final String DEFAULT_HW_MODE = "3";

    /**
     * Used by the holiday-cancel request through startProgressBar and stopProgressBar.
     * progressDialog is used only by logout.
     */
    private ProgressHUD progressHUD;

    private FrameLayout llBoostMenu;

    /**
     * Created in onResume and unregistered and set to null in onPause, so each visible period has
     * one receiver.
     */
    private BroadcastReceiver mConnectivityChangeReceiver;

    // Demo
    private Handler mDomeHotWaterUpdateHandler = new Handler();
    /**
     * In demo mode there is no device polling, so this loop redraws from the locally edited model
     * every 5 seconds and posts itself again. onPause removes it.
     */
    private Runnable mDomeHotWaterUpdateRunnable = new Runnable() {
        public void run() {
            if (isUpdateUI)
                updateUI();

            mDomeHotWaterUpdateHandler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * Set by updateUI while a holiday is active now. The demo branches then force the hot-water
     * status to "0" even where the mode would turn it on.
     */
    private boolean isDemoHolidayModeSet = false;

    /**
     * Set by logouting(). onDeviceSuccess returns early while it is set, and a failed logout
     * clears it.
     */
    private boolean appLogouting = false;

    private AlertDialog noNetworkAlert;
    /**
     * Kept in fields so repeated triggers show at most one dialog: a new one is built only when
     * none exists or the old one is no longer showing.
     */
    private AlertDialog deviceNotOnlineAlert;

    @Override
    public void onBackPressed() {
        // Back closes the sliding settings menu first and leaves the screen only when that menu is
        // already closed.
        if (settingsMenu.menu.isMenuShowing())
            settingsMenu.menu.showContent();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_set_zone1:
                // Redraws are stopped before leaving, and the static zoneType is set to "Zone 1"
                // before HeatingActivity opens.
                isUpdateUI = false;
                SalusApplication.zoneType = "Zone 1";
                ActivityUtils.newHotWaterActivity(this,
                        HeatingActivity.class, new Intent());

                break;

            case R.id.fab:
                onFabClick(v);

                break;

            case R.id.boost_1hr_btn:
                isUpdateUI = false;
                // The labels are disabled during boost. If the chosen hours differ from the stored
                // remaining hours, the button shows "cancel boost"; if they are the same, it goes
                // back to "boost". For example, with remaining hours "1", tapping 1 hr leaves the
                // plain label, and the write is still sent.
                isSettingWaterMode = true;
                setUIBoostMode("1");
                setSeekBarUnTouch();
                if (!"1".equals(currentHotWater.getHotwaterBoostRemaningHours()))
                    hideBoostMenu(true);
                else
                    hideBoostMenu(false);

                setHotWaterBoostRemainCloud("1");

                break;

            case R.id.boost_2hrs_btn:
                isUpdateUI = false;
                // Same flow as the 1-hour button, with "2" as the hours value.
                isSettingWaterMode = true;
                setUIBoostMode("2");
                setSeekBarUnTouch();
                if (!"2".equals(currentHotWater.getHotwaterBoostRemaningHours()))
                    hideBoostMenu(true);
                else
                    hideBoostMenu(false);

                setHotWaterBoostRemainCloud("2");

                break;

            case R.id.boost_3hrs_btn:
                isUpdateUI = false;
                // Same flow as the 1-hour button, with "3" as the hours value.
                isSettingWaterMode = true;
                setUIBoostMode("3");
                setSeekBarUnTouch();
                if (!"3".equals(currentHotWater.getHotwaterBoostRemaningHours()))
                    hideBoostMenu(true);
                else
                    hideBoostMenu(false);

                setHotWaterBoostRemainCloud("3");

                break;

            case R.id.water_schedule_txt:
                isUpdateUI = false;
                // The local UI changes before the write. setHotWaterModeCloud does nothing beyond
                // re-enabling redraws when "0" is already the stored mode.
                isSettingWaterMode = true;
                setUIScheduleMode();
                setHotWaterModeCloud("0");

                break;

            case R.id.water_once_txt:
                isUpdateUI = false;
                isSettingWaterMode = true;
                setUIOnceMode();
                setHotWaterModeCloud("1");

                break;

            case R.id.water_on_txt:
                isUpdateUI = false;
                isSettingWaterMode = true;
                setUIOnMode();
                // Saves the mode that is current before "on" is applied. For example, if schedule
                // "0" is active, "0" is stored, and a later boost cancel with no hours left
                // restores schedule.
                saveCurrentHotWaterMode();
                setHotWaterModeCloud("2");

                break;

            case R.id.water_off_txt:
                isUpdateUI = false;
                isSettingWaterMode = true;
                setUIOffMode();
                setHotWaterModeCloud("3");

                break;

            case R.id.holiday_energy_saving_btn:
                isUpdateUI = false;
                // Only a holiday flag of exactly "1" starts cancelHolidayMode. Any other value
                // leaves the screen as it is.
                if ("1".equals(currentSalusDevice.getDeviceDetail().getIsHolidayMode()))
                    cancelHolidayMode();

                break;

            case R.id.schedule_summary_layout:
                // Sets static selection state on SalusApplication (week type by whether today is a
                // weekend, day 1001, update flag off) and then opens the hot-water schedule list
                // for this deviceId.
                if (TemperatureUtils.isWeekend())
                    SalusApplication.SelectedWeekType = "two";
                else
                    SalusApplication.SelectedWeekType = "five";

                SalusApplication.SelectedDay = 1001;
                SalusApplication.isUpdateSchedule = false;
                ActivityUtils.newActivity(this, HotWaterScheduleListActivity.class, new Intent(), deviceId);
                break;

            default:
                break;
        }

    }

    @Override
    public void onSettingsMenuClosed(int position) {
        ActivityUtils.newActivity(this, HeatingActivity.class);
    }

    @Override
    public void onEnergySavingUpdated(boolean isEnable, String currentTemp1,
                                      String currentTemp2) {
        setSavingModeCloud(isEnable, currentTemp1, currentTemp2);
    }

    public void logouting() {
        // Blocks both device-driven redraws and onDeviceSuccess handling while logout is in
        // progress.
        appLogouting = true;
        isUpdateUI = false;
    }

    @Override
    public void onDeviceSuccess(SalusDevice salusDevice) {
        if (appLogouting)
            return;

        if (deviceId != salusDevice.getDeviceDetail().getmDeviceId())
            return;

        if (!salusDevice.getDeviceDetail().isDeviceOnline()) {
            if (deviceNotOnlineAlert == null
                    || (deviceNotOnlineAlert != null && !deviceNotOnlineAlert.isShowing())) {
                deviceNotOnlineAlert = new AlertDialog.Builder(this).create();
                deviceNotOnlineAlert.setTitle(getResources().getString(R.string.error));
                deviceNotOnlineAlert.setMessage(getResources().getString(R.string.device_not_online));
                deviceNotOnlineAlert.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
                                .getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityUtils.newSimpleActivity(HotWaterActivity.this, DeviceListActivity.class);
                            }
                        }
                );

                deviceNotOnlineAlert.show();
            }

            return;
        }

        currentSalusDevice = salusDevice;
        currentHotWater = currentSalusDevice.getHotWater();

        // With no hot-water record there is nothing to show here, so control passes to the zone 1
        // heating screen.
        if (currentHotWater == null || currentHotWater.getmDeviceId() <= 0) {
            isUpdateUI = false;
            SalusApplication.zoneType = "Zone 1";
            ActivityUtils.newHotWaterActivity(this, HeatingActivity.class, new Intent());
            return;
        }

        if (isUpdateUI) {
            // The device has now reported after the change was accepted, so the status icon goes
            // back to following the reported status.
            isSettingWaterMode = false;

            if (!appLogouting)
                updateUI();
        }

        // Schedules the next refresh after each handled report, which keeps polling going.
        startUpdateTimerDelayed();
    }

    @Override
    public void onDeviceFailed(PrettyWellevelError error) {
        // A failed poll is only logged, and the refresh timer is restarted so a single error does
        // not stop updates.
        Logger.d(TAG, error);
        startUpdateTimerDelayed();
    }

    public void startUpdateTimerDelayed() {
        // Uses the 3 and 5 constants, so the next refresh waits for the start delay rather than
        // firing at once as startUpdateTimer does.
        DeviceManager.getInstance().startTimerDeviceUpdater(
                deviceId, DEVICE_DATA_UPDATE_START_AFTER,
                DEVICE_UPDATE_INTERVAL);
    }

    /**
     * On create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_screen);

        try {
            // If no current device can be obtained, the screen closes and the device list opens.
            // The return skips initUI, so the views stay unset.
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        // deviceId comes from the static SalusApplication.deviceId, not from the device object.
        // onDeviceSuccess compares reports against this value.
        deviceId = SalusApplication.deviceId;
        currentHotWater = currentSalusDevice.getHotWater();

        initUI();
        initListeners();

    }

    /**
     * On resume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Redraws at once from the cached model so the screen is filled before the first refresh
        // arrives.
        isUpdateUI = true;
        updateUI();

        // Checks the stored schedules each time the screen becomes visible and writes defaults
        // when they are invalid.
        scheduleInit();

        DeviceManager.getInstance().registerUIListener(this);

        if (!AccountManager.getInstance().isDemoMode())
            startUpdateTimer();
        else
            startDomeHotWaterUpdateTimer();

        // Listens for connectivity changes. Losing the network shows a dialog that cannot be
        // dismissed and whose only button logs out. Regaining the network hides that dialog and
        // drops the reference so a later loss builds a new one.
        IntentFilter f = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mConnectivityChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conMan.getActiveNetworkInfo();
                boolean isConnected = ((info != null) && (info.isConnectedOrConnecting()));
                if (!isConnected) {
                    if (noNetworkAlert == null
                            || (noNetworkAlert != null && !noNetworkAlert
                            .isShowing())) {
                        noNetworkAlert = new AlertDialog.Builder(context).create();
                        noNetworkAlert.setTitle(getResources().getString(R.string.error));
                        noNetworkAlert.setMessage(getResources().getString(R.string.no_internet_connection));
                        noNetworkAlert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.mng_acc_logout_btn),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        logoutApp();
                                    }
                                }
                        );

                        noNetworkAlert.setCancelable(false);
                        noNetworkAlert.show();
                    }

                } else {
                    if (noNetworkAlert != null && noNetworkAlert.isShowing()) {
                        noNetworkAlert.hide();
                        noNetworkAlert = null;
                    }
                }
            }
        };

        registerReceiver(mConnectivityChangeReceiver, f);

    }

    private void logoutApp() {
        // Shows the progress dialog and sets the logout flags before the request, so device
        // reports that arrive meanwhile are ignored.
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        progressDialog.show();
        logouting();
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback() {
                    @Override
                    public void onResponse(ReturnCodeResponse returnCodeResponse) {
                        // The callbacks touch views, so their work is posted to the main thread
                        // with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null
                                        && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                // On success all activities close, the login screen opens, and
                                // then the stored user data is cleared.
                                ActivityUtils.newCloseAllActivity(HotWaterActivity.this, LoginActivity.class);
                                AccountManager.getInstance().clearUserData();
                            }
                        });
                    }
                }, new WellevelErrorCallback() {
                    @Override
                    public void onResponse(WellevelError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null
                                        && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                // A failed logout restores normal updating and shows the server's
                                // error text.
                                appLogouting = false;
                                isUpdateUI = true;

                                SalusUtil.showToast(HotWaterActivity.this, error.getErrorMessage());
                            }
                        });
                    }
                }
        );
    }

    /**
     * On pause
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: it stops redraws, unregisters the receiver and the listener, and stops
        // whichever update loop was started.
        isUpdateUI = false;

        if (mConnectivityChangeReceiver != null) {
            unregisterReceiver(mConnectivityChangeReceiver);
            mConnectivityChangeReceiver = null;
        }

        DeviceManager.getInstance().unregisterUIListener(this);

        if (!AccountManager.getInstance().isDemoMode())
            stopUpdateTimer();
        else
            stopDomeHotWaterUpdateTimer();

    }

    /**
     * On destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the write listeners for holiday cancel, saving mode and boost that may still
        // be waiting for an answer.
        isUpdateUI = false;

        if (cancelHolidayModeListener != null)
            DeviceManager.getInstance().unregisterUIListener(cancelHolidayModeListener);

        if (savingModeDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(savingModeDeviceListener);

        if (hotWaterBoostDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterBoostDeviceListener);

    }

    /**
     * Cancel holiday mode
     */
    public void cancelHolidayMode() {
        // Writes the holiday option "0". Any earlier cancel listener is removed first so only one
        // handles the answer. On success the local flag becomes "0" and the screen redraws. On
        // failure redraws are allowed again and the holiday state stays as it was.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(DevAtr.DEVICE_HOLIDAY_OPTION, "0");
        startProgressBar(null);

        if (cancelHolidayModeListener != null)
            DeviceManager.getInstance().unregisterUIListener(cancelHolidayModeListener);

        cancelHolidayModeListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(this);
                stopProgressBar();
                currentSalusDevice.getDeviceDetail().setIsHolidayMode("0");
                isUpdateUI = true;
                updateUI();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                stopProgressBar();
                Logger.e(error.getErrorMessage());
                isUpdateUI = true;
            }
        };

        DeviceManager.getInstance().registerUIListener(cancelHolidayModeListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, hashMap);

        // In demo mode the change is applied locally right away instead of waiting for the
        // listener.
        if (AccountManager.getInstance().isDemoMode()) {
            stopProgressBar();
            currentSalusDevice.getDeviceDetail().setIsHolidayMode("0");
            isUpdateUI = true;
            updateUI();
        }
    }

    /**
     * Current listener for an ongoing holiday-cancel request. onDestroy unregisters it.
     */
    private DeviceManager.UIDeviceListener cancelHolidayModeListener;

    /**
     * Checks all seven day schedules and the schedule type. If any day fails the encoding check,
     * every day is rewritten with the fixed default string and the type becomes "1". If only the
     * type is empty or outside "0" to "3", just the type "2" is written. For example, type "5"
     * with valid days sends a map holding only the type. Nothing is sent when both are valid.
     */
    private void scheduleInit() {
        Boolean isScheduleUpdate = false;
        boolean isCorrectFormat = true;

        if (!TemperatureUtils.isCorrectHotWaterEncoding(
                currentHotWater.getScheduleMon(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleTue(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleWed(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleThu(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleFri(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleSat(), this) ||
                !TemperatureUtils.isCorrectHotWaterEncoding(
                        currentHotWater.getScheduleSun(), this)
                ) {
            isScheduleUpdate = true;
            isCorrectFormat = false;
        }

        String type = currentHotWater.getHotwaterScheduleType();

        if (TextUtils.isEmpty(type) || (!"0".equals(type) && !"1".equals(type)
                && !"2".equals(type) && !"3".equals(type))) {
            isScheduleUpdate = true;
            type = "2";
        }

        if (isScheduleUpdate) {
            HashMap<String, String> map = new HashMap<>();
            String hotWatData = "6080:0<0B0F0";
            hotWatData = SalusUtil.removeHTMLRegex(hotWatData);

            if (!isCorrectFormat) {
                // Day indexes 1 to 7 each get the same default day string, merged into one map for
                // a single write.
                for (int i = 1; i <= 7; i++)
                    map.putAll(AttrValueUtil.scheduleDayMap(hotWatData, "Hot Water", i));

                type = "1";
            }

            map.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, type);
            updateScheduleCloud(map);
        }

    }

    private void updateScheduleCloud(HashMap<String, String> map) {
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, map);
    }

    /**
     * Initialize the UI components
     */
    private void initUI() {
        // The settings menu is built with deviceId, so deviceId must be set before initUI runs.
        settingsMenu = new SettingsMenu(this, deviceId);

        // Name
        TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_settings_title);
        titleTxt.setText(currentSalusDevice.getDeviceDetail().getmDeviceDesc());

        // Zones
        heatZone1Btn = (Button) this.findViewById(R.id.header_set_zone1);
        heatZone1Btn.setSelected(false);
        heatZone1Btn.setEnabled(true);

        // The hot-water tab is shown as selected and disabled because it is the current screen.
        // Zone 1 stays enabled to switch screens.
        Button heatHotWaterBtn = (Button) this.findViewById(R.id.hot_water_btn);
        heatHotWaterBtn.setSelected(true);
        heatHotWaterBtn.setEnabled(false);

        // Status
        waterStatusText = (TextViewPlus) findViewById(R.id.hot_water_status_txt);
        waterStatusMainIcon = (ImageView) findViewById(R.id.hot_water_icon);
        waterStatusFlameIcon = (ImageView) findViewById(R.id.hot_water_flame_icon);

        // Buttons
        boostArcLayout = (ArcLayout) findViewById(R.id.boost_arc_layout);
        boostBtn = (TextViewPlus) findViewById(R.id.fab);
        waterSchedule = (TextViewPlus) findViewById(R.id.water_schedule_txt);
        waterOnce = (TextViewPlus) findViewById(R.id.water_once_txt);
        waterOn = (TextViewPlus) findViewById(R.id.water_on_txt);
        waterOff = (TextViewPlus) findViewById(R.id.water_off_txt);

        // SeekBar
        waterSeekBar = (HorizontalSlider) findViewById(R.id.hot_water_options_seekBar);
        waterSeekBar.setMax(seekBarMax);

        // Schedule summary
        summaryImg = (ImageView) findViewById(R.id.summary_status_img);
        scheduleSummaryLayout = (RelativeLayout) findViewById(R.id.schedule_summary_layout);
        scheduleSummaryNext = (TextViewPlus) findViewById(R.id.water_next_schedule_txt);
        scheduleSummaryDownIcon = (ImageView) findViewById(R.id.down_icon);

        llHolidayEnergySaving = (LinearLayout) findViewById(R.id.holiday_energy_saving_ll);
        llDevMode = (LinearLayout) findViewById(R.id.dev_mode_ll);
        llBoostMenu = (FrameLayout) findViewById(R.id.boost_menu_layout);


        btnHolidayEnergySaving = (TextViewPlus) findViewById(R.id.holiday_energy_saving_btn);
        btnHolidayEnergySaving.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
    }

    /**
     * Initialize the UI listeners
     */
    private void initListeners() {
        // Must run after initUI because it attaches listeners to the views looked up there.
        heatZone1Btn.setOnClickListener(this);

        View view = findViewById(R.id.settings_img_btn);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsMenu.openMenu();
            }
        });

        boostBtn.setOnClickListener(this);
        findViewById(R.id.boost_1hr_btn).setOnClickListener(this);
        findViewById(R.id.boost_2hrs_btn).setOnClickListener(this);
        findViewById(R.id.boost_3hrs_btn).setOnClickListener(this);

        // Every arc child other than the FAB gets this activity as click handler. This covers the
        // three boost buttons again, and onClick tells them apart by view id.
        int c = boostArcLayout.getChildCount();

        for (int i = 0; i < c; i++) {
            if (boostArcLayout.getChildAt(i).getId() == R.id.fab)
                continue;

            boostArcLayout.getChildAt(i).setOnClickListener(this);
        }

        waterSeekBar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        seekBarSize = waterSeekBar.getMeasuredHeight();
                        // Returning true lets the frame draw. The listener stays attached, so the
                        // height is refreshed on every draw pass.
                        return true;
                    }
                });

        waterSchedule.setOnClickListener(this);
        waterOnce.setOnClickListener(this);
        waterOn.setOnClickListener(this);
        waterOff.setOnClickListener(this);
        setSeekBarTouch();

        scheduleSummaryLayout.setOnClickListener(this);


    }

    /**
     * Update the UI
     */
    private void updateUI() {
        // A boost value other than "0" takes priority over the mode and locks the mode labels.
        // Otherwise the mode code picks one of the four layouts. An unknown code changes nothing
        // but still unlocks the labels. The holiday layout is applied last so it can replace the
        // status and summary text.
        if (currentHotWater == null)
            return;

        String name = currentHotWater.getHWName();
        tvName.setText(name);

        String boostVal = currentHotWater.getHotwaterBoostRemaningHours();

        if (!"0".equals(boostVal)) {
            setUIBoostMode(boostVal);
            setSeekBarUnTouch();
        } else {
            String value = currentHotWater.getHotwaterMode();
            switch (value) {
                case "0":
                    setUIScheduleMode();

                    break;
                case "1":
                    setUIOnceMode();

                    break;
                case "2":
                    setUIOnMode();

                    break;
                case "3":
                    setUIOffMode();

                    break;
            }

            setSeekBarTouch();
        }

        settingsMenu.updateHolidayModeItemState();

        String holidayVal = currentSalusDevice.getDeviceDetail().getIsHolidayMode();

        if (!TextUtils.isEmpty(holidayVal) && !"0".equals(holidayVal)) {
            // The first eight characters of the holiday start are compared with today's date from
            // devCalender, built as the year followed by a zero-padded month and day. Month gets
            // +1 because Calendar months start at 0.
            String holidayStartDate = TemperatureUtils.splitStringEvery(currentSalusDevice.getDeviceDetail().getHolidayStrat(), 8)[0];

            Calendar currentDevCal = SalusApplication.devCalender;

            int yearInt = currentDevCal.get(Calendar.YEAR);
            int monthInt = currentDevCal.get(Calendar.MONTH) + 1;
            int dayInt = currentDevCal.get(Calendar.DAY_OF_MONTH);

            String date = String.valueOf(yearInt) + String.format("%02d", monthInt) + String.format("%02d", dayInt);

            if (currentSalusDevice.getDeviceDetail().isHolidayModeNow()) {
                if (AccountManager.getInstance().isDemoMode()) {
                    currentHotWater.setHotwaterStatus("0");
                    showWaterStatusIcon();
                }

                isDemoHolidayModeSet = true;

                setHolidayModeOnUI();

                // Only on the day the holiday starts, setHotwaterHoliday clears any running boost.
                if (Utils.parseInt(date) == Utils.parseInt(holidayStartDate))
                    setHotwaterHoliday();
            } else {
                isDemoHolidayModeSet = false;
                setHolidayModeOffUI();
            }

        } else {
            isDemoHolidayModeSet = false;
            setHolidayModeOffUI();
        }
    }

    /**
     * Restores the boost menu and mode area that setHolidayModeOnUI hides.
     */
    private void setHolidayModeOffUI() {
        llBoostMenu.setVisibility(View.VISIBLE);
        llHolidayEnergySaving.setVisibility(View.GONE);
        llDevMode.setVisibility(View.VISIBLE);
    }

    /**
     * Hides boost and the mode area, shows the end-holiday button, and writes the end time into
     * the summary. The date is array elements 2, 1 and 0 joined by slashes. The hour is converted
     * when the device uses 12-hour time: 0 becomes 12AM, 12 becomes 12PM, and 15 becomes 3PM.
     */
    private void setHolidayModeOnUI() {
        llBoostMenu.setVisibility(View.INVISIBLE);
        llHolidayEnergySaving.setVisibility(View.VISIBLE);
        scheduleSummaryLayout.setVisibility(View.VISIBLE);
        btnHolidayEnergySaving.setTextPlus(getString(R.string.end_holiday_mode));
        llDevMode.setVisibility(View.GONE);

        waterStatusText.setText(getResources().getString(R.string.holiday_mode_active));

        // Next Line
        String holidayEndTime = currentSalusDevice.getDeviceDetail().getHolidayEnd();
        String[] formatArr = TemperatureUtils.getHoliday(holidayEndTime);
        String timeNextLine = formatArr[2] + "/" + formatArr[1] + "/" + formatArr[0];


        if (currentSalusDevice.getDeviceDetail().is12hrFormat()) {
            int hr = Integer.parseInt(formatArr[3]);
            timeNextLine += " " + (hr % 12 == 0 ? 12 : hr % 12) + ":" + formatArr[4] + (hr >= 12 ? "PM" : "AM");
        } else
            timeNextLine += " " + formatArr[3] + ":" + formatArr[4];

        summaryImg.setImageResource(R.drawable.holiday_event);
        scheduleSummaryNext.setEnabled(true);
        scheduleSummaryNext.setText(Html.fromHtml("<font color=\"#ffffff\"><b> "
                + getString(R.string.holiday_mode_text)
                + "&nbsp;&nbsp;</b></font> "
                + getString(R.string.active_html)
                + " " + getString(R.string.until) + " "
                + timeNextLine));
        findViewById(R.id.down_icon).setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(true);
    }

    /**
     * Start update device timer
     */
    private void startUpdateTimer() {
        // Starts refreshing at once with the 5 period. The delayed form is used after writes
        // instead.
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId,
                DEVICE_UPDATE_INTERVAL);

    }

    /**
     * Stop update device timer
     */
    private void stopUpdateTimer() {
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }

    /**
     * A new target temperature is applied only to zones that exist, have a non-empty value, and
     * run in "Auto" or "Sch_Manual_override". Zones in other running modes keep their target.
     */
    private void updateEnergySaveDeviceCurrentTemps(String ene_save_temp1, String ene_save_temp2) {
        if (currentSalusDevice.getZone1() != null && !TextUtils.isEmpty(ene_save_temp1)) {
            String runningMode = currentSalusDevice.getZone1().getDeviceRunningMode();

            if ("Auto".equals(runningMode) || "Sch_Manual_override".equals(runningMode))
                currentSalusDevice.getZone1().setZoneTargetTemp(ene_save_temp1);
        }

        if (currentSalusDevice.getZone2() != null && !TextUtils.isEmpty(ene_save_temp2)) {
            String runningMode = currentSalusDevice.getZone2().getDeviceRunningMode();

            if ("Auto".equals(runningMode) || "Sch_Manual_override".equals(runningMode))
                currentSalusDevice.getZone2().setZoneTargetTemp(ene_save_temp2);
        }
    }

    /**
     * Set next schedule UI
     */
    private void setNextScheduleUI(String scheduleType) {
        // In the first element of the next-event array, "0" means the next event switches the
        // water off, so it is on now, and "1" or "2" means the next event switches it on. That
        // value sets the summary text, the demo status and the icon. With one element or fewer, a
        // "Schedule not set" toast is shown instead. Any exception is ignored, which can leave the
        // text partly updated.
        try {
            String[] formatArr;

            if ("Once".equalsIgnoreCase(scheduleType)) {
                formatArr = TemperatureUtils.getHotWaterBoostOnce(currentHotWater,
                        this, currentSalusDevice.getDeviceDetail().is12hrFormat());

                // For "Once", the status line comes from the boost-once pair, and the summary
                // comes from a separate next-event lookup.
                if (formatArr.length > 1) {
                    waterStatusText.setText(getResources().getString(R.string.hw_once, formatArr[0], formatArr[1]));
                    formatArr = TemperatureUtils.getHotWaterOnceNextEvent(currentHotWater,
                            this, currentSalusDevice.getDeviceDetail());

                    if ("0".equals(formatArr[0])) {
                        if (AccountManager.getInstance().isDemoMode()) {
                            currentHotWater.setHotwaterStatus("1");

                            if (isDemoHolidayModeSet)
                                currentHotWater.setHotwaterStatus("0");

                        }

                        scheduleSummaryNext.setText(Html.fromHtml(getResources()
                                .getString(R.string.next_event_will_off, formatArr[1])));

                        if (isSettingWaterMode)
                            isShowWaterStatusTemporary = true;

                    } else if ("1".equals(formatArr[0]) || "2".equals(formatArr[0])) {
                        if (AccountManager.getInstance().isDemoMode())
                            currentHotWater.setHotwaterStatus("0");

                        scheduleSummaryNext.setText(Html.fromHtml(getResources()
                                .getString(R.string.next_event_will_on, formatArr[1])));

                        if (isSettingWaterMode)
                            isShowWaterStatusTemporary = false;

                    }

                } else
                    CommonUtils.showToast("Schedule not set");

            } else {
                // For the regular schedule, one lookup gives both the status line (on or off until
                // the time in element 1) and the summary text.
                formatArr = TemperatureUtils.getHotWaterNextEvent(currentHotWater,
                        this, currentSalusDevice.getDeviceDetail());

                if (formatArr.length > 1) {
                    if ("0".equals(formatArr[0])) {
                        if (AccountManager.getInstance().isDemoMode()) {
                            currentHotWater.setHotwaterStatus("1");

                            if (isDemoHolidayModeSet)
                                currentHotWater.setHotwaterStatus("0");

                        }

                        scheduleSummaryNext.setText(Html.fromHtml(getResources()
                                .getString(R.string.next_event_will_off, formatArr[1])));

                        waterStatusText.setText(getResources().getString(R.string.hw_sch_on, formatArr[1]));

                        if (isSettingWaterMode)
                            isShowWaterStatusTemporary = true;

                    } else if ("1".equals(formatArr[0]) || "2".equals(formatArr[0])) {
                        if (AccountManager.getInstance().isDemoMode())
                            currentHotWater.setHotwaterStatus("0");

                        scheduleSummaryNext.setText(Html.fromHtml(getResources()
                                .getString(R.string.next_event_will_on, formatArr[1])));

                        waterStatusText.setText(getResources().getString(R.string.hw_sch_off, formatArr[1]));

                        if (isSettingWaterMode)
                            isShowWaterStatusTemporary = false;

                    }

                    scheduleSummaryNext.setEnabled(true);
                } else
                    CommonUtils.showToast("Schedule not set");


            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns the summary row's tap on or off by attaching or removing this activity as its click
     * listener.
     */
    private void setScheduleSummaryClickEnabled(boolean enabled) {
        scheduleSummaryLayout.setOnClickListener(enabled ? this : null);
    }

    /**
     * FAB(boost) button onClick()
     */
    private void onFabClick(View view) {
        // Works by the button's current label. "Cancel boost" either writes zero hours or, if
        // there are none left, restores the saved mode. Saved "0" restores schedule, "1" restores
        // once, and anything else, including "2", restores off. Any other label opens the menu, or
        // closes it if it is already open.
        if (boostDontClick)
            return;

        isUpdateUI = false;
        isSettingWaterMode = true;

        // Cancel boost.
        if (boostBtn.getText().toString().equalsIgnoreCase(
                getResources().getString(R.string.cancel_boost))) {

            boostBtn.setTextPlus(getResources().getString(R.string.boost));
            setSeekBarTouch();

            if (!"0".equals(currentHotWater.getHotwaterBoostRemaningHours())) {
                setHotWaterBoostRemainCloud("0");

                // The local value is set to "0" before updateUI, so the redraw leaves boost at
                // once without waiting for the device.
                currentHotWater.setHotwaterBoostRemaningHours("0");
                updateUI();

            } else {
                String prevHotWaterMode = getSavedHotWaterMode();

                switch (prevHotWaterMode) {
                    case "0":
                        setUIScheduleMode();
                        hideBoostMenu(false);
                        setHotWaterModeCloud("0");

                        break;
                    case "1":
                        setUIOnceMode();
                        hideBoostMenu(false);
                        setHotWaterModeCloud("1");

                        break;
                    default:
                        setUIOffMode();
                        hideBoostMenu(false);
                        setHotWaterModeCloud("3");
                        break;
                }
            }

        } else {
            // Polling restarts while the menu is open. The selected state set by showBoostMenu
            // marks the menu as open, so a second tap closes it.
            startUpdateTimer();

            // isUpdateUI is cleared above since a redrawn poll would close the open menu; a menu
            // closed without a choice gives the screen back to the device's reports.
            if (view.isSelected()) {
                isUpdateUI = true;
                hideBoostMenu(false);
            } else
                showBoostMenu();
        }
    }

    private void saveCurrentHotWaterMode() {
        // Stores the mode that is current now. onClick calls this before the "on" write changes
        // it.
        SharedPrefsHelper.putString(this, PREV_HW_MODE_KEY, currentHotWater.getHotwaterMode());
    }

    /**
     * Returns "3" (off) when no mode has ever been saved.
     */
    private String getSavedHotWaterMode() {
        if (SharedPrefsHelper.containsKey(this, PREV_HW_MODE_KEY))
            return SharedPrefsHelper.getString(this, PREV_HW_MODE_KEY);
        else
            return DEFAULT_HW_MODE;
    }

    /**
     * Set schedule mode UI
     */
    private void setUIScheduleMode() {
        // The selection and slider change only when schedule is not already selected, so repeated
        // redraws keep the slider still. Whichever branch runs, the summary row can be tapped to
        // open the schedule list.
        if (!waterSchedule.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(true);
                waterOnce.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(false);

                waterSeekBar.setProgress(0);
            } else
                setSeekBarMinimum(waterSeekBar.getProgress());

        }

        boostBtn.setVisibility(View.VISIBLE);

        hideBoostMenu(false);

        setNextScheduleUI("Schedule");

        showWaterStatusIcon();

        scheduleSummaryDownIcon.setVisibility(View.VISIBLE);
        setScheduleSummaryClickEnabled(true);
    }

    /**
     * Set off mode UI
     */
    private void setUIOffMode() {
        // Off puts the slider at max and disables the summary row. There is no next event to show.
        if (!waterOff.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(true);

                waterSeekBar.setProgress(waterSeekBar.getMax());
            } else
                setSeekBarMaximum(waterSeekBar.getProgress());

        }

        boostBtn.setVisibility(View.VISIBLE);

        hideBoostMenu(false);

        if (AccountManager.getInstance().isDemoMode())
            currentHotWater.setHotwaterStatus("0");

        waterStatusText.setText(getResources().getString(R.string.off_status));

        if (isSettingWaterMode)
            isShowWaterStatusTemporary = false;

        showWaterStatusIcon();

        scheduleSummaryNext.setText(Html.fromHtml(getString(R.string.next_event_off)));

        scheduleSummaryNext.setEnabled(false);

        scheduleSummaryDownIcon.setVisibility(View.GONE);

        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Set on mode UI
     */
    private void setUIOnMode() {
        // On puts the slider at the two-thirds position (66) and hides the boost button, since
        // boost is not offered in On mode.
        if (!waterOn.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(false);
                waterOn.setSelected(true);
                waterOff.setSelected(false);

                waterSeekBar.setProgress((waterSeekBar.getMax() / 3) * 2);

            } else
                setSeekBarMiddleOn(waterSeekBar.getProgress());

        }

        // Hidden here. hideBoostMenu's end listener keeps it hidden while On is selected.
        boostBtn.setVisibility(View.INVISIBLE);

        hideBoostMenu(false);

        if (AccountManager.getInstance().isDemoMode()) {
            currentHotWater.setHotwaterStatus("1");

            if (isDemoHolidayModeSet)
                currentHotWater.setHotwaterStatus("0");

        }

        waterStatusText.setText(getResources().getString(R.string.hw_status_on));

        if (isSettingWaterMode)
            isShowWaterStatusTemporary = true;

        showWaterStatusIcon();

        scheduleSummaryNext.setText(Html.fromHtml(getString(R.string.hw_status_on)));

        scheduleSummaryNext.setEnabled(false);

        scheduleSummaryDownIcon.setVisibility(View.GONE);

        setScheduleSummaryClickEnabled(false);
    }

    /**
     * Set once mode UI
     */
    private void setUIOnceMode() {
        // Once puts the slider at the one-third position (33) and fills the text through
        // setNextScheduleUI with "Once".
        if (!waterOnce.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(true);
                waterOn.setSelected(false);
                waterOff.setSelected(false);

                waterSeekBar.setProgress(waterSeekBar.getMax() / 3);
            } else
                setSeekBarMiddleOnce(waterSeekBar.getProgress());

        }

        boostBtn.setVisibility(View.VISIBLE);

        hideBoostMenu(false);

        setNextScheduleUI("Once");

        showWaterStatusIcon();
    }

    /**
     * Set boost mode UI
     */
    private void setUIBoostMode(String value) {
        // Boost reuses the On slider position but selects none of the four labels.
        // hideBoostMenu(true) changes the button to "cancel boost".
        if (!waterOn.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(false);

                waterSeekBar.setProgress((waterSeekBar.getMax() / 3) * 2);
            } else
                setSeekBarMiddleOn(waterSeekBar.getProgress());

        }

        waterStatusText.setText(getResources().getString(R.string.hw_boost));

        scheduleSummaryNext.setText(Html.fromHtml(getString(R.string.hw_boost)));

        boostBtn.setVisibility(View.VISIBLE);

        hideBoostMenu(true);

        if (AccountManager.getInstance().isDemoMode())
            currentHotWater.setHotwaterStatus("1");

        if (isSettingWaterMode)
            isShowWaterStatusTemporary = true;

        showWaterStatusIcon();
    }

    /**
     * While a user change is pending, the icon follows the expected status. Otherwise it follows
     * the device's reported status, where "1" shows the flame and the lit icon.
     */
    private void showWaterStatusIcon() {
        if (isSettingWaterMode) {
            if (isShowWaterStatusTemporary) {
                waterStatusFlameIcon.setVisibility(View.VISIBLE);
                waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);
            } else {
                waterStatusFlameIcon.setVisibility(View.INVISIBLE);
                waterStatusMainIcon.setImageResource(R.drawable.hot_water_off_icon);
            }
        } else {
            if ("1".equals(currentHotWater.getHotwaterStatus())) {
                waterStatusFlameIcon.setVisibility(View.VISIBLE);
                waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);
            } else {
                waterStatusFlameIcon.setVisibility(View.INVISIBLE);
                waterStatusMainIcon.setImageResource(R.drawable.hot_water_off_icon);
            }
        }
    }

    /**
     * Show boost menu
     */
    private void showBoostMenu() {
        // The selected state marks the menu as open for onFabClick. Each arc item except the FAB
        // animates out from near the FAB with two full turns (720 degrees) over 400 ms with
        // overshoot, and taps are blocked until the animation ends.
        boostBtn.setPressed(true);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
        boostBtn.setSelected(true);
        boostBtn.setSelected(boostBtn.isSelected());

        boostArcLayout.setVisibility(View.VISIBLE);

        List<Animator> animList = new ArrayList<>();
        int item = boostArcLayout.getChildCount();

        for (int i = 0; i < item; i++)
            if (boostArcLayout.getChildAt(i).getId() != R.id.fab) {
                Animator animItem = createShowItemAnimator(boostArcLayout.getChildAt(i));
                animList.add(animItem);
            }

        boostDontClick = true;

        boostBtn.setVisibility(View.VISIBLE);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boostDontClick = false;
            }
        });
        animSet.start();
    }

    /**
     * Hide boost menu
     */
    private void hideBoostMenu(boolean isSelect) {
        // isSelect chooses the "cancel boost" label or the "boost" label. The items animate back
        // in reverse child order. At the end the arc is made invisible, and the FAB stays hidden
        // when On is selected.
        if (isSelect) {
            boostBtn.setPressed(true);
            boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
            boostBtn.setTextPlus(getResources().getString(R.string.cancel_boost));
        } else {
            boostBtn.setPressed(false);
            boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_normal);
            boostBtn.setTextPlus(getResources().getString(R.string.boost));
        }

        boostBtn.setSelected(false);

        List<Animator> animList = new ArrayList<>();
        int item = boostArcLayout.getChildCount();

        for (int i = item - 1; i >= 0; i--)
            if (boostArcLayout.getChildAt(i).getId() != R.id.fab) {
                Animator animItem = createHideItemAnimator(boostArcLayout.getChildAt(i));
                animList.add(animItem);
            }

        boostDontClick = true;

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boostDontClick = false;

                if (waterOn.isSelected())
                    boostBtn.setVisibility(View.INVISIBLE);
                else
                    boostBtn.setVisibility(View.VISIBLE);

                boostArcLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * Creates the animators for showing/hiding the boost menu items.
     */
    private Animator createShowItemAnimator(View item) {
        // The start offset is half of boostBtn's right and bottom coordinates minus the item's
        // position. Items begin there and move to a translation of 0, which is their laid-out
        // place.
        float dx = boostBtn.getRight() / 2 - item.getX();
        float dy = boostBtn.getBottom() / 2 - item.getY();

        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        return ObjectAnimator.ofPropertyValuesHolder(item,
                AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f));
    }

    private Animator createHideItemAnimator(final View item) {
        float dx = boostBtn.getRight() / 2 - item.getX();
        float dy = boostBtn.getBottom() / 2 - item.getY();

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
                AnimatorUtils.rotation(720f, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy));

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Translation is reset after hiding so the next show computes its offsets from the
                // item's laid-out position.
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });

        if (waterOn.isSelected())
            boostBtn.setVisibility(View.INVISIBLE);
        else
            boostBtn.setVisibility(View.VISIBLE);

        return anim;
    }

    /**
     * SeekBar progress on touch event
     */
    private void setSeekBarTouch() {
        waterOff.setEnabled(true);
        waterOn.setEnabled(true);
        waterOnce.setEnabled(true);
        waterSchedule.setEnabled(true);

        waterSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release the slider snaps: 0 goes to schedule, 1 to 65 to once, 66 to 99 to
                // on, and 100 to off. For example, 40 becomes once and 70 becomes on. Returning
                // false leaves the touch to the slider's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    progressOldVal = waterSeekBar.getProgress();
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isSeekUser = true;
                    progressVal = waterSeekBar.getProgress();

                    if (progressVal == 0)
                        setSeekBarMinimum(progressVal);
                    else if (progressVal > 0
                            && progressVal < ((waterSeekBar.getMax() / 3) * 2))
                        setSeekBarMiddleOnce(progressVal);
                    else if (progressVal > (waterSeekBar.getMax() / 3)
                            && progressVal < waterSeekBar.getMax())
                        setSeekBarMiddleOn(progressVal);
                    else
                        setSeekBarMaximum(progressVal);
                }
                return false;
            }
        });
    }

    /**
     * Disable the mode buttons
     */
    private void setSeekBarUnTouch() {

        // Only the four mode labels are disabled. The slider's touch listener stays as it is.
        waterOff.setEnabled(false);
        waterOn.setEnabled(false);
        waterOnce.setEnabled(false);
        waterSchedule.setEnabled(false);
    }

    /**
     * SeekBar progress min
     */
    private void setSeekBarMinimum(int progressOldVal) {

        // Animates from the given value down to 0 over one second, and only when isMaxAnim shows
        // that no other snap is running. The end handler selects schedule and, for a finger-driven
        // snap, writes "0" and enables the summary row.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressOldVal, 0);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                waterSeekBar.setProgress(value);
                isMaxAnim = false;
            }

        });

        if (isMaxAnim)
            progressAnimator.start();

        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                isMaxAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                waterSchedule.setSelected(true);
                waterOnce.setSelected(false);
                waterOff.setSelected(false);
                waterOn.setSelected(false);

                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("0");

                    setScheduleSummaryClickEnabled(true);
                }

                isMaxAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

    }

    /**
     * SeekBar progress middle Once
     */
    private void setSeekBarMiddleOnce(int progressOldVal) {
        // Same snap flow with a target of 33. A finger-driven end writes "1" and disables the
        // summary row.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressOldVal,
                (waterSeekBar.getMax() / 3));
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                waterSeekBar.setProgress(value);
                isMaxAnim = false;
            }

        });
        if (isMaxAnim)
            progressAnimator.start();

        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                isMaxAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(true);
                waterOff.setSelected(false);
                waterOn.setSelected(false);

                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("1");

                    setScheduleSummaryClickEnabled(false);
                }

                isMaxAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
    }

    /**
     * SeekBar progress middle On
     */
    private void setSeekBarMiddleOn(int progressOldVal) {
        // Same snap flow with a target of 66. A finger-driven end writes "2".
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressOldVal,
                (waterSeekBar.getMax() / 3) * 2);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                waterSeekBar.setProgress(value);
                isMaxAnim = false;
            }

        });

        if (isMaxAnim)
            progressAnimator.start();

        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                isMaxAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(false);
                waterOff.setSelected(false);
                waterOn.setSelected(true);

                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("2");

                    setScheduleSummaryClickEnabled(false);
                }

                isMaxAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
    }

    /**
     * SeekBar progress max
     */
    private void setSeekBarMaximum(int progressOldVal) {
        // Same snap flow with a target of max (100), guarded by isMinAnim instead of isMaxAnim. A
        // finger-driven end writes "3".
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressOldVal,
                waterSeekBar.getMax());
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                isMinAnim = false;
                waterSeekBar.setProgress(value);
            }

        });
        if (isMinAnim)
            progressAnimator.start();

        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                isMinAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                waterSchedule.setSelected(false);
                waterOnce.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(true);

                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("3");

                    setScheduleSummaryClickEnabled(false);
                }

                isMinAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
    }

    /**
     * When the requested mode already matches the stored one, no request is sent and redraws are
     * only re-enabled. Otherwise all pending write listeners are dropped and the new listener is
     * passed with the request. It updates the local mode on success, and both outcomes restart
     * delayed polling.
     */
    private void setHotWaterModeCloud(String hotWaterMode) {
        if (hotWaterMode.equalsIgnoreCase(currentHotWater.getHotwaterMode())) {
            isUpdateUI = true;
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(HotWaterAtr.HOT_WATER_MODE, hotWaterMode);

        if (hotWaterUpdateDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterUpdateDeviceListener);

        if (savingModeDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(savingModeDeviceListener);

        if (hotWaterBoostDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterBoostDeviceListener);

        hotWaterUpdateDeviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                currentHotWater.setHotwaterMode(hotWaterMode);
                isUpdateUI = true;
                startUpdateTimerDelayed();
            }


            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                Logger.e(error.getErrorMessage());
                isUpdateUI = true;
                startUpdateTimerDelayed();
            }
        };

        // Polling is stopped so a periodic refresh cannot redraw the old mode before the write
        // lands. The write's answer restarts it through startUpdateTimerDelayed.
        stopUpdateTimer();
        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId,
                hashMap, hotWaterUpdateDeviceListener);

        // In demo mode the local model is updated at once.
        if (AccountManager.getInstance().isDemoMode()) {
            currentHotWater.setHotwaterMode(hotWaterMode);
            isUpdateUI = true;
        }
    }

    /**
     * Demo mode updates the local hours at once. The boost write then goes out with a listener
     * that unregisters itself, stores the hours on success, and re-enables redraws either way.
     * Polling is stopped after the request is sent.
     */
    private void setHotWaterBoostRemainCloud(final String hotwaterBoostRemaniValue) {
        if (AccountManager.getInstance().isDemoMode()) {
            currentHotWater.setHotwaterBoostRemaningHours(hotwaterBoostRemaniValue);
            isUpdateUI = true;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS,
                hotwaterBoostRemaniValue);

        if (hotWaterUpdateDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterUpdateDeviceListener);

        if (savingModeDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(savingModeDeviceListener);

        if (hotWaterBoostDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterBoostDeviceListener);

        hotWaterBoostDeviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(this);
                if (currentHotWater == null)
                    return;

                currentHotWater.setHotwaterBoostRemaningHours(hotwaterBoostRemaniValue);
                isUpdateUI = true;
            }


            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                Logger.e(error.getErrorMessage());
                isUpdateUI = true;
            }
        };

        DeviceManager.getInstance().registerUIListener(hotWaterBoostDeviceListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, hashMap);

        stopUpdateTimer();
    }

    /**
     * Polling is stopped and a progress dialog stays up until the answer. The map carries key
     * "S01" with "1" or "0" from isSaving. On success the option and status on the device detail
     * are set to match, and zone targets are updated through updateEnergySaveDeviceCurrentTemps.
     */
    private void setSavingModeCloud(final boolean isSaving, final String zone1Temp,
                                    final String zone2Temp) {
        stopUpdateTimer();
        HashMap<String, String> hashMap = new HashMap<>();

        if (isSaving)
            hashMap.put("S01", "1");
        else
            hashMap.put("S01", "0");

        final ProgressHUD progressHUD = ProgressHUD.show(this,
                null, true, false);

        if (hotWaterUpdateDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterUpdateDeviceListener);

        if (savingModeDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(savingModeDeviceListener);

        if (hotWaterBoostDeviceListener != null)
            DeviceManager.getInstance().unregisterUIListener(hotWaterBoostDeviceListener);

        savingModeDeviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(this);
                DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();

                if (isSaving) {
                    deviceDetail.setEnergySavingOption("1");
                    deviceDetail.setEnergySavingStatus("1");
                } else {
                    deviceDetail.setEnergySavingOption("0");
                    deviceDetail.setEnergySavingStatus("0");
                }

                updateEnergySaveDeviceCurrentTemps(zone1Temp, zone2Temp);

                progressHUD.dismiss();
                isUpdateUI = true;
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                CommonUtils.showToast(error.getPrettyMessage());

                progressHUD.dismiss();
                isUpdateUI = true;
            }
        };

        DeviceManager.getInstance().registerUIListener(savingModeDeviceListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, hashMap);
    }

    private void startProgressBar(String message) {
        // Replaces the field each time. stopProgressBar dismisses only the most recent dialog.
        progressHUD = ProgressHUD.dialog(HotWaterActivity.this, message, true, false);
        progressHUD.show();
    }

    private void stopProgressBar() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    /**
     * Called on the holiday start day. It writes zero boost hours and clears them locally so
     * updateUI stops showing boost. Any exception is ignored.
     */
    private void setHotwaterHoliday() {
        try {
            if (!"0".equals(currentHotWater.getHotwaterBoostRemaningHours())) {
                setHotWaterBoostRemainCloud("0");

                currentHotWater.setHotwaterBoostRemaningHours("0");

                // Demo mode
                if (AccountManager.getInstance().isDemoMode())
                    currentHotWater.setHotwaterStatus("0");
            }
        } catch (Exception ignored) {
        }
    }

    // Demo mode
    private void startDomeHotWaterUpdateTimer() {
        // Posts the first demo redraw 5 seconds after onResume. The runnable posts each later one
        // itself.
        mDomeHotWaterUpdateHandler.postDelayed(mDomeHotWaterUpdateRunnable,
                5 * 1000);
    }

    private void stopDomeHotWaterUpdateTimer() {
        // Removes pending runs of the demo runnable so the loop stops while the screen is paused.
        mDomeHotWaterUpdateHandler.removeCallbacks(mDomeHotWaterUpdateRunnable);
    }

}
