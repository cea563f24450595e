/*
 * Turns each incoming Firebase push message into a system notification that opens MainActivity
 * with a url extra. onMessageReceived reads two sources: the data payload, whose "message" entry
 * holds JSON parsed into FcmData, and the notification payload. Each source that is present posts
 * its own notification. Both paths end in the four-argument addNotification, where the queue id
 * becomes the request code and the notification id.
 */
package jp.obririx.eam.link.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.TextHelper;

public class FcmMessagingService extends FirebaseMessagingService {

    // ----------------------------------------------------------
    // Private
    // ----------------------------------------------------------

    private void addNotification(String message, String url, String queueId) {
        // The app name is the title, and the rest goes to the four-argument form.
        String title = getString(R.string.app_name);
        addNotification(title, message, url, queueId);
    }


    // ----------------------------------------------------------
    // FirebaseMessagingService event handlers
    // ----------------------------------------------------------


    @Override
    public void onNewToken(String token) {

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;

        // A message with both a data and a notification payload runs both branches and can post
        // two notifications.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Maps Java field names to underscore keys, so queueId is read from "queue_id"
                // while message and url keep their names.
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

                // The "message" value is itself a JSON string. A missing key, malformed JSON or a
                // null result throws here or on the next line, and the catch below drops the
                // message with no notification.
                FcmData fcmData = gsonBuilder.create().fromJson(data.get("message"), FcmData.class);
                addNotification(fcmData.message, fcmData.url, fcmData.queueId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Notification payloads carry no link, so the url extra is empty. The fixed queue id
            // gives every such message the same id, so each one replaces the last.
            addNotification(notification.getTitle(), notification.getBody(), "", "1");
        }
    }


    // ----------------------------------------------------------
    // Utilities
    // ----------------------------------------------------------


    private void addNotification(String title, String text, String link, String queueId) {
        // This number is both the pending-intent request code and the notification id, so two
        // messages with one queue id share one notification slot and the newer one replaces the
        // older.
        int requestId = TextHelper.parseIntSafe(queueId);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The explicit class name sends the tap to MainActivity in this app even though the action
        // is ACTION_VIEW.
        intent.setClassName(getApplicationContext(), MainActivity.class.getName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("url", link);

        int flag;

        // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is added there. All
        // versions use FLAG_CANCEL_CURRENT, which replaces any pending intent with the same
        // request code so the newest "url" extra is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent, flag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(FcmMessagingService.this, "channel_default");
        builder.setSmallIcon(R.mipmap.ic_stat_notify);
        builder.setColor(Color.BLACK);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(text);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(requestId, builder.build());
    }
}
