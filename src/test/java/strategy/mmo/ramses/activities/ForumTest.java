/*
 * Tests the forum screens: the title list, writing a new title, and the entries of one title. The
 * list is checked for author, age and which rows offer deletion, then a title is opened, and one
 * is deleted after confirming a dialog. A new title is posted from the screen started for a
 * result, and its OK result makes the list reload. In the entry screen the author name opens that
 * kingdom, a posted entry reloads the entries, and deleting one does the same. StandIn is started
 * again before each further action, and each action is checked by the request it sends and then
 * the reload.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.MessagesTest.row;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.adapters.ForumAdapter;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(RuntimeEnvironment.getApplication(), "s1.");
    }

    @Test
    public void forumListsTitlesAndDeletesOnlyOwnOnes() throws Exception {
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
        StandIn.request("GET forum {} @s1.");
        // A non-null adapter means the titles answer has been applied to the list.
        StandIn.await("the titles", () -> forum.adapter != null);
        // Row 0 belongs to the logged in player and row 1 to another player, which is why only row
        // 0 shows the delete icon.
        View own = row(forum, 0);
        assertEquals("Campaign against Kush", text(own, R.id.textView1));
        assertEquals("3 hours ago", text(own, R.id.textView2));
        assertEquals("Ramses", text(own, R.id.textView3));
        assertEquals("Hatshepsut", text(row(forum, 1), R.id.textView3));
        assertEquals(View.GONE, row(forum, 1).findViewById(R.id.imageView2).getVisibility());

        own.performClick();
        Intent entries = shadowOf(forum).getNextStartedActivity();
        assertEquals(ForumTitleShowActivity.class.getName(), entries.getComponent().getClassName());
        // The entry screen receives the title id, 81, as an extra.
        assertEquals("81", entries.getStringExtra(ForumAdapter.TITLE_ID));

        StandIn.start();
        own.findViewById(R.id.imageView2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.request("GET forum/delete_title/81 {confirm_box=1} @s1.");
        // A deleted title is followed by a reload of the forum list.
        StandIn.request("GET forum {}");
    }

    @Test
    public void newTitleIsPostedAndTheForumReloads() throws Exception {
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
        // This test does not check the first request; it only waits until the list is filled.
        StandIn.await("the titles", () -> forum.adapter != null);
        forum.findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(forum).getNextStartedActivityForResult();
        // The request code tells the forum that a result from this screen means it should refresh.
        assertEquals(ForumActivity.ACTIVITY_RESULT_FOR_FORUM_REFRESH, opened.requestCode);

        ForumNewTitleActivity title = Robolectric.buildActivity(ForumNewTitleActivity.class, opened.intent).setup().get();
        ((EditText) title.findViewById(R.id.editText1)).setText("Harvest");
        ((EditText) title.findViewById(R.id.editText2)).setText("Store the grain.");
        title.findViewById(R.id.button1).performClick();
        // Subject and message are posted as typed in the two fields.
        StandIn.request("POST forum/add_title {subject=Harvest, message=Store the grain.} @s1.");
        StandIn.await("the screen to close", title::isFinishing);
        // RESULT_OK is what makes the forum reload when it gets the result.
        assertEquals(Activity.RESULT_OK, shadowOf(title).getResultCode());

        StandIn.start();
        // The result is handed back by hand, because Robolectric does not return it on its own.
        shadowOf(forum).receiveResult(opened.intent, Activity.RESULT_OK, null);
        StandIn.request("GET forum {}");
    }

    @Test
    public void titleEntriesAreShownAddedAndDeleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumTitleShowActivity.class).putExtra(ForumAdapter.TITLE_ID, "81");
        ForumTitleShowActivity show = Robolectric.buildActivity(ForumTitleShowActivity.class, intent).setup().get();
        StandIn.request("GET forum/show_title_entries/81 {} @s1.");
        StandIn.await("the entries", () -> show.adapter != null);
        // The header takes the subject of the title.
        assertEquals("Campaign against Kush", text(show.getWindow().getDecorView(), R.id.headerText));
        View own = row(show, 0);
        assertEquals("We march at dawn.", text(own, R.id.textView2));
        // The entry of another author hides its delete icon.
        assertEquals(View.GONE, row(show, 1).findViewById(R.id.imageView1).getVisibility());

        // Clicking an author's name opens that kingdom and stores the name for it.
        row(show, 1).findViewById(R.id.textView1).performClick();
        assertEquals(ViewKingdomActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Hatshepsut", PreferenceUtil.getKingdomName(show));

        StandIn.start();
        ((EditText) show.findViewById(R.id.editText1)).setText("At dawn then.");
        show.findViewById(R.id.button1).performClick();
        StandIn.request("POST forum/add_entry/81 {body=At dawn then.} @s1.");
        // Each change to the entries is followed by a reload of this title.
        StandIn.request("GET forum/show_title_entries/81");

        StandIn.start();
        own.findViewById(R.id.imageView1).performClick();
        // Entry 91 is deleted without a dialog, as the request follows the click directly.
        StandIn.request("GET forum/delete_entry/91 {confirm_box=1} @s1.");
        StandIn.request("GET forum/show_title_entries/81");
    }
}
