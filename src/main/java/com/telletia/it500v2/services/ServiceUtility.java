/*
 * Batches device attribute updates and hands them to UpdateDeviceService on a fixed one-second
 * tick. updateDeviceParams stores each request in a static map keyed by device id, so a newer
 * request for the same device replaces one not yet sent. The first call also creates the Handler
 * and schedules updateRunnable. On each tick, executeRequests starts the service once per pending
 * device and removes that entry, and then the runnable reposts itself. The map, handler and
 * singleton are static and shared by all callers.
 */
package com.telletia.it500v2.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telletia.it500v2.framework.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceUtility {
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String ATTR_MAP_KEY  = "attr_map";
    public static final String STOP_LOAD_PROPERTY = "stop_load_property";

    private static final int UPDATE_MIN_INTERVAL_MS = 1000;

    private static ServiceUtility serviceUtilityInstance = null;
    /**
     * Keyed by device id, so two calls for device 7 within the same second leave only the second
     * attribute map to be sent. ConcurrentHashMap lets executeRequests remove entries while it
     * iterates them.
     */
    private static Map<Integer, UpdateParamsObject> mRequestQueue = new ConcurrentHashMap<>();
    /**
     * Created lazily on the thread of the first updateDeviceParams call, which therefore needs a
     * Looper; every tick then runs on that thread.
     */
    private static Handler updateHandler;

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            executeRequests();

            // Reposting after each run keeps the tick going every second for as long as the
            // process lives, even when the queue is empty.
            updateHandler.postDelayed(this, UPDATE_MIN_INTERVAL_MS);
        }
    };

    private ServiceUtility() {
    }

    public static synchronized ServiceUtility getInstance() {
        if (serviceUtilityInstance == null) {
            serviceUtilityInstance = new ServiceUtility();
        }
        return serviceUtilityInstance;
    }

    public void updateDeviceParams(Context context, int deviceId, HashMap<String, String> attrMap){
        updateDeviceParams(context, deviceId, attrMap, true);
    }

    /**
     * In demo mode the request is dropped entirely. Otherwise stopLoadProperty is carried
     * unchanged into the service extras.
     */
    public void updateDeviceParams(Context context, int deviceId, HashMap<String, String> attrMap, boolean stopLoadProperty){
        if (AccountManager.getInstance().isDemoMode()) {
            return;
        }
        UpdateParamsObject updateParamsObject = new UpdateParamsObject(context, deviceId, attrMap, stopLoadProperty);
        mRequestQueue.put(deviceId, updateParamsObject);

        // Only the first call starts the timer; later calls just add to the map and rely on the
        // tick that is already running.
        if(updateHandler == null){
            updateHandler = new Handler();
            updateHandler.postDelayed(updateRunnable, UPDATE_MIN_INTERVAL_MS);
        }
    }

    private void executeRequests(){
        if(!mRequestQueue.isEmpty()){

            // Each pending device gets one service start per tick, and its entry is removed so it
            // is not sent again.
            for (Integer key : mRequestQueue.keySet()) {
                UpdateParamsObject updateParamsObject = mRequestQueue.get(key);
                startUpdateService(updateParamsObject.getContext(),
                                    updateParamsObject.getDeviceId(),
                                    updateParamsObject.getAttrMap(),
                                    updateParamsObject.getStopLoadProperty());
                //remove the value
                mRequestQueue.remove(key);
            }
        }
    }

    /**
     * The extras use the public key constants that UpdateDeviceService reads back; attrMap travels
     * as a Serializable HashMap.
     */
    private void startUpdateService(Context context, int deviceId, HashMap<String, String> attrMap, boolean stopLoadProperty) {
        Intent intent = new Intent(context, UpdateDeviceService.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(ATTR_MAP_KEY, attrMap);
        intent.putExtra(STOP_LOAD_PROPERTY, stopLoadProperty);


        context.startService(intent);
    }

    /**
     * Holds one pending request's arguments until the next tick sends them.
     */
    private class UpdateParamsObject  {

        private Context context;
        private int deviceId;
        private HashMap<String, String> attrMap;
        private boolean stopLoadProperty;


        public UpdateParamsObject(Context context, int deviceId, HashMap<String, String> attrMap, boolean stopLoadProperty) {
            this.context = context;
            this.deviceId = deviceId;
            this.attrMap = attrMap;
            this.stopLoadProperty = stopLoadProperty;

        }

        public Context getContext() {
            return context;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public HashMap<String, String> getAttrMap() {
            return attrMap;
        }

        public boolean getStopLoadProperty() {
            return stopLoadProperty;
        }
    }
}
