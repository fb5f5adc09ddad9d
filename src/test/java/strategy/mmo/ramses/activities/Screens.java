package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;

/** Opens the building screens as the panel does (no extras) and waits for what they show. */
final class Screens {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(screen, null);
    }

    /** Opens the screen with the intent another screen started. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(c);
        if (c.get() instanceof BaseActivity) {
            answered((BaseActivity) c.get());
        }
        return c.get();
    }

    /** The building screens tick every second until they stop. */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Waits until the screen's last request is answered and shown (requests run one at a time). */
    static void answered(BaseActivity screen) throws InterruptedException {
        StandIn.await("the answer", () -> screen.serviceTask == null || screen.serviceTask.getStatus() == AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then waits for the request it sends and for the screen to load again. */
    static void sends(BaseActivity screen, View button, String request, String reload) throws InterruptedException {
        GameServer.REQUESTS.clear();
        button.performClick();
        assertEquals(request, StandIn.request(request.substring(0, request.indexOf(" {"))));
        StandIn.request(reload);
        answered(screen);
    }

    /** The view request, to hand a screen an answer of another state than the stand-in's. */
    static WkService view(String url) {
        WkService service = new WkService();
        service.url = url;
        return service;
    }

    /** Lays the list out the way a screen would, so its rows are its children. */
    static ListView rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String text(View v, int id) {
        return ((WkTextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }
}
