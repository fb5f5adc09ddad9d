/*
 * Tests the leaderboard tabs, the kingdom view, and the embassy news with its followed kings'
 * news. The helpers read rows through the adapter, count the requests recorded in
 * GameServer.REQUESTS, and open a started intent after checking its target class. Actions on the
 * kingdom view reload it, so clickAndAwaitReload waits for a new adapter before the next step and
 * no request is left running. withAnswer temporarily swaps a stub answer file to reach the case of
 * an empty list.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import gameserver.GameServer;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class KingdomsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(ctx, "s1.");
    }

    /**
     * True only for VISIBLE, so both GONE and INVISIBLE count as hidden.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Lets withAnswer take a block that throws checked exceptions, which Runnable does not allow.
     */
    interface Job {
        void run() throws Exception;
    }

    /** Runs the job with the stand-in answering endpoint with json instead of its file. */
    static void withAnswer(String endpoint, String json, Job job) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        Path file = Paths.get("stubs/gameserver", endpoint + ".json");
        byte[] kept = Files.readAllBytes(file);
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        try {
            job.run();
        } finally {
            // The original bytes are written back in finally, so later tests see the normal answer
            // even when the job fails.
            Files.write(file, kept);
        }
    }

    /** The text that row `position` of the list shows in view `id`. */
    static String row(Activity a, int position, int id) {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        // Building the row through the adapter with no recycled view works for positions that are
        // not laid out; the cast needs the view to be a WkTextView.
        return ((WkTextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static int count(String start) {
        // The lock is held while streaming, so no request is added during the count.
        synchronized (GameServer.REQUESTS) {
            return (int) GameServer.REQUESTS.stream().filter(r -> r.startsWith(start)).count();
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent opened) {
        // Fails the test at once if the intent targets a different screen than the one about to be
        // built.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    private ViewKingdomActivity kingdom(Intent opened) throws Exception {
        ViewKingdomActivity k = open(ViewKingdomActivity.class, opened);
        // The list's adapter is set only once the kingdom answer has been applied.
        StandIn.await("the kingdom", () -> ((ListView) k.findViewById(R.id.listView1)).getAdapter() != null);
        return k;
    }

    /** Clicks and waits until the kingdom is shown again, so no request is still running. */
    private static void clickAndAwaitReload(ViewKingdomActivity k, int id) throws Exception {
        ListView list = (ListView) k.findViewById(R.id.listView1);
        // Kept to compare by identity: the reload sets a new adapter, which is how the wait below
        // tells it apart from the one shown before.
        Object shown = list.getAdapter();
        k.findViewById(id).performClick();
        StandIn.await("the kingdom again", () -> list.getAdapter() != shown);
    }

    @Test
    public void leaderboardTabsListKingsAndAlliancesAndOpenThem() throws Exception {
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        LeaderboardKingsTabActivity kings = open(LeaderboardKingsTabActivity.class,
                shadowOf(shadowOf(board.getTabHost()).getSpecByTag("kings")).getContentAsIntent());
        StandIn.request("GET leaderboard/get_player_rankings/0/1 {} @s1.");
        ListView list = (ListView) kings.findViewById(R.id.listView1);
        StandIn.await("the kings", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The header shows the player's own rank and name, separate from the list rows.
        assertEquals("5.", text(kings, R.id.textView10));
        assertEquals("Ramses", text(kings, R.id.textView11));
        // Clicking row 0 stores its king's name, Khufu, before the kingdom screen starts.
        list.performItemClick(null, 0, 0);
        assertEquals("Khufu", PreferenceUtil.getKingdomName(ctx));
        assertEquals(ViewKingdomActivity.class.getName(), shadowOf(kings).getNextStartedActivity().getComponent().getClassName());

        LeaderboardAlliancesTabActivity alliances = open(LeaderboardAlliancesTabActivity.class,
                shadowOf(shadowOf(board.getTabHost()).getSpecByTag("alliances")).getContentAsIntent());
        StandIn.request("GET leaderboard/get_alliance_rankings/0/1 {} @s1.");
        // The alliance block becomes visible only once the rankings answer is applied.
        StandIn.await("the alliances", () -> shown(alliances, R.id.wklo_with_alliance));
        assertEquals("Nile Lords", text(alliances, R.id.textView2));
        ListView rows = (ListView) alliances.findViewById(R.id.listView1);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent alliance = shadowOf(alliances).getNextStartedActivity();
        assertEquals(AllianceActivity.class.getName(), alliance.getComponent().getClassName());
        // The alliance screen receives the clicked alliance's id as an extra.
        assertEquals("12", alliance.getStringExtra("viewing_alliance_id"));
    }

    @Test
    public void viewKingdomShowsItAndFollowsInvitesWritesAndOpensAPlace() throws Exception {
        PreferenceUtil.setMapKingdomName(ctx, "Khufu"); // as the leaderboard sets it
        ViewKingdomActivity k = kingdom(new Intent(ctx, ViewKingdomActivity.class));
        StandIn.request("POST kingdom/view_kingdom/Khufu {} @s1.");
        assertEquals("Bronze Age", text(k, R.id.textView2));
        assertEquals("-", text(k, R.id.textView4));
        assertEquals("7 / 10", text(k, R.id.textView8));
        // The adapter holds one more item than the places shown, so one is subtracted to count
        // Saqqara and the other place.
        assertEquals(2, ((ListView) k.findViewById(R.id.listView1)).getAdapter().getCount() - 1);
        assertEquals("Saqqara", row(k, 2, R.id.textView1));
        // For a kingdom not followed yet, follow is offered, remove is not, and the invitation is
        // offered.
        assertTrue(shown(k, R.id.button1) && !shown(k, R.id.button3) && shown(k, R.id.invitation_layout));

        clickAndAwaitReload(k, R.id.button1);
        StandIn.request("GET follow/add_to_follow/23 {c=1} @s1.");
        // Two view requests: the first load and the reload after following.
        assertEquals(2, count("POST kingdom/view_kingdom/Khufu"));

        k.findViewById(R.id.invitation_layout).performClick();
        StandIn.request("GET alliance/invite_someone/23");

        k.findViewById(R.id.button2).performClick();
        Intent pm = shadowOf(k).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), pm.getComponent().getClassName());
        // The message screen takes the user id, 23, as a long extra, the same id used by the
        // follow request.
        assertEquals(23L, pm.getLongExtra("with_user_id", 0));
        assertEquals("Khufu", pm.getStringExtra("with_user_name"));

        ((ListView) k.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
        Intent map = shadowOf(k).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("15_30", map.getStringExtra("coordinate"));
    }

    @Test
    public void followedKingdomRemovesEmbassyCancelsInvitationAndShowsItsAlliance() throws Exception {
        PreferenceUtil.setMapKingdomName(ctx, "Hatshepsut");
        ViewKingdomActivity k = kingdom(new Intent(ctx, ViewKingdomActivity.class));
        assertEquals("Sun Guild", text(k, R.id.textView4));
        // A followed kingdom swaps the follow button for the remove button.
        assertTrue(!shown(k, R.id.button1) && shown(k, R.id.button3));

        clickAndAwaitReload(k, R.id.button3);
        StandIn.request("GET follow/remove_from_follow/21 {confirm_box=1} @s1.");
        k.findViewById(R.id.invitation_layout).performClick();
        // With an invitation already sent, the same layout cancels it, here invitation 31.
        StandIn.request("GET alliance/cancel_invitation/31");

        k.findViewById(R.id.ll_alliance).performClick();
        Intent alliance = shadowOf(k).getNextStartedActivity();
        assertEquals(AllianceActivity.class.getName(), alliance.getComponent().getClassName());
        assertEquals("12", alliance.getStringExtra("viewing_alliance_id"));
    }

    @Test
    public void embassyNewsListsFollowingsAndNewsAndOpensAFollowedKingsNews() throws Exception {
        EmbassyNewsActivity news = Robolectric.buildActivity(EmbassyNewsActivity.class).setup().get();
        StandIn.request("GET action/view_embassy_actions {} @s1.");
        LinearLayout embassies = (LinearLayout) news.findViewById(R.id.ll_content);
        // Two children in ll_content are the two followed kingdoms.
        StandIn.await("the embassies", () -> embassies.getChildCount() == 2);
        assertEquals(2, ((ListView) news.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("Hatshepsut attacked Khufu", row(news, 0, R.id.textView1));
        assertEquals("3 hours ago", row(news, 0, R.id.textView2));
        // Both messages for empty lists stay hidden while there are followings and news.
        assertTrue(!shown(news, R.id.textView2) && !shown(news, R.id.textView3));

        embassies.getChildAt(0).performClick();
        // Clicking a followed kingdom stores its user id, 21, which the user news screen then
        // loads.
        assertEquals("21", PreferenceUtil.getEmbassyUserId(ctx));
        Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;
        UserNewsActivity user = open(UserNewsActivity.class, opened);
        StandIn.request("GET action/view_user_actions/21 {} @s1.");
        ListView actions = (ListView) user.findViewById(R.id.listView1);
        StandIn.await("the user's news", () -> actions.getAdapter() != null);
        assertEquals(2, actions.getAdapter().getCount());
        assertEquals("1 day ago", row(user, 1, R.id.textView2));

        user.findViewById(R.id.button2).performClick();
        // button2 opens that user's kingdom, loaded by name.
        kingdom(shadowOf(user).getNextStartedActivity());
        StandIn.request("POST kingdom/view_kingdom/Hatshepsut");

        user.findViewById(R.id.button1).performClick();
        StandIn.request("GET follow/remove_from_follow/21 {confirm_box=1} @s1.");
        // Removing the followed king closes the user news screen with RESULT_OK.
        StandIn.await("the user's news to close", user::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
        shadowOf(news).receiveResult(opened, Activity.RESULT_OK, null);
        // Passing back the result makes the embassy news load a second time.
        StandIn.await("the news again", () -> count("GET action/view_embassy_actions") == 2);
    }

    @Test
    public void embassyNewsWithoutEmbassiesOrNewsSaysSo() throws Exception {
        // With no followings and no actions in the answer, both empty messages show.
        withAnswer("action/view_embassy_actions", "{\"logged_user_id\": \"7\", \"followings\": [], \"actions\": []}", () -> {
            EmbassyNewsActivity news = Robolectric.buildActivity(EmbassyNewsActivity.class).setup().get();
            StandIn.await("the messages", () -> shown(news, R.id.textView2) && shown(news, R.id.textView3));
        });
    }
}
