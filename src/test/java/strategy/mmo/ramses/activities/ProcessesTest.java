/*
 * Robolectric tests of ProcessesActivity, whose three tabs each host their own activity through
 * the LocalActivityManager; index 0 is the military tab, 1 trade and 2 buildings. Each test builds
 * the activity and waits until the tab widget holds three tabs, since the tabs only appear once
 * the view_all answer has been handled. The helpers list, row and badge then read what a tab
 * shows: its ListView, a freshly built row, or the number image on its badge. A reload is detected
 * by a tab's ListView getting a different adapter object than the one saved before, so the
 * assertions compare adapters by reference, not by contents.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.TabHosts;
import strategy.mmo.ramses.customViews.WkBadgeView;
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.utils.PreferenceUtil;

/**
 * The four TabHosts classes are installed as Robolectric shadows for every test in this class, and
 * getTabHost, getTabWidget and getLocalActivityManager below run against them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosts.Screen.class, TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Content.class})
public class ProcessesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // World "s1." is the one whose suffix "@s1." ends the expected request lines below, such
        // as "GET mobilizing/view_all {} @s1.".
        PreferenceUtil.setLastWorld(ctx, "s1.");
    }

    // The tab is made current first because the ListView is looked up in the manager's current
    // activity; without setCurrentTab the call would return whichever tab's list was shown last.
    private static ListView list(ProcessesActivity processes, int tab) {
        processes.getTabHost().setCurrentTab(tab);
        return (ListView) processes.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView1);
    }

    // Passing no convertView makes the adapter build a new row from its current data, so no layout
    // pass is needed and the row always reflects the latest answer.
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The badge that setNumberBadget put over the tab, with the number image it shows. */
    private static int badge(ProcessesActivity processes, int tab) {
        TabWidget tabs = processes.getTabWidget();
        // The badge is the second child (index 1) of the tab's indicator view group; the cast
        // fails if the tab has no such view.
        WkBadgeView badge = (WkBadgeView) ((ViewGroup) tabs.getChildTabViewAt(tab)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The resource id the background drawable was created from is what identifies the number
        // shown, e.g. R.drawable.n2 for a count of two.
        return shadowOf(badge.getBackground()).getCreatedFromResId();
    }

    @Test
    public void processTabsListTheirProcessesWithBadgesCountDownAndRefresh() throws Exception {
        ActivityController<ProcessesActivity> controller = Robolectric.buildActivity(ProcessesActivity.class).setup();
        ProcessesActivity processes = controller.get();
        // The first load of all processes must go out for world s1. with no parameters.
        StandIn.request("GET mobilizing/view_all {} @s1.");
        StandIn.await("the tabs", () -> processes.getTabWidget().getTabCount() == 3);
        // One military process, two trade processes and two building processes give the badges n1,
        // n2, n2.
        assertEquals(R.drawable.n1, badge(processes, 0));
        assertEquals(R.drawable.n2, badge(processes, 1));
        assertEquals(R.drawable.n2, badge(processes, 2));

        ListView military = list(processes, 0);
        assertEquals(2, military.getAdapter().getCount());
        assertEquals("Attack on Thebes", text(row(military, 0), R.id.wktv_process_title));
        assertEquals("Less than a minute left", text(row(military, 1), R.id.wktv_process_time_left));
        // The second military row is a foreign army: its time reads "Less than a minute left" and
        // its image is hidden.
        assertEquals(View.GONE, row(military, 1).findViewById(R.id.imageView1).getVisibility());
        // The first row starts at 01:02:05; the wait ends once the countdown has ticked, and the
        // prefix check that follows only allows it to have gone down a few seconds, e.g. to
        // 01:02:04.
        StandIn.await("the countdown", () -> !text(row(military, 0), R.id.wktv_process_time_left).equals("01:02:05"));
        assertTrue(text(row(military, 0), R.id.wktv_process_time_left).startsWith("01:02:0"));

        ListView trade = list(processes, 1);
        assertEquals("Trade to Giza", text(row(trade, 0), R.id.wktv_process_title));
        ListView buildings = list(processes, 2);
        assertEquals(2, buildings.getAdapter().getCount());
        assertEquals("Farm", text(row(buildings, 0), R.id.wktv_process_title));
        assertEquals("Spearman (5)", text(row(buildings, 1), R.id.wktv_process_title));

        // each reload after the first tells the tabs to show the new answer
        Adapter[] shown = {military.getAdapter(), trade.getAdapter(), buildings.getAdapter()};
        // StandIn is started again, as in setUp, before the reload that pause and resume trigger.
        StandIn.start();
        controller.pause().resume();
        StandIn.request("GET mobilizing/view_all");
        // All three adapters must be new objects; a tab that kept its old adapter would keep
        // showing the first answer.
        StandIn.await("the tabs refreshed", () -> military.getAdapter() != shown[0]
                && trade.getAdapter() != shown[1] && buildings.getAdapter() != shown[2]);
        controller.pause().stop();
    }

    @Test
    public void aTabShownEmptyHidesItsNoteWhenProcessesCome() throws Exception {
        ActivityController<ProcessesActivity> controller = Robolectric.buildActivity(ProcessesActivity.class).setup();
        ProcessesActivity processes = controller.get();
        StandIn.await("the tabs", () -> processes.getTabWidget().getTabCount() == 3);
        ListView military = list(processes, 0);
        // The military tab is current after list(processes, 0), so the cast to
        // ProcessesMilitaryTabActivity holds.
        ProcessesMilitaryTabActivity tab = (ProcessesMilitaryTabActivity) processes.getLocalActivityManager().getCurrentActivity();
        List<ProcessesDto.MilitaryProcessDto> armies = processes.processesDto.military_mobilizations;
        // The tab reads the parent's shared processesDto when it resumes, so swapping the list
        // there and calling onPause then onResume is enough to redraw it with no processes.
        processes.processesDto.military_mobilizations = new ArrayList<>();
        tab.onPause();
        tab.onResume();
        // With an empty list, textView1 is the note that the tab has no processes.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.textView1).getVisibility());

        // Putting the saved two armies back must hide the note again and refill the adapter.
        processes.processesDto.military_mobilizations = armies;
        tab.onPause();
        tab.onResume();
        assertEquals(View.GONE, tab.findViewById(R.id.textView1).getVisibility());
        assertEquals(2, military.getAdapter().getCount());
        controller.pause().stop();
    }

    @Test
    public void mobilizationDetailsShowTheArmyAndCancel() throws Exception {
        ActivityController<ProcessesActivity> controller = Robolectric.buildActivity(ProcessesActivity.class).setup();
        ProcessesActivity processes = controller.get();
        StandIn.await("the tabs", () -> processes.getTabWidget().getTabCount() == 3);
        ListView military = list(processes, 0);
        Activity tab = processes.getLocalActivityManager().getCurrentActivity();
        // Position 1 is the foreign army; a click there starts nothing, so no activity-for-result
        // is recorded.
        military.performItemClick(null, 1, 1); // a foreign army has no details
        assertNull(shadowOf(tab).getNextStartedActivityForResult());
        // Position 0 is the user's own mobilization, which opens the details screen for a result
        // with the PROCESS_DETAIL_RESULT request code.
        military.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(ProcessesMilitaryDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(ProcessesMilitaryTabActivity.PROCESS_DETAIL_RESULT, opened.requestCode);

        // The details screen is built from the very intent the tab started, so it reads the same
        // extras.
        ProcessesMilitaryDetailsActivity details = Robolectric.buildActivity(ProcessesMilitaryDetailsActivity.class, opened.intent).setup().get();
        // The details load the mobilization with id 501 for world s1.
        StandIn.request("GET mobilizing/view_mobilizing/501 {} @s1.");
        ListView units = (ListView) details.findViewById(R.id.listView1);
        StandIn.await("the units", () -> units.getAdapter() != null);
        assertEquals("Attack on Thebes", text(details, R.id.textView1));
        // The units header sums the army, e.g. "Units (120)", while each unit row shows its name
        // and count such as "x20".
        assertEquals("Units (120)", text(details, R.id.textView3));
        assertEquals("Spearman", text(units.getAdapter().getView(0, null, units), R.id.textView1));
        assertEquals("x20", text(units.getAdapter().getView(1, null, units), R.id.textView2));

        StandIn.start();
        // button1 cancels the mobilization: a cancel request for 501 is followed by a reload of
        // its details, and Screens.answered waits until the last request has finished and the main
        // looper has run.
        details.findViewById(R.id.button1).performClick();
        StandIn.request("GET mobilizing/cancel_mobilization/501 {} @s1.");
        StandIn.request("GET mobilizing/view_mobilizing/501");
        Screens.answered(details);

        // back on the tab, the processes load again
        Adapter shown = military.getAdapter();
        StandIn.start();
        // The tab reloads its processes on any returned result, here RESULT_CANCELED with no data.
        shadowOf(tab).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        StandIn.request("GET mobilizing/view_all");
        StandIn.await("the processes again", () -> military.getAdapter() != shown);
        controller.pause().stop();
    }
}
