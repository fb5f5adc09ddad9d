package strategy.mmo.ramses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Real tab screens under Robolectric, whose own shadows of TabActivity and TabHost keep the tabs
 * off the screen. With {@code @Config(shadows = {TabHosts.Screen.class, TabHosts.Host.class,
 * TabHosts.Spec.class, TabHosts.Content.class})} TabActivity and TabHost run their own code, and
 * a tab's activity is built by Robolectric with the intent the host gives it, the tab screen as
 * its parent, and its window shown in the tab; it stops when the tab screen stops.
 */
public final class TabHosts {

    @Implements(TabActivity.class)
    public static class Screen extends ShadowActivity {}

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class Spec {}

    @Implements(LocalActivityManager.class)
    public static class Content {
        @RealObject LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            if (!started.containsKey(id)) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> tab = Robolectric.buildActivity(type, intent);
                shadowOf(tab.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                // not made visible on its own: its window goes into the tab
                started.put(id, tab.create().start().postCreate(null).resume());
            }
            current = started.get(id).get();
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchStop() {
            for (ActivityController<? extends Activity> tab : started.values()) {
                tab.pause().stop();
            }
        }
    }
}
