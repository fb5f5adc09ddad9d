/*
 * Shows one kingdom's profile, with a header of stats and a list of its places. onCreate sets up
 * the list, the localized labels and the embassy buttons, then sends a POST to
 * kingdom/view_kingdom/ followed by the kingdom name stored in preferences. onResponseOK branches
 * on the URL of the finished request. The view_kingdom reply stores dto, fills the header, decides
 * which invitation, embassy and message controls show, and binds the places list. A reply to a
 * follow or alliance request, which embassy() and invite() send, re-requests the kingdom view so
 * the screen shows the new state.
 */
package strategy.mmo.ramses.activities;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ViewKingdomAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.ViewKingdomDto;
import strategy.mmo.ramses.dtos.ViewKingdomDto.Place;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ViewKingdomActivity extends BaseActivity {
    private ListView list;
    private ViewKingdomAdapter adapter;
    /**
     * Last view_kingdom reply; it stays null until that reply arrives, so the click handlers check
     * it and finish the activity when it is missing.
     */
    private ViewKingdomDto dto;
    /**
     * Header row of the list; onResponseOK finds the stat fields through it, and it takes list
     * position 0.
     */
    private View header;
    /**
     * Set to 1 when the viewer may invite this kingdom or cancel an invitation. onResponseOK only
     * ever sets it to 1, so every (re)load must reset it to 0 first.
     */
    private int isInvitable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        className = this.getClass().getName();
        backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewkingdom);

        addHeader(PreferenceUtil.getKingdomName(this));

        list = (ListView) findViewById(R.id.listView1);
        list.setDivider(null);
        list.setDividerHeight(0);

        LayoutInflater inf = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, so it gets list layout params;
        // addHeaderView then adds it, which shifts every place row down by one position.
        header = inf.inflate(R.layout.viewkingdom_header, list, false);

        list.addHeaderView(header);

        // header labels
        ((WkTextView) findViewById(R.id.textView11)).setText(LanguageUtil.getValue(database.db, "label.kingdom_info", getString(R.string.kingdom_info)));
        ((WkTextView) findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "label.age", getString(R.string.age)) + ":");
        ((WkTextView) findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.alliance", getString(R.string.alliance)) + ":");
        ((WkTextView) findViewById(R.id.textView5)).setText(TextConvertUtil.capitizeFirstLetter(this, LanguageUtil.getValue(database.db, "label.rank", getString(R.string.age_point)) + ":"));
        WkTextView victoryTotal = (WkTextView) findViewById(R.id.textView7);
        String vicTotal = LanguageUtil.getValue(database.db, "label.victory", getString(R.string.victory)) +
        					"/" +
        					LanguageUtil.getValue(database.db, "label.total", getString(R.string.total)) +
        					":";
        victoryTotal.setText(vicTotal);
        ((WkTextView) findViewById(R.id.textView9)).setText(LanguageUtil.getValue(database.db, "label.kill_count", getString(R.string.kill_count)) + ":");

        // invitation text
        ((WkTextView)findViewById(R.id.invitation_text)).setText(LanguageUtil.getValue( database.db, "label.invitation", getString(R.string.invitation) ));

        // buttons
        Button build_embassy = (Button) findViewById(R.id.button1);
        Button remove_embassy = (Button) findViewById(R.id.button3);

        // Both buttons share one listener because embassy() itself chooses add or remove from
        // dto.followed; only one of the two is visible at a time.
        OnClickListener embassyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                embassy();
            }
        };

        build_embassy.setOnClickListener(embassyListener);
        remove_embassy.setOnClickListener(embassyListener);

        // Reset before the first load, in line with the rule on the field.
        isInvitable = 0;

        // request data from server
        this.clearServices();
        // No request body; the kingdom shown is whichever name was saved in preferences before
        // this screen opened.
        this.addService(HTTPRequestType.POST, null, ViewKingdomDto.class, "kingdom/view_kingdom/" + PreferenceUtil.getKingdomName(this));
        this.startServiceRequest();
    }

    @Override
    protected void timerClick() {

    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService) {
        // Replies are routed by the prefix of the request URL, since this activity issues view,
        // follow and alliance requests.
        if (activityService.url.startsWith("kingdom/view_kingdom/")) {
            dto = (ViewKingdomDto) resultObject;

            WkTextView tv1 = (WkTextView) header.findViewById(R.id.textView2);
            tv1.setText(dto.age_name);

            ImageView iv2 = (ImageView) header.findViewById(R.id.imageView2);
            if (iv2 != null) {
                // The resource is looked up by name at run time; age 3 resolves
                // "drawable/age3_brown". Android's getIdentifier returns 0 when no such drawable
                // exists.
                if (dto != null && dto.kingdom_data != null)
                    iv2.setImageResource(getResources().getIdentifier("drawable/age" + dto.kingdom_data.age + "_brown", null, getPackageName()));
            }

            WkTextView allianceName = (WkTextView) header.findViewById(R.id.textView4);
            String alliance = "-";
            // A missing alliance throws here, the exception is swallowed, and "-" remains; later
            // code treats "-" as "no alliance".
            try {
                alliance = dto.alliance.name;
            } catch (Exception e) {

            }

            LinearLayout allianceLayout = (LinearLayout) header.findViewById(R.id.ll_alliance);
            allianceName.setText(alliance);
            // With no alliance the row is not clickable; otherwise a tap opens that alliance's
            // page.
            if (alliance.equals("-")) {
                allianceLayout.setClickable(false);
            } else {
                allianceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dto != null) {
                            Intent i = new Intent(ViewKingdomActivity.this, AllianceActivity.class);
                            i.putExtra("viewing_alliance_id", "" + dto.alliance.id);
                            // CLEAR_TOP brings an existing AllianceActivity in the task forward
                            // and closes the activities above it.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            ViewKingdomActivity.this.finish();
                        }
                    }
                });
            }

            WkTextView tv3 = (WkTextView) header.findViewById(R.id.textView6);
            tv3.setText("" + dto.kingdom_rank);

            WkTextView age_point = (WkTextView) header.findViewById(R.id.textView13);
            // intValue() drops any fraction, so 1234.7 age points become "1234" before formatting.
            age_point.setText(TextConvertUtil.getThreeDecimalNumber(new String(""+dto.kingdom_data.age_point.intValue())));

            WkTextView tv4 = (WkTextView) header.findViewById(R.id.textView8);
            // Shown as wins over total wars; 7 wins and 3 losses display as 7 / 10 once formatted.
            int totalWarCount = dto.kingdom_data.win + dto.kingdom_data.loss;
            tv4.setText(TextConvertUtil.getThreeDecimalNumber("" + dto.kingdom_data.win) + " / " + TextConvertUtil.getThreeDecimalNumber(totalWarCount+""));

            WkTextView tv5 = (WkTextView) header.findViewById(R.id.textView10);
            tv5.setText(TextConvertUtil.getThreeDecimalNumber("" + dto.kill_count));

            // owned places label
            ((WkTextView) findViewById(R.id.textView12)).setText(LanguageUtil.getValue(database.db, "label.owned_places", getString(R.string.owned_places)) + " (" + dto.places_count + ")");

            // build and remove embassy buttons
            Button build_embassy = (Button) findViewById(R.id.button1);
            Button remove_embassy = (Button) findViewById(R.id.button3);

            Button sendPM = (Button) findViewById(R.id.button2);

            sendPM.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dto != null) {
                        Intent i = new Intent(ViewKingdomActivity.this, ComposeMessageActivity.class);
                        i.putExtra("with_user_id", "" + dto.kingdom_id);
                        i.putExtra("with_user_name", dto.kingdom_name);
                        startActivity(i);
                    } else {
                        ViewKingdomActivity.this.finish();
                    }
                }
            });

            // Invitation rule: the visitor_leader flag must be the string "true". A kingdom with
            // no alliance is invitable; one in an alliance is invitable only if that alliance's
            // name differs from the visitor's own. A visitor leading "A" can invite a kingdom in
            // "B" but not one in "A".
            if (dto.visitor_leader != null && dto.visitor_leader.equals("true")) {
                if (alliance.equals("-")) {
                    isInvitable = 1;
                } else if (dto.visitor_leader_alliance != null && dto.visitor_leader_alliance.name != null && !dto.visitor_leader_alliance.name.equals(alliance)) {
                    isInvitable = 1;
                }
            }
            if (isInvitable == 1) {
                findViewById(R.id.invitation_text).setVisibility(View.VISIBLE);
                View view = findViewById(R.id.invitation_layout);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        invite();
                    }
                });
                WkTextView text = (WkTextView) findViewById(R.id.invitation_text2);
                // The invited flag counts as set when it is "true" or "1". If it is set, the
                // control offers cancelling; if not, it offers inviting, with %s replaced by the
                // kingdom's username.
                if (dto.invited.equals("true") || dto.invited.equals("1")) {
                    text.setText(LanguageUtil.getValue(database.db, "label.cancel_alliance_invitation", getString(R.string.invitation_text_cancel)));
                } else {
                    String invitationText = LanguageUtil.getValue(database.db, "label.invite_someone_to_your_alliance", getString(R.string.invitation_text_invite));
                    if (invitationText.contains("%s")) {
                        invitationText = TextConvertUtil.replaceWithParam(invitationText, dto.kingdom.username);
                    }
                    text.setText(invitationText);
                }
            } else {
                findViewById(R.id.invitation_text).setVisibility(View.GONE);
                findViewById(R.id.invitation_layout).setVisibility(View.GONE);
            }

            // When owner is 1, all three buttons are hidden. Otherwise the message button shows,
            // plus exactly one embassy button chosen by followed.
            if (dto.owner == 1) {
                build_embassy.setVisibility(View.GONE);
                remove_embassy.setVisibility(View.GONE);
                sendPM.setVisibility(View.GONE);
            } else {
                sendPM.setVisibility(View.VISIBLE);

                if (dto.followed == 1) {
                    remove_embassy.setText(LanguageUtil.getValue(database.db, "remove embassy", getString(R.string.remove_embassy)));
                    remove_embassy.setVisibility(View.VISIBLE);
                    build_embassy.setVisibility(View.GONE);
                } else {
                    build_embassy.setText(LanguageUtil.getValue(database.db, "build embassy", getString(R.string.build_embassy)));
                    build_embassy.setVisibility(View.VISIBLE);
                    remove_embassy.setVisibility(View.GONE);
                }
            }

            // The adapter gets the whole dto as well as the places, so rows can read kingdom-level
            // data.
            adapter = new ViewKingdomAdapter(this, R.layout.viewkingdomrow, dto.places, dto);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Position 0 is the header and opens nothing; tapping position 3 opens place
                    // index 2.
                    if (position != 0) {
                        // -1 because of header
                        Place place = ViewKingdomActivity.this.adapter.getItem(position - 1);
                        // Coordinates are joined as "x_y", for example 12 and 40 give "12_40". The
                        // value is stored on WkApplication and also passed as an extra to the map.
                        final String coord = place.coordinate_x + "_" + place.coordinate_y;

                        WkApplication.map_coord = coord;

                        Intent i = new Intent(ViewKingdomActivity.this, MapActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("coordinate", coord);
                        ViewKingdomActivity.this.startActivity(i);
                    }
                }
            });

            // This is the same view as sendPM.
            Button send = (Button)findViewById(R.id.button2);
            send.setText(LanguageUtil.getValue( database.db, "label.send_pm", getString(R.string.send_pm )));

            // Set last, this is the listener that actually handles taps on button2. It sends
            // kingdom_id as is and the username taken from dto.kingdom.
            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dto != null) {
                        Intent i = new Intent(ViewKingdomActivity.this, ComposeMessageActivity.class);
                        i.putExtra("with_user_id", dto.kingdom_id);
                        i.putExtra("with_user_name", dto.kingdom.username);
                        startActivity(i);
                    } else {
                        ViewKingdomActivity.this.finish();
                    }
                }
            });
        } else if (activityService.url.startsWith("follow") || activityService.url.startsWith("alliance")) {
            // A follow or alliance action succeeded; reset the invite flag and reload the kingdom
            // so buttons and texts match the server.
            isInvitable = 0;
            this.clearServices();
            this.addService(HTTPRequestType.POST, null, ViewKingdomDto.class, "kingdom/view_kingdom/" + PreferenceUtil.getKingdomName(this));
            this.startServiceRequest();
        }
    }

    @Override
    protected void onResponseError() {

    }

    // for social operation
    private void embassy() {
        // Without loaded data there is no kingdom id to act on, so the screen closes.
        if (dto == null) {
            this.finish();
            return;
        }

        String id = dto.kingdom.id + "";
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        String url = "";

        // Defaults to 0 (not followed) if reading the field throws.
        int followed = 0;
        try {
            followed = dto.followed;
        } catch (Exception e) {

        }

        // Followed kingdoms get a remove request with confirm_box=1, others an add request with
        // c=1. Both are GETs whose URLs start with "follow", so their replies trigger the reload
        // in onResponseOK.
        if (followed == 1) {
            url = "follow/remove_from_follow/" + id;
            nvps.add(new BasicNameValuePair("confirm_box", "1"));
        } else {
            url = "follow/add_to_follow/" + id;
            nvps.add(new BasicNameValuePair("c", "1"));
        }

        this.clearServices();
        this.addService(HTTPRequestType.GET, nvps, BaseDto.class, url);
        this.startServiceRequest();
    }

    private void invite() {
        String url;
        // The action toggles on the same invited check as the label. Cancel uses invitation_id and
        // invite uses the kingdom id. Both URLs start with "alliance", so the reply reloads the
        // screen.
        if (dto.invited.equals("true") || dto.invited.equals("1")) {
            url = "alliance/cancel_invitation/" + dto.invitation_id;
        } else {
            url = "alliance/invite_someone/" + dto.kingdom.id;
        }
        this.clearServices();
        this.addService(HTTPRequestType.GET, null, BaseDto.class, url);
        this.startServiceRequest();
    }
}
