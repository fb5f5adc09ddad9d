/*
 * Drives MainActivity under Robolectric through the launch sequence, the app version check,
 * choosing a world in WorldSelectorActivity, entering it, and registering a player who has no
 * name. Each test calls StandIn.start in setUp and then launch(), which returns only once the
 * Enter button is visible. StandIn.request is given a method, a path and, where present, the
 * leading parameters or a world suffix. StandIn.await polls a labelled condition until it holds.
 * Robolectric only records the activities a screen starts, so each test pops the recorded intent,
 * builds that screen itself with the same intent, and passes its result back with receiveResult.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.dtos.MainDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, and therefore before any activity in that test is built.
        StandIn.start();
    }

    private MainActivity launch() throws Exception {
        // setup() takes the activity through create, start and resume. The world list counts as
        // loaded once btn_Enter turns visible, so callers can click it as soon as launch returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await("the world list", () -> main.findViewById(R.id.btn_Enter).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void launchLoadsWordsAndWorldsAndShowsTheDefaultWorld() throws Exception {
        MainActivity main = launch();
        // On the first launch no words are stored yet, and the path ends in /1.
        StandIn.request("GET home/get_active_servers/1 {confirm_box=1}");
        // Words arrive after the world list, so the test waits until PreferenceUtil reports them
        // loaded before it reads the database.
        StandIn.await("the words", () -> PreferenceUtil.isLanguageLoaded(main));
        assertEquals("Welten", LanguageUtil.getValue(main.database.db, "worlds", null));
        // Three rows in the servers table, the same three worlds the selector lists in the
        // world-choice test.
        assertEquals(3, main.database.db.query("servers", null, null, null, null, null, null).getCount());
        assertEquals("Nile", text(main, R.id.tv_selectedWorld));
        // A positive date_firstlaunch in the apprater preferences (mode 0) shows that the launch
        // recorded its first-launch time.
        assertTrue(main.getSharedPreferences("apprater", 0).getLong("date_firstlaunch", 0) > 0);

        // words are loaded now: the next launch asks for the plain list and shows them
        MainActivity again = launch();
        StandIn.request("GET home/get_active_servers {confirm_box=1}");
        // The Worlds button's label is the stored value for the key "worlds", which was read back
        // above.
        assertEquals("Welten", ((android.widget.Button) again.findViewById(R.id.btn_Worlds)).getText().toString());
    }

    @Test
    public void anAppBelowTheServersMinimumVersionIsSentToTheStore() throws Exception {
        MainActivity main = launch();
        StandIn.await("the words", () -> PreferenceUtil.isLanguageLoaded(main));
        // Installed 1.9 against a server minimum of 1.10. Compared as strings, "1.10" sorts before
        // "1.9". The app is still sent to the store, so the versions are compared part by part: 10
        // is greater than 9.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9";
        // Feeds the answer straight to onResponseOK, tagged with the view for the
        // get_active_servers path, without waiting on a request.
        main.onResponseOK(new Gson().fromJson("{\"version\": \"1.10\"}", MainDto.class), Screens.view("home/get_active_servers"));
        assertEquals("market://details?id=strategy.mmo.ramses", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void chosenWorldIsEnteredAndOpensThePanel() throws Exception {
        // A com.google account is registered before launch, and the connect request below carries
        // a mail value.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ramses@example.org", "com.google"));
        MainActivity main = launch();
        main.findViewById(R.id.btn_Worlds).performClick();
        // getNextStartedActivityForResult consumes the recorded start, so a later peek only sees
        // starts made after this point.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WorldSelectorActivity.class.getName(), opened.intent.getComponent().getClassName());

        WorldSelectorActivity selector = Robolectric.buildActivity(WorldSelectorActivity.class, opened.intent).setup().get();
        ListView worlds = (ListView) selector.findViewById(R.id.lv_worlds);
        assertEquals(3, worlds.getAdapter().getCount());
        worlds.performItemClick(null, 2, 2); // registration closed: the tap is ignored
        assertTrue(!selector.isFinishing());
        // Position 1 is Thebes, which has open registration.
        worlds.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // The result carries no data, yet the label changes to Thebes, so MainActivity does not
        // read the chosen world from the result intent.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("Thebes", text(main, R.id.tv_selectedWorld));

        main.findViewById(R.id.btn_Enter).performClick();
        // The path ends with the device id, dev42.
        String connect = StandIn.request("POST android/android_connect/dev42");
        // The failure message is the request string itself. The pattern needs phoneid=, then mail=
        // followed by one or more groups of 32 lowercase hex digits and a comma, and the string
        // must end in @s2.
        assertTrue(connect, connect.matches(".*phoneid=.*mail=([0-9a-f]{32})+,.*@s2\\.$"));
        // peek leaves the start in place, so the get on the next line can still consume it.
        StandIn.await("the panel", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult panel = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PanelActivity.class.getName(), panel.intent.getComponent().getClassName());
        assertEquals(BaseActivity.PANEL, panel.requestCode);
    }

    @Test
    public void playerWithoutNameRegistersThenOpensThePanel() throws Exception {
        // With this device id, Enter leads to registration instead of the panel. The same id ends
        // the reg_info path below.
        PreferenceUtil.setDeviceID(RuntimeEnvironment.getApplication(), "newplayer");
        MainActivity main = launch();
        main.findViewById(R.id.btn_Enter).performClick();
        StandIn.await("registration", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult register = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(BaseActivity.REGISTER, register.requestCode);

        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, register.intent).setup().get();
        // an empty name goes out as it is, and the server's answer decides
        form.findViewById(R.id.wkButton1).performClick();
        // "username=, " shows that the empty name is sent as an empty value, with more parameters
        // after it.
        StandIn.request("POST android/android_reg_info/newplayer {username=, ");
        StandIn.await("the answer", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // Drops the starts recorded after the first answer and restarts StandIn, so the next peek
        // only sees what the second attempt starts.
        shadowOf(form).clearNextStartedActivities();
        StandIn.start();
        ((EditText) form.findViewById(R.id.editText1)).setText("Nefertiti");
        form.findViewById(R.id.wkButton1).performClick();
        StandIn.request("POST android/android_reg_info/newplayer {username=Nefertiti");
        StandIn.await("the panel", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // After a named registration, the form itself opens PanelActivity.
        Intent panel = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PanelActivity.class.getName(), panel.getComponent().getClassName());
    }
}
