package com.wellevel.appengine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.RequestFault;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;

/**
 * Static helpers. Most of them take the context from Wellevel.getInstance(), so Wellevel must hold
 * a context before they are called.
 */
public class CommonUtils {

    private static Toast globalToast;
    /**
     * In-memory cache of eco device maps by device id. Its persisted copy is stored as JSON in the
     * session store, keyed by the device id as text.
     */
    private static HashMap<Integer, GetEcoDeviceMapsResponse> ecoDeviceMap = new HashMap<Integer, GetEcoDeviceMapsResponse>();

    public static boolean validateApiKey(Context context, String apiKeyEncrypted) {
            // True only when the decrypted key equals this app's package name.
            return context.getPackageName().equals((Crypto.getInstance().decrypt(apiKeyEncrypted)));
    }

    public static boolean isNetworkAvailable(boolean showToast) {
        Context context = Wellevel.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Serialises network checks across threads.
        synchronized (NetworkInfo.class) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (connectivityManager != null && activeNetworkInfo != null) {
                // A NullPointerException from isConnected() is treated as no network.
                boolean isNetworkAvailable = false;
                try {
                    isNetworkAvailable = activeNetworkInfo.isConnected();
                } catch (NullPointerException e) {
                    return false;
                }
                if (showToast && !isNetworkAvailable) {
                    showToast(context, R.string.no_network_available);
                }
                return isNetworkAvailable;
            } else
                return false;
        }
    }

    public static String getApplicationDBPath() {
        return Wellevel.getInstance().getContext().getApplicationInfo().dataDir + "/databases/";
    }

    public static String getStringResourceByName(String aString) {
        Context context = Wellevel.getInstance().getContext();
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name, so null means there is no
        // such resource.
        if (resId != 0)
            return getString(resId);
        else
            return null;
    }

    public static String getString(int id) {
        return Wellevel.getInstance().getContext().getResources().getString(id);
    }

    /**
     * Displays a Toast message on the Android UI thread with the globally
     * instantiated Toast object constructed.
     *
     * @param messageId The string resource id of the on-screen message to be displayed.
     */
    public static void showToast(int messageId)
    {
        CommonUtils.showToast(null, messageId);
    }

    /**
     * Displays a Toast message on the Android UI thread with the globally
     * instantiated Toast object constructed.
     *
     * @param context Context to utilize with the Toast.
     * @param messageId The string resource id of the on-screen message to be displayed.
     */
    public static void showToast(Context context, int messageId) {
        try {
            if (context == null)
                context = Wellevel.getInstance().getContext();
            // One shared Toast is reused. Later calls only change its text, so their context is
            // not used.
            if (globalToast == null) {
                globalToast = Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT);
            } else {
                globalToast.setText(messageId);
            }
            globalToast.show();
        } catch (Exception e) {
            Logger.e("AppEngineLog", e.getMessage(), e);
        }
    }

    public static void showToast(String message) {
        CommonUtils.showToast(null, message);
    }

    /**
     * Displays a Toast message on the Android UI thread with the globally
     * instantiated Toast object constructed.
     *
     * @param context Context to utilize with the Toast.
     * @param message The on-screen message to be displayed.
     */
    public static void showToast(Context context, String message) {
        try {
            if (context == null)
                context = Wellevel.getInstance().getContext();
            if (globalToast == null) {
                globalToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                globalToast.setText(message);
            }
            globalToast.show();
        } catch (Exception e) {
            Logger.e("AppEngineLog", e.getMessage(), e);
        }
    }

    /**
     * Prefers the wlan0 MAC address and falls back to eth0. Returns null when neither interface is
     * found, and an empty string when the interface found has no hardware address.
     */
    public static String getDeviceId() {
        if (getMacAddress("wlan0") != null)
            return getMacAddress("wlan0");
        else
            return getMacAddress("eth0");
    }

    private static String getMacAddress(String interfaceName) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = intf.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is then removed, e.g. bytes 0x0A, 0x1B give 0A:1B.
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean isLoggedIn() {
        // Logged in when a customer security token is stored.
        return !TextUtils.isEmpty(SessionUtils.getInstance().getString("customer_security_token", ""));
    }

    /**
     * Execute code block on the main UI thread.
     *
     * @param run The code block to be executed.
     */
    public static void runOnMainThread(Runnable run) {
        // Runs inline when already on the main thread. Otherwise it posts to the main handler and
        // returns before the code runs.
        if (isMainThread()) {
            run.run();
        } else {
            Wellevel.getInstance().getMainThreadHandler().post(run);
        }
    }

    /**
     * Execute the code block on a separate background thread in case we're on
     * the main UI thread.
     *
     * @param run The code block to be executed.
     */
    public static void runOnNonUIThread(Runnable run) {
        // Runs inline when off the main thread. A new thread is started only when called from the
        // main thread.
        if (!isMainThread()) {
            run.run();
        } else {
            new Thread(run).start();
        }
    }

    /**
     * Executes code block on a new background thread.
     *
     * @param run The code block to be executed.
     */
    public static void runOnNewThread(Runnable run) {
        new Thread(run).start();
    }

    public static void runOnCorrectThread(Runnable run, APICallerOrigin origin) {
        // Calls that come from the SDK run off the UI thread, and all other origins run on the
        // main thread.
        if (origin == APICallerOrigin.ACO_SDK)
            runOnNonUIThread(run);
        else
            runOnMainThread(run);
    }

    /**
     * Check if we're on the main UI thread.
     *
     * @return result True if on main thread. False otherwise.
     */
    public static boolean isMainThread() {
        return (Wellevel.getInstance().getMainThreadLooper().getThread() == Thread.currentThread());
    }

    public static String getFriendlyNameOfMobileDevice() {
        String manufacturer = Build.MANUFACTURER.trim();
        String model = Build.MODEL.trim();
        // Adds the manufacturer unless the model already starts with it, e.g. MAKER and Z9 give
        // MAKER Z9.
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }
        //upperCase of the first letter if necessary
        char firstChar = model.charAt(0);
        if (Character.isLowerCase(firstChar))
            model = Character.toUpperCase(firstChar) + model.substring(1);

        String deviceId = CommonUtils.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            // Appends the last five characters of the device id, e.g. 0A:1B:2C:3D:4E:5F adds
            // -4E:5F.
            String shortDeviceId = deviceId.substring(deviceId.length() - 5).toUpperCase();
            model = model + "-" + shortDeviceId;
        }
        return model;
    }

    public static String getFriendlyNameOfMobileDevice(int size) {
        String collateName = getFriendlyNameOfMobileDevice() + CommonUtils.getDeviceId();
        // Cut to at most size characters, after the device id is appended once more to the
        // friendly name.
        final String trackerDisplayName = collateName.substring(0, collateName.length() <= size ? collateName.length() : size);
        return trackerDisplayName;
    }

    public static String getLocalizedString(RequestFault requestFault) {
        // Looks up the string resource cloud_error_code_<code>, e.g. code 5 gives
        // cloud_error_code_5. If there is none, the server's own message is used.
        String errorCodeString = "cloud_error_code_" + requestFault.getErrorCode();
        String localizedString = getStringResourceByName(errorCodeString);
        if (localizedString != null)
            return localizedString;
        else
            return requestFault.getErrorMsg();
    }

    public static GetEcoDeviceMapsResponse getEcoDeviceMap(Integer deviceId) {
        // The memory cache is checked first. On a miss the JSON is read from the session store,
        // and the result is cached only if it parses. A parse failure is logged and returns null.
        GetEcoDeviceMapsResponse ecoDeviceMapResponse = ecoDeviceMap.get(deviceId);
        if (ecoDeviceMapResponse == null) {
            try {
                String preferenceValues = SessionUtils.getInstance().getString(String.valueOf(deviceId), null);
                if (preferenceValues == null) {
                    return null;
                }
                ObjectMapper mapper = new ObjectMapper();
                ecoDeviceMapResponse = mapper.readValue(preferenceValues, GetEcoDeviceMapsResponse.class);
            } catch (IOException e) {
                Logger.e("AppEngineLog", e.getMessage(), e);
            }
            if (ecoDeviceMapResponse != null) {
                ecoDeviceMap.put(deviceId, ecoDeviceMapResponse);
            }
        }
        return ecoDeviceMapResponse;
    }

    public static void deleteEcoDeviceMap(Integer deviceId) {
        if (ecoDeviceMap == null)
            return;
        synchronized (CommonUtils.class) {
            ecoDeviceMap.remove(deviceId);
        }
        // The persisted copy is overwritten through setString with null rather than removed.
        SessionUtils.getInstance().setString(String.valueOf(deviceId), null);
    }

    public static void setEcoDeviceMap(int deviceId, GetEcoDeviceMapsResponse getEcoDeviceMapsResponse) {
        // The cache is updated even if serialisation fails. In that case the persisted copy keeps
        // its earlier value.
        ecoDeviceMap.put(Integer.valueOf(deviceId), getEcoDeviceMapsResponse);
        try {
            String object = new ObjectMapper().writeValueAsString(getEcoDeviceMapsResponse);
            SessionUtils.getInstance().setString(String.valueOf(deviceId), object);
        } catch (JsonProcessingException ex) {
            Logger.e("AppEngineLog", ex.getMessage(), ex);
        }
    }

    public static boolean isNullOrEmpty(String value)
    {
        boolean isNullOrEmpty = false;

        // Null, the empty string and a single space count as empty. Other whitespace, such as two
        // spaces, does not.
        if(value == null || value.equals("") || value.equals(" "))
            isNullOrEmpty = true;

        return isNullOrEmpty;
    }
}
