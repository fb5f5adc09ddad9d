package strategy.mmo.ramses;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in game server once, sets up the device, and waits for what the app does. */
public final class StandIn {

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            // the port of the server_url setting, so a checkout may move both together
            String url = String.format(RuntimeEnvironment.getApplication().getString(R.string.server_url), "www.");
            GameServer.start(URI.create(url).getPort(), new File("stubs/gameserver"));
            started = true;
        }
        GameServer.REQUESTS.clear();
        // the device: phone state granted, battery at 80 % off the charger
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited in vain for " + what + "; requests: " + GameServer.REQUESTS);
    }

    /** Waits for a request that starts with the given "METHOD endpoint" and returns it. */
    public static String request(String start) throws InterruptedException {
        List<String> found = new ArrayList<>();
        await(start, () -> {
            synchronized (GameServer.REQUESTS) {
                for (String r : GameServer.REQUESTS) {
                    if (r.startsWith(start)) {
                        found.add(r);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }
}
