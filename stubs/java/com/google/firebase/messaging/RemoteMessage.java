// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging),
// written from this app's callers. A message is built from a Bundle as the push host would send
// it: "from" is the sender, and the other String values are the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString(KEY_FROM);
    }

    /**
     * The host's own keys ("from", "google.*", "gcm.*") are not part of the payload.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value instanceof String && !key.equals(KEY_FROM)
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
