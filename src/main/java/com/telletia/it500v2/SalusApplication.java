/*
 * Starts the app-wide services when the process starts: the crypto helper, the settings store, the
 * font, the foreground counter, the SDK and the connection service. After that it serves as a
 * shared store. Static fields hold the current device, schedule choices and firmware update state,
 * and any screen can read or write them. Instance fields hold the Volley queue and the cached
 * device and zone lists, reached through getInstance(). Nothing is persisted, so the shared state
 * resets when the process restarts.
 */
package com.telletia.it500v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.Crypto;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.dao.AddDevice;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.utility.ConnectionDetectorService;
import com.telletia.utility.Log;
import com.telletia.utility.SalusTypeface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application class. Starts the SDK and the app-wide parts, and holds the state that the screens
 * share through static fields.
 */
public class SalusApplication extends Application {

    /**
     * Also the tag given to requests queued without their own tag.
     */
    private static final String TAG = SalusApplication.class.getSimpleName();

    /**
     * Set in onCreate and null before it runs. getInstance and getAppContext depend on this.
     */
    private static SalusApplication sInstance;
    private static Context sAppContext;
    private static FileUtils sFileUtils;
    /**
     * Activities between onStart and onStop; the app is in the foreground while it is above zero.
     */
    private static volatile int sStartedActivities = 0;

    // Current device and its place in the device lists
    public static int deviceId;
    public static int devicePosition;
    /**
     * Starts at -1 rather than 0, so it can be told apart from a device id set later.
     */
    public static int deviceListActBackDeviceId = -1;

    // Schedule screens: selected day (1001 = none), week type ("FiveTwo", "five" or "two"), zone
    public static int SelectedDay = 1001;
    /**
     * Defaults to "FiveTwo", one of the three week types the comment above names.
     */
    public static String SelectedWeekType = "FiveTwo";
    public static String zoneType = "Zone 1";
    public static String subTitle;
    public static boolean isUpdateSchedule;
    public static boolean mIsFirstEntry;
    public static boolean hwIsFirstEntry;

    public static boolean isAddDevice;
    public static boolean loginActivityRunning;
    public static boolean isLoginActivityForeground;

    /**
     * Clock of the current device; the local clock until a device screen sets it.
     */
    public static Calendar devCalender = Calendar.getInstance();

    /**
     * Firmware update state per device id ("progress", "success" or "error"). Parser worker
     * threads write it, hence a concurrent map.
     */
    public static Map<Integer, String> isDevUpdate = new ConcurrentHashMap<>();
    /**
     * Concurrent for the same reason as isDevUpdate, with which it shares the device id keys.
     */
    public static Map<Integer, Boolean> isDevUpdateInit = new ConcurrentHashMap<>();

    /**
     * Devices entered during sign-up, by device code, in the order they were entered.
     */
    public static Map<String, AddDevice> addDeviceMap = new LinkedHashMap<>();

    // Preset encodings chosen in the preset list: [0] weekdays, [1] weekend
    public static String[] scheduleEncList;
    /**
     * Same two-slot layout as scheduleEncList, filled by the hot water preset list.
     */
    public static String[] scheduleHotWaterEncList;

    /**
     * Plain HashMaps keyed by Integer, unlike the concurrent firmware maps above.
     */
    public Map<Integer, Boolean> isManualHandleDrag = new HashMap<>();
    public Map<Integer, Boolean> isScheduleHandleDrag = new HashMap<>();

    /**
     * Created on first use by getRequestQueue, so nothing network-related is built in onCreate.
     */
    private RequestQueue mRequestQueue;
    /**
     * The device and zone caches stay null until a setter stores them. The setters keep the
     * caller's object itself, so the caller's later changes show here.
     */
    private List<DeviceDetail> mDeviceList;
    private SparseArray<HeatZone1> mDeviceZone1;
    private SparseArray<HeatZone2> mDeviceZone2;
    private SparseArray<HotWater> mDeviceHotWater;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the later init steps can already call getInstance and
        // getAppContext.
        sInstance = this;
        sAppContext = getApplicationContext();

        Crypto.init(this);
        sFileUtils = new FileUtils();
        sFileUtils.initPreferences(this);
        // Loaded once into a static field that the screens read, so the asset is not reopened per
        // view.
        SalusTypeface.Helvetica = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");

        // Registered before any activity starts, so the counter sees every onActivityStarted and
        // cannot go below zero.
        registerActivityLifecycleCallbacks(new ForegroundCounter());

        // The SDK refuses a missing or invalid key; the refusal is logged and the SDK stays off.
        try {
            // getString reads the key from resources. A WellevelError is logged and startup goes
            // on without the SDK, so the screens must cope with it being off.
            Wellevel.init(this, getString(R.string.api_key));
        } catch (WellevelError e) {
            Log.e(TAG, "SDK not started: " + e.getErrorMessage());
        }

        startService(new Intent(this, ConnectionDetectorService.class));
    }

    public static synchronized SalusApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * The app's own settings store (remembered login, display choices).
     */
    public static FileUtils getFileUtilInstance() {
        return sFileUtils;
    }

    /**
     * @return the ISO 639 code of the device language, e.g. "en" or "pl"
     */
    public static String getLanguage() {
        // Java may return "" when the locale has no language, which getValidLanguage turns into
        // "en".
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device language for requests, or "en" when the device has none.
     */
    public static String getValidLanguage() {
        String language = getLanguage();
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still gives the window's token, so the hide
            // request still reaches this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return true while one of the app's activities is started
     */
    public static boolean isRunningForeground(Context context) {
        // Moving between screens, the new activity starts before the old one stops. The count goes
        // 1, 2, 1 and never touches 0, so a screen change does not read as going to the
        // background.
        return sStartedActivities > 0;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Uses the application context, so the queue holds no activity and lives as long as
            // the process.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag becomes TAG, so every queued request carries a tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, TAG);
    }

    public List<DeviceDetail> getDeviceList() {
        return mDeviceList;
    }

    public void setDeviceList(ArrayList<DeviceDetail> deviceList) {
        mDeviceList = deviceList;
    }

    public void setDeviceZone1(SparseArray<HeatZone1> deviceZone1) {
        mDeviceZone1 = deviceZone1;
    }

    public void setDeviceZone2(SparseArray<HeatZone2> deviceZone2) {
        mDeviceZone2 = deviceZone2;
    }

    public void setDeviceHotWater(SparseArray<HotWater> deviceHotWater) {
        mDeviceHotWater = deviceHotWater;
    }

    /**
     * Only onStart and onStop change the count. The other callbacks are empty because they do not
     * bear on foreground state.
     */
    private static class ForegroundCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The platform calls these lifecycle callbacks on the main thread. The field is
            // volatile so other threads see the latest count.
            sStartedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityResumed(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }
}
