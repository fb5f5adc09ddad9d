/*
 * Tests each building screen (academy, barracks, castle, city wall, siege workshop) as the panel
 * opens it, with no extras and with world and user taken from stored preferences. Each test first
 * checks the screen as loaded with a job under way, steps the countdown by hand where it matters,
 * and then clicks the finish or cancel buttons. It then clears the job in the loaded data and
 * feeds that data back to onResponseOK to reach the idle layout, where produce and upgrade buttons
 * are clicked. The Screens helpers open screens, read texts and check that a click sends the
 * expected request followed by the screen's reload; tearDown closes every screen opened this way.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/** The building screens as the panel opens them (no extras; the world and user are stored). */
@RunWith(RobolectricTestRunner.class)
public class BuildingsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // Requests carry this world as their "@s1." suffix.
        PreferenceUtil.setLastWorld(ctx, "s1.");
        PreferenceUtil.setUserId(ctx, "7");
    }

    @After
    public void tearDown() {
        // Closing every opened screen after each test keeps timers and pending work from one test
        // out of the next.
        Screens.closeAll();
    }

    @Test
    public void academyCountsTheResearchDownFinishesCancelsAndResearches() throws Exception {
        AcademyActivity academy = open(AcademyActivity.class);
        // Rows of the academy list: the description at 0, then one row for each craft, with
        // agriculture at 1 and mining at 2.
        ListView list = rows((ListView) academy.findViewById(R.id.listView1));
        assertEquals("Scholars of the academy research the crafts of the kingdom.", text(list.getChildAt(0), R.id.textView2));
        View mining = list.getChildAt(2);
        assertEquals("Upgrading...", text(mining, R.id.upgrading));
        assertEquals("12", text(mining, R.id.tv_diamonds));
        // The timer is stopped so that exactly one tick happens, through the direct timerClick
        // call below.
        academy.stopTimer();
        int left = academy.academyDto.time_left;
        academy.timerClick();
        // Running the main looper applies the UI update posted by the tick before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // One tick takes one second off time_left; the list is fetched again through rows because
        // the tick may redraw it.
        assertEquals(TextConvertUtil.convertSecondsToString(left - 1), text(rows(list).getChildAt(2), R.id.tv_producing_time));

        // Each sends call gives the action request and then the reload of the academy that follows
        // it.
        sends(academy, list.getChildAt(2).findViewById(R.id.btn_complete_now),
                "GET shop/perform/instantfinish/mining {confirm_box=1} @s1.", "GET building/view/academy {}");
        sends(academy, rows(list).getChildAt(2).findViewById(R.id.btn_cancel),
                "GET building/view/academy {cancel=true} @s1.", "GET building/view/academy {}");

        // research done: every row offers its next level
        academy.academyDto.ongoing = null;
        // Feeding the edited data back through onResponseOK redraws the screen as if no research
        // were running, without any request.
        academy.onResponseOK(academy.academyDto, view("building/view/academy"));
        View agriculture = rows(list).getChildAt(1);
        assertEquals("300", text(agriculture, R.id.tv_cost));
        assertEquals("00:30:00", text(agriculture, R.id.tv_upg_time));
        sends(academy, agriculture.findViewById(R.id.btn_improve),
                "GET building/upgrade/academy/agriculture {} @s1.", "GET building/view/academy {}");
    }

    @Test
    public void barracksCountDownFinishProduceUpgradeAndShowAUnit() throws Exception {
        BarrackActivity barrack = open(BarrackActivity.class);
        // Spearman and skirmisher are the first two rows of areaDynamic, in that order.
        View spearman = barrack.areaDynamic.getChildAt(0);
        View skirmisher = barrack.areaDynamic.getChildAt(1);
        assertEquals("x40", text(spearman, R.id.textView2));
        assertEquals("Producing...(5)", text(skirmisher, R.id.textView4));
        barrack.stopTimer();
        // The countdown is read from the loaded data, so the expected text follows whatever the
        // answer holds.
        int left = barrack.barrackDto.time_left;
        barrack.timerClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextConvertUtil.convertSecondsToString(left - 1), text(skirmisher, R.id.textView5));
        sends(barrack, skirmisher.findViewById(R.id.button2),
                "GET shop/perform/productionfinish/42 {confirm_box=1} @s1.", "GET building/view/barracks {}");

        barrack.barrackDto.ongoing = null;
        barrack.onResponseOK(barrack.barrackDto, view("building/view/barracks"));
        spearman = barrack.areaDynamic.getChildAt(0);
        // Once the job is cleared, the spearman row shows its count in brackets instead of a
        // producing text.
        assertEquals("(25)", text(spearman, R.id.textView4));
        type(spearman, R.id.editText1, "0"); // a note instead of a request
        spearman.findViewById(R.id.button1).performClick();
        assertEquals(barrack.getString(R.string.enter_positive_numeric_values), ShadowToast.getTextOfLatestToast());
        // No service call is queued when the typed count is 0, so only the toast results.
        assertTrue(barrack.activityServiceList.isEmpty());
        type(spearman, R.id.editText1, "5");
        sends(barrack, spearman.findViewById(R.id.button1),
                "POST building/produce/barracks {count=5, unittype=espearman} @s1.", "GET building/view/barracks {}");
        sends(barrack, spearman.findViewById(R.id.button2), // the row as it was: the reload shows the job again
                "GET building/upgrade/barracks/espearman {} @s1.", "GET building/view/barracks {}");

        // The row is taken again because the reloads above may have rebuilt areaDynamic.
        barrack.areaDynamic.getChildAt(0).findViewById(R.id.imageView1).performClick();
        Intent detail = shadowOf(barrack).getNextStartedActivity();
        UnitDetailActivity unit = open(UnitDetailActivity.class, detail);
        assertEquals("60", text(unit, R.id.food));
        assertEquals("12", text(unit, R.id.infantry_attack_0));
        assertEquals("23", text(unit, R.id.cavalry_attack_1));
    }

    @Test
    public void castleCountsTheNextJobDownAfterAJobEnds() throws Exception {
        CastleActivity castle = open(CastleActivity.class);
        castle.stopTimer();
        // Setting time_left to 0 before a tick is how the test reaches the end of the job.
        castle.castleDto.time_left = 0;
        castle.timerClick(); // the job is over: the castle loads again, with the next job's time
        StandIn.request("GET building/view/castle");
        // answered is given the castle once its reload request has been matched, before the new
        // time is checked.
        answered(castle);
        // Awaited rather than asserted, since the reload and the following tick arrive
        // asynchronously; the expected text is one second less than 01:30:00.
        StandIn.await("a tick", () -> text(castle.areaDynamic.getChildAt(0), R.id.textView5).equals("01:29:59"));
    }

    @Test
    public void castleFinishesItsUpgradeProducesAndShowsTheCastle() throws Exception {
        CastleActivity castle = open(CastleActivity.class);
        assertEquals("Overall defece bonus: 15%", text(castle, R.id.tv_defence_bonus));
        View keep = castle.areaDynamic.getChildAt(0);
        assertEquals("Upgrading...", text(keep, R.id.textView4));
        // Row 1 holds the mercenaries, with their count of 3.
        assertEquals("x3", text(castle.areaDynamic.getChildAt(1), R.id.textView2));
        sends(castle, keep.findViewById(R.id.button2),
                "GET shop/perform/instantfinish/ecastle {confirm_box=1} @s1.", "GET building/view/castle {}");

        castle.castleDto.ongoing = null;
        castle.onResponseOK(castle.castleDto, view("building/view/castle"));
        keep = castle.areaDynamic.getChildAt(0);
        View mercenary = castle.areaDynamic.getChildAt(1);
        type(mercenary, R.id.editText1, "2");
        sends(castle, mercenary.findViewById(R.id.button1),
                "POST building/produce/castle {count=2, unittype=emercenary} @s1.", "GET building/view/castle {}");
        sends(castle, keep.findViewById(R.id.button2), // the row as it was: the reload shows the job again
                "GET building/upgrade/castle/ecastle {} @s1.", "GET building/view/castle {}");

        castle.areaDynamic.getChildAt(0).findViewById(R.id.imageView1).performClick();
        Intent detail = shadowOf(castle).getNextStartedActivity();
        // The castle's own unit opens CastleUnitDetailActivity rather than the unit detail screen
        // used by the barracks.
        assertEquals(CastleUnitDetailActivity.class.getName(), detail.getComponent().getClassName());
        CastleUnitDetailActivity unit = open(CastleUnitDetailActivity.class, detail);
        // The castle unit shows the layout for a production that does not exist.
        assertEquals(View.VISIBLE, unit.findViewById(R.id.ll_production_non_exist).getVisibility());
        assertEquals("650", text(unit, R.id.capacity_1));
    }

    @Test
    public void cityWallShowsItsTowersCancelsProducesAndUpgrades() throws Exception {
        // A translation for "producing" is stored before the wall opens, so its row reads the
        // stored word instead of the default one.
        WkDatabase words = new WkDatabase(RuntimeEnvironment.getApplication());
        words.open();
        LanguageUtil.addValue(words, "producing", "Produktion");
        // The database is closed again before the screen opens it for its own reads.
        words.close();
        CityWallActivity wall = open(CityWallActivity.class);
        // The tower count of 2 of 8 is appended to the description after a blank line.
        assertEquals("Walls and towers keep raiders out.\n\nTowers: 2 of 8", text(wall, R.id.textView2));
        View towers = wall.areaDynamic.getChildAt(1);
        // "Produktion" comes from the stored translation; the 2 in brackets is the number of
        // towers in production.
        assertEquals("Produktion... (2)", text(towers, R.id.textView4));
        // On the wall, button1 of a producing row cancels the job instead of producing.
        sends(wall, towers.findViewById(R.id.button1),
                "GET building/view/citywall {cancel=true} @s1.", "GET building/view/citywall {}");

        wall.citywallDto.ongoing = null;
        wall.onResponseOK(wall.citywallDto, view("building/view/citywall"));
        View walls = wall.areaDynamic.getChildAt(0);
        towers = wall.areaDynamic.getChildAt(1);
        type(towers, R.id.editText1, "3");
        sends(wall, towers.findViewById(R.id.button1),
                "POST building/produce/citywall {count=3, unittype=ewatchtower} @s1.", "GET building/view/citywall {}");
        sends(wall, walls.findViewById(R.id.button2),
                "GET building/upgrade/citywall/ecitywall {} @s1.", "GET building/view/citywall {}");
    }

    @Test
    public void siegeWorkshopFinishesItsUpgradeProducesAndUpgrades() throws Exception {
        WorkshopActivity workshop = open(WorkshopActivity.class);
        // Row 1 is the scorpion, row 0 the onager.
        View scorpion = workshop.areaDynamic.getChildAt(1);
        assertEquals("Upgrading...", text(scorpion, R.id.textView4));
        // textView6 of the upgrading row shows 18 as loaded.
        assertEquals("18", text(scorpion, R.id.textView6));
        sends(workshop, scorpion.findViewById(R.id.button2),
                "GET shop/perform/instantfinish/escorpion {confirm_box=1} @s1.", "GET building/view/siegeworkshop {}");

        workshop.workshopDto.ongoing = null;
        workshop.onResponseOK(workshop.workshopDto, view("building/view/siegeworkshop"));
        View onager = workshop.areaDynamic.getChildAt(0);
        type(onager, R.id.editText1, "2");
        sends(workshop, onager.findViewById(R.id.button1),
                "POST building/produce/siegeworkshop {count=2, unittype=eonager} @s1.", "GET building/view/siegeworkshop {}");
        sends(workshop, onager.findViewById(R.id.button2),
                "GET building/upgrade/siegeworkshop/eonager {} @s1.", "GET building/view/siegeworkshop {}");
    }
}
