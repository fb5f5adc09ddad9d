/*
 * Shows players suggested for the alliance, each row with a name, a localized net gain line, an
 * online marker and, for authorized viewers, an invite button. Row taps and invite taps are handed
 * back to the host by casting the BaseActivity to ViewAllianceSuggestedMembersActivity. The
 * adapter must therefore be built with that activity type, or the first tap throws
 * ClassCastException.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.ViewAllianceSuggestedMembersActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.AllianceSuggestedMembersDto;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ViewSuggestedMembersAdapter extends BaseAdapter {

    private List<AllianceSuggestedMembersDto.SuggestedMember> recs;
    private WkTextView username;
    private ImageButton invite;
    private BaseActivity activity;
    /**
     * Read only for is_authorized, which controls the invite button on each row.
     */
    private AllianceSuggestedMembersDto alliance_dto;

    public ViewSuggestedMembersAdapter(BaseActivity activity, int textViewResourceId,
                                       List<AllianceSuggestedMembersDto.SuggestedMember> objects, AllianceSuggestedMembersDto dto) {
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
    public AllianceSuggestedMembersDto.SuggestedMember getItem(int position) {
        return recs.get(position );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.viewalliancesuggestedmembers_row, parent, false);
        }
        AllianceSuggestedMembersDto.SuggestedMember dto = getItem(position);
        final String final_user_id = dto.user_id;
        final String final_username = dto.username;
        username = (WkTextView) row.findViewById(R.id.textView1);
        // Appending an empty string makes a null username show as the text null rather than
        // leaving the view empty.
        username.setText(dto.username + "");

        WkTextView id = (WkTextView) row.findViewById(R.id.textView2);
        // The label is fetched by key from the activity's database and joined with the gain, so a
        // label of Net gain and a gain of 250 give Net gain: 250.
        id.setText(LanguageUtil.getValue(activity.database.db, "label.net_gain", activity.getString(R.string.net_gain)) + ": " + dto.gain);

        // The whole row, not just the name, is clickable and asks the host activity to visit the
        // user by name.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(final_username != null) {
                    ((ViewAllianceSuggestedMembersActivity)activity).visit(final_username);
                }else{
                    activity.finish();
                }
            }
        });

        invite = (ImageButton) row.findViewById(R.id.imageButton1);
        if(alliance_dto.is_authorized){
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewAllianceSuggestedMembersActivity)activity).invite(final_user_id);
                }
            });
            // Visibility is set in both branches because a recycled row may carry the state of a
            // previous member.
            invite.setVisibility(View.VISIBLE);
        }else{
            invite.setVisibility(View.GONE);
        }

        ImageView onlineOfflineIcon = (ImageView) row.findViewById(R.id.imageView1) ;
        // A null timestamp means offline; any non-null value, whatever its age, shows online.
        if(dto.timestamp == null){
            onlineOfflineIcon.setImageResource(R.drawable.offline);
        }else{
            onlineOfflineIcon.setImageResource(R.drawable.online);
        }
        return row;
    }
}
