/*
 * Foreground service that owns one LocationProvider and turns its results into app-local ordered
 * broadcasts. Commands arrive as intents whose LOC_ACTION extra is either get or cancel.
 * onStartCommand passes them to the provider, and cancel also stops the service. Each provider
 * callback goes through sendLocationExtras, which builds a broadcast with the matching action and
 * extras. On Android O and later, onCreate creates the notification channel and calls
 * startForeground, which callers starting it with startForegroundService rely on.
 */
package com.telletia.it500v2.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Status;
import com.telletia.it500v2.R;

import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_CANCEL_LOCATION;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_GET_LOCATION;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_LOCATION_FOUND;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_LOCATION_REQUIRED;
import static com.telletia.it500v2.location.LocationUtils.LOC_ACTION_LOCATION_UNAVAILABLE;
import static com.telletia.it500v2.location.LocationUtils.LOC_PARAM_LATITUDE;
import static com.telletia.it500v2.location.LocationUtils.LOC_PARAM_LONGITUDE;
import static com.telletia.it500v2.location.LocationUtils.LOC_PARAM_PARCELABLE;

public class LocationService extends Service{

    private static final String NOTIFICATION_CHANNEL_ID = "LocationService_CHANNEL_ID";
    /**
     * Registered for location-found broadcasts only on O and later. onDestroy unregisters it under
     * the same version check, so registration and unregistration always pair up.
     */
    private LocationDataReceiver locationDataReceiver = new LocationDataReceiver();
    private LocationProvider locationProvider;

    /**
     * Each provider result maps to exactly one send method below, so the provider never deals with
     * intents itself.
     */
    private LocationProvider.Callback callback = new LocationProvider.Callback() {
        @Override
        public void onLocationFound(Location location) {
            sendLocation(location);
        }

        @Override
        public void onLocationUnavailable() {
            sendLocationUnavailable();
        }

        @Override
        public void onLocationRequired(Status status) {
            sendLocationRequired(status);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "notificationName", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            // Notification id 1 with the channel created just above. The system expects this call
            // soon after startForegroundService.
            startForeground(1, getNotification());
            IntentFilter filter = new IntentFilter();
            filter.addAction(LOC_ACTION_LOCATION_FOUND);
            registerReceiver(locationDataReceiver, filter);
        }
        // Created after the foreground setup. Because onCreate runs before any onStartCommand, the
        // provider exists before the first get or cancel command arrives.
        locationProvider = LocationProviderFactory.initLocationProvider(this, callback);

    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(locationDataReceiver);
        }
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // stopSelf below leads to onDestroy, which unregisters the receiver.
        locationProvider.cancelLocation();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent. A null intent, missing extras, a
        // missing action or an unknown action all do nothing here, and the service keeps running.
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String action = extras.getString(LOC_ACTION);
                if (action != null) {
                    switch (action) {
                        case LOC_ACTION_GET_LOCATION:
                            locationProvider.requestLocation();
                            break;
                        case LOC_ACTION_CANCEL_LOCATION:
                            locationProvider.cancelLocation();
                            // Cancel also ends the service. stopSelf leads to onDestroy, which
                            // unregisters the receiver and removes the notification.
                            stopSelf();
                            break;
                    }
                }
            }
        }
        // The system recreates the service after it is killed, redelivering no command, which is
        // why the null checks above exist.
        return START_STICKY;
    }

    /**
     * Only called inside the O branch of onCreate, since setChannelId and the channel it names
     * need API 26.
     */
    private Notification getNotification(){
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText("Location mode");
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);

        return builder.build();
    }

    private void sendLocation(Location location){
        Bundle extras = new Bundle();
        // Only latitude and longitude are forwarded; other Location fields are dropped.
        extras.putDouble(LOC_PARAM_LATITUDE, location.getLatitude());
        extras.putDouble(LOC_PARAM_LONGITUDE, location.getLongitude());
        sendLocationExtras(LOC_ACTION_LOCATION_FOUND, extras);
    }

    private void sendLocationRequired(Status status){
        Bundle extras = new Bundle();
        // Status is Parcelable, so a receiver can use it to start the settings resolution, as
        // DistanceAlertsActivity does in onLocationRequired.
        extras.putParcelable(LOC_PARAM_PARCELABLE, status);

        sendLocationExtras(LOC_ACTION_LOCATION_REQUIRED, extras);

    }

    private void sendLocationUnavailable(){
        // The unavailable broadcast carries no extras, which is why sendLocationExtras accepts
        // null.
        sendLocationExtras(LOC_ACTION_LOCATION_UNAVAILABLE, null);
    }

    private void sendLocationExtras(String action, Bundle extras){
        Intent intent = new Intent(action);
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        if(extras != null){
            intent.putExtras(extras);
        }
        // Ordered delivery runs receivers one at a time by priority, and any of them may abort the
        // broadcast. A null permission means receivers need no permission.
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

}
