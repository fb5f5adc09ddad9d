/*
 * Checks that an install referrer broadcast is kept until MainActivity next connects, goes out
 * once as android_ref, and is then dropped. The test waits for the Enter button to show, clicks
 * it, and reads the connect request that follows. A second click, after StandIn is started again,
 * must send no referrer.
 */
package strategy.mmo.ramses.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void installReferrerGoesOutOnceWithTheNextConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The referrer arrives URL-encoded: %3D and %26 decode to = and &, which is the form the
        // assertion on the connect request expects.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dbanner"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await("the world list", () -> main.findViewById(R.id.btn_Enter).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_Enter).performClick();
        String first = StandIn.request("POST android/android_connect");
        assertTrue(first, first.contains("android_ref=utm_source=ads&utm_medium=banner"));

        StandIn.start();
        main.findViewById(R.id.btn_Enter).performClick();
        String next = StandIn.request("POST android/android_connect");
        assertFalse(next, next.contains("android_ref"));
    }
}
