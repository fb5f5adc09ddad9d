/*
 * Lists inbox conversations, each with a subject, the other user's name, the time since the latest
 * reply, and a read or unread look. Tapping a row opens PrivateMessageActivity for a result,
 * passing the conversation id and whether it is a system conversation. A null id closes the
 * activity instead.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.PrivateMessageActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.NewsDto;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class InboxMessageAdapter extends BaseAdapter
{
	private WkTextView messageTitle;
	private WkTextView messageDate;
	private ImageView messageImage;
	private ImageView arrow;
	private BaseActivity activity;
	private List<NewsDto.ConversationDto> recs;
	/**
	 * Extra keys for the conversation id and the system flag sent to PrivateMessageActivity.
	 */
	public static final String CON_ID = "id";
	public static final String IS_SYSTEM_MESSAGE = "is_sys_message";
	/**
	 * Request code for startActivityForResult; the result comes back to the hosting activity's
	 * onActivityResult under this code.
	 */
	public static final int ACTIVITY_RESULT_FOR_DELETE_CONVERSATION = 50;

	public InboxMessageAdapter(BaseActivity con, int textViewResourceId, List<NewsDto.ConversationDto> objects)
	{
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs.size();
	}

	@Override
	public NewsDto.ConversationDto getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.inboxmessage_row, parent, false);
		}

		messageTitle = (WkTextView) row.findViewById(R.id.wktv_message_title);
		messageDate = (WkTextView) row.findViewById(R.id.wktv_message_date);
		messageImage = (ImageView) row.findViewById(R.id.wkiv_message_image);
		arrow = (ImageView) row.findViewById(R.id.imageView1);
				
		final NewsDto.ConversationDto dto = getItem(position);
		final String id = dto.id;
		// Only type "system" sets the flag; type must not be null here.
		final boolean sys_message = dto.type.equals("system") ? true : false;
		
		// The time is reckoned from the last time stored by PreferenceUtil against the latest
		// reply date.
		String dateString = TextConvertUtil.getSinceDateFromNow(activity, PreferenceUtil.getLastTime(activity), dto.reply_date);
		
		// Decodes HTML entities in the subject, so "&amp;" becomes "&".
		messageTitle.setText(StringEscapeUtils.unescapeHtml4(dto.subject));
		messageDate.setText(dto.with_user_name + ", " + dateString);
		// A read value of 0 means unread, giving the unread icon and black text; any other value
		// gives the read icon with default and grey text. Rows are recycled, so both branches set
		// every color.
		if (dto.read == 0){
			messageImage.setImageResource(R.drawable.messages_unread);
			messageTitle.setTextColor(activity.getResources().getColor(R.color.black));
			messageDate.setTextColor(activity.getResources().getColor(R.color.black));
		}
		else{
			messageImage.setImageResource(R.drawable.messages_read);
			messageTitle.setTextColor(activity.getResources().getColor(R.color.default_text_color));
			messageDate.setTextColor(activity.getResources().getColor(R.color.gray_1));
		}
		
		row.setOnClickListener(new View.OnClickListener()
		{  
			@Override
			public void onClick(View v)
			{
				if(id != null)   {
					Intent intent = new Intent(activity, PrivateMessageActivity.class);
					intent.putExtra(CON_ID, id);
					intent.putExtra(IS_SYSTEM_MESSAGE, sys_message);
					activity.startActivityForResult(intent, ACTIVITY_RESULT_FOR_DELETE_CONVERSATION);
			    } else{
			               activity.finish();
			            }
			}
		});
		
		return row;
	}
}
