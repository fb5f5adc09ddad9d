/*
 * Robolectric tests for the military screens: the armies and reinforcements tabs of
 * MilitaryActivity, and the screen that lists the armies at one place. With the TabHosts shadows
 * from @Config, the tests reach each tab's activity through the local activity manager once that
 * tab is current. Each test opens a screen, checks through StandIn the request it sent and reads
 * what the answer filled in. It then clicks rows and buttons and checks the started intents,
 * stored preferences and follow-up requests.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.TabHosts;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MilitaryDto;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosts.Screen.class, TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Content.class})
public class MilitaryTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(ctx, "s1.");
    }

    /** The tab's list once it is filled, as the panel's military button opens the screen. */
    private ListView tab(MilitaryActivity military, int index) throws Exception {
        // The tab must be made current before getCurrentActivity returns its activity; the list is
        // returned only after its adapter is set, so callers can count rows.
        military.getTabHost().setCurrentTab(index);
        ListView list = (ListView) military.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_armies);
        StandIn.await("the list", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void armiesTabListsPlacesOpensTheirUnitsAndCreatesAColony() throws Exception {
        MilitaryActivity military = Robolectric.buildActivity(MilitaryActivity.class).setup().get();
        assertEquals("Military", text(military, R.id.headerText));
        assertEquals(2, military.getTabWidget().getTabCount());
        ListView list = tab(military, 0);
        Activity armies = military.getLocalActivityManager().getCurrentActivity();
        // Selecting the armies tab sends military/view_all with no parameters.
        StandIn.request("GET military/view_all {} @s1.");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Owned places (2)", text(armies, R.id.textView4));

        View memphis = list.getAdapter().getView(0, null, list);
        assertEquals("Memphis", text(memphis, R.id.wktv_place_name));
        assertEquals("120", text(memphis, R.id.wktv_place_units));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ll_spies).getVisibility());
        // getNextStartedActivity takes started intents oldest first, so each click below is
        // checked right after it; the units click also stores the place id "12" as the map base
        // id.
        memphis.findViewById(R.id.ll_place_units).performClick();
        Intent units = shadowOf(armies).getNextStartedActivity();
        assertEquals(ViewArmyUnitsActivity.class.getName(), units.getComponent().getClassName());
        assertEquals("military", units.getStringExtra("type"));
        assertEquals(12, units.getIntExtra("place_id", 0));
        assertEquals("12", PreferenceUtil.getMapBaseID(ctx));
        // The spies link opens the same screen with type "special", and the place name starts an
        // intent with the coordinate "12_34".
        memphis.findViewById(R.id.wktv_spies).performClick();
        assertEquals("special", shadowOf(armies).getNextStartedActivity().getStringExtra("type"));
        memphis.findViewById(R.id.wktv_place_name).performClick();
        assertEquals("12_34", shadowOf(armies).getNextStartedActivity().getStringExtra("coordinate"));

        View colony = armies.findViewById(R.id.create_colony);
        assertEquals(View.VISIBLE, colony.getVisibility());
        assertEquals("Establish a colony", text(colony, R.id.textView1));
        StandIn.start();
        // Creating the colony sends its request, and then the list is asked for again.
        colony.performClick();
        StandIn.request("GET place/create_colony/345 {} @s1.");
        StandIn.request("GET military/view_all");
    }

    @Test
    public void reinforcementsTabListsArmiesAndSaysSoWhenThereAreNone() throws Exception {
        MilitaryActivity military = Robolectric.buildActivity(MilitaryActivity.class).setup().get();
        ListView list = tab(military, 1);
        StandIn.request("GET military/view_reinforcements {} @s1.");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Thebes", text(list.getAdapter().getView(0, null, list), R.id.wktv_place_name));

        // The empty case is made by handing the tab an answer directly: a MilitaryDto parsed from
        // JSON with no place_units, and a service carrying the reinforcements url, as onResponseOK
        // takes both.
        MilitaryReinforcementsTabActivity reinforcements = (MilitaryReinforcementsTabActivity) military.getLocalActivityManager().getCurrentActivity();
        WkService service = new WkService();
        service.url = "military/view_reinforcements";
        reinforcements.onResponseOK(new Gson().fromJson("{\"place_units\": []}", MilitaryDto.class), service);
        assertEquals(View.VISIBLE, reinforcements.findViewById(R.id.textView4).getVisibility());
        assertEquals("There is no reinforcements", text(reinforcements, R.id.textView4));
        // After the empty answer the list has no rows and the message in textView4 is shown.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void armyUnitsShowEachArmySendAReinforcementBackAndOpenTheExport() throws Exception {
        // as the armies tab opens it
        PreferenceUtil.setMapType(ctx, "military");
        PreferenceUtil.setMapBaseID(ctx, "12");
        Intent open = new Intent(ctx, ViewArmyUnitsActivity.class).putExtra("type", "military").putExtra("place_id", 12);
        ViewArmyUnitsActivity units = Robolectric.buildActivity(ViewArmyUnitsActivity.class, open).setup().get();
        // The path is built from the type and place_id extras: view_units/military/12.
        StandIn.request("GET military/view_units/military/12 {} @s1.");
        ViewGroup armies = (ViewGroup) units.findViewById(R.id.ll_content);
        // Armies are added as child views of ll_content, not through an adapter, so the wait
        // counts children.
        StandIn.await("the armies", () -> armies.getChildCount() == 2);
        assertEquals("Memphis", text(units, R.id.textView1));
        assertEquals("+12 gold", text(units, R.id.textView2));
        assertEquals("The people are content", text(units, R.id.textView4));
        View own = armies.getChildAt(0), guest = armies.getChildAt(1);
        assertEquals("Ramses (x120)", text(own, R.id.textView1));
        // The player's own army has its button2 hidden; the guest army's button2 sends that
        // reinforcement back.
        assertEquals(View.GONE, own.findViewById(R.id.button2).getVisibility());
        View spearmen = ((ViewGroup) own.findViewById(R.id.army_content)).getChildAt(0);
        assertEquals("Spearman, level 2", text(spearmen, R.id.textView1));
        assertEquals("x100", text(spearmen, R.id.textView2));

        StandIn.start();
        guest.findViewById(R.id.button2).performClick();
        // Sending back asks with confirm_box=1, and then the units are loaded again.
        StandIn.request("GET military/send_reinforcement_back/12/9 {confirm_box=1} @s1.");
        StandIn.request("GET military/view_units/military/12");

        Button export = (Button) units.findViewById(R.id.button1);
        export.performClick();
        // The export button opens ExportActivity with TYPE "military" and stores "export" as the
        // operation type.
        Intent transfer = shadowOf(units).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("military", transfer.getStringExtra("TYPE"));
        assertEquals("export", PreferenceUtil.getOperationType(ctx));
    }
}
