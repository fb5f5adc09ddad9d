/*
 * Checks, under Robolectric, the push path from start to finish. A broadcast shaped like a Google
 * Cloud Messaging delivery reaches the app's receiver, the test runs the started GcmIntentService
 * by hand, and it reads the posted notification back from the shadow NotificationManager. The test
 * then opens the notification's intent in MainActivity and follows the connect request and the
 * panel launch. The helper push needs setUp to have stored the application first, and each call
 * takes one started service off the queue.
 */
package strategy.mmo.ramses.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.activities.MainActivity;
import strategy.mmo.ramses.activities.PanelActivity;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends a push message as Google's service does and runs the service that the receiver starts. */
    private Notification push(String world, String message) throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("world", world).putExtra("message", message));
        StandIn.await("the receiver", () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and delivers one start command itself, with flags 0 and startId 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        StandIn.await("the wake lock's release", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void pushMessageNotifiesWhereNotificationsAreOnAndOpensItsWorld() throws Exception {
        // the settings switch turned notifications off in s1 (stored for the world entered then)
        PreferenceUtil.setLastWorld(app, "s1.");
        PreferenceUtil.setNotificationsAvailable(app, "0");
        // With notifications off for s1, nothing is posted under NOTIFICATION_ID, so the helper
        // returns null.
        assertNull(push("s1.", "Your city is under attack"));

        Notification shown = push("s2.", "Your city is under attack");
        // The text is the world without its trailing dot, then the message, so "s2." becomes "s2:
        // Your city is under attack".
        assertEquals("s2: Your city is under attack", shadowOf(shown).getContentText());
        // The saved intent is the one a tap on the notification would send.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // the tap opens the launcher, which enters that world at once
        PreferenceUtil.setDeviceID(app, "dev42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        String connect = StandIn.request("POST android/android_connect/dev42");
        // The device id set above selects the connect path, and the recorded request must name the
        // pushed world s2.
        assertTrue(connect, connect.endsWith("@s2."));
        StandIn.await("the panel", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(PanelActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
