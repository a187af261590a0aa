/*
 * Stores and hands out the push registration id. registerDevice reads the sender id from
 * ConfigurationUtils on the calling thread, registers on a worker thread and writes the id back
 * under registration_id. It then posts the result to the callback on the main thread;
 * getRegistrationId only reads the stored id.
 */
package com.wellevel.appengine.utils;

import android.app.Activity;
import android.content.Context;

import com.wellevel.appengine.account.callback.PushRegistrationCallback;

import java.io.IOException;

import pushservice.PushService;

/**
 * Registers this phone with the push service and keeps the registration id in ConfigurationUtils,
 * where the alert calls read it.
 */
public class PushNotificationUtil {

    private static final String REGISTRATION_ID = "registration_id";

    /**
     * @return the registration id, or an empty string if the phone is not registered yet.
     */
    public static String getRegistrationId() {
        return ConfigurationUtils.getInstance().getString(REGISTRATION_ID, "");
    }

    /**
     * Asks the push service, on a background thread, for a registration id for the sender id that
     * Wellevel.initPush stored. The id is kept and then handed to the callback on the main thread;
     * if the registration fails the callback gets an empty string.
     *
     * @param activity activity that asks for the registration
     * @param callback receives the registration id
     * @return 0, the registration has been started
     */
    public static int registerDevice(Activity activity, final PushRegistrationCallback callback) {
        // The application context goes to the worker, so the thread holds no reference to the
        // activity.
        final Context context = activity.getApplicationContext();
        // Read before the thread starts; if no sender id was stored, this is null and is passed on
        // as it is.
        final String senderId = ConfigurationUtils.getInstance().getString("sender_id", null);
        CommonUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                String registrationId = "";
                try {
                    registrationId = PushService.register(context, senderId);
                    // Written only when register returns; after an IOException, the id stored
                    // earlier stays.
                    ConfigurationUtils.getInstance().setString(REGISTRATION_ID, registrationId);
                } catch (IOException e) {
                    Logger.e("AppEngineLog", "Push registration failed", e);
                }
                // A final copy, because the inner Runnable can capture only final locals.
                final String result = registrationId;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
        // Always 0; the id itself arrives only through the callback.
        return 0;
    }
}
