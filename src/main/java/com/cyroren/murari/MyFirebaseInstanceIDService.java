/*
 * Logs the device's Firebase registration token each time the token is refreshed. The token is
 * only written to logcat and is not stored or sent anywhere.
 */
package com.cyroren.murari;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Displaying token on logcat
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
    }
}
