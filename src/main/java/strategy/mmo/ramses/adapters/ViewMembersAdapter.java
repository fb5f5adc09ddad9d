/*
 * Fills alliance member rows with username, role label, age points, rank and a role icon, plus an
 * online or offline marker when the viewer belongs to the alliance. Role is worked out twice from
 * the same two checks, once for the label in getMemberText and once for the icon in getView, so
 * both stay in step only while memberIsLeader and memberIsAssistantLeader hold the rule. Leader
 * wins over assistant: a member whose id matches the leader's gets the leader label and icon even
 * if moderator is 1.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.ViewAllianceMembersActivity;
import strategy.mmo.ramses.customViews.WkLinearLayout;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.AllianceMembersDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ViewMembersAdapter extends BaseAdapter {

    private List<AllianceMembersDto.Member> recs;
    private WkTextView memberText;
    private WkTextView age_point;
    private WkTextView usernameText;
    private ImageView memberImage;
    private ImageView memberOnline;
    private ViewAllianceMembersActivity activity;
    /**
     * Whole response, read for the leader's id and the viewer's alliance_member flag.
     */
    private AllianceMembersDto alliance_dto;


    public ViewMembersAdapter(ViewAllianceMembersActivity activity,
                              int textViewResourceId, List<AllianceMembersDto.Member> objects, AllianceMembersDto dto) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        recs = objects;
        alliance_dto = dto;
    }

    @Override
    public int getCount() {
        return recs.size();
    }

    @Override
    public AllianceMembersDto.Member getItem(int position) {
        return recs.get(position );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AllianceMembersDto.Member rec = getItem(position);
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.viewalliancemembers_row, parent, false);
        }

        usernameText = (WkTextView) row.findViewById(R.id.textView1);
        usernameText.setText(rec.username);

        memberText = (WkTextView) row.findViewById(R.id.textView2);
        memberText.setText(getMemberText(rec));

        age_point = (WkTextView) row.findViewById(R.id.textView3);
        // Appending an empty string turns age_point into its text form, which is what
        // getThreeDecimalNumber takes.
        age_point.setText(TextConvertUtil.getThreeDecimalNumber(rec.age_point + ""));

        WkTextView rank = (WkTextView) row.findViewById(R.id.textView4);
        rank.setText(rec.rankInAlliance + ".");

        memberOnline = (ImageView) row.findViewById(R.id.imageView3);
        // Both icons are made visible up front because a recycled row may have had them set to
        // GONE for an earlier member.
        memberOnline.setVisibility(View.VISIBLE);

        memberImage = (ImageView) row.findViewById(R.id.imageView2);
        memberImage.setVisibility(View.VISIBLE);

        if(memberIsLeader(rec.user_id)){
            memberImage.setBackgroundResource(R.drawable.alliance_leader);
        }else if(memberIsAssistantLeader(rec.moderator)){
            memberImage.setBackgroundResource(R.drawable.alliance_leaderassistant);
        }else{
            memberImage.setVisibility(View.GONE);
        }

        // Online state is shown only when alliance_member equals 1; a non-null timestamp counts as
        // online.
        if(alliance_dto.alliance_member == 1){
            if(rec.timestamp != null){
                memberOnline.setImageResource(R.drawable.online);
            }else{
                memberOnline.setImageResource(R.drawable.offline);
            }
        }else{
            // With the online icon gone, the row and name layouts get new width and margin values
            // through WkLinearLayout's own fields.
            memberOnline.setVisibility(View.GONE);
            WkLinearLayout rowLayout = (WkLinearLayout) row.findViewById(R.id.row_layout);
            rowLayout.wkWidth = "92w";
            rowLayout.wkMarginLeft = "1w";
            WkLinearLayout nameLayout = (WkLinearLayout) row.findViewById(R.id.name_layout);
            nameLayout.wkWidth = "60w";
        }


        return row;
    }

    /**
     * Looks up the role label by key in the activity's database, passing the matching string
     * resource as the third argument.
     */
    private String getMemberText(AllianceMembersDto.Member dto) {
        String res ;
        if(memberIsLeader(dto.user_id)){
            res =  LanguageUtil.getValue(activity.database.db, "label.alliance_leader", activity.getString(R.string.alliance_leader));
        }else if(memberIsAssistantLeader(dto.moderator)){
            res =  LanguageUtil.getValue(activity.database.db, "label.assistant_leader", activity.getString(R.string.assistant_leader));
        }else{
            res =  LanguageUtil.getValue(activity.database.db, "label.member", activity.getString(R.string.member));
        }
        return res;
    }

    /**
     * Any exception, such as a missing leader or leader id, is swallowed and counted as not
     * leader, so rows still render when the response lacks a leader.
     */
    public boolean memberIsLeader(String user_id) {
        boolean isLeader = false;
        try{
            isLeader = alliance_dto.leader.id.equals(user_id);
        }catch(Exception e){}
        return isLeader;
    }
    /**
     * Only the exact string 1 marks an assistant; null or any other value does not.
     */
    public boolean memberIsAssistantLeader(String moderator) {
        return (moderator != null && moderator.equals("1"));
    }
}
