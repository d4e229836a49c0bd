package com.dorrinor.photoframes.smokytextphotoframes;

import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PAZNotifications extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Title and body each fall back to the app_name string when the message carries none,
        // as a data-only message, which has no notification part, does.
        showNotification(remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : this.getResources().getString(R.string.app_name),
                remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : this.getResources().getString(R.string.app_name));
    }

    public void showNotification(String title, String message) {
        RemoteViews remoteviews = new RemoteViews(getPackageName(), R.layout.app_notification);


        // On API 26+ the notification appears only if a channel with
        // AppConfig.channelId exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppConfig.channelId);
        builder.setContent(remoteviews);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setPriority(0);
        builder.setContentText(message);

        remoteviews.setTextViewText(R.id.txtTitle, title);
        remoteviews.setTextViewText(R.id.txtBody, message);


        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        // The fixed id 0 makes each new message replace the one already shown.
        nm.notify(0, builder.build());

    }


}
