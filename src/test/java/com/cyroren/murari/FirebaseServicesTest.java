/*
 * Checks the two Firebase services. A data push must post one notification whose tap reopens the
 * launcher carrying the pushed message. A token refresh must log the current token.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    @Test
    public void pushPostsNotificationThatOpensTheLauncherWithItsMessage() {
        Bundle push = new Bundle();
        push.putString("title", "Hi");
        push.putString("body", "there");
        // Message is raw HTML, passed on unchanged to the launcher, which renders it.
        push.putString("Message", "<b>Sale</b>");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The text joins title and body with no separator. The notification title is the app's
        // fixed label, not the pushed title.
        assertEquals("Hithere", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Murari", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("<b>Sale</b>", opened.getStringExtra("Message"));
        NavigationActivity launcher = Robolectric.buildActivity(NavigationActivity.class, opened).setup().get();
        // The launcher renders the message as HTML, so the bold tags are gone.
        assertEquals("Sale", ((TextView) launcher.findViewById(R.id.InfoMessage)).getText().toString());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        // The first log entry under that tag must be the refresh line.
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
