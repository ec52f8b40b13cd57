/*
 * Turns each incoming Firebase Cloud Messaging message into a high-priority system notification
 * and two app broadcasts. onMessageReceived bumps two stored counters and passes the message to
 * sendNotification. sendNotification takes the title and body from the data payload, sends an
 * in-process local broadcast, and posts a notification whose tap opens SplashScreenActivity. It
 * then schedules a delayed global broadcast. The callbackend field links the receive step to that
 * delayed step: each message raises it, and the first delayed run that sees it clears it.
 */
package com.torrelia.mdesk.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.dashboard.SplashScreenActivity;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set on each received message and cleared by the delayed runnable. All pending runnables
     * share this one field, so several messages that arrive close together produce a single
     * delayed broadcast.
     */
    boolean callbackend = false;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both counters rise before the null check, so every delivery is counted even when nothing
        // is shown.
        SharedPreferenceUtil.saveConficCount(SharedPreferenceUtil.getconfigCount() + 1);
        SharedPreferenceUtil.saveNotificationCount(SharedPreferenceUtil.getNotificationCount() + 1);
        if (remoteMessage != null) {
            callbackend = true;
            sendNotification(remoteMessage);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */

    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> map = remoteMessage.getData();
        // These defaults apply when the payload has no data map or when reading it throws.
        String body = "Device Alert Change Status";
        String title = "Device Alert Change Status";
        if (map != null) {
            try {
                // A message without a body key keeps the default text.
                if (map.get("body") != null) {
                    body = map.get("body");
                }
                title = map.get("title");
            } catch (Exception e) {
                e.printStackTrace();
                body = "Device Alert Change Status";
            }
        }
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.putExtra("from_notification", true);
        // A separate local broadcast, sent immediately within the process, tells live receivers
        // that a message arrived. It does not depend on the user tapping the notification.
        Intent intent = new Intent("notification");
        intent.putExtra("from_notification", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // SINGLE_TOP reuses SplashScreenActivity when it is already on top instead of stacking a
        // second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time cast to int, so successive notifications get
        // distinct PendingIntents. Otherwise they would share one, and FLAG_UPDATE_CURRENT would
        // overwrite its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT);

        try {

            BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            // The body is parsed as HTML, so tags in the payload render as formatting in both the
            // expanded text and the collapsed content line.
            bigTextStyle.bigText(Html.fromHtml(body));

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "my_channel_id_01";
            // Notification channels exist only from API 26. On older versions the channel id given
            // to the builder has no effect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "My Notifications";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                // Configure the notification channel.
                mChannel.setDescription("Channel description");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // The pattern means: start with no delay, vibrate 1000 ms, pause 500 ms, then
                // vibrate 1000 ms.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(title)
                    .setStyle(bigTextStyle)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setContentText(Html.fromHtml(body))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();

            // With the fixed id 0, each new message replaces the notification already shown
            // instead of adding another.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The runnable executes on the main thread 6000 ms later. For example, messages at 0 s
            // and 2 s both set the flag. The run at 6 s sees true, clears the flag and broadcasts.
            // The run at 8 s sees false and does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callbackend) {
                        callbackend = false;
                        Intent intent = new Intent("unique_name");
                        // This broadcast goes through the application context to the system,
                        // unlike the earlier local one, so receivers registered for the
                        // unique_name action outside this process can also get it.
                        getApplicationContext().sendBroadcast(intent);
                    }
                }
            }, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
