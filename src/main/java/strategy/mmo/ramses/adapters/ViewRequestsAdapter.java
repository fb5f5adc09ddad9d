/*
 * Lists pending requests to join the alliance, each row showing the requester's name with accept
 * and reject buttons. Both buttons send the same evaluate_request call through the hosting
 * BaseActivity, differing only in the last path segment: 1 for accept and 0 for reject. The
 * buttons are wired only when the response says the viewer is authorized; otherwise they are
 * hidden. Tapping the name opens that user's kingdom view.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.ViewKingdomActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.AllianceRequestsDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ViewRequestsAdapter extends BaseAdapter {

    private List<AllianceRequestsDto.Request> recs;
    private WkTextView username;
    private View accept;
    private View reject;
    private BaseActivity activity;
    /**
     * Response holding is_authorized, which decides for each row whether the accept and reject
     * buttons show.
     */
    private AllianceRequestsDto alliance_dto;

    public ViewRequestsAdapter(BaseActivity activity, int textViewResourceId,
                               List<AllianceRequestsDto.Request> objects, AllianceRequestsDto dto) {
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
    public AllianceRequestsDto.Request getItem(int position) {
        return recs.get(position );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.viewalliancerequests_row, parent, false);
        }
        AllianceRequestsDto.Request dto = getItem(position);
        // Final copies let the anonymous listeners capture this row's request id and name.
        final String request_id_final = dto.id;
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
                }
                // Runs whether or not a kingdom view was started, so the requests screen closes
                // after every name tap, including a null name.
                activity.finish();
            }
        });

        accept = row.findViewById(R.id.imageButton2);
        reject = row.findViewById(R.id.imageButton1);

        if(alliance_dto.is_authorized){
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(request_id_final != null) {
                        activity.clearServices();
                        // For request 42 this queues alliance/evaluate_request/42/1. Clearing
                        // first leaves it as the only queued request when startServiceRequest
                        // runs.
                        activity.addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/evaluate_request/" + request_id_final + "/1");
                        activity.startServiceRequest();
                    }else{
                        // A missing request id closes the screen instead of sending a path with
                        // the text null in it.
                        activity.finish();
                    }
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(request_id_final != null) {
                        activity.clearServices();
                        // Same call as accept with a trailing 0, so for request 42 the path is
                        // alliance/evaluate_request/42/0.
                        activity.addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/evaluate_request/" + request_id_final + "/0");
                        activity.startServiceRequest();
                    }else{
                        activity.finish();
                    }
                }
            });
        }else{
            // GONE removes both buttons from the layout entirely for users who cannot evaluate
            // requests.
            accept.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
        }

        return row;
    }
}
