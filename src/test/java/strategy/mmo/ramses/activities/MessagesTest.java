/*
 * Robolectric tests for the message screens: the inbox with its notifications and conversations
 * tabs, a private conversation that is read, answered, blocked and deleted, and the compose
 * screen. Each test builds the activities and drives them by clicks and typed text. It then checks
 * the request lines that went out through StandIn and what came back through the views.
 * StandIn.request is given the start of a line and, where its result is asserted, returns the
 * whole line with its parameters and the "@s1." world set in setUp. The helpers reach list rows,
 * tab specs, tab activities and tab badges for the assertions.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.adapters.InboxMessageAdapter;
import strategy.mmo.ramses.customViews.WkBadgeView;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(RuntimeEnvironment.getApplication(), "s1.");
    }

    /**
     * Asks the adapter of the activity's listView1 for the row at position with no view to reuse,
     * so the row can be read or clicked without the list being laid out; the cast fails if
     * listView1 is not a ListView.
     */
    static View row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Extracts the shadow of the spec the inbox registered under tag, which gives access to that
     * tab's intent and indicator view.
     */
    private static ShadowTabHost.ShadowTabSpec spec(InboxActivity inbox, String tag) {
        return Shadow.extract(shadowOf(inbox.getTabHost()).getSpecByTag(tag));
    }

    /** Robolectric's TabHost keeps the specs only: the tab's activity is built from the intent its spec holds. */
    private static <T extends Activity> T tab(InboxActivity inbox, String tag, Class<T> type) {
        ActivityController<T> tab = Robolectric.buildActivity(type, spec(inbox, tag).getContentAsIntent());
        // Setting the parent before setup makes getParent return the inbox during the tab
        // activity's lifecycle calls, as inside a real TabHost.
        shadowOf(tab.get()).setParent(inbox);
        return tab.setup().get();
    }

    private static WkBadgeView badge(InboxActivity inbox, String tag) {
        // The badge is taken as the second child of the indicator's parent, so this works only
        // after the indicator has been wrapped together with a WkBadgeView; the cast fails
        // otherwise.
        ViewGroup frame = (ViewGroup) spec(inbox, tag).getIndicatorAsView().getParent();
        return (WkBadgeView) frame.getChildAt(1);
    }

    @Test
    public void inboxShowsNotificationsAndConversationsWithBadges() throws Exception {
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        // The inbox asks for its page during setup; the test checks that request, then waits for
        // newsDto to be set before opening any tab.
        StandIn.request("GET msg/page {} @s1.");
        StandIn.await("the tabs", () -> inbox.newsDto != null);

        InboxNotificationsTabActivity notifications = tab(inbox, "notifications", InboxNotificationsTabActivity.class);
        assertEquals(2, ((ListView) notifications.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("Thebes was attacked", text(row(notifications, 0), R.id.wktv_message_title));
        assertEquals("30 minutes ago", text(row(notifications, 0), R.id.wktv_message_date));

        InboxMessagesTabActivity messages = tab(inbox, "messages", InboxMessagesTabActivity.class);
        View first = row(messages, 0);
        assertEquals("Grain & gold", text(first, R.id.wktv_message_title));
        assertEquals("Hatshepsut, 2 hours ago", text(first, R.id.wktv_message_date));
        // Row 1 is clicked and checked before row 0 because getNextStartedActivityForResult takes
        // the oldest started intent off the queue; the system message is told apart by the
        // IS_SYSTEM_MESSAGE extra.
        row(messages, 1).performClick();
        Intent system = shadowOf(messages).getNextStartedActivityForResult().intent;
        assertTrue(system.getBooleanExtra(InboxMessageAdapter.IS_SYSTEM_MESSAGE, false));
        // The normal conversation opens PrivateMessageActivity with conversation id "31"; the flag
        // is read with a default of true, so a missing extra would fail the check.
        first.performClick();
        Intent read = shadowOf(messages).getNextStartedActivityForResult().intent;
        assertEquals(PrivateMessageActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("31", read.getStringExtra(InboxMessageAdapter.CON_ID));
        assertFalse(read.getBooleanExtra(InboxMessageAdapter.IS_SYSTEM_MESSAGE, true));

        // Robolectric's TabHost puts the indicators beside its TabWidget, so the first badges had
        // no tab to sit on; move them into it as Android does, then come back from the conversation
        TabWidget tabs = inbox.getTabWidget();
        for (String tag : new String[] {"notifications", "messages"}) {
            View indicator = spec(inbox, tag).getIndicatorAsView();
            // A view can have only one parent, so the indicator is removed from the TabHost before
            // addView, which would throw otherwise.
            inbox.getTabHost().removeView(indicator);
            tabs.addView(indicator);
        }
        // The current adapter is kept so the check below can prove that the list was given a new
        // one.
        Object shown = ((ListView) messages.findViewById(R.id.listView1)).getAdapter();
        StandIn.start();
        // Cancelling the conversation returns to the messages tab, which is then expected to ask
        // for the page again.
        shadowOf(messages).receiveResult(read, Activity.RESULT_CANCELED, null);
        StandIn.request("GET msg/page");
        // The wait ends when the messages indicator no longer sits directly in the TabWidget,
        // meaning the badges were rebuilt around it and badge() can find them at child 1.
        StandIn.await("the badges", () -> spec(inbox, "messages").getIndicatorAsView().getParent() != tabs);
        assertEquals(View.VISIBLE, badge(inbox, "notifications").getVisibility());
        // A badge's number is checked through the resource id its background drawable was created
        // from.
        assertEquals(R.drawable.n3, shadowOf(badge(inbox, "notifications").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.n2, shadowOf(badge(inbox, "messages").getBackground()).getCreatedFromResId());
        // the refresh broadcast reloads the conversations tab
        assertNotSame(shown, ((ListView) messages.findViewById(R.id.listView1)).getAdapter());

        // no notifications: the tab says so
        inbox.newsDto.notifications = new ArrayList<>();
        // This tab activity is built after the list was emptied, so its setup runs on the empty
        // notifications.
        InboxNotificationsTabActivity none = tab(inbox, "notifications", InboxNotificationsTabActivity.class);
        assertEquals("No notifications yet", text(none.getWindow().getDecorView(), R.id.textView1));
        assertEquals(View.VISIBLE, none.findViewById(R.id.textView1).getVisibility());
    }

    /**
     * Opens a conversation as the messages tab does, with id "31" and the given system flag, and
     * waits until the activity's adapter is set before returning it.
     */
    private static PrivateMessageActivity conversation(boolean system) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class)
                .putExtra(InboxMessageAdapter.CON_ID, "31").putExtra(InboxMessageAdapter.IS_SYSTEM_MESSAGE, system);
        PrivateMessageActivity read = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup().get();
        StandIn.await("the conversation", () -> read.adapter != null);
        return read;
    }

    @Test
    public void privateMessageIsReadAnsweredBlockedAndDeleted() throws Exception {
        PrivateMessageActivity read = conversation(false);
        // A normal conversation is read with type=normal; the system one below is read with
        // type=system.
        StandIn.request("GET msg/msg_read/31 {type=normal} @s1.");
        assertEquals("Subject: Grain & gold", text(read.getWindow().getDecorView(), R.id.textView2));
        assertEquals("Hatshepsut", text(read.getWindow().getDecorView(), R.id.headerText));
        assertEquals("Send grain & I send gold.", text(row(read, 0), R.id.textView5));
        assertEquals("Ramses", text(row(read, 1), R.id.textView4));

        StandIn.start();
        ((EditText) read.findViewById(R.id.editText1)).setText("Ten carts");
        read.findViewById(R.id.button3).performClick();
        // The reply goes to msg/send/12 and carries the conversation's subject and con_id 31
        // besides the typed body; afterwards the conversation is read again and the text box must
        // be empty.
        assertEquals("POST msg/send/12 {subject=Grain & gold, body=Ten carts, con_id=31} @s1.", StandIn.request("POST msg/send/"));
        StandIn.request("GET msg/msg_read/31");
        assertEquals("", ((EditText) read.findViewById(R.id.editText1)).getText().toString());

        StandIn.start();
        read.findViewById(R.id.button1).performClick();
        // button1 blocks the other player, with id 12 and name in the path, and the conversation
        // is read again.
        StandIn.request("GET block/block/12/Hatshepsut {} @s1.");
        StandIn.request("GET msg/msg_read/31");

        read.findViewById(R.id.button2).performClick();
        // button2 deletes the conversation with confirm_box=1, and the screen must then finish.
        StandIn.request("GET msg/delete/31 {confirm_box=1} @s1.");
        StandIn.await("the screen to close", read::isFinishing);

        // a system conversation is only read
        StandIn.start();
        PrivateMessageActivity system = conversation(true);
        StandIn.request("GET msg/msg_read/31 {type=system}");
        assertEquals(View.GONE, system.findViewById(R.id.writing_message_layout).getVisibility());
        assertEquals(View.GONE, system.findViewById(R.id.block_delete_layout).getVisibility());
    }

    private static ComposeMessageActivity compose(long id, String name) {
        // The receiver is given by the two extras; the id becomes the last part of the send path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeMessageActivity.class)
                .putExtra(ComposeMessageActivity.WITH_USER_ID, id).putExtra(ComposeMessageActivity.WITH_USER_NAME, name);
        return Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
    }

    @Test
    public void composedMessageIsSentToTheReceiver() throws Exception {
        ComposeMessageActivity compose = compose(12L, "Hatshepsut");
        assertEquals("To: Hatshepsut", text(compose.getWindow().getDecorView(), R.id.textView1));
        ((EditText) compose.findViewById(R.id.editText1)).setText("Peace");
        ((EditText) compose.findViewById(R.id.editText2)).setText("Let us trade.");
        compose.findViewById(R.id.button1).performClick();
        // Subject and body come from editText1 and editText2; after the post the screen finishes.
        assertEquals("POST msg/send/12 {subject=Peace, body=Let us trade.} @s1.", StandIn.request("POST msg/send/"));
        StandIn.await("the screen to close", compose::isFinishing);

        // an empty text goes out as it is, and the server's answer decides
        StandIn.start();
        ComposeMessageActivity empty = compose(12L, "Hatshepsut");
        empty.findViewById(R.id.button1).performClick();
        StandIn.request("POST msg/send/12 {subject=, body=}");

        // feedback to the team (from the settings) needs a category first
        StandIn.start();
        // Id 1 with the name "RAMSES TEAM" makes the screen ask for a category: sending with none
        // selected shows "Select a category".
        ComposeMessageActivity feedback = compose(1L, "RAMSES TEAM");
        feedback.findViewById(R.id.button1).performClick();
        assertEquals("Select a category", text(feedback.getWindow().getDecorView(), R.id.textView4));
        ((android.widget.Spinner) feedback.findViewById(R.id.messageTitleSpinner)).setSelection(2);
        ((EditText) feedback.findViewById(R.id.editText2)).setText("Paid twice");
        feedback.findViewById(R.id.button1).performClick();
        // Spinner position 2 becomes the subject "Payment Issue", so the subject field is not
        // typed in this case.
        assertEquals("POST msg/send/1 {subject=Payment Issue, body=Paid twice} @s1.", StandIn.request("POST msg/send/"));
    }
}
