/*
 * Lists the entries of one forum title, each showing the author's name, the body text and a
 * relative date. Authorized users and each entry's own author get a delete icon. A tap on it sends
 * the delete request at once, with no confirmation. Tapping the author's name stores it as the map
 * kingdom name through PreferenceUtil and then opens ViewKingdomActivity.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.ViewKingdomActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ForumDto;
import strategy.mmo.ramses.dtos.ForumTitleShowDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ForumEntryAdapter extends BaseAdapter {  
	private WkTextView username;
	private WkTextView body;
	private WkTextView date;
	private ImageView delbutton;
	/**
	 * Recomputed on every bind, so a previous row's value never decides this one.
	 */
	private boolean delButtonVisible = true;
	private BaseActivity activity;
	private List<ForumTitleShowDto.ForumEntryDto> recs;
	private String date_now;
	private boolean authorized;
	private String logged_user_id;

	public ForumEntryAdapter(BaseActivity con, int textViewResourceId, List<ForumTitleShowDto.ForumEntryDto> objects, String date_now, boolean authorized, String logged_user_id)
	{
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
		this.date_now = date_now;
		this.authorized = authorized;
		this.logged_user_id = logged_user_id;
	}

	@Override
	public int getCount()
	{
		return recs.size();
	}

	@Override
	public ForumTitleShowDto.ForumEntryDto getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null)
	      {
	         LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         row = inflater.inflate(R.layout.forumentry_row, parent, false);
	      }
	      
	      final ForumTitleShowDto.ForumEntryDto dto = getItem(position);
	      
	      username = (WkTextView)row.findViewById(R.id.textView1);
	      body = (WkTextView)row.findViewById(R.id.textView2);
	      date = (WkTextView)row.findViewById(R.id.textView3);
	      delbutton = (ImageView)row.findViewById(R.id.imageView1);
	      
	      // logged_user_id is compared only when authorized is false and must then be non-null.
	      if(!authorized && !logged_user_id.equals(dto.user_id)) {
	    	  delButtonVisible = false;
	      } else {
		      delbutton.setOnClickListener(new View.OnClickListener()
		      {
		         public void onClick(View paramView)
		         {
		            if(dto != null && dto.id != null)   {
		               deleteEntry(dto.id);
		            } else{
		               activity.finish();
		            }
		         }
		      });
		      delButtonVisible = true;
	      }
	      // Reset to visible first because a recycled row may have been hidden, then hidden again
	      // when delete is not allowed.
	      delbutton.setVisibility(View.VISIBLE);
	      if(!delButtonVisible)
	    	  delbutton.setVisibility(View.GONE);
	      username.setText(dto.username);
	      username.setOnClickListener(new View.OnClickListener()
	      {
	         public void onClick(View paramView)
	         {
	            // The name travels through PreferenceUtil, not an Intent extra, so it is stored
	            // before ViewKingdomActivity starts.
	            if(dto != null && dto.username != null)   {
	               Intent i = new Intent(activity, ViewKingdomActivity.class);
	               PreferenceUtil.setMapKingdomName(activity, dto.username);
	               activity.startActivity(i);
	            } else{
	               activity.finish();
	            }
	         }
	      });
	      body.setText(dto.body);
	      date.setText(TextConvertUtil.getSinceDateFromNow(activity, this.date_now, dto.date));
	      
	      return row;
	}
	
	private void deleteEntry(String id){
		// Same order as title deletion: clear queued services, add a GET to
		// forum/delete_entry/<id> with confirm_box=1 and ForumDto as the response type, then
		// start.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("confirm_box", "1"));
		
		activity.clearServices();
		activity.addService(HTTPRequestType.GET, param, ForumDto.class, "forum/delete_entry/"+id);
		activity.startServiceRequest(); 
	}
}
