/*
 * Robolectric tests for the main panel and the screens it opens: resources, badges and countdowns,
 * the timer, building areas and buttons, and logout. They also cover the tutorial and task guide,
 * kingdom info, the armageddon screen and the challenge world. Most tests open the panel through
 * panel(), which checks the panel/index request for the stored user id and waits until the gold
 * text is filled. setUp stores user "7"; tests that set "8" get a panel that starts the tutorial
 * and an answer with armageddon signs. Countdown checks stop the panel's timer and call timerClick
 * by hand, and started screens are read one at a time from the shadow's queue of started intents.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.enums.Buildings;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.ServiceUtil;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(ctx, "s1.");
        PreferenceUtil.setUserId(ctx, "7");
    }

    /**
     * Takes the oldest started intent off the shadow's queue and returns its component's class
     * name; with nothing started the intent is null and the call throws.
     */
    static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The drawable resource an image shows. */
    static int image(View image) {
        // The cast fails for a view that is not an ImageView; the drawable's shadow gives the
        // resource id it was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private PanelActivity panel() throws Exception {
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        // The request path ends with the user id stored in the preferences, "7" unless a test sets
        // another.
        StandIn.request("GET panel/index/" + PreferenceUtil.getUserId(ctx));
        StandIn.await("the panel", () -> text(panel, R.id.wktv_golds).length() > 0);
        return panel;
    }

    /** The number a badge on the view shows (its n1..n9p picture), 0 when hidden. */
    private static int badge(Activity a, int id) {
        // The badge is taken as the second child of the view's parent; a hidden badge yields 0
        // instead of its picture, and 0 is never a resource id, so a hidden badge cannot match a
        // drawable.
        View badge = ((ViewGroup) a.findViewById(id).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? shadowOf(badge.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void panelShowsResourcesCountdownsAndBadges() throws Exception {
        PanelActivity panel = panel();
        assertEquals("1,250", text(panel, R.id.wktv_diamonds));
        // Gold and food are shortened to thousands with one decimal and a K (12.5K, 230.0K), while
        // diamonds and age points keep full numbers with a thousands comma.
        assertEquals("12.5K", text(panel, R.id.wktv_golds));
        assertEquals("230.0K", text(panel, R.id.wktv_food));
        assertEquals("4,500", text(panel, R.id.wktv_age_point));
        assertEquals("Ramses", PreferenceUtil.getUserName(panel));
        assertEquals("Tasks", text(panel, R.id.textView6));
        assertEquals("Your army reached Memphis", text(panel, R.id.wktv_last_actions));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.wkiv_warAlert).getVisibility());
        assertEquals(R.drawable.n3, badge(panel, R.id.inbox));
        assertEquals(R.drawable.n3, badge(panel, R.id.process));
        assertEquals(R.drawable.n1, badge(panel, R.id.military));
        assertEquals(R.drawable.n1, badge(panel, R.id.topSecond));
        assertEquals(R.drawable.n1, badge(panel, R.id.imageButton2));
        // the castle trains 3 units, the village upgrades
        assertEquals(View.VISIBLE, panel.findViewById(R.id.progressImage2).getVisibility());
        assertEquals("x3", text(panel, R.id.castleProgress_tv1));
        assertEquals(58, ((ProgressBar) panel.findViewById(R.id.castleProgress_pb)).getProgress());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.villageProgress_tv1).getVisibility());
        // the protection and the production count down by the second
        assertEquals("    01:00:00", text(panel, R.id.textView10));
        // The timer runs on its own here, so the test waits for the protection countdown to move
        // one second, from 01:00:00 to 00:59:59; the castle countdown is only checked to be below
        // 00:04:10, so the exact second need not be known.
        StandIn.await("a tick", () -> text(panel, R.id.textView10).equals("    00:59:59"));
        assertTrue(text(panel, R.id.castleProgress_tv2).compareTo("00:04:10") < 0);
    }

    /** A reload of the panel with the given answer, with the timer stopped so the test ticks it. */
    private static void reload(PanelActivity panel, PanelDto dto) {
        // The answer is handed over as if it came from panel/index; stopping the timer afterwards
        // means ticks come from timerClick calls, and idling the main looper runs the tasks the
        // update posted.
        panel.onResponseOK(dto, Screens.view("panel/index"));
        panel.stopTimer();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(PanelActivity panel, int seconds) {
        // Each call stands for one second; the looper is idled once after all calls, so
        // tick(panel, 3) shows the state three seconds on.
        for (int i = 0; i < seconds; i++) {
            panel.timerClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void protectionEndsAndLastActionsGoOnAfterAShorterReload() throws Exception {
        PanelActivity panel = panel();
        // The panel answer for user 7 is fetched through ServiceUtil.call and then changed:
        // protection "1" and three last actions.
        PanelDto dto = (PanelDto) ServiceUtil.call(ctx, "panel/index/7", null, HTTPRequestType.GET, PanelDto.class);
        dto.protection_mode = "1";
        dto.api_last_action = Arrays.asList("first", "second", "third");
        reload(panel, dto);
        tick(panel, 1);
        // A protection_mode of "1" reads as one second left, shown padded as "    00:00:01"; the
        // next tick ends it and the protection layout is gone from the view tree.
        assertEquals("    00:00:01", text(panel, R.id.textView10));
        tick(panel, 1);
        assertNull(panel.findViewById(R.id.wklo_protection));

        // The last actions rotate by themselves; the loop ticks for at most 9 seconds until
        // "second" shows, so the test needs no exact rotation period.
        for (int i = 0; i < 9 && !text(panel, R.id.wktv_last_actions).equals("second"); i++) {
            tick(panel, 1);
        }
        assertEquals("second", text(panel, R.id.wktv_last_actions));
        dto.api_last_action = Arrays.asList("only");
        // The rotation stood at the second entry, past the end of the new one-entry list; after
        // the reload and three ticks the panel must show "only".
        reload(panel, dto);
        tick(panel, 3);
        assertEquals("only", text(panel, R.id.wktv_last_actions));
    }

    @Test
    public void buildingAreasOpenTheirBuildings() {
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        Point screen = ScreenUtil.getScreenSize(panel);
        Object[][] areas = { { Buildings.MARKET, MarketActivity.class }, { Buildings.CASTLE, CastleActivity.class },
                { Buildings.ACADEMY, AcademyActivity.class }, { Buildings.SIEGEWORKSHOP, WorkshopActivity.class },
                { Buildings.BARRACKS, BarrackActivity.class }, { Buildings.CITY_WALL, CityWallActivity.class },
                { Buildings.VILLAGE, VillageActivity.class } };
        for (Object[] area : areas) {
            Buildings b = (Buildings) area[0];
            // Start and end points are summed and divided by 200, giving their midpoint divided by
            // 100, taken as a fraction of the screen: a building from x 20 to 40 is tapped at 0.3
            // of the screen width.
            float x = (float) (b.getStartPoint().getX() + b.getEndPoint().getX()) / 200 * screen.x;
            float y = (float) (b.getStartPoint().getY() + b.getEndPoint().getY()) / 200 * screen.y;
            // A down and an up at the same point, 50 ms apart in event time, are sent straight to
            // onTouchEvent; the failure message names the building.
            panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            panel.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals(b.name(), ((Class<?>) area[1]).getName(), startedClass(panel));
        }
    }

    @Test
    public void panelButtonsOpenTheirScreens() throws Exception {
        PanelActivity panel = panel();
        Object[][] buttons = { { R.id.leaderboard, LeaderboardActivity.class }, { R.id.topSecond, KingdomInfoActivity.class },
                { R.id.embassy_news, EmbassyNewsActivity.class }, { R.id.imageButton1, StoreActivity.class },
                { R.id.imageButton2, TasksActivity.class }, { R.id.imageButton4, ViewChallengeWorldActivity.class },
                { R.id.diamond, DiamondActivity.class }, { R.id.process, ProcessesActivity.class },
                { R.id.settings, SettingsActivity.class }, { R.id.inbox, InboxActivity.class }, { R.id.logs, LogsActivity.class },
                { R.id.military, MilitaryActivity.class }, { R.id.map, MapActivity.class }, { R.id.alliance, AllianceActivity.class } };
        for (Object[] button : buttons) {
            // startedClass takes intents in order, so each click is checked before the next one.
            panel.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), startedClass(panel));
        }
    }

    @Test
    public void menuLogoutCallsLogoutAndClosesThePanel() throws Exception {
        PanelActivity panel = panel();
        // The logout menu item sends login/logout, and then the panel finishes with RESULT_OK.
        shadowOf(panel).clickMenuItem(R.id.panel_logout);
        StandIn.request("GET login/logout");
        StandIn.await("the panel to close", panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    }

    @Test
    public void newPlayerSeesTheTutorial() throws Exception {
        // With user 8's panel answer, the panel starts PanelTutorialActivity after loading.
        PreferenceUtil.setUserId(ctx, "8");
        PanelActivity panel = panel();
        Intent tutorial = shadowOf(panel).getNextStartedActivity();
        assertEquals(PanelTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        // The tutorial is built from the intent the panel started; its button1 closes it.
        PanelTutorialActivity tut = Robolectric.buildActivity(PanelTutorialActivity.class, tutorial).setup().get();
        assertEquals("Tasks", text(tut, R.id.textView3));
        assertNotNull(tut.findViewById(R.id.guide1).getAnimation());
        tut.findViewById(R.id.button1).performClick();
        assertTrue(tut.isFinishing());
    }

    @Test
    public void taskHelpGuidesThePanelToItsView() throws Exception {
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        StandIn.await("the task", () -> text(tasks, R.id.textView5).length() > 0);
        // The task screen's database holds two rows in the guide table once the task is shown.
        assertEquals(2, DatabaseUtils.queryNumEntries(tasks.database.db, "guide"));
        // the task screen points at its home button first; a pulse never ends, so no idling after it
        tasks.findViewById(R.id.help_me).performClick();
        // The guide overlay, action_settings, is sized to the home button's measured width.
        assertEquals(tasks.findViewById(R.id.headerhome).getMeasuredWidth(),
                tasks.findViewById(R.id.action_settings).getLayoutParams().width);

        // back on the panel, the guide of the panel points at the castle
        panel.onWindowFocusChanged(true);
        View castle = panel.findViewById(R.id.guide_castle);
        View overlay = panel.findViewById(R.id.action_settings);
        assertTrue(castle.getMeasuredWidth() > 0);
        assertEquals(castle.getMeasuredWidth(), overlay.getLayoutParams().width);
        assertNotNull(overlay.getAnimation());
        assertEquals("Tap the castle", ShadowToast.getTextOfLatestToast());
        // The guide indicator stored in the preferences is 1 at this point.
        assertEquals(1, PreferenceUtil.getGuideIndicator(tasks));
    }

    @Test
    public void kingdomInfoShowsTheAgeAndMovesToTheNext() throws Exception {
        KingdomInfoActivity info = Robolectric.buildActivity(KingdomInfoActivity.class).setup().get();
        // The wait ends once the age name shows, after which the rest of the kingdom answer is
        // checked.
        StandIn.await("the kingdom", () -> text(info, R.id.textView1).equals("Bronze Age"));
        assertEquals("Kingdom info", text(info, R.id.headerText));
        assertEquals(R.drawable.age2_brown, image(info.findViewById(R.id.imageView1)));
        assertEquals("Villagers: 120", text(info, R.id.textView4));
        assertEquals("+2", text(info, R.id.textView18));
        assertEquals(View.GONE, info.findViewById(R.id.textView3).getVisibility());
        android.widget.Button next = (android.widget.Button) info.findViewById(R.id.button1);
        assertEquals("Move to the Iron Age", next.getText().toString());
        StandIn.start();
        next.performClick();
        // The next-age button asks for age_status/1, and then the kingdom info is loaded again.
        StandIn.request("GET kingdom/age_status/1");
        StandIn.request("GET kingdom/get_kingdom_info");
    }

    @Test
    public void armageddonFromThePanelRanksTheAlliances() throws Exception {
        // a world without challenges shows the armageddon on the panel's challenge button
        PreferenceUtil.setUserId(ctx, "8");
        PanelActivity panel = panel();
        // User 8's panel has already started the tutorial (see newPlayerSeesTheTutorial), so the
        // queue is cleared to read the intent of this click.
        shadowOf(panel).clearNextStartedActivities();
        panel.findViewById(R.id.imageButton4).performClick();
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals(ArmageddonActivity.class.getName(), open.getComponent().getClassName());

        ArmageddonActivity arm = Robolectric.buildActivity(ArmageddonActivity.class, open).setup().get();
        StandIn.await("the countdown", () -> arm.findViewById(R.id.afterArmageddonPart).getVisibility() == View.VISIBLE);
        assertEquals("Armageddon coming!", text(arm, R.id.textView1));
        // A second or two may pass before the check, so both 02:00:00 and any 01:59:5x are
        // accepted.
        assertTrue(text(arm, R.id.textView3).matches("02:00:00|01:59:5\\d"));
        ListView ranking = (ListView) arm.findViewById(R.id.listView1);
        assertEquals(2, ranking.getAdapter().getCount());
        assertEquals("1. Sons of Ra", text(ranking.getAdapter().getView(0, null, ranking), R.id.textView1));
        // performItemClick is called with no view, position 1 and id 1; row 1 opens
        // AllianceActivity for alliance "14".
        ranking.performItemClick(null, 1, 1);
        Intent alliance = shadowOf(arm).getNextStartedActivity();
        assertEquals(AllianceActivity.class.getName(), alliance.getComponent().getClassName());
        assertEquals("14", alliance.getStringExtra("viewing_alliance_id"));
    }

    @Test
    public void armageddonSignsShowTheChecklist() throws Exception {
        // the new player's world has signs and no countdown; the screen is given that answer
        PanelDto signs = (PanelDto) ServiceUtil.call(ctx, "panel/index/8", null, HTTPRequestType.GET, PanelDto.class);
        // The screen is only created, so of its lifecycle only onCreate runs, and the signs answer
        // is passed to onResponseOK directly with a panel/index service.
        ArmageddonActivity arm = Robolectric.buildActivity(ArmageddonActivity.class).create().get();
        WkService service = new WkService();
        service.url = "panel/index";
        arm.onResponseOK(signs, service);
        assertEquals(View.VISIBLE, arm.findViewById(R.id.beforeArmageddonPart).getVisibility());
        assertEquals(View.GONE, arm.findViewById(R.id.textView3).getVisibility());
        assertEquals("1,200 / 5,000", text(arm, R.id.textView4));
        assertEquals(R.drawable.mono_checkmark_gray, image(arm.findViewById(R.id.imageView2)));
        assertEquals(R.drawable.mono_checkmark_green, image(arm.findViewById(R.id.imageView3)));
        // The kill line ends with " - " while a killer is listed, and reads "0 / 10,000" once
        // usersKill is empty.
        assertEquals("4,000 / 10,000 - ", text(arm, R.id.textView6));
        assertEquals("95 / 90", text(arm, R.id.textView7));
        assertEquals(R.drawable.mono_checkmark_green, image(arm.findViewById(R.id.imageView5)));
        arm.findViewById(R.id.textView13).performClick();
        // textView13 opens ViewKingdomActivity and stores "Sethos" as the kingdom name in the
        // preferences.
        assertEquals(ViewKingdomActivity.class.getName(), startedClass(arm));
        assertEquals("Sethos", PreferenceUtil.getKingdomName(arm));

        // nobody has killed yet
        signs.armageddonSigns.usersKill.clear();
        // The same changed answer is handed in again, so the screen redraws from an empty kill
        // list and hides textView13.
        arm.onResponseOK(signs, service);
        assertEquals("0 / 10,000", text(arm, R.id.textView6));
        assertEquals(View.GONE, arm.findViewById(R.id.textView13).getVisibility());
    }

    @Test
    public void challengeWorldListsTheChallenges() throws Exception {
        ViewChallengeWorldActivity world = Robolectric.buildActivity(ViewChallengeWorldActivity.class).setup().get();
        ListView list = (ListView) world.findViewById(R.id.listView1);
        // The wait is on the list's adapter, which is set once the challenges are loaded.
        StandIn.await("the challenges", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.textView2).startsWith("Sons of Ra challenged the world"));
        assertEquals("Conquer a city from Nile Road to prevent their victory", text(row, R.id.textView4));
        // The places of a road follow its name on a new line, separated by commas.
        assertEquals("Nile Road:\nMemphis, Giza,  Saqqara", text(row, R.id.textView5));
        // imageView2 closes the screen.
        world.findViewById(R.id.imageView2).performClick();
        assertTrue(world.isFinishing());
    }
}
