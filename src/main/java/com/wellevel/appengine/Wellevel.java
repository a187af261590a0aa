/*
 * Holds the SDK's process-wide setup. init validates the context and API key, stores them along
 * with a main-thread Looper and Handler, and loads the SQLCipher native libraries; only after that
 * does getInstance return a non-null object. The instance carries no state of its own: every
 * getter reads static fields set by init, or values kept in ConfigurationUtils such as the cloud
 * URLs, application name and database caching type. setCloudUrl stores the V1 URL and derives the
 * V2 URL from it by replacing part of the path. initPush stores the sender id, gets a push
 * registration id if none is cached, and then registers the device through the alert manager from
 * ObjectFactory.
 */
package com.wellevel.appengine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.wellevel.appengine.account.callback.PushRegistrationCallback;
import com.wellevel.appengine.alert.callback.RegisterDeviceSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.PushNotificationUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * <pre>
 * This class is used to get an instance of the cloud SDK. </br>
 * The properties of the cloud are stored as configuration properties of the App.
 * It needs to be initialized before using any other SDK API.
 * </pre>
 *
 */
public final class Wellevel {
    /**
     * Written only by a successful init and read back through getApiKey.
     */
    private static String mApiKey;
    /**
     * Set by init and used by getContext and getAppEngineVersion; it stays null until init
     * succeeds.
     */
    private static Context mContext;
    private static Handler mainThreadHandler;
    private static Looper mainThreadLooper;
    private static Wellevel mWellevel;
    /**
     * Gate for getInstance: it stays false until init has passed every check, and nothing in this
     * class sets it back.
     */
    private static boolean isValidApiKey = false;

    private Wellevel() {
    }

    /**
     * Method to get the only instance of Wellevel
     *
     * @return Instance of Wellevel, or {@code null} if the SDK was not initialized
     */
    public static synchronized Wellevel getInstance() {
        // Creates the single instance lazily, but only once init has succeeded; before that every
        // call returns null, so callers must call init first or check for null. The method is
        // synchronized so that concurrent first calls create only one instance.
        if (mWellevel == null && isValidApiKey) {
            mWellevel = new Wellevel();
        }
        return mWellevel;
    }

    /**
     * <pre>
     * This method gets the API key for the application.
     * </pre>
     *
     * @return The API key.
     */
    public String getApiKey() {
        return mApiKey;
    }

    /**
     * <pre>
     * This method initializes API key and app context for the application.
     * </pre>
     *
     * @param context An Android Context.
     * @param apiKey  API key assigned to the application.
     * @return {@code true} if initialization is successful
     * @exception WellevelError if the context is null or the API key is empty or invalid
     */
    public static boolean init(Context context, String apiKey) throws WellevelError {

        // Checks run in order and stop at the first failure: a null context gives 2010, and a null
        // or empty key gives 2011. A key rejected by CommonUtils.validateApiKey also gives 2011,
        // so the error code alone does not tell an empty key from an invalid one.
        if (context == null) {
            throw new WellevelError(2010, "Error while initializing SDK, Context is null");
        } else if (TextUtils.isEmpty(apiKey)) {
            throw new WellevelError(2011, "Error while initializing SDK, Empty API Key. Please contact Acme to get API Key for the package name of the App.");
        }

        if (!CommonUtils.validateApiKey(context, apiKey)) {
            throw new WellevelError(2011, "Error while initializing SDK, Invalid API Key. Please contact Acme to get API Key for the package name of the App.");
        }

        // Static state is written only after validation passes, so a failed init leaves any
        // earlier successful setup as it was. Calling init again with a valid key overwrites the
        // stored context and key.
        isValidApiKey = true;
        mContext = context;
        mApiKey = apiKey;
        mainThreadLooper = Looper.getMainLooper();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        // Loads SQLCipher's native libraries, which must be loaded before any SQLCipher database
        // is opened by later SDK calls.
        SQLiteDatabase.loadLibs(context);
        return true;
    }

    /**
     * Method to get the application's context.
     *
     * @return Android context.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Method to get the main thread looper.
     *
     * @return main thread looper.
     */
    public Looper getMainThreadLooper() {
        return mainThreadLooper;
    }

    /**
     * Method to get the main thread handler.
     *
     * @return main thread handler.
     */
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Method to set the cloud URL. The V2 cloud URL is derived from it.
     *
     * @param cloudUrl cloud URL.
     * @throws Exception if the cloud URL is null or does not contain the V1 API path
     */
    public void setCloudUrl(String cloudUrl) throws Exception {
        // The V1 URL is stored before the V2 URL is derived. If the derivation throws, the new V1
        // URL stays saved while cloud_v2_url keeps its previous value; the catch only rethrows.
        ConfigurationUtils.getInstance().setString("cloud_url", cloudUrl);
        try {
            generateAndSetCloudV2URL();
        } catch (Exception e) {
            throw e;
        }


    }

    /**
     * Method to get the cloud URL.
     *
     * @return cloud URL.
     */
    public String getCloudUrl() {
        // Falls back to a built-in development default when no URL has been stored.
        return ConfigurationUtils.getInstance().getString("cloud_url", "https://dev-api.cloud.example:8081/zdk/services/zamapi/");
    }

    /**
     * Returns the URL written by generateAndSetCloudV2URL, or a default. That default is exactly
     * what the derivation would produce from the V1 default, since the two differ only in the path
     * segment that is replaced.
     */
    public String getCloudV2Url() {
        return ConfigurationUtils.getInstance().getString("cloud_v2_url", "https://dev-api.cloud.example:8081/acc/applications/");
    }

    /**
     * This method sets application name
     *
     * @param applicationName assigned to the application..
     */
    public void setApplicationName(String applicationName) {
        ConfigurationUtils.getInstance().setString("application_name", applicationName);
    }

    /**
     * <pre>
     * Initialize the push notification registration with Google's cloud messaging system.
     * On successful registration, invokes the success callback.
     * {@code In case of failure the error callback provides the error details}
     * </pre>
     *
     * @param senderId        Sender id provided after registering an application with google.
     * @param appName         Mobile app name used when registering the device.
     * @param context         activity from which the init push is called
     * @param successCallback callback invoked when the device is registered
     * @param fail            callback invoked with the error details
     * @return result of the push registration if no registration id is stored yet, otherwise -1
     */
    public int initPush(String senderId,
                        final String appName,
                        final Activity context,
                        final RegisterDeviceSuccessCallback successCallback,
                        final WellevelErrorCallback fail) {
        // Validation failures are reported through fail and also return -1, so fail must not be
        // null. An empty sender id and the demo caching type are both rejected with code 2001
        // before anything is stored.
        if (TextUtils.isEmpty(senderId)) {
            fail.onResponse(new WellevelError(2001, "Invalid senderId"));
            return -1;
        }
        if (DatabaseCachingType.DBCT_DEMO == getDatabaseCachingType()) {
            fail.onResponse(new WellevelError(2001, "Invalid DatabaseCachingType"));
            return -1;
        }


        // Stored before the registration id is looked up, so it stays saved even when the later
        // steps fail.
        ConfigurationUtils.getInstance().setString("sender_id", senderId);

        String phoneId = PushNotificationUtil.getRegistrationId();
        Log.i("PHONE_ID", "init push registration id : " + phoneId);
        // Stays -1 unless a new registration is started, so -1 is returned both on validation
        // failure and when a registration id was already cached.
        int res = -1;

        if (TextUtils.isEmpty(phoneId)) {
            // With no cached id, the return value of registerDevice becomes this method's result.
            // The device is registered with the alert manager only later, from this callback, once
            // a non-empty id arrives; an empty id is reported as error 2007.
            res = PushNotificationUtil.registerDevice(context, new PushRegistrationCallback() {
                @Override
                public void onResponse(String phoneId) {
                    Log.i("PHONE_ID", "PushNotificationUtil.registerDevice registration id : " + phoneId);
                    if (!TextUtils.isEmpty(phoneId)) {
                        ObjectFactory.getInstance().getAlertMgmtInstance().registerDevice(successCallback, fail, appName);
                    } else {
                        fail.onResponse(new WellevelError(2007, "Failed to register for push notifications"));
                    }
                }
            });
        } else {
            // A cached id skips push registration and goes straight to alert registration with the
            // same callbacks and appName.
            ObjectFactory.getInstance().getAlertMgmtInstance().registerDevice(successCallback, fail, appName);
            Log.i("PHONE_ID", "init push already registered: " + phoneId);
        }

        return res;
    }

    /**
     * This method is used to set the log level of the SDK.
     *
     * @param logLevel log level which has to be set.
     */
    public void setLogLevel(Logger.LogLevel logLevel) {
        Logger.setLogLevel(logLevel);
    }


    /**
     * This method is used to get the log level of the SDK.
     *
     * @return log level of the SDK.
     */
    public Logger.LogLevel getLogLevel() {
        return Logger.getLogLevel();
    }

    /**
     * This method is used to get the database caching type of the app.
     *
     * @return DatabaseCachingType DBCT_FULL value by default
     */
    public DatabaseCachingType getDatabaseCachingType() {
        // When nothing has been stored, the value of DBCT_FULL is used, so a fresh install reports
        // DBCT_FULL.
        return DatabaseCachingType.fromInteger(ConfigurationUtils.getInstance().getInt("database_caching_type", DatabaseCachingType.DBCT_FULL.getValue()));
    }

    /**
     * This method is used to set the DatabaseCaching type of the app.
     *
     * @param type DatabaseCachingType which has to be set.
     */
    public void setDatabaseCachingType(DatabaseCachingType type) {
        ConfigurationUtils.getInstance().setInt("database_caching_type", type.getValue());
        // The factory reset runs after the new value is written, so anything the reset rebuilds
        // that reads the caching type sees the new value.
        ObjectFactory.getInstance().resetObjectFactory();
    }

    // Derives the V2 URL by replacing the V1 API path with the V2 one.
    private void generateAndSetCloudV2URL() throws Exception {
        // Reads the stored V1 URL back through getCloudUrl, so the built-in default is used if
        // none has been stored.
        String cloudURL = getCloudUrl();

        if(cloudURL == null)
            throw new Exception("Cloud URL is null");

        // If the V1 path marker is missing, the method throws before writing anything, leaving
        // cloud_v2_url unchanged.
        if(cloudURL.contains("zdk/services/zamapi/")) {
            StringBuilder sb = new StringBuilder(cloudURL);
            // Only the last occurrence of the marker counts. Everything from it to the end is
            // removed before the V2 path is inserted, so host/base/zdk/services/zamapi/extra
            // becomes host/base/acc/applications/ and any suffix after the marker is dropped.
            int index = cloudURL.lastIndexOf("zdk/services/zamapi/");
            sb.delete(index, sb.length());
            sb.insert(index, "acc/applications/");
            cloudURL = sb.toString();
        } else {
            throw new Exception("Invalid Cloud URL");
        }
        ConfigurationUtils.getInstance().setString("cloud_v2_url", cloudURL);
    }

    /**
     * Method to set the ecosystem Cloud URL.
     *
     * @param ecoCloudUrl - ecosystem Cloud URL.
     */
    public void setEcoCloudUrl(String ecoCloudUrl) {
        ConfigurationUtils.getInstance().setString("eco_cloud_url", ecoCloudUrl);
    }

    /**
     * Method to get the ecosystem Cloud URL.
     *
     * @return ecosystem Cloud URL.
     */
    public String getEcoCloudUrl() {
        // Returns null when no ecosystem URL has been stored; there is no default.
        return ConfigurationUtils.getInstance().getString("eco_cloud_url", null);
    }

    /**
     * Method to get the App Engine version.
     *
     * @return appEngine version.
     */
    public String getAppEngineVersion() {
        try {
            // Reports the versionName of the package that the init context belongs to. It needs a
            // prior successful init, because mContext is null before that.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The string -1 marks a package that the package manager cannot find.
            return "-1";
        }
    }
}
