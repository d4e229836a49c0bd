// Stand-in for Firebase Messaging: the service that a message is handed to. The host's part (a
// test) hands it a RemoteMessage through onMessageReceived, as the messaging host would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
