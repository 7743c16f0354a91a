/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served). It is made from a Bundle:
 * the entries "title" and "body" are the notification's, every other entry is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Never null here, even with no title or body; the real getNotification gives null for a
     * message without a notification.
     */
    public Notification getNotification() {
        return new Notification(bundle.getString("title"), bundle.getString("body"));
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("title") && !key.equals("body")) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
