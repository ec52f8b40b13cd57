/*
 * Checks what a push message does. push() delivers one to the messaging service, which must raise
 * both stored counts and post a notification that opens the splash screen. With the dashboard
 * open, the counts then drop as the app fetches data: the status count after the push, and the
 * notification count when the alerts drawer is open.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.dashboard.SplashScreenActivity;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.fcm.MyFirebaseMessagingService;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * Hands the service a message as its host does: on a worker thread.
     */
    private static void push() throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("x@fcm").addData("title", "Device down").addData("body", "mum-web-02 is unreachable").build();
        // join waits for the handler to finish, so the counts and the notification exist before
        // the caller asserts.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
    }

    @Test
    public void aPushRaisesTheCountsAndShowsANotificationThatOpensTheApp() throws Exception {
        push();
        assertEquals(1, SharedPreferenceUtil.getconfigCount());
        assertEquals(1, SharedPreferenceUtil.getNotificationCount());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Device down", shadowOf(notification).getContentTitle().toString());
        assertEquals("mum-web-02 is unreachable", shadowOf(notification).getContentText().toString());
        // The pending intent's saved intent targets SplashScreenActivity with from_notification
        // set, so a tap opens the app through the splash screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(true, opens.getBooleanExtra("from_notification", false));
    }

    /**
     * Opens the dashboard and waits for its alerts panel to load them once.
     */
    private static MainActivity dashboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The alerts table gets rows after the dashboard's first fetch, so a non-empty table shows
        // the dashboard is running before the push arrives.
        ApiStub.until(() -> DashboardController.with(activity).getAllAlerts().size() > 0);
        return activity;
    }

    @Test
    public void sixSecondsLaterTheDashboardFetchesTheStatus() throws Exception {
        dashboard();
        push();
        // The dashboard clears the status count by fetching again, while the notification count
        // stays at 1.
        ApiStub.until(() -> SharedPreferenceUtil.getconfigCount() == 0);
        assertEquals(1, SharedPreferenceUtil.getNotificationCount());
    }

    @Test
    public void withTheAlertsDrawerOpenTheBroadcastFetchesTheAlerts() throws Exception {
        MainActivity activity = dashboard();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening the END drawer without animation makes the alerts panel open at once, so the
        // push's broadcast fetches alerts and clears the notification count instead.
        drawer.openDrawer(GravityCompat.END, false);
        push();
        ApiStub.until(() -> SharedPreferenceUtil.getNotificationCount() == 0);
        assertEquals(1, SharedPreferenceUtil.getconfigCount());
    }
}
