/*
 * Runs PAZNotifications on RemoteMessage objects and checks the notification it posts: its
 * channel, the title and body in its custom views, and its small icon. notify first opens the
 * category screen through CategoriesTest so that the channel exists. It then calls the service's
 * onMessageReceived directly and reads notification 0 back from Robolectric's NotificationManager
 * shadow. noTopics empties the shared instance's topic set before each test, so a subscription
 * left by an earlier test cannot satisfy the topic asserts.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages, handed to PAZNotifications as the messaging host would, and the topic
 * subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerRun {

    @Before
    public void noTopics() {
        FirebaseMessaging.getInstance().getTopics().clear();
    }

    /** The notification shown for the message, after the category screen made the channel. */
    static Notification notify(RemoteMessage message) throws Exception {
        CategoriesTest.categories(0);
        // The service is built by Robolectric and called directly, with no messaging delivery
        // involved.
        Robolectric.setupService(PAZNotifications.class).onMessageReceived(message);
        Context context = RuntimeEnvironment.getApplication();
        // Only id 0 is read, so the service is expected to post under that id.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
    }

    static String text(Notification notification, int id) {
        // The notification's RemoteViews are inflated against the application in order to read the
        // TextViews the service filled in. An id that is missing from the layout ends in a
        // NullPointerException.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageIsShownOnTheAppsChannel() throws Exception {
        Notification notification = notify(new RemoteMessage("New frames", "Smoke backgrounds are here"));
        assertEquals(AppConfig.channelId, notification.getChannelId());
        assertEquals("New frames", text(notification, R.id.txtTitle));
        assertEquals("Smoke backgrounds are here", text(notification, R.id.txtBody));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
    }

    @Test
    public void aMessageWithoutTitleOrBodyShowsTheAppsName() throws Exception {
        // A null title and a null body both fall back to R.string.app_name.
        Notification notification = notify(new RemoteMessage(null, null));
        String name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertEquals(name, text(notification, R.id.txtTitle));
        assertEquals(name, text(notification, R.id.txtBody));

        // a message with data alone has no notification part
        Notification dataOnly = notify(new RemoteMessage(null, null) {
            @Override
            public Notification getNotification() {
                return null;
            }
        });
        assertEquals(name, text(dataOnly, R.id.txtTitle));
    }

    @Test
    public void theCategoryScreenAndTheStoreSubscribeToTheirTopics() throws Exception {
        // Each assert reads the shared topic set right after its screen opens: the category screen
        // must subscribe to otherTopic and the emoji store to defaultTopic.
        CategoriesTest.categories(1);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(AppConfig.otherTopic));
        EmojiStoreTest.store(EmojiStoreTest.emoji());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(AppConfig.defaultTopic));
    }
}
