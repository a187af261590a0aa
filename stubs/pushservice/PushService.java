// Stand-in for the push messaging service (a GCM-style registration service) that
// com.wellevel.appengine.utils.PushNotificationUtil registers the phone with. No push service
// library is on the class path; this one issues the registration ids itself and keeps them in
// memory.
package pushservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

public final class PushService {

    /**
     * Ids are kept only in this map for the life of the process, so after a restart the same app
     * and sender are given a new id.
     */
    private static final HashMap<String, String> registrations = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    private PushService() {
    }

    /**
     * Registers the calling app for messages from the sender. An app that registers again with the
     * same sender gets the id it was given before.
     *
     * @param context  context of the app that registers
     * @param senderId id of the sender whose messages the app wants
     * @return the registration id that the sender addresses the app with
     * @throws IOException if the sender id is empty
     */
    public static synchronized String register(Context context, String senderId) throws IOException {
        if (TextUtils.isEmpty(senderId)) {
            throw new IOException("INVALID_SENDER");
        }
        String key = context.getPackageName() + ":" + senderId;
        String registrationId = registrations.get(key);
        if (registrationId == null) {
            byte[] token = new byte[32];
            random.nextBytes(token);
            registrationId = Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            registrations.put(key, registrationId);
        }
        return registrationId;
    }
}
