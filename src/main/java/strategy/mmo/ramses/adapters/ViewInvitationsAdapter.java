/*
 * Binds a list of alliance invitations to list rows, each showing the invited username and a
 * cancel button. Tapping a name stores it through PreferenceUtil and opens ViewKingdomActivity.
 * Tapping cancel queues a single GET request on the hosting BaseActivity and starts it, but this
 * is wired only when the adapter was built with isLeader true. Rows are reused when the list hands
 * back a convertView, so getView rebinds the text and listeners on each call.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.ViewKingdomActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.AllianceInvitationsDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ViewInvitationsAdapter extends ArrayAdapter<AllianceInvitationsDto.Invitation> {

    /**
     * Holds the caller's list itself, not a copy, so getCount and getItem reflect any later change
     * to it.
     */
    private List<AllianceInvitationsDto.Invitation> recs;
    private WkTextView username;
    private ImageButton cancel;
    private boolean isLeader = false;
    private BaseActivity activity;

    public ViewInvitationsAdapter(BaseActivity activity, int textViewResourceId,
                                  List<AllianceInvitationsDto.Invitation> objects, boolean isLeader) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        recs = objects;
        this.isLeader = isLeader;
    }

    @Override
    public int getCount() {
        return recs.size();
    }

    @Override
    public AllianceInvitationsDto.Invitation getItem(int position) {
        return recs.get(position );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.viewallianceinvitations_row, parent, false);
        }
        AllianceInvitationsDto.Invitation dto = getItem(position);
        // Copied into final locals so the click listeners below capture this row's values when
        // they are created.
        final String invitation_id_final = dto.id;

        username = (WkTextView) row.findViewById(R.id.textView1);
        username.setText(dto.username);
        final String username_final = dto.username;
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(username_final != null) {
                    PreferenceUtil.setMapKingdomName(activity, username_final);
                    Intent intent = new Intent(activity, ViewKingdomActivity.class);
                    activity.startActivity(intent);
                }else{
                    // A null username closes the hosting activity instead of opening a kingdom
                    // view with no name.
                    activity.finish();
                }
            }
        });
        cancel = (ImageButton) row.findViewById(R.id.imageButton1);

        if(isLeader){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves this cancel call as the only queued request. For
                    // invitation id 42 the path becomes alliance/cancel_invitation/42/1.
                    activity.clearServices();
                    activity.addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/cancel_invitation/" + invitation_id_final + "/1");
                    activity.startServiceRequest();
                }
            });
        }else{
            // INVISIBLE, not GONE, so the button keeps its space in the row layout for
            // non-leaders.
            cancel.setVisibility(View.INVISIBLE);
        }

        return row;
    }
}
