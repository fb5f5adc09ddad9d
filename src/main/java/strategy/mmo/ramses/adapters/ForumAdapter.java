/*
 * Lists forum titles, each showing the title name, a relative date and the writer's name, and lets
 * the user open or delete a title. Tapping a row opens ForumTitleShowActivity with the title id; a
 * null id closes the activity instead. The delete icon opens a confirmation dialog. The tap stores
 * the id in deleteTitleId, and the shared dialog listener reads it when Yes is pressed, passing it
 * to deleteTitle. deleteTitle queues a delete request on the hosting activity and starts it.
 */
package strategy.mmo.ramses.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import strategy.mmo.ramses.activities.ForumTitleShowActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ForumDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ForumAdapter extends BaseAdapter
{
	/**
	 * Extra key under which the chosen title's id is passed to ForumTitleShowActivity.
	 */
	public static final String TITLE_ID = "title_id";
	private WkTextView forum_title;
	private WkTextView forum_date;
	private WkTextView forum_writer;
	private ImageView active;
	private ImageView delbutton;
	private BaseActivity activity;
	private List<ForumDto.ForumTitleDto> recs;
	private String date_now;
	private boolean authorized;
	private String logged_user_id;
	private List<ForumDto.ForumTitleUser> title_usernames;
	/**
	 * Holds the id between the delete tap and the dialog answer; set when the dialog opens, used
	 * by Yes and reset to empty by No.
	 */
	private String deleteTitleId = "";
	
	// delete title alert
	private DialogInterface.OnClickListener dialogClickListenerDelete = null;

	public ForumAdapter(BaseActivity con, int textViewResourceId, List<ForumDto.ForumTitleDto> objects, String date_now, boolean authorized, String logged_user_id, List<ForumDto.ForumTitleUser> title_usernames)
	{
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
		this.date_now = date_now;
		this.authorized = authorized;
		this.logged_user_id = logged_user_id;
		this.title_usernames = title_usernames;
		
		// confirmation buttons for deleting a title
		this.dialogClickListenerDelete = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					//Yes button clicked
					deleteTitle(deleteTitleId);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					deleteTitleId = "";
					break;
				}
			}
		};
	}

	@Override
	public int getCount()
	{
		return recs.size();
	}

	@Override
	public ForumDto.ForumTitleDto getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null)
	      {
	         LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         row = inflater.inflate(R.layout.forum_row, parent, false);
	      }
	      
	      final ForumDto.ForumTitleDto dto = getItem(position);
	      final String id = dto.id;
	      row.setOnClickListener(new View.OnClickListener()
	      {
	         public void onClick(View paramView)
	         {
	            if(id != null)   {
	               Intent i = new Intent(activity, ForumTitleShowActivity.class);
	               i.putExtra(TITLE_ID, id);
	               activity.startActivity(i);
	            } else{
	               activity.finish();
	            }
	         }
	      });
	      
	      forum_title = (WkTextView)row.findViewById(R.id.textView1);
	      forum_date = (WkTextView)row.findViewById(R.id.textView2);
	      forum_writer = (WkTextView)row.findViewById(R.id.textView3);
	      active = (ImageView)row.findViewById(R.id.imageView1);
	      
	      // A non-empty title_id gives the inactive scroll icon with default and grey text;
	      // otherwise the active icon and black text. Both branches set every color because
	      // recycled rows keep the previous colors.
	      if(dto.title_id !=null && !dto.title_id.equals("")){
	    	  active.setImageResource(R.drawable.scroll_inactive);
	    	  forum_title.setTextColor(activity.getResources().getColor(R.color.default_text_color));
	    	  forum_date.setTextColor(activity.getResources().getColor(R.color.gray_1));
	    	  forum_writer.setTextColor(activity.getResources().getColor(R.color.gray_1));
	      }else{
	    	  active.setImageResource(R.drawable.scroll_active);
	    	  forum_title.setTextColor(activity.getResources().getColor(R.color.black));
	    	  forum_date.setTextColor(activity.getResources().getColor(R.color.black));
	    	  forum_writer.setTextColor(activity.getResources().getColor(R.color.black));
	      }
	      
	      delbutton = (ImageView)row.findViewById(R.id.imageView2);

	      // Delete shows for authorized users or the title's writer; logged_user_id is compared
	      // only when authorized is false and must then be non-null. Visibility is set both ways
	      // for recycled rows.
	      if(!authorized && !logged_user_id.equals(dto.from_id)) {
	    	  delbutton.setVisibility(View.GONE);
	      } else {
	    	  delbutton.setVisibility(View.VISIBLE);
		      delbutton.setOnClickListener(new View.OnClickListener()
		      {
		         public void onClick(View paramView)
		         {
		            if(id != null)   {
		               // Stored for the shared dialog listener, which acts on it only when Yes is
		               // pressed.
		               deleteTitleId = id;
		               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		               // Each label is looked up by key through LanguageUtil, with the bundled
		               // string resource given as the fallback value.
		               builder.setMessage(LanguageUtil.getValue(activity.database.db, "info.are_you_sure", activity.getString(R.string.are_you_sure)))
		                      .setPositiveButton(LanguageUtil.getValue(activity.database.db, "label.ok", activity.getString(R.string.yes)), dialogClickListenerDelete)
		                      .setNegativeButton(LanguageUtil.getValue(activity.database.db, "label.cancel", activity.getString(R.string.no)), dialogClickListenerDelete)
		                      		.setTitle(LanguageUtil.getValue(activity.database.db, "label.delete", activity.getString(R.string.delete)))
		                      .show();
		            } else{
		               activity.finish();
		            }
		         }
		      });
	      }
	      
	      forum_title.setText(dto.name);
	      forum_date.setText(TextConvertUtil.getSinceDateFromNow(activity, this.date_now,  dto.date));
	      // Null when no username entry matches this title's id.
	      forum_writer.setText(findForumTitleUsernameByForumId(dto.id));
	      return row;
	}
	
	private void deleteTitle(String id){
		if(id != null) {
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("confirm_box", "1"));
						
						// The three calls run in this order: queued services are cleared, then a
						// GET to forum/delete_title/<id> with confirm_box=1 is added with ForumDto
						// as the response type, and then the request starts.
						activity.clearServices();
						activity.addService(HTTPRequestType.GET, param, ForumDto.class, "forum/delete_title/"+id);
						activity.startServiceRequest(); 
					 }
	}
	
	private String findForumTitleUsernameByForumId(String title_id)
	{
		String title_username = null;

		// Linear scan returning the first matching username; a null or empty list, or no match,
		// gives null. With entries (7, "a") and (9, "b"), id "9" gives "b".
		if (this.title_usernames != null && this.title_usernames.size() != 0)
		{
			for (int i = 0; i < this.title_usernames.size(); i++)
			{
				if (title_usernames.get(i).id.equals(title_id))
				{
					title_username = title_usernames.get(i).username;
					break;
				}
			}
		}
		return title_username;
	}

}
