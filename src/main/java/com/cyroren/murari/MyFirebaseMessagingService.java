/*
 * Turns each incoming Firebase message into a system notification that opens NavigationActivity.
 * The notification text is the message's title followed by its body. A "Message" data entry, if
 * present, is attached to the launch intent and also kept in the static lastMessage, which
 * NavigationActivity shows as its info message.
 */
package com.cyroren.murari;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Map.Entry;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the latest "Message" data value and is shared with NavigationActivity. That activity
     * overwrites it from its launch intent in onCreate and shows it in preference to the
     * configured info text whenever it is non-empty.
     */
    public static String lastMessage ="";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Calling method to generate notification
        showNotification(remoteMessage);

    }

    private void showNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, NavigationActivity.class);
        int notificationId = 0;
        String notificationTitle;
        String notificationMessage;
        notificationTitle = remoteMessage.getNotification().getTitle();
        notificationMessage = remoteMessage.getNotification().getBody();

        // Title and body are joined with no separator: title "Hi" and body "there" give "Hithere".
        notificationMessage = notificationTitle + notificationMessage;

        Map<String, String> params = remoteMessage.getData();
        // Only the entry keyed "Message" is copied into the intent and lastMessage; every other
        // data entry is ignored.
        if (params != null && params.containsKey("Message")) {
            for (Entry<String, String> item : params.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                if (key.equals("Message")) {
                    intent.putExtra("Message", value);
                    lastMessage = value;
                }
            }

        }
        // If NavigationActivity is already on the back stack, CLEAR_TOP removes the activities
        // above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 makes this match any earlier PendingIntent for the same activity.
        // FLAG_UPDATE_CURRENT then replaces that intent's extras, so a tap delivers the newest
        // Message value.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =null;
        // Below Jelly Bean the builder gets no large icon. From Jelly Bean on, the launcher icon
        // is decoded into a bitmap and set as the large icon.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notiifcation_icon)
                    .setColor(ContextCompat.getColor(this, R.color.default_color_notification))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(notificationMessage)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }else {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
             notificationBuilder = new NotificationCompat.Builder(this)
                   .setSmallIcon(R.drawable.notiifcation_icon)
                   .setColor(ContextCompat.getColor(this, R.color.default_color_notification))
                   .setLargeIcon(largeIcon).setContentTitle(getResources().getString(R.string.app_name))
                   .setContentText(notificationMessage)
                   .setAutoCancel(true)
                   .setSound(defaultSoundUri)
                   .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, each new notification replaces the one still showing
        // instead of adding another.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
}
