package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceRequestsDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

/** The alliance screens, reached from the alliance screen that the panel opens. */
@RunWith(RobolectricTestRunner.class)
public class AllianceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Each test runs in world s1.; the expected requests ending in @s1. check that this world
        // reached the address.
        PreferenceUtil.setLastWorld(app, "s1.");
    }

    private static ListView loaded(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // Waits until the screen has set an adapter, so rows are read only after that.
        StandIn.await("the list", () -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // Makes a fresh row from the adapter with no recycled view, so the row exists whether or
        // not the list was laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and making it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The player's own alliance 3, as the panel opens it. */
    private AllianceActivity own() throws Exception {
        // With alliance id 3 stored and no viewing extra, this is the player's own alliance. A
        // non-empty textView6 marks the answer as shown.
        PreferenceUtil.setAllianceId(app, "3");
        AllianceActivity a = build(AllianceActivity.class, new Intent(app, AllianceActivity.class));
        StandIn.request("GET alliance/view_alliance/3 {} @s1.");
        StandIn.await("the alliance", () -> text(a, R.id.textView6).length() > 0);
        return a;
    }

    /** Alliance 5 of someone else, as another screen opens it with the alliance id. */
    private AllianceActivity foreign() throws Exception {
        PreferenceUtil.setAllianceId(app, "3");
        // The viewing extra 5 differs from the stored own id 3.
        AllianceActivity a = build(AllianceActivity.class,
                new Intent(app, AllianceActivity.class).putExtra(AllianceActivity.VIEWING_ALLIANCE_ID, "5"));
        StandIn.await("the alliance", () -> text(a, R.id.textView6).length() > 0);
        return a;
    }

    /** Taps a view of the alliance screen and starts the screen that the tap opens. */
    private static <T extends Activity> T open(AllianceActivity a, int view, Class<T> screen) {
        a.findViewById(view).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The tap must start exactly this screen. The same intent then builds it, so extras set by
        // the alliance screen reach it.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return build(screen, i);
    }

    private <T extends Activity> T openFromAlliance(int entry, Class<T> screen) throws Exception {
        AllianceActivity a = own();
        // Clears the alliance screen's requests, so only those of the opened screen are recorded
        // from here on.
        StandIn.start();
        return open(a, entry, screen);
    }

    @Test
    public void introListsInvitationsToRefuseOrAccept() throws Exception {
        AllianceActivity intro = build(AllianceActivity.class, new Intent(app, AllianceActivity.class));
        StandIn.request("GET alliance/intro {} @s1.");
        ListView invitations = loaded(intro, R.id.lv_invitations);
        assertEquals(2, invitations.getAdapter().getCount());
        assertEquals("Sons of Horus", text(row(invitations, 0), R.id.textView1));
        // Tapping the first invitation opens another alliance screen for a result. Its intent is
        // built twice below, once to refuse and once to accept.
        invitations.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(AllianceActivity.ACTIVITY_RESULT_FOR_RESPOND_ALLIANCE_INVITATION, opened.requestCode);

        AllianceActivity refuse = build(AllianceActivity.class, opened.intent);
        StandIn.request("GET alliance/view_alliance/5 {} @s1.");
        StandIn.await("the invitation", () -> !text(refuse, R.id.headerText).isEmpty() && refuse.findViewById(R.id.button2).getVisibility() == View.VISIBLE);
        refuse.findViewById(R.id.button2).performClick();
        // Refusing sends 0 as the last path segment and leaves no alliance stored. Accepting below
        // sends 1, stores alliance 5 and returns RESULT_OK.
        StandIn.request("GET alliance/evaluate_invitation/11/0 {}");
        StandIn.await("closing", refuse::isFinishing);
        assertNull(PreferenceUtil.getAllianceId(app));

        AllianceActivity accept = build(AllianceActivity.class, opened.intent);
        StandIn.await("the invitation", () -> !text(accept, R.id.headerText).isEmpty() && accept.findViewById(R.id.button3).getVisibility() == View.VISIBLE);
        accept.findViewById(R.id.button3).performClick();
        StandIn.request("GET alliance/evaluate_invitation/11/1 {}");
        StandIn.await("closing", accept::isFinishing);
        assertEquals("5", PreferenceUtil.getAllianceId(app));
        assertEquals(Activity.RESULT_OK, shadowOf(accept).getResultCode());
    }

    @Test
    public void ownAllianceIsShownAndQuitAfterConfirming() throws Exception {
        AllianceActivity a = own();
        assertEquals("Children of Ra", text(a, R.id.headerText));
        // Numbers are expected with a thousands separator, as in 125,400.
        assertEquals("125,400", text(a, R.id.textView3));
        assertEquals("12/20", text(a, R.id.textView6));
        assertEquals("We guard the Nile.", text(a, R.id.wktv_alli_description));
        assertEquals("Requests (2)", text(a, R.id.wktv_requests));

        a.findViewById(R.id.wkb_quit_alliance).performClick();
        confirm();
        // The quit goes out only after the dialog is confirmed, with confirm_box=1. The same
        // activity then shows the intro list, and the stored alliance id is gone.
        StandIn.request("GET alliance/quit_alliance/3 {confirm_box=1}");
        StandIn.await("the intro", () -> a.findViewById(R.id.lv_invitations) != null);
        assertNull(PreferenceUtil.getAllianceId(app));
    }

    @Test
    public void foreignAllianceTakesAJoinRequest() throws Exception {
        AllianceActivity a = foreign();
        assertEquals("...", text(a, R.id.wktv_alli_description));
        assertEquals(View.GONE, a.findViewById(R.id.button3).getVisibility());
        StandIn.start();
        // After the join request the screen fetches alliance 5 again. Both waits see only requests
        // sent since the clearing above.
        a.findViewById(R.id.button1).performClick();
        StandIn.request("GET alliance/send_request/5 {}");
        StandIn.request("GET alliance/view_alliance/5 {}");
    }

    @Test
    public void createSendsTheNameThenStoresTheNewAllianceOfThePanel() throws Exception {
        AllianceActivity intro = build(AllianceActivity.class, new Intent(app, AllianceActivity.class));
        loaded(intro, R.id.lv_invitations);
        intro.findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(AllianceActivity.ACTIVITY_RESULT_FOR_CREATE_NEW_ALLIANCE, opened.requestCode);

        // an empty name goes out as it is, and the server's answer decides
        build(CreateNewAllianceActivity.class, opened.intent).findViewById(R.id.button1).performClick();
        StandIn.request("POST alliance/new_alliance {alliance_name=}");

        CreateNewAllianceActivity form = build(CreateNewAllianceActivity.class, opened.intent);
        ((EditText) form.findViewById(R.id.editText1)).setText("Children of Ra");
        StandIn.start();
        form.findViewById(R.id.button1).performClick();
        // The server records the name with its spaces decoded. The panel/index request must follow
        // this post, because the clearing above dropped the earlier ones. The form then closes
        // with RESULT_OK and a stored alliance id.
        StandIn.request("POST alliance/new_alliance {alliance_name=Children of Ra}");
        StandIn.request("GET panel/index {}");
        StandIn.await("closing", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertNotNull(PreferenceUtil.getAllianceId(app));
    }

    @Test
    public void descriptionIsSaved() throws Exception {
        AllianceDescriptionEditActivity edit = openFromAlliance(R.id.wkb_edit_description, AllianceDescriptionEditActivity.class);
        ((EditText) edit.findViewById(R.id.editText1)).setText("Sons of the sun");
        edit.findViewById(R.id.button1).performClick();
        StandIn.request("POST alliance/edit_description {description=Sons of the sun}");
        StandIn.await("closing", edit::isFinishing);
    }

    @Test
    public void membersAreRankedAndTheLeaderChargesDischargesAndDismisses() throws Exception {
        WkDatabase words = new WkDatabase(app);
        words.open();
        // A stored translation for label.members replaces the header word, so the header reads
        // Mitglieder (3) with the member count.
        LanguageUtil.addValue(words, "label.members", "Mitglieder");
        ViewAllianceMembersActivity m = openFromAlliance(R.id.ll_members, ViewAllianceMembersActivity.class);
        StandIn.request("GET alliance/view_all_members/3 {} @s1.");
        ListView list = loaded(m, R.id.listView1);
        assertEquals("Mitglieder (3)", text(m, R.id.headerText));
        View row = row(list, 1);
        assertEquals("Nefertiti", text(row, R.id.textView1));
        assertEquals("1.", text(row, R.id.textView4));
        assertEquals("Alliance leader", text(row(list, 0), R.id.textView2));

        // Row 1 shows the submenu without button2 and can be charged. Row 2 below shows it without
        // button1 and can be discharged or dismissed. Each action sends confirm_box=1 and a path
        // of alliance 3 followed by a second id.
        list.performItemClick(row, 1, 1);
        assertEquals(View.VISIBLE, m.findViewById(R.id.submenu).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.button2).getVisibility());
        m.findViewById(R.id.button1).performClick();
        StandIn.request("GET alliance/charge_moderator/3/8 {confirm_box=1}");
        // The submenu is hidden again once the list reloads after the charge.
        StandIn.await("the reload", () -> m.findViewById(R.id.submenu).getVisibility() == View.GONE);

        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(View.GONE, m.findViewById(R.id.button1).getVisibility());
        m.findViewById(R.id.button2).performClick();
        StandIn.request("GET alliance/discharge_moderator/3/9 {confirm_box=1}");
        m.findViewById(R.id.button3).performClick();
        StandIn.request("GET alliance/dismiss_member/3/9 {confirm_box=1}");

        // Row 0, the leader, opens the kingdom screen and stores Ramses as the kingdom name.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(ViewKingdomActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ramses", PreferenceUtil.getKingdomName(app));
    }

    @Test
    public void invitationsAreListedAndCancelled() throws Exception {
        ViewAllianceInvitationsActivity v = openFromAlliance(R.id.invitations_layout, ViewAllianceInvitationsActivity.class);
        StandIn.request("GET alliance/view_all_invitations/3 {} @s1.");
        ListView list = loaded(v, R.id.listView1);
        View row = row(list, 0);
        assertEquals("Hatshepsut", text(row, R.id.textView1));
        StandIn.start();
        // imageButton1 cancels the invitation, and the list is then fetched again.
        row.findViewById(R.id.imageButton1).performClick();
        StandIn.request("GET alliance/cancel_invitation/21/1 {}");
        StandIn.request("GET alliance/view_all_invitations/3 {}");
    }

    @Test
    public void requestsAreAcceptedOrRefused() throws Exception {
        ViewAllianceRequestsActivity v = openFromAlliance(R.id.request_layout, ViewAllianceRequestsActivity.class);
        StandIn.request("GET alliance/view_all_requests/3 {} @s1.");
        ListView list = loaded(v, R.id.listView1);
        assertEquals("Tutankhamun", text(row(list, 0), R.id.textView1));
        // In a request row, imageButton2 accepts and ends the path in 1, while imageButton1
        // refuses and ends it in 0.
        row(list, 0).findViewById(R.id.imageButton2).performClick();
        StandIn.request("GET alliance/evaluate_request/31/1 {}");
        row(list, 1).findViewById(R.id.imageButton1).performClick();
        StandIn.request("GET alliance/evaluate_request/32/0 {}");

        // no requests: the screen says so
        WkService requests = new WkService();
        // A hand-made service with the requests url and an empty answer is passed straight to
        // onResponseOK, so the empty case is checked without the server.
        requests.url = "alliance/view_all_requests/3";
        v.onResponseOK(new Gson().fromJson("{requests: [], is_authorized: true}", AllianceRequestsDto.class), requests);
        assertEquals(View.VISIBLE, v.findViewById(R.id.textView1).getVisibility());
        assertEquals("There are no requests", text(v, R.id.textView1));
    }

    @Test
    public void suggestedMembersAreInvited() throws Exception {
        ViewAllianceSuggestedMembersActivity v = openFromAlliance(R.id.suggestedMembers_layout, ViewAllianceSuggestedMembersActivity.class);
        StandIn.request("GET alliance/suggested_members/3 {} @s1.");
        ListView list = loaded(v, R.id.listView1);
        assertEquals("- Current gain: 300  gold/hour", text(v, R.id.textView3));
        View row = row(list, 0);
        assertEquals("Imhotep", text(row, R.id.textView1));
        StandIn.start();
        // Inviting a suggested member sends the invitation and then reloads the suggestions.
        row.findViewById(R.id.imageButton1).performClick();
        StandIn.request("GET alliance/invite_someone/41 {}");
        StandIn.request("GET alliance/suggested_members/3 {}");
    }

    @Test
    public void challengeShowsTheStakeAndOwnedCitiesAndIsSentAfterConfirming() throws Exception {
        ChallengeWorldActivity c = openFromAlliance(R.id.challenge_the_world_layout, ChallengeWorldActivity.class);
        assertEquals("250,000", text(c, R.id.textView5));
        assertEquals("Sons of Horus are at war with you", text(c, R.id.textView6));
        assertEquals(4, ((ViewGroup) c.findViewById(R.id.ownedCitiesLayout)).getChildCount());
        // button3 only opens a dialog. The challenge request with confirm_box=1 and now=1 goes out
        // after confirm.
        c.findViewById(R.id.button3).performClick();
        confirm();
        StandIn.request("GET alliance/challenge {confirm_box=1, now=1} @s1.");
    }

    @Test
    public void tradeRoadsAndOwnedCitiesOpenFromTheAlliance() throws Exception {
        AllianceActivity a = foreign();
        ViewOwnedCitiesActivity owned = open(a, R.id.textView7, ViewOwnedCitiesActivity.class);
        // The first child of ll_traderoads is one road, and its child 1 holds a city name.
        ViewGroup road = (ViewGroup) ((ViewGroup) owned.findViewById(R.id.ll_traderoads)).getChildAt(0);
        assertEquals("Incense road", text(road, R.id.textView1));
        assertEquals("Giza", ((WkTextView) road.getChildAt(1)).getText().toString());

        ViewTradeRoadsActivity roads = open(a, R.id.ownedCitiesLayout, ViewTradeRoadsActivity.class);
        ViewGroup all = (ViewGroup) roads.findViewById(R.id.ll_traderoads);
        // Two roads are listed, and the first has four children.
        assertEquals(2, all.getChildCount());
        assertEquals("Silk road", text(all.getChildAt(1), R.id.textView1));
        assertEquals(4, ((ViewGroup) all.getChildAt(0)).getChildCount());
    }
}
