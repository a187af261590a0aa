/*
 * Receives the intents built by ServiceUtility and turns each into an update-device-params API
 * call. onHandleIntent unpacks the device id, attribute map and stopLoadProperty. For a non-zero
 * id it calls updateDeviceParams, which cancels any still-pending call for the same device, builds
 * numbered name/value query parameters and sends the request through SalusReqResolver. The static
 * mRequestQueue links these steps: a call is stored under its device tag after sending and removed
 * by its callback. Results go to DeviceManager listeners, and a reboot request also triggers a
 * stopAnimation broadcast.
 */
package com.telletia.it500v2.services;

import android.app.IntentService;
import android.content.Intent;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.framework.http.RequestBuilder;
import com.telletia.it500v2.framework.http.SalusReqCallback;
import com.telletia.it500v2.framework.http.SalusReqResolver;
import com.telletia.it500v2.framework.http.error.ArrReturnCodeResponse;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.utility.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Call;

public class UpdateDeviceService extends IntentService {

    /**
     * Pending update device params calls, keyed by request tag, so that an older call
     * for the same device can be canceled.
     */
    private static ConcurrentHashMap<String, Call<ArrReturnCodeResponse>> mRequestQueue = new ConcurrentHashMap<>();

    public UpdateDeviceService() {
        super("UpdateDeviceService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. A device id of 0 is treated
     * as absent, so such an intent sends nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        int deviceId = 0;
        HashMap<String, String> attrMap = null;
        if(intent != null && intent.getExtras() != null)
        {
            if(intent.hasExtra(ServiceUtility.DEVICE_ID_KEY)) {
                deviceId = intent.getExtras().getInt(ServiceUtility.DEVICE_ID_KEY);
                Logger.d("SERVICE deviceId = " + deviceId);
            }

            if(intent.hasExtra(ServiceUtility.ATTR_MAP_KEY)) {
                attrMap = (HashMap<String, String>) intent.getSerializableExtra(ServiceUtility.ATTR_MAP_KEY);
                Logger.d("SERVICE attrMap = " + attrMap.size());
            }

            boolean stopLoadProperty = (boolean) intent.getSerializableExtra(ServiceUtility.STOP_LOAD_PROPERTY);

            if(deviceId != 0)
                updateDeviceParams(deviceId, attrMap, null, stopLoadProperty);
        }
    }

    /**
     * singleListener is null when this is reached from onHandleIntent. The settings timer starts
     * before the null check, so with stopLoadProperty true a null attrMap still starts the timer
     * but sends no request.
     */
    public void updateDeviceParams(final int deviceId, final HashMap<String, String> attrMap, final DeviceManager.UIDeviceListener singleListener, final boolean stopLoadProperty) {
        if (stopLoadProperty)
            DeviceManager.getInstance().startSettingAttributesTimer(deviceId);


        if(attrMap == null)
            return;

        // Get request tag.
        final String reqTag = "DEVICE_PARAMS_UPDATE_" + deviceId;

        // Check if there is already a pending request for changing a value.
        // If it is the same device, then cancel it.
        for (Map.Entry<String, Call<ArrReturnCodeResponse>> currEntry : mRequestQueue.entrySet()) {
            // There is one tag per device, so at most one entry matches. Canceling it keeps only
            // the newest attribute set for that device in flight.
            if (currEntry.getKey().equals(reqTag)) {
                Logger.d(getClass().getName(), "Canceling previous update device params for device: " + deviceId);
                currEntry.getValue().cancel();
            }
        }

        // The session token is read at send time, and null is passed through when none is stored.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);

        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("devId", String.valueOf(deviceId));

        // Parameters are numbered from 1 in the map's iteration order. For example, {mode=2,
        // temp=21} may become name1=mode, value1=2, name2=temp, value2=21.
        int count = 1;
        for (String cmd : attrMap.keySet()) {
            queryMap.put("name" + count, cmd);
            queryMap.put("value" + count, attrMap.get(cmd));
            count++;
        }

        // Create request.
        Call<ArrReturnCodeResponse> call = RequestBuilder.getInstance().getApiService().updateDeviceWithParams(queryMap, token);

        // Response callback: SalusReqResolver reports HTTP errors and a non-zero retCode as failures
        SalusReqCallback<ArrReturnCodeResponse> responseCallback = new SalusReqCallback<ArrReturnCodeResponse>() {
            @Override
            public void onRequestSuccess(ArrReturnCodeResponse response) {
                Logger.d("Request update device params success for device: " + deviceId);

                // UI listeners are notified only if DeviceManager still knows the device; the
                // queue entry is removed either way.
                SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
                if (salusDevice != null)
                    DeviceManager.getInstance().notifyUIListenersSuccess(salusDevice, attrMap, singleListener, true, stopLoadProperty);
                try {
                    stopAnimation(attrMap, "success");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mRequestQueue.remove(reqTag);
            }

            @Override
            public void onRequestFailed(WellevelError error) {
                Logger.e("Request update device params failed for device: " + deviceId);
                try {

                    // A failed request that only asks for a device refresh is not reported to the UI
                    if (attrMap.entrySet().size() == 1 && attrMap.get(DevAtr.DEVICE_REFRESH) != null) {
                    } else {
                        PrettyWellevelError prettyWellevelError = new PrettyWellevelError(error.getErrorCode(), error.getErrorMessage(), error.getErrorMessage());
                        DeviceManager.getInstance().notifyUiListenersFailed(prettyWellevelError, singleListener, true);
                    }

                    stopAnimation(attrMap, "failure");
                    mRequestQueue.remove(reqTag);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Enqueue call.
        new SalusReqResolver<ArrReturnCodeResponse>().resolveRequest(call, responseCallback);

        // Add request to queue.
        mRequestQueue.remove(reqTag);
        // The call is stored after it is handed to the resolver, so a later call for the same
        // device can find and cancel it.
        mRequestQueue.put(reqTag, call);
    }

    /**
     * HashMap entries print as key=value, so this matches only an entry whose key is DEVICE_REBOOT
     * with value "1". The broadcast is sent at most once per call and carries the outcome string
     * as status.
     */
    private void stopAnimation(HashMap<String, String> attrMap, String result) {
        for (Object object : attrMap.entrySet()) {
            if (object.toString().equals(DevAtr.DEVICE_REBOOT + "=1")) {
                Intent intent = new Intent("com.telletia.it500v2.stopAnimation");
                intent.putExtra("status", result);
                sendBroadcast(intent);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
