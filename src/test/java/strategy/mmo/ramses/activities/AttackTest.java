/*
 * Drives the army screens end to end under Robolectric, with StandIn checking each request the
 * screens make and supplying their answers. The first test opens the attack screen from stored map
 * ids, confirms leaving protection, adjusts unit counts, checks the war cost, and then switches to
 * another army through the army picker. The second test picks a transfer site from the export
 * list, sets a unit count on the units screen and sends it. setUp starts StandIn and stores world
 * "s1." before either test, which is why expected requests end in "@s1.".
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class AttackTest {

    /**
     * The application context under which all preference values read by the screens are stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The stored world prefix is what appears after "@" in the first request of each expected
        // exchange.
        PreferenceUtil.setLastWorld(app, "s1.");
    }

    @Test
    public void attackLeavesProtectionAndSendsTheChosenUnitsFromAnotherArmy() throws Exception {
        // as a tap on Thebes on the map sets them
        PreferenceUtil.setMapBaseID(app, "55");
        // With base 55 and target 102 stored, the attack screen loads units from
        // war/select_units/attack/55/102.
        PreferenceUtil.setMapPid(app, "102");
        MapAttackActivity attack = Robolectric.buildActivity(MapAttackActivity.class,
                new Intent().putExtra(MapAttackActivity.TYPE, MapAttackActivity.ATTACK)).setup().get();
        // Only the first request of a screen carries the world suffix in this test; later ones are
        // matched by method and path alone.
        StandIn.request("GET war/select_units/attack/55/102 {} @s1.");
        // the progress dialog shown while the units load is an AlertDialog too
        StandIn.await("the protection question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.request("GET home/remove_protection_mode/1");
        // The toast text is the sign that the answer has been handled, so the screen is settled
        // before its views are read.
        StandIn.await("its answer", () -> "Protection removed".equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup rows = (ViewGroup) attack.findViewById(R.id.dynamic);
        View root = attack.getWindow().getDecorView();
        // One row for each unit type in the answer: spearman first, skirmisher second.
        assertEquals(2, rows.getChildCount());
        assertEquals("Memphis -> Thebes", text(root, R.id.textView1));
        assertEquals("Distance: 00:02:30", text(root, R.id.textView3));
        assertEquals(View.VISIBLE, root.findViewById(R.id.textView5).getVisibility()); // low gain
        assertEquals("Skirmisher", text(rows.getChildAt(1), R.id.textView1));

        // no units chosen: the counts go out as they are
        attack.findViewById(R.id.btn_send_army).performClick();
        // Both counts are zero because nothing was chosen yet; the POST still goes out and its
        // answer refreshes the rows.
        StandIn.request("POST war/select_units/attack/55/102 {espearman=0, eskirmisher=0}");
        // The seek bar maximum changes to 9 only once the answer to the POST has been applied, so
        // the following clicks act on the refreshed rows.
        StandIn.await("the new counts", () -> ((SeekBar) rows.getChildAt(0).findViewById(R.id.seekBar1)).getMax() == 9);

        rows.getChildAt(0).findViewById(R.id.button2).performClick();
        rows.getChildAt(0).findViewById(R.id.button2).performClick();
        assertEquals("War cost: 10 Gold", text(root, R.id.textView4)); // 2 * 2 * 1.5 below the minimum of 10
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(1).findViewById(R.id.button2).performClick();
        }
        rows.getChildAt(0).findViewById(R.id.button1).performClick();
        assertEquals("War cost: 16 Gold", text(root, R.id.textView4)); // (1 * 2 + 3 * 3) * 1.5
        // The button shows what is left: the new maximum of 9 less the 1 spearman still chosen
        // after two increments and one decrement.
        assertEquals("8", ((android.widget.Button) rows.getChildAt(0).findViewById(R.id.button1)).getText().toString());

        // another army: the one in Heliopolis
        attack.findViewById(R.id.button1).performClick();
        // The army picker is started for a result, so the attack screen waits for it through
        // receiveResult below.
        ShadowActivity.IntentForResult select = shadowOf(attack).getNextStartedActivityForResult();
        SelectArmyActivity armies = Robolectric.buildActivity(SelectArmyActivity.class, select.intent).setup().get();
        StandIn.request("GET war/select_army/attack/102");
        ListView list = (ListView) armies.findViewById(R.id.listView1);
        StandIn.await("the armies", () -> list.getChildCount() == 2);
        assertEquals("40 - 00:18:00", text(list.getChildAt(1), R.id.textView2));
        // Item 1 is the Heliopolis army, the second of the two rows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(armies).getResultCode());
        // Handing the OK result back makes the attack screen reload with base 57, the chosen
        // army's base, against the same target 102.
        shadowOf(attack).receiveResult(select.intent, Activity.RESULT_OK, null);
        StandIn.request("GET war/select_units/attack/57/102");
    }

    @Test
    public void transferSendsTheChosenUnitsToTheChosenSite() throws Exception {
        // as the army list and its units screen set them
        PreferenceUtil.setMapBaseID(app, "55");
        // The stored operation type "export" becomes the last path segment of the transfer
        // request.
        PreferenceUtil.setOperationType(app, "export");
        // The TYPE extra "military" selects the kind of sites listed and is reused in the transfer
        // path.
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, new Intent().putExtra("TYPE", "military")).setup().get();
        StandIn.request("GET place/export_sites/military/55");
        ListView sites = (ListView) export.findViewById(R.id.listView1);
        StandIn.await("the sites", () -> sites.getChildCount() == 2);
        assertEquals("Heliopolis", text(sites.getChildAt(0), R.id.textView1));
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        Intent opened = shadowOf(export).getNextStartedActivity();
        assertEquals(ExportSelectUnitActivity.class.getName(), opened.getComponent().getClassName());
        // Choosing a site stores its id, 57, as the map target read by the units screen.
        assertEquals("57", PreferenceUtil.getMapPid(app));

        ExportSelectUnitActivity units = Robolectric.buildActivity(ExportSelectUnitActivity.class, opened).setup().get();
        // The path is built from type, base 55, the chosen site 57 and the stored operation type.
        StandIn.request("GET place/transfer_units/military/55/57/export");
        ListView list = (ListView) units.findViewById(R.id.listView1);
        // More than two children means the header and at least one unit row have been laid out.
        StandIn.await("the units", () -> list.getChildCount() > 2);
        // The footer is built through the adapter because it may not be laid out as a child yet;
        // position 3 follows the header and the two unit rows.
        View header = list.getChildAt(0), footer = list.getAdapter().getView(3, null, list); // the footer below two units
        assertEquals("Memphis -> Heliopolis", text(header, R.id.textView1));
        assertEquals("00:18:00", text(footer, R.id.textView3));
        list.getChildAt(1).findViewById(R.id.button2).performClick();
        assertEquals("Cost: 4 Gold", text(footer, R.id.textView4)); // 1 * 2 * 1.5 + 1
        units.findViewById(R.id.button2).performClick();
        StandIn.request("POST place/transfer_units/military/55/57/export {espearman=1, eskirmisher=0}");
        // Finishing the screen is the sign that the transfer answer was handled.
        StandIn.await("the screen to close", units::isFinishing);
    }
}
