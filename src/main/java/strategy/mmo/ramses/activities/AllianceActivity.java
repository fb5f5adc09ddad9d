/*
 * Drives the alliance screen of an Android game client, picking one of three inflated layouts and
 * filling it from server replies. refreshPage decides which layout to show by comparing the user's
 * stored alliance id with the id passed in the intent. It then registers one request through
 * clearServices, addService and startServiceRequest. onResponseOK tells the replies apart by their
 * URL prefix and wires the views, buttons and follow-up screens. The static allianceDto is stored
 * by the view_alliance reply, and addOwnedCities and lookForOwnedPlace read it, so those two must
 * only run after that reply has arrived.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.InvitationAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.InvitationListDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/**
 * Shows either the join and invitations page, the user's own alliance, or another alliance, and
 * handles accept, reject, join-request and quit actions against the server.
 */
public class AllianceActivity extends BaseActivity {

	/**
	 * Result of the alliance/intro/ request; its invitations list backs the invitation ListView
	 * and its click handler.
	 */
	private InvitationListDto invitationListDto;

	/**
	 * Latest alliance/view_alliance/ result, kept static so the static helpers below can read its
	 * traderoad_cities and owned_cities maps without an instance.
	 */
	public static AllianceDto allianceDto;
	private Button edit_description;
	private Button quit_alliance;

	private InvitationAdapter invitationAdapter;
	/**
	 * Which layout is currently inflated into main_layout; 0 matches none of the codes below, so
	 * the first refreshPage always inflates. Re-inflating only on change lets onResume refreshes
	 * keep the existing views.
	 */
	private int last_layout = 0;
	/**
	 * Layout codes stored in last_layout: intro page, own alliance page, and another alliance's
	 * page.
	 */
	private final int ALLIANCE_INTRO = 1;
	private final int ALLIANCE_VIEW = 2;
	private final int ALLIANCE_FOREIGN_VIEW = 3;
	private WkTextView description;
	private LinearLayout main_layout;
	private LayoutInflater inflater;

	/**
	 * Read from preferences; null means the user belongs to no alliance, which selects the intro
	 * layout when no alliance is being viewed.
	 */
	private String user_alliance_id;
	/**
	 * Intent extra; null means the screen shows the user's own alliance, otherwise the alliance
	 * with this id.
	 */
	private String viewing_alliance_id;
	private ListView invitationsListView;
	/**
	 * Request codes passed to startActivityForResult for the create-alliance screen and for the
	 * invitation screen opened from the list.
	 */
	public static final int ACTIVITY_RESULT_FOR_CREATE_NEW_ALLIANCE = 52;
	public static final int ACTIVITY_RESULT_FOR_RESPOND_ALLIANCE_INVITATION = 53;
	private WkTextView invitations;
	/**
	 * Set only when this screen was opened from an invitation row, in which case the
	 * other-alliance page offers accept and reject instead of a join request.
	 */
	private String foreign_invitation_id;
	/**
	 * Intent extra keys; the invitation list click sets both when it reopens this activity.
	 */
	public static final String FOREIGN_ALLIANCE_INVITATION = "foreign_alliance_invitation";
	public static final String VIEWING_ALLIANCE_ID = "viewing_alliance_id";
	private WkTextView requests;
	private WkTextView members;
	private WkTextView suggestedMembers;
	private WkTextView forum;
	private WkTextView challange_world;
	/**
	 * addOwnedCities only appends views, so this flag stops the trade road rows from being added
	 * again on every reply.
	 */
	private boolean isOwnedPlacesAdded = false;

	/**
	 * Built in onCreate and used for both buttons of the quit confirmation dialog; the button id
	 * passed to onClick tells them apart.
	 */
	private DialogInterface.OnClickListener dialogClickListenerQuit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.alliance_main);
		// Empty header until a reply supplies the alliance name or the alliance label.
		addHeader("");
		main_layout = (LinearLayout) findViewById(R.id.alliance_main_layout);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		user_alliance_id = PreferenceUtil.getAllianceId(this);
		viewing_alliance_id = getIntent().getStringExtra(VIEWING_ALLIANCE_ID);
		// Both ids come from the intent once; only user_alliance_id is re-read later, because
		// other screens can change the stored value.
		foreign_invitation_id = getIntent().getStringExtra(FOREIGN_ALLIANCE_INVITATION);

		dialogClickListenerQuit = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive sends the quit request; negative does nothing here, and the dialog
				// closes itself on either button.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("confirm_box", "1"));
					clearServices();
					// The quit URL carries the user's own alliance id with confirm_box=1; the
					// reply is handled in the quit_alliance branch of onResponseOK.
					addService(HTTPRequestType.GET, param, AllianceDto.class, "alliance/quit_alliance/" + user_alliance_id);
					startServiceRequest();
					break;

				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};

	}

	/**
	 * No periodic work is done on this screen.
	 */
	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored id because the create-alliance or invitation screens may have
		// changed it, then reloads; since onResume follows onCreate, the first load also starts
		// here.
		user_alliance_id = PreferenceUtil.getAllianceId(this);
		refreshPage();
	}

	/**
	 * Nothing is done on error, so the page keeps whatever it last showed.
	 */
	@Override
	protected void onResponseError() {

	}

	/**
	 * Picks the layout and request from the two ids. No viewed id and no alliance gives the intro
	 * page and alliance/intro/. No viewed id with an alliance, or a viewed id equal to the user's
	 * own (e.g. both "12"), gives the own page with alliance/view_alliance/12. A different viewed
	 * id, e.g. "7", gives the other-alliance page with alliance/view_alliance/7.
	 */
	public void refreshPage() {
		if (viewing_alliance_id == null) {
			if (user_alliance_id == null) {
				if (last_layout != ALLIANCE_INTRO) {
					last_layout = ALLIANCE_INTRO;
					main_layout.removeAllViews();
					View view = inflater.inflate(R.layout.alliance_intro, main_layout, false);
					main_layout.addView(view);
				}
				clearServices();
				addService(HTTPRequestType.GET, null, InvitationListDto.class, "alliance/intro/");
				startServiceRequest();

			} else {
				if (last_layout != ALLIANCE_VIEW) {
					last_layout = ALLIANCE_VIEW;
					main_layout.removeAllViews();
					View view = inflater.inflate(R.layout.alliance_view, main_layout, false);
					main_layout.addView(view);
				}
				clearServices();
				addService(HTTPRequestType.GET, null, AllianceDto.class, "alliance/view_alliance/" + user_alliance_id);
				startServiceRequest();
			}
		} else {
			// user_alliance_id is checked for null first because a user without an alliance can
			// still view another alliance.
			if ((user_alliance_id != null) && user_alliance_id.equals(viewing_alliance_id)) {
				if (last_layout != ALLIANCE_VIEW) {
					last_layout = ALLIANCE_VIEW;
					main_layout.removeAllViews();
					View view = inflater.inflate(R.layout.alliance_view, main_layout, false);
					main_layout.addView(view);
				}
				clearServices();
				addService(HTTPRequestType.GET, null, AllianceDto.class, "alliance/view_alliance/" + user_alliance_id);
				startServiceRequest();
			} else {
				if (last_layout != ALLIANCE_FOREIGN_VIEW) {
					last_layout = ALLIANCE_FOREIGN_VIEW;
					main_layout.removeAllViews();
					View view = inflater.inflate(R.layout.alliance_foreign_view, main_layout, false);
					main_layout.addView(view);
				}
				clearServices();
				addService(HTTPRequestType.GET, null, AllianceDto.class, "alliance/view_alliance/" + viewing_alliance_id);
				startServiceRequest();
			}
		}
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies are told apart by the request URL; any URL not matched below, such as
		// alliance/send_request/, falls to the last branch, which reloads the page.
		if (activityService.url.startsWith("alliance/view_alliance/")) {
			// Refreshed here because an accept or quit may have changed the stored id since the
			// request was sent.
			user_alliance_id = PreferenceUtil.getAllianceId(this);
			allianceDto = (AllianceDto) resultObject;
			String str = null;
			if (allianceDto != null) {
				String allianceName = "";
				if (allianceDto != null && allianceDto.alliance != null) {
					allianceName = allianceDto.alliance.name;
				}
				addHeader(allianceName);

				// A missing container closes the screen with RESULT_CANCELED instead of filling
				// views.
				if (main_layout != null) {

					// Alliance score and rank
					str = TextConvertUtil.capitizeFirstLetter(this, LanguageUtil.getValue(database.db, "label.score", getString(R.string.scores)) + ":");
					WkTextView score = (WkTextView) main_layout.findViewById(R.id.textView2);
					if (score != null) {
						score.setText(str);
					}
					WkTextView tv3 = (WkTextView) main_layout.findViewById(R.id.textView3);
					// The score needs the nested alliance object, while the rank is a top-level
					// field and is printed without that check.
					if (tv3 != null && allianceDto.alliance != null) {
						tv3.setText(TextConvertUtil.getThreeDecimalNumber(allianceDto.alliance.score) + "");
					}
					WkTextView tv4 = (WkTextView) main_layout.findViewById(R.id.textView4);
					if (tv4 != null) {
						tv4.setText("" + allianceDto.alliance_rank);
					}

					// members

					WkTextView tv5 = (WkTextView) main_layout.findViewById(R.id.textView5);
					if (tv5 != null)
						tv5.setText(LanguageUtil.getValue(database.db, "label.members", getString(R.string.members)) + ":");
					members = (WkTextView) main_layout.findViewById(R.id.textView6);
					// Shown as current over maximum, e.g. 8 members of a 20 limit gives "8/20".
					members.setText(allianceDto.member_count + "/" + allianceDto.alliance_limit);

					RelativeLayout ll_members = (RelativeLayout) main_layout.findViewById(R.id.ll_members);
					ll_members.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(AllianceActivity.this, ViewAllianceMembersActivity.class);
							// The members screen gets the viewed alliance, or the user's own one
							// when none is being viewed.
							if (viewing_alliance_id == null) {
								i.putExtra(VIEWING_ALLIANCE_ID, user_alliance_id);
							} else {
								i.putExtra(VIEWING_ALLIANCE_ID, viewing_alliance_id);
							}
							startActivity(i);
						}
					});

					// "about" label and alliance description

					description = (WkTextView) main_layout.findViewById(R.id.wktv_alli_description);

					WkTextView textView1 = (WkTextView) main_layout.findViewById(R.id.textView1);
					textView1.setText(LanguageUtil.getValue(database.db, "label.about", getString(R.string.about)) + ":");

					// A missing alliance, a null description or an empty one all show "...".
					if (allianceDto.alliance == null || allianceDto.alliance.description == null || allianceDto.alliance.description.equals("")) {
						description.setText("...");
					} else {
						description.setText(allianceDto.alliance.description);
					}

					// Member-only controls are looked up here; the else branch instead looks up
					// the join, accept and reject buttons of the other-alliance layout.
					if (allianceDto.alliance_member == 1) { // user is a member of this alliance

						edit_description = (Button) main_layout.findViewById(R.id.wkb_edit_description);

						// forum
						forum = (WkTextView) main_layout.findViewById(R.id.wktv_forum);
						// Unread post count appended in parentheses, e.g. "Forum (3)"; requests
						// and invitations below use the same form.
						forum.setText(LanguageUtil.getValue(database.db, "label.forum", getString(R.string.forum)) + " (" + allianceDto.forum_unreads.toString() + ")");

						LinearLayout forum_layout = (LinearLayout) findViewById(R.id.forum_layout);
						forum_layout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, ForumActivity.class);
								startActivity(i);
							}
						});

						requests = (WkTextView) main_layout.findViewById(R.id.wktv_requests);
						requests.setText(LanguageUtil.getValue(database.db, "label.requests", getString(R.string.requests)) + " (" + allianceDto.requests_count.toString() + ")");

						LinearLayout requests_layout = (LinearLayout) findViewById(R.id.request_layout);
						requests_layout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, ViewAllianceRequestsActivity.class);
								startActivity(i);
							}
						});

						invitations = (WkTextView) main_layout.findViewById(R.id.wktv_alli_invitations);
						invitations.setText(LanguageUtil.getValue(database.db, "label.invitations", getString(R.string.invitations)) + " (" + allianceDto.invitations_count.toString() + ")");
						LinearLayout invitations_layout = (LinearLayout) findViewById(R.id.invitations_layout);
						invitations_layout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, ViewAllianceInvitationsActivity.class);
								startActivity(i);
							}
						});

						suggestedMembers = (WkTextView) main_layout.findViewById(R.id.wktv_suggestedMembers);
						suggestedMembers.setText(LanguageUtil.getValue(database.db, "label.suggested_members", getString(R.string.suggested_members)));
						LinearLayout suggestedMembers_layout = (LinearLayout) findViewById(R.id.suggestedMembers_layout);
						suggestedMembers_layout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, ViewAllianceSuggestedMembersActivity.class);
								startActivity(i);
							}
						});

						challange_world = (WkTextView) main_layout.findViewById(R.id.wktv_alli_challange_world);
						challange_world.setText(LanguageUtil.getValue(database.db, "challenge the world", getString(R.string.challenge_the_world)));

						LinearLayout challenge_the_world_layout = (LinearLayout) findViewById(R.id.challenge_the_world_layout);
						challenge_the_world_layout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, ChallengeWorldActivity.class);
								startActivity(i);
							}
						});

						// The edit button is hidden unless alliance_leader is non-null and
						// non-zero; INVISIBLE keeps its space in the layout, and it still gets its
						// text and listener.
						if ((allianceDto.alliance_leader == null) || allianceDto.alliance_leader == 0) {
							edit_description.setVisibility(View.INVISIBLE);
						}
						edit_description.setText(LanguageUtil.getValue(database.db, "label.edit", getString(R.string.edit)));
						edit_description.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent(AllianceActivity.this, AllianceDescriptionEditActivity.class);
								startActivity(i);
							}

						});

						quit_alliance = (Button) main_layout.findViewById(R.id.wkb_quit_alliance);

						quit_alliance.setText(LanguageUtil.getValue(database.db, "label.quit_alliance", getString(R.string.quit_alliance)));
						quit_alliance.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// Asks for confirmation before quitting; the positive button sends
								// the quit request through dialogClickListenerQuit.
								AlertDialog.Builder builder = new AlertDialog.Builder(AllianceActivity.this);
								builder.setMessage(LanguageUtil.getValue(database.db, "info.are_you_sure", getString(R.string.are_you_sure))).setPositiveButton(LanguageUtil.getValue(database.db, "label.ok", getString(R.string.yes)), dialogClickListenerQuit)
										.setNegativeButton(LanguageUtil.getValue(database.db, "label.cancel", getString(R.string.no)), dialogClickListenerQuit).setTitle(LanguageUtil.getValue(database.db, "label.quit_alliance", getString(R.string.quit_alliance)))
										.show();
							}
						});

					} else {
						WkTextView request_already_sent;
						Button send_request;
						Button reject;
						Button accept;
						request_already_sent = (WkTextView) main_layout.findViewById(R.id.request_send_text);
						send_request = (Button) main_layout.findViewById(R.id.button1);
						reject = (Button) main_layout.findViewById(R.id.button2);
						accept = (Button) main_layout.findViewById(R.id.button3);

						// With an invitation id, the user answers that invitation; without one,
						// the user may ask to join.
						if (foreign_invitation_id != null) { // user is invited
																// by a foreign
																// alliance
							request_already_sent.setVisibility(View.GONE);
							send_request.setVisibility(View.GONE);
							accept.setVisibility(View.VISIBLE);
							reject.setVisibility(View.VISIBLE);
							reject.setText(LanguageUtil.getValue(database.db, "label.reject", getString(R.string.reject)));
							accept.setText(LanguageUtil.getValue(database.db, "label.accept", getString(R.string.accept)));

							accept.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									clearServices();
									// The trailing /1 means accept and /0 means reject; the reply
									// handler reads that last character back from the URL.
									addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/evaluate_invitation/" + foreign_invitation_id + "/1");
									startServiceRequest();
								}
							});

							reject.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									clearServices();
									addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/evaluate_invitation/" + foreign_invitation_id + "/0");
									startServiceRequest();
								}
							});
						} else { // user wants to join one of the foreign
									// alliances
							reject.setVisibility(View.GONE);
							accept.setVisibility(View.GONE);
							// 0 means no join request is pending, so the send button is shown;
							// otherwise only the already-sent notice is shown.
							if (allianceDto.request_already_sent == 0) {
								request_already_sent.setVisibility(View.GONE);
								send_request.setVisibility(View.VISIBLE);
								send_request.setText(LanguageUtil.getValue(database.db, "label.send_join_request", getString(R.string.send_join_request)));

								send_request.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										clearServices();
										// The reply matches no earlier branch, so it triggers
										// refreshPage, whose new view_alliance reply then shows
										// the already-sent notice if the server reports one.
										addService(HTTPRequestType.GET, null, AllianceDto.class, "alliance/send_request/" + viewing_alliance_id);
										startServiceRequest();
									}
								});
							} else {
								send_request.setVisibility(View.GONE);
								request_already_sent.setVisibility(View.VISIBLE);
								request_already_sent.setText(LanguageUtil.getValue(database.db, "label.join_request_sent", getString(R.string.join_request_send)));
							}
						}

						WkTextView owned_cities_label = (WkTextView) main_layout.findViewById(R.id.textView7);
						// The label may be absent from the inflated layout, so it is wired only
						// when found.
						if (owned_cities_label != null) {
							owned_cities_label.setText(LanguageUtil.getValue(database.db, "cities owned", getString(R.string.owned_places)));
							owned_cities_label.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									startActivity(new Intent(AllianceActivity.this, ViewOwnedCitiesActivity.class));
								}
							});

						}
						// Appends the trade road rows once per activity instance; later replies
						// reuse the views already added.
						if (!isOwnedPlacesAdded) {
							LinearLayout ll_oc = (LinearLayout) main_layout.findViewById(R.id.ownedCitiesLayout);
							addOwnedCities(this, ll_oc);
							ll_oc.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									startActivity(new Intent(AllianceActivity.this, ViewTradeRoadsActivity.class));
								}
							});
							isOwnedPlacesAdded = true;
						}

					}
				} else {
					// Screen closes with RESULT_CANCELED when there is no layout to fill.
					setResult(Activity.RESULT_CANCELED);
					finish();
				}

			}

		} else if (activityService.url.startsWith("alliance/intro/")) {
			// Intro page: header, explanation text, create button and the invitation list or its
			// empty notice.
			addHeader(LanguageUtil.getValue(database.db, "label.alliance", getString(R.string.alliance)));
			invitationListDto = (InvitationListDto) resultObject;
			invitationsListView = (ListView) main_layout.findViewById(R.id.lv_invitations);
			WkTextView no_invitation_text = (WkTextView) main_layout.findViewById(R.id.textView2);
			WkTextView no_invitations_info = (WkTextView) main_layout.findViewById(R.id.textView1);
			no_invitations_info.setText(LanguageUtil.getValue(database.db, "explanation.join_an_alliance", getString(R.string.join_an_alliance_explanation)));
			WkTextView alliance_invitations = (WkTextView) main_layout.findViewById(R.id.textView3);
			alliance_invitations.setText(LanguageUtil.getValue(database.db, "label.alliance_invitations", getString(R.string.alliance_invitations)));
			Button createAlliance = (Button) main_layout.findViewById(R.id.button1);
			createAlliance.setText(LanguageUtil.getValue(database.db, "label.create_new_alliance", getString(R.string.create_alliance)));

			createAlliance.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(AllianceActivity.this, CreateNewAllianceActivity.class);
					// Opened for a result; onActivityResult then re-reads the stored alliance id,
					// and the following onResume reloads the page.
					startActivityForResult(i, ACTIVITY_RESULT_FOR_CREATE_NEW_ALLIANCE);
				}
			});
			// An empty invitation list hides the ListView and shows the no-invitations message
			// instead.
			if (invitationListDto.invitations.size() == 0) {
				no_invitation_text.setText(LanguageUtil.getValue(database.db, "label.there_are_no_invitations", getString(R.string.no_invitations)));
				invitationsListView.setVisibility(View.GONE);
				no_invitation_text.setVisibility(View.VISIBLE);
			} else {
				no_invitation_text.setVisibility(View.GONE);
				invitationsListView.setVisibility(View.VISIBLE);
				// Held final so the item click listener can read the tapped invitation by
				// position.
				final List<InvitationListDto.InvitationDto> armylist = invitationListDto.invitations;

				invitationAdapter = new InvitationAdapter(this, R.layout.invitation_row, armylist);
				// and tell to the list view that these items will be in the
				// list view
				invitationsListView.setAdapter(invitationAdapter);
				invitationsListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View parent, int position, long id) {
						// Reopens this activity for the tapped invitation, passing its alliance id
						// as the viewed alliance and its invitation id, so the new instance shows
						// accept and reject.
						Intent i = new Intent(AllianceActivity.this, AllianceActivity.class);
						i.putExtra(VIEWING_ALLIANCE_ID, armylist.get(position).alliance_id + "");
						i.putExtra(FOREIGN_ALLIANCE_INVITATION, armylist.get(position).id + "");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AllianceActivity.this.startActivityForResult(i, ACTIVITY_RESULT_FOR_RESPOND_ALLIANCE_INVITATION);
					}
				});

			}

		} else if (activityService.url.startsWith("alliance/evaluate_invitation/")) {

			BaseDto resDto = (BaseDto) resultObject;
			// Taken from the URL that was sent, e.g. ".../evaluate_invitation/45/1" is an accept
			// and ".../45/0" a reject.
			boolean isPlayerAccept = activityService.url.endsWith("1");
			// The server's success flag counts only when it is exactly "1".
			boolean isServerAccept = resDto.success.equals("1");

			// Accepted and confirmed: the invited alliance becomes the stored alliance and the
			// screen returns RESULT_OK.
			if (isPlayerAccept && isServerAccept) {

				PreferenceUtil.setAllianceId(AllianceActivity.this, viewing_alliance_id);
				user_alliance_id = viewing_alliance_id;
				setResult(RESULT_OK);
				finish();
			} else if (isPlayerAccept && !isServerAccept) {
				// Accepted but refused by the server: the id is cleared and, since
				// viewing_alliance_id is still set, refreshPage reloads the other-alliance page.
				user_alliance_id = null;
				refreshPage();
			} else if (!isPlayerAccept && foreign_invitation_id != null) {
				user_alliance_id = null;
				setResult(Activity.RESULT_OK);
				finish();
			}

		} else if (activityService.url.startsWith("alliance/quit_alliance/")) {
			// Cleared in memory and in preferences before refreshPage, so the page switches to the
			// intro layout when no other alliance is being viewed.
			user_alliance_id = null;
			PreferenceUtil.setAllianceId(AllianceActivity.this, null);
			refreshPage();
		} else {
			refreshPage();
		}
	}

	/**
	 * Only re-reads the stored id; the reload happens in onResume, which runs after a returning
	 * activity delivers its result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		user_alliance_id = PreferenceUtil.getAllianceId(this);
	}

	/**
	 * For each trade road in allianceDto.traderoad_cities, adds a bold road name and a line
	 * listing its cities, with the alliance's owned cities emphasized. It takes a BaseActivity
	 * because it needs its local database for labels and its resources.
	 */
	public static void addOwnedCities(BaseActivity con, LinearLayout ll_oc) {
		boolean isSmallScreen = true;
		// Only the SMALL size counts as small; every other size name uses the larger-screen
		// styling below.
		if (ScreenUtil.getScreenSizeName(con) != ScreenUtil.SMALL) {
			isSmallScreen = false;

		}
		for (Map.Entry<String, List<String>> entry : allianceDto.traderoad_cities.entrySet()) {
			WkTextView roadName = new WkTextView(con);
			roadName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			roadName.setTextAppearance(con, R.style.SmallContentTextStyle);
			if (isSmallScreen) {
				// Small screens load the bold font from assets; other sizes use the default
				// typeface in bold.
				roadName.setTypeface(Typeface.createFromAsset(con.getAssets(), "fonts/roboto_bold.ttf"));
			} else {
				roadName.setTypeface(null, Typeface.BOLD);
			}
			// Road name shown as a dash item with its first letter capitalized, e.g. "- North
			// road".
			roadName.setText("- " + TextConvertUtil.capitizeFirstLetter(con, entry.getKey()));
			roadName.wkMarginTop = "4w";
			roadName.wkPaddingLeft = "2w";

			LinearLayout row = new LinearLayout(con);
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.VERTICAL);

			TextView tv_ownedCities = new TextView(con);
			tv_ownedCities.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv_ownedCities.setGravity(Gravity.CENTER_VERTICAL);
			tv_ownedCities.setTextAppearance(con, R.style.ContentTextStyle);

			StringBuilder ownedText = new StringBuilder();
			List<String> roadCities = entry.getValue();
			// Builds HTML with each city followed by ",  ", e.g. on a larger screen with cities
			// Thebes and Giza, where only Giza is owned: "<small><i>Thebes</i></small>,
			// <large><b>Giza</b></large>,  ". The substring below then removes the last three
			// characters.
			for (int i = 0; i < roadCities.size(); i++) {
				// Ownership is checked only against the owned list for the same road name.
				if (lookForOwnedPlace(roadCities.get(i), entry.getKey())) {
					if (!isSmallScreen) {
						ownedText.append("<large><b>" + roadCities.get(i) + "</b></large>,  ");
					} else {
						ownedText.append("<font color='black'><large><b>" + roadCities.get(i) + "</b></large></font>,  ");
					}
				} else {
					if (!isSmallScreen) {
						ownedText.append("<small><i>" + roadCities.get(i) + "</i></small>,  ");
					} else {
						ownedText.append("<normal><i>" + roadCities.get(i) + "</i></normal>,  ");
					}
				}
			}
			// drop the trailing ",  " separator
			tv_ownedCities.setText(Html.fromHtml(ownedText.substring(0, ownedText.length() - 3)));
			row.addView(tv_ownedCities);
			// Road name goes above its row of cities.
			ll_oc.addView(roadName);
			ll_oc.addView(row);

		}
		// Checks the owned_cities map, which is keyed by road, so an empty map means no road has
		// an owned city and a red notice is added.
		if (allianceDto.owned_cities.size() == 0) {
			WkTextView noCities = new WkTextView(con);
			noCities.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			noCities.setTextAppearance(con, R.style.SmallContentTextStyle);
			// Here the asset font is used on non-small screens and the default bold typeface on
			// small ones.
			if (ScreenUtil.getScreenSizeName(con) != ScreenUtil.SMALL) {
				noCities.setTypeface(Typeface.createFromAsset(con.getAssets(), "fonts/roboto_bold.ttf"));
			} else {
				noCities.setTypeface(null, Typeface.BOLD);
			}
			noCities.setTextColor(con.getResources().getColor(R.color.red_2));
			noCities.wkMarginTop = "2w";
			noCities.setText(LanguageUtil.getValue(con.database.db, "this alliance does not own any cities", con.getString(R.string.this_alliance_does_not_own_any_cities)));
			noCities.wkPaddingBottom = "1w";

			noCities.wkWidth = "90w";
			noCities.wkHeight = "5w";
			noCities.wkMarginLeft = "5w";
			ll_oc.addView(noCities);

		}
	}

	/**
	 * Looks up the owned cities under the road name in allianceDto and scans them for an exact,
	 * case-sensitive name match; a road with no entry gives false.
	 */
	private static boolean lookForOwnedPlace(String placeName, String roadName) {
		List<String> ownedOnRoad = allianceDto.owned_cities.get(roadName);
		if (ownedOnRoad != null) {
			for (int i = 0; i < ownedOnRoad.size(); i++) {
				if (ownedOnRoad.get(i).equals(placeName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
