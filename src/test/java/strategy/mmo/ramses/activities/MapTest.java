/*
 * Tests MapActivity and the screens it opens: tile drawing, tapping a place, dragging to a new
 * area, the place menu, search, the places tabs, distances and the alliance map. openMap waits
 * until tile 11_-5 has an image. touch sends single MotionEvents; tap presses and releases 38 px
 * inside a tile's corner, which is the middle of a 76 px tile; drawn reads the resource a tile's
 * background came from. setUp stores world "s1." and clears the static WkApplication.map_coord,
 * which the last test sets before it opens the map.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(RuntimeEnvironment.getApplication(), "s1.");
        WkApplication.map_coord = null;
    }

    /** The map as the panel opens it, once its tiles are drawn. */
    private static MapActivity openMap(Intent intent) throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The containsKey check comes first so that get() is never dereferenced while the tile is
        // still missing.
        StandIn.await("the tiles", () -> map.mapTiles.containsKey("11_-5") && map.mapTiles.get("11_-5").image != null);
        return map;
    }

    private static void touch(MapActivity map, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The trailing 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        map.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once dispatched.
        e.recycle();
    }

    /** Taps the middle of the tile x_y, as a finger does. */
    private static Intent tap(MapActivity map, String tile) {
        int[] at = new int[2];
        // getLocationInWindow fills in the tile's top-left corner as x, y.
        map.mapTiles.get(tile).image.getLocationInWindow(at);
        touch(map, MotionEvent.ACTION_DOWN, at[0] + 38, at[1] + 38);
        touch(map, MotionEvent.ACTION_UP, at[0] + 38, at[1] + 38);
        // null when the tap started nothing, as for the forest tile.
        return shadowOf(map).getNextStartedActivity();
    }

    private static int drawn(MapActivity map, String tile) {
        return shadowOf(map.mapTiles.get(tile).image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void mapDrawsItsTilesAndATapOnAPlaceOpensItsMenu() throws Exception {
        MapActivity map = openMap(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        // With no coordinate in the intent, the first view request has no position and sends
        // miniMap=1.
        StandIn.request("GET map/view {miniMap=1} @s1.");
        assertEquals(R.drawable.map_ct, drawn(map, "11_-5"));
        assertEquals(R.drawable.map_cn, drawn(map, "10_-5"));
        assertEquals(R.drawable.map_fo, drawn(map, "11_-4"));
        assertEquals(R.drawable.map_em_0, drawn(map, "12_-5")); // a tile the server did not send
        assertEquals("Hatshepsut", map.mapTiles.get("11_-5").text.getText().toString());

        assertNull(tap(map, "11_-4")); // the forest is no place
        Intent menu = tap(map, "11_-5");
        assertEquals(MapMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("11_-5", menu.getStringExtra(MapActivity.COORDINATE));
        // Tapping a place stores its base id and pid, 55 and 102. The distances test sets pid 102
        // in the same way.
        assertEquals("55", PreferenceUtil.getMapBaseID(map));
        assertEquals("102", PreferenceUtil.getMapPid(map));
    }

    @Test
    public void movingTheMapShowsTheWayHomeAndLoadsTheNewArea() throws Exception {
        MapActivity map = openMap(new Intent());
        // ten tiles to the east
        touch(map, MotionEvent.ACTION_DOWN, 160, 250);
        touch(map, MotionEvent.ACTION_MOVE, -600, 250);
        assertEquals("00:05:00", text(map, R.id.textView1)); // 10 tiles * 60 s / cartography 2
        touch(map, MotionEvent.ACTION_UP, -600, 250);
        // The distance box stays visible after release, still showing the way home.
        assertEquals(View.VISIBLE, map.findViewById(R.id.distance).getVisibility());
        assertEquals("00:05:00", text(map, R.id.textView1));
        // The new area's centre is ten columns east of home: 10/-5 becomes 20/-5.
        StandIn.request("GET map/view/20/-5 {} @s1.");

        // the distance box flies back home
        map.findViewById(R.id.distance).performClick();
        // Home is 10_-5, the tile the own-menu check below opens as the kingdom centre.
        StandIn.request("GET map/view/10/-5");
    }

    @Test
    public void mapMenuOffersTheActionsForTheTappedPlace() throws Exception {
        MapActivity map = openMap(new Intent());
        MapMenuActivity menu = Robolectric.buildActivity(MapMenuActivity.class, tap(map, "11_-5")).setup().get();
        assertEquals("City - Thebes", text(menu, R.id.textView1));
        assertEquals("Owner: Hatshepsut", text(menu, R.id.textView2));
        // 11_-5 is one tile from home 10_-5. By the same rule as the drag, 1 tile times 60 s
        // divided by cartography 2 is 30 s.
        assertEquals("Distance: 00:00:30", text(menu, R.id.textView3));
        String[] kinds = {"attack", "special", "reinforcement"};
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        // button1, button2 and button3 open MapAttackActivity with TYPE set to attack, special and
        // reinforcement, in that order.
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult attack = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(MapAttackActivity.class.getName(), attack.intent.getComponent().getClassName());
            assertEquals(kinds[i], attack.intent.getStringExtra(MapAttackActivity.TYPE));
        }
        menu.findViewById(R.id.view_distances).performClick();
        assertEquals(MapDistancesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.view_kingdom).performClick();
        assertEquals(ViewKingdomActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // one's own kingdom centre: no attack, spies, reinforcement or distances
        MapMenuActivity own = Robolectric.buildActivity(MapMenuActivity.class, tap(map, "10_-5")).setup().get();
        assertEquals("Kingdom center", text(own, R.id.textView1));
        // bottomButtons is missing from this menu altogether, not just hidden, so findViewById
        // returns null.
        assertNull(own.findViewById(R.id.bottomButtons));
    }

    @Test
    public void searchFindsAPlaceAndTheMapFliesThere() throws Exception {
        MapActivity map = openMap(new Intent());
        map.findViewById(R.id.search).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, opened.intent).setup().get();
        // an empty name goes out as it is
        search.findViewById(R.id.button1).performClick();
        // The empty name goes out as place_name= with no value.
        StandIn.request("POST place/search {place_name=}");
        ((EditText) search.findViewById(R.id.editText1)).setText("Th");
        search.findViewById(R.id.button1).performClick();
        StandIn.request("POST place/search {place_name=Th}");
        ListView list = (ListView) search.findViewById(R.id.listView1);
        // The results are added only after the answer arrives, so the test waits for both rows.
        StandIn.await("the results", () -> list.getChildCount() == 2);
        assertEquals("2 places found", text(search, R.id.textView3));
        assertEquals("Thinis", ((WkTextView) list.getChildAt(1).findViewById(R.id.textView1)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen place comes back as x_y in "coor", and the map then requests view/-40/32 from
        // it.
        assertEquals("-40_32", shadowOf(search).getResultIntent().getStringExtra("coor"));
        shadowOf(map).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        StandIn.request("GET map/view/-40/32");
    }

    @Test
    public void placesListCitiesAndColoniesAndTheMapFliesToTheChosenOne() throws Exception {
        MapActivity map = openMap(new Intent());
        map.findViewById(R.id.cities).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(map).getNextStartedActivityForResult();
        MapPlacesActivity places = Robolectric.buildActivity(MapPlacesActivity.class, opened.intent).setup().get();

        // The tag is used exactly as the places screen registers it.
        Activity colonies = tab(places, "coloines");
        // Opening the colonies tab requests view_all/1 and the cities tab requests view_all/2.
        StandIn.request("GET place/view_all/1");
        ListView colonyList = (ListView) colonies.findViewById(R.id.listView1);
        StandIn.await("the colonies", () -> colonyList.getChildCount() == 2);
        assertEquals("2. Saqqara", ((WkTextView) colonyList.getChildAt(1).findViewById(R.id.textView1)).getText().toString());

        Activity cities = tab(places, "cities");
        StandIn.request("GET place/view_all/2");
        ListView list = (ListView) cities.findViewById(R.id.listView1);
        StandIn.await("the cities", () -> list.getChildCount() == 2);
        assertEquals(" * Happy cities pay more diamonds", text(cities, R.id.textView1));
        // Each city row shows owner and distance on one line and happiness on the next.
        assertEquals("Owner: Ramses - Distance: 0\nHappiness - 90",
                ((WkTextView) list.getChildAt(0).findViewById(R.id.textView2)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        shadowOf(map).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        // The second city is at 20_3, so the map requests view/20/3.
        StandIn.request("GET map/view/20/3");
    }

    /** The tab's own screen, started with the intent its host gives it (Robolectric keeps tab contents unstarted). */
    private static Activity tab(MapPlacesActivity places, String tag) throws Exception {
        // The tab's activity class is read from the content intent's component and loaded with
        // Class.forName. asSubclass checks that it really is an Activity.
        Intent intent = shadowOf(shadowOf(places.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // As in the logs tests, the parent is set before setup so the tab's create already sees
        // MapPlacesActivity.
        shadowOf(tab.get()).setParent(places);
        return tab.setup().get();
    }

    @Test
    public void distancesFromOwnPlacesToTheChosenOne() throws Exception {
        PreferenceUtil.setMapPid(RuntimeEnvironment.getApplication(), "102"); // as a tap on the map sets it
        MapDistancesActivity distances = Robolectric.buildActivity(MapDistancesActivity.class, new Intent()).setup().get();
        // The distances request uses the pid stored above, 102.
        StandIn.request("GET map/distances/102");
        LinearLayout rows = (LinearLayout) distances.findViewById(R.id.ll_distances);
        StandIn.await("the distances", () -> rows.getChildCount() == 2);
        assertEquals("00:04:30", ((WkTextView) rows.getChildAt(1).findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void minimapOfAMapOpenedAtAPlaceOpensTheAllianceMap() throws Exception {
        // as the army list opens the map at a place
        WkApplication.map_coord = "11_-5";
        MapActivity map = openMap(new Intent().putExtra(MapActivity.COORDINATE, "11_-5"));
        // Opened at a place, the first view request names 11/-5 and still sends miniMap=1.
        StandIn.request("GET map/view/11/-5 {miniMap=1}");
        map.findViewById(R.id.minimap).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(AllianceMapActivity.class.getName(), opened.getComponent().getClassName());
        AllianceMapActivity allianceMap = Robolectric.buildActivity(AllianceMapActivity.class, opened).setup().get();
        StandIn.request("GET map/alliance_map/7/1");
        // two own and two chosen ways, two cities and a centre each
        StandIn.await("the drawn places", () -> allianceMap.map.getChildCount() == 12);
        // Kerma (60, -90), first city of the second chosen way: column 256 + 60, row 256 + 90, two tiles wide
        View kerma = allianceMap.map.getChildAt(9);
        // unit is read from AllianceMapActivity and truncated to int, matching the int positions
        // of the views.
        int unit = (int) AllianceMapActivity.unit;
        // Kerma's x of 60 gives column 256 + 60 = 316. The left edge is one unit before that, so a
        // view two units wide is centred on the column.
        assertEquals(316 * unit - unit, kerma.getLeft());
        // y is negated: -90 gives row 256 + 90 = 346, again one unit before it.
        assertEquals(346 * unit - unit, kerma.getTop());
        // Child 0 belongs to an own way and Kerma to a chosen way, and the two are drawn in
        // different colours.
        assertNotEquals(((ColorDrawable) allianceMap.map.getChildAt(0).getBackground()).getColor(),
                ((ColorDrawable) kerma.getBackground()).getColor());
    }
}
