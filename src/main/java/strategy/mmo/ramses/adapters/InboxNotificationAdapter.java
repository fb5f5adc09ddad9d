/*
 * Lists notifications, each showing its text and the time since its date, reckoned from the last
 * time stored by PreferenceUtil.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.NewsDto;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class InboxNotificationAdapter extends BaseAdapter
{
	private BaseActivity activity;
	private List<NewsDto.NotificationDto> recs;

	public InboxNotificationAdapter(BaseActivity con, int textViewResourceId, List<NewsDto.NotificationDto> objects)
	{
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return recs == null ? 0 : recs.size();
	}

	@Override
	public NewsDto.NotificationDto getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.inboxnotification_row, parent,
					false);
		}

		NewsDto.NotificationDto dto = getItem(position);
		String dateString = TextConvertUtil.getSinceDateFromNow(activity,
				PreferenceUtil.getLastTime(activity), dto.date);

		// Views are looked up on each bind and not kept in fields.
		WkTextView messageTitle = (WkTextView) row
				.findViewById(R.id.wktv_message_title);
		WkTextView messageDate = (WkTextView) row
				.findViewById(R.id.wktv_message_date);
		messageTitle.setText(dto.text);
		messageDate.setText(dateString);

		return row;
	}
}
