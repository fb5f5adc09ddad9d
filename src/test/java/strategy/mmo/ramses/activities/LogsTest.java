/*
 * Tests the logs screens: the military and trade lists hosted in LogsActivity's TabHost, the war,
 * spy and trade report screens, and the messages shown for empty answers. tab() builds
 * LogsActivity, moves its tab indicators into the widget, then builds the tab's own activity from
 * the host's intent with LogsActivity as its parent. rows() waits for a list adapter and lays out
 * its rows. badge() reads a tab badge on LogsActivity. setUp stores "s1." as the last world, and
 * the requests checked here end in "@s1.".
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.dtos.LogTradeDto;
import strategy.mmo.ramses.dtos.LogsMilitaryDto;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    /**
     * Set by tab() and read by badge(), so badge() only works after tab() has run in the same
     * test.
     */
    private LogsActivity logs;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(RuntimeEnvironment.getApplication(), "s1.");
    }

    /** Opens LogsActivity and builds the tab's activity with the intent the host gives it. */
    private <T extends Activity> T tab(Class<T> type, String tag) {
        logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
        // Robolectric's TabHost keeps the tab indicators to itself: move them where TabHost puts them
        TabHost host = logs.getTabHost();
        for (String t : new String[] {"military", "trade"}) {
            View indicator = shadowOf(shadowOf(host).getSpecByTag(t)).getIndicatorAsView();
            // A view that still has a parent cannot be added to another ViewGroup; Android throws
            // IllegalStateException. So each indicator is removed from the host before the widget
            // takes it.
            host.removeView(indicator);
            logs.getTabWidget().addView(indicator);
        }
        ActivityController<T> tab = Robolectric.buildActivity(type,
                shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
        // The parent is set before setup, so the tab's own create already runs as a child of
        // LogsActivity. The badges checked later belong to LogsActivity.
        shadowOf(tab.get()).setParent(logs);
        return tab.setup().get();
    }

    private static ListView rows(Activity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        // The adapter is set only once the answer arrives. Until then the list has nothing to lay
        // out.
        StandIn.await("the rows", () -> list.getAdapter() != null);
        // Robolectric's ListView creates no child views until populateItems, so without it
        // getChildAt would return null for every row.
        shadowOf(list).populateItems();
        return list;
    }

    private int badge(int i) {
        View b = logs.badges.get(i);
        // A hidden badge counts as 0, which is never a valid resource id. A visible badge gives
        // the drawable its background was created from, for example R.drawable.n3 for badge 0
        // after the military list loads.
        return b.getVisibility() == View.VISIBLE ? shadowOf(b.getBackground()).getCreatedFromResId() : 0;
    }

    private static ShadowActivity.IntentForResult opened(Activity a, Class<?> type) {
        // Consumes the next start made for a result, so two calls in a row see two different
        // starts.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    @Test
    public void militaryReportsShowWarAndSpyRowsAndOpenTheirReports() throws Exception {
        LogsMilitaryTabActivity military = tab(LogsMilitaryTabActivity.class, "military");
        StandIn.request("GET war/list_reports_new {} @s1.");
        ListView list = rows(military);
        // One war row and one spy row. The war row hides textView2 and fills the war fields; the
        // spy row hides warPart and puts the spy counts in textView2.
        assertEquals(2, list.getAdapter().getCount());
        View war = list.getChildAt(0);
        assertEquals("Ramses attacked Hittite", text(war, R.id.textView1));
        assertEquals("+12", text(war, R.id.textView3));
        assertEquals("15%", text(war, R.id.textView4));
        assertEquals("-500", text(war, R.id.textView15));
        assertEquals(View.GONE, war.findViewById(R.id.textView2).getVisibility());
        View spy = list.getChildAt(1);
        assertEquals(View.GONE, spy.findViewById(R.id.warPart).getVisibility());
        assertEquals("Spies sent: 10   Spies lost: 4", text(spy, R.id.textView2));
        assertEquals(R.drawable.n3, badge(0));
        assertEquals(R.drawable.n2, badge(1));

        list.performItemClick(war, 0, 0);
        ShadowActivity.IntentForResult report = opened(military, LogsMilitaryNewWarReportCasualtyDetailsActivity.class);
        // The REPORT_ID extra is "11", the id the war report test opens directly.
        assertEquals("11", report.intent.getStringExtra(LogsMilitaryNewWarReportCasualtyDetailsActivity.REPORT_ID));
        assertEquals(LogsMilitaryTabActivity.LOGS_MILITARY_REFRESH_RESULT, report.requestCode);
        // After a restart, a RESULT_OK for LOGS_MILITARY_REFRESH_RESULT makes the tab request the
        // report list again.
        StandIn.start();
        shadowOf(military).receiveResult(report.intent, Activity.RESULT_OK, null);
        StandIn.request("GET war/list_reports_new");
        list.performItemClick(spy, 1, 1);
        report = opened(military, LogsMilitarySpyReportActivity.class);
        assertEquals("12", report.intent.getStringExtra(LogsMilitarySpyReportActivity.REPORT_ID));
    }

    @Test
    public void warReportShowsCasualtiesPerArmyVisitsAndDeletes() throws Exception {
        // Builds the war report screen directly from its REPORT_ID extra rather than through the
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogsMilitaryNewWarReportCasualtyDetailsActivity.class)
                .putExtra(LogsMilitaryNewWarReportCasualtyDetailsActivity.REPORT_ID, "11");
        LogsMilitaryNewWarReportCasualtyDetailsActivity war =
                Robolectric.buildActivity(LogsMilitaryNewWarReportCasualtyDetailsActivity.class, intent).setup().get();
        StandIn.request("GET war/view_warreport/11 {} @s1.");
        ViewGroup attackers = (ViewGroup) war.findViewById(R.id.attackerLayout);
        // The army views are added only after the report arrives, so the test waits for the first
        // attacker.
        StandIn.await("the armies", () -> attackers.getChildCount() > 0);
        assertEquals("Ramses", text(attackers.getChildAt(0), R.id.textView1));
        ViewGroup casualties = (ViewGroup) attackers.getChildAt(0).findViewById(R.id.casualtiesLayout);
        assertEquals(2, casualties.getChildCount());
        assertEquals("Spearman", text(casualties.getChildAt(0), R.id.textView1));
        // Casualties read as lost over sent, here 3 of 10.
        assertEquals("3/10", text(casualties.getChildAt(0), R.id.textView2));
        ViewGroup defenders = (ViewGroup) war.findViewById(R.id.defendersLayout);
        assertEquals(2, defenders.getChildCount());
        assertEquals("Hittite", text(defenders.getChildAt(0), R.id.textView1));
        assertEquals("The walls held.", text(defenders.getChildAt(1), R.id.textView2)); // no casualties

        war.findViewById(R.id.button1).performClick();
        Intent map = shadowOf(war).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map opens at the report's place as an x_y string in the "coordinate" extra.
        assertEquals("12_34", map.getStringExtra("coordinate"));
        war.findViewById(R.id.button2).performClick();
        // Deleting answers RESULT_OK and finishes without further waiting here, unlike the spy and
        // trade screens below.
        StandIn.request("GET war/delete_warreport/11 {confirm_box=1} @s1.");
        assertEquals(Activity.RESULT_OK, shadowOf(war).getResultCode());
        assertTrue(war.isFinishing());
    }

    @Test
    public void spyReportShowsSpiedUnitsVisitsAndDeletes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogsMilitarySpyReportActivity.class)
                .putExtra(LogsMilitarySpyReportActivity.REPORT_ID, "12");
        LogsMilitarySpyReportActivity spy = Robolectric.buildActivity(LogsMilitarySpyReportActivity.class, intent).setup().get();
        StandIn.request("GET war/view_spyreport_new/12 {} @s1.");
        // rows() also waits for the report itself, since the unit adapter comes with it.
        ListView units = rows(spy);
        assertEquals("Ramses spied on Hittite", text(spy, R.id.textView1));
        // One space between the counts here, against three in the list row.
        assertEquals("Spies sent: 10 Spies lost: 4", text(spy, R.id.textView2));
        assertEquals("Total: 42", text(spy, R.id.textView5));
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("Axeman", text(units.getChildAt(0), R.id.textView1));
        assertEquals("x30", text(units.getChildAt(0), R.id.textView2));

        // On this screen button2 opens the map and button1 deletes, the reverse of the war report.
        // Deleting a spy report also uses the delete_warreport path, with id 12.
        spy.findViewById(R.id.button2).performClick();
        Intent map = shadowOf(spy).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("12_34", map.getStringExtra("coordinate"));
        spy.findViewById(R.id.button1).performClick();
        StandIn.request("GET war/delete_warreport/12 {confirm_box=1} @s1.");
        StandIn.await("the report to close", spy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(spy).getResultCode());
    }

    @Test
    public void tradeReportsOpenAReportWhichDeletesAndReloadsTheList() throws Exception {
        LogsTradeTabActivity trade = tab(LogsTradeTabActivity.class, "trade");
        StandIn.request("GET war/trade_reports {} @s1.");
        ListView list = rows(trade);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("To: Hittite   Unit price: 3", text(list.getChildAt(0), R.id.textView2));
        assertEquals("From: Mitanni   Unit price: 5", text(list.getChildAt(1), R.id.textView2));
        // After the trade list loads, the second badge shows n2.
        assertEquals(R.drawable.n2, badge(1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = opened(trade, LogsTradeReportActivity.class);
        // The report is opened for TRADE_REPORT_RESULT, and the tab reloads its list when that
        // result comes back below.
        assertEquals(LogsTradeTabActivity.TRADE_REPORT_RESULT, opened.requestCode);
        LogsTradeReportActivity report = Robolectric.buildActivity(LogsTradeReportActivity.class, opened.intent).setup().get();
        StandIn.request("GET war/view_tradereport/21 {} @s1.");
        // dto is set once the report answer arrives. The text checks below depend on it.
        StandIn.await("the report", () -> report.dto != null);
        assertEquals("You sold 500 food", text(report, R.id.textView1));
        assertEquals("To: Hittite", text(report, R.id.textView2));
        assertEquals("Unit price: 3", text(report, R.id.textView3));
        assertEquals("2 days ago", text(report, R.id.textView4));

        report.findViewById(R.id.button1).performClick();
        StandIn.request("GET war/delete_tradereport/21 {confirm_box=1} @s1.");
        StandIn.await("the report to close", report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The restart comes before the result, so the reload request can be matched on its own.
        StandIn.start();
        shadowOf(trade).receiveResult(opened.intent, Activity.RESULT_OK, null);
        StandIn.request("GET war/trade_reports");
    }

    @Test
    public void emptyAnswersShowTheirMessages() throws Exception {
        // the list endpoints take no id, so their empty answers go the way a served answer goes
        String empty = "{\"logged_user_id\": \"7\", \"reports\": []}";
        LogsMilitaryTabActivity military = tab(LogsMilitaryTabActivity.class, "military");
        rows(military);
        // activityServiceList.get(0) is the tab's list request. Passing it makes onResponseOK
        // treat the JSON as that request's answer.
        military.onResponseOK(new Gson().fromJson(empty, LogsMilitaryDto.class), military.activityServiceList.get(0));
        assertEquals(0, ((ListView) military.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("No reports yet", text(military, R.id.textView20));
        assertEquals(View.VISIBLE, military.findViewById(R.id.textView20).getVisibility());
        // a reload that brings reports hides it again
        military.onActivityResult(LogsMilitaryTabActivity.LOGS_MILITARY_REFRESH_RESULT, Activity.RESULT_OK, null);
        StandIn.await("the reports to hide it", () -> military.findViewById(R.id.textView20).getVisibility() == View.GONE);
        LogsTradeTabActivity trade = tab(LogsTradeTabActivity.class, "trade");
        rows(trade);
        // The same JSON, parsed this time as LogTradeDto for the trade tab.
        trade.onResponseOK(new Gson().fromJson(empty, LogTradeDto.class), trade.activityServiceList.get(0));
        assertEquals(0, ((ListView) trade.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, trade.findViewById(R.id.textView20).getVisibility());
        trade.onActivityResult(LogsTradeTabActivity.TRADE_REPORT_RESULT, Activity.RESULT_OK, null);
        StandIn.await("the reports to hide it", () -> trade.findViewById(R.id.textView20).getVisibility() == View.GONE);

        // Report 13 has no units: its list is hidden and textView4 shows the message instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogsMilitarySpyReportActivity.class)
                .putExtra(LogsMilitarySpyReportActivity.REPORT_ID, "13");
        LogsMilitarySpyReportActivity spy = Robolectric.buildActivity(LogsMilitarySpyReportActivity.class, intent).setup().get();
        View units = spy.findViewById(R.id.listView1);
        // The list is hidden only after the answer arrives, so the test waits for that before
        // reading textView4.
        StandIn.await("the spy report", () -> units.getVisibility() == View.GONE);
        assertEquals("No units are found in this place", text(spy, R.id.textView4));
        assertEquals(View.VISIBLE, spy.findViewById(R.id.textView4).getVisibility());
    }
}
