/*
 * Robolectric tests of the settings screen, the language selector and the blocked-users list, each
 * for world "s1.". The helper settings() builds SettingsActivity and waits until textView7 has
 * text, meaning the profile/settings answer has been drawn. Reloads are checked by counting how
 * often a request line went out, via KingdomsTest.count, and different server answers are supplied
 * through KingdomsTest.withAnswer. Started activities are read from the Robolectric shadow rather
 * than actually launched.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.KingdomsTest.count;
import static strategy.mmo.ramses.activities.KingdomsTest.open;
import static strategy.mmo.ramses.activities.KingdomsTest.shown;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Setting the last world makes every request carry "@s1." and decides which world's
        // notification preference is written.
        PreferenceUtil.setLastWorld(ctx, "s1.");
    }

    private SettingsActivity settings() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // textView7 holds the world name, so a non-empty value means the answer has been shown.
        StandIn.await("the settings", () -> text(s, R.id.textView7).length() > 0);
        return s;
    }

    @Test
    public void settingsShowTheKingAndChangeNameNotificationsFeedbackAndLogout() throws Exception {
        SettingsActivity s = settings();
        StandIn.request("GET profile/settings {} @s1.");
        assertEquals("Nile", text(s, R.id.textView7));
        // textView3 shows the current language's name, here the de_de string.
        assertEquals(ctx.getString(R.string.de_de), text(s, R.id.textView3));
        EditText name = (EditText) s.findViewById(R.id.editText1);
        // The name field area is shown only when the answer allows a rename.
        assertTrue(shown(s, R.id.newUserName));
        assertEquals("Ramses", name.getText().toString());

        // an empty name goes out as it is, and the server's answer decides; the settings reload
        name.setText("");
        // button3 sends the name; an empty field still goes out as "username=".
        s.findViewById(R.id.button3).performClick();
        StandIn.request("POST profile/change_username {username=} @s1.");
        // The settings load a second time after the change, whatever the server answered.
        StandIn.await("the settings again", () -> count("GET profile/settings") == 2);

        CheckBox notifications = (CheckBox) s.findViewById(R.id.checkBox1);
        assertTrue(notifications.isChecked());
        // Unchecking writes "0" for world s1. only; world s2. keeps "1", so the preference is kept
        // per world.
        notifications.performClick();
        assertEquals("0", PreferenceUtil.isNotificationsAvailable(ctx, "s1."));
        assertEquals("1", PreferenceUtil.isNotificationsAvailable(ctx, "s2."));

        s.findViewById(R.id.button2).performClick();
        Intent feedback = shadowOf(s).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), feedback.getComponent().getClassName());
        // The default 0 in getLongExtra means a missing with_user_id extra fails the check;
        // feedback is addressed to user 1.
        assertEquals(1L, feedback.getLongExtra("with_user_id", 0));

        s.findViewById(R.id.button1).performClick();
        StandIn.request("GET login/logout {} @s1.");
        // peekNextStartedActivity is used in the wait so the intent stays queued for the
        // getNextStartedActivity check that follows.
        StandIn.await("the start screen", () -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageLoadsItsWordsForTheScreens() throws Exception {
        PreferenceUtil.setLanguageLoaded(ctx); // the launch has loaded the first words
        SettingsActivity s = settings();
        // Tapping the language row opens LanguageSelectorActivity for a result; it is opened here
        // with that same intent.
        s.findViewById(R.id.language_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(s).getNextStartedActivityForResult();
        LanguageSelectorActivity selector = open(LanguageSelectorActivity.class, opened.intent);
        ListView langs = (ListView) selector.findViewById(R.id.listView1);
        assertEquals(7, langs.getAdapter().getCount());

        // Position 6 of the seven languages requests the French words from home/get_words/fr-fr.
        langs.performItemClick(null, 6, 6);
        StandIn.request("GET home/get_words/fr-fr {} @s1.");
        // The wait needs both the French label.settings value in the database and three rows in
        // the servers table, so it checks words and worlds together.
        StandIn.await("the words and worlds", () -> "Paramètres".equals(LanguageUtil.getValue(s.database.db, "label.settings", null))
                && s.database.db.query("servers", null, null, null, null, null, null).getCount() == 3);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        assertTrue(selector.isFinishing());

        // Handing the selector's RESULT_CANCELED back to the settings screen reloads the settings,
        // a second profile/settings request.
        shadowOf(s).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        StandIn.await("the settings again", () -> count("GET profile/settings") == 2);
        // the screens show the new words, and the chosen language where the server names none
        KingdomsTest.withAnswer("profile/settings", "{\"logged_user_id\": \"7\", \"canChangeUsername\": 0, \"world\": \"Nile\"}", () -> {
            // The answer given has no language field, so textView3 falls back to the chosen fr_fr
            // language while textView1 shows the new French word.
            SettingsActivity again = settings();
            assertEquals("Paramètres", text(again, R.id.textView1));
            assertEquals(ctx.getString(R.string.fr_fr), text(again, R.id.textView3));
        });
    }

    @Test
    public void blockedUsersAreListedAndUnblockedOrVisited() throws Exception {
        BlockedUsersActivity b = Robolectric.buildActivity(BlockedUsersActivity.class).setup().get();
        StandIn.request("GET block/block_list {} @s1.");
        ListView users = (ListView) b.findViewById(R.id.listView1);
        StandIn.await("the blocked users", () -> users.getAdapter() != null);
        assertEquals(2, users.getAdapter().getCount());

        // Passing the row view with position 1 opens the submenu for that blocked user, Apophis.
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        assertTrue(shown(b, R.id.submenu));
        assertEquals("Apophis", text(b, R.id.textView2));
        // button1 visits the user: the kingdom name is stored in preferences before
        // ViewKingdomActivity is started.
        b.findViewById(R.id.button1).performClick();
        assertEquals("Apophis", PreferenceUtil.getKingdomName(ctx));
        assertEquals(ViewKingdomActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // button2 unblocks by user id 32 and name, then the block list loads a second time.
        b.findViewById(R.id.button2).performClick();
        StandIn.request("GET block/unblock/32/Apophis {} @s1.");
        StandIn.await("the list again", () -> count("GET block/block_list") == 2);
    }

    @Test
    public void noBlockedUsersSaysSo() throws Exception {
        // An answer with an empty blocks array shows the textView1 message and hides the list
        // instead.
        KingdomsTest.withAnswer("block/block_list", "{\"logged_user_id\": \"7\", \"blocks\": []}", () -> {
            BlockedUsersActivity b = Robolectric.buildActivity(BlockedUsersActivity.class).setup().get();
            StandIn.await("the message", () -> shown(b, R.id.textView1) && !shown(b, R.id.listView1));
        });
    }
}
