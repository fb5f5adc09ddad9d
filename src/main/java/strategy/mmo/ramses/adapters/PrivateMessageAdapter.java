/*
 * Builds one list row per private message, reusing a recycled row when one is passed in and
 * inflating the private message layout otherwise. Each row shows the sender, the UTF-8 decoded
 * body and the date. When the adapter is built in system-message mode, the sender text is also
 * given the purple colour.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.PrivateMessageDto;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class PrivateMessageAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor; decides whether sender names get the purple colour.
	 */
	private boolean isSysMessage = false;

	/**
	 * These hold only the views of the row bound most recently, and are reassigned on every
	 * getView call.
	 */
	private WkTextView username;
	private WkTextView body;
	private WkTextView date;

	/**
	 * This is the same list handed to the superclass; getCount and getItem read it directly, so it
	 * must not be null.
	 */
	public List<PrivateMessageDto.Message> recs;

	private BaseActivity activity;

	public PrivateMessageAdapter(BaseActivity con, int textViewResourceId, List<PrivateMessageDto.Message> objects, boolean isSysMessage) {
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
		this.isSysMessage = isSysMessage;
	}

	@Override
	public int getCount() {
		return recs.size();
	}

	@Override
	public PrivateMessageDto.Message getItem(int i) {
		return recs.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PrivateMessageDto.Message dto = getItem(position);
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.privatemessage_row, parent, false);
		}

		username = (WkTextView) row.findViewById(R.id.textView4);
		body = (WkTextView) row.findViewById(R.id.textView5);
		date = (WkTextView) row.findViewById(R.id.textView6);

		username.setText("" + dto.username);
		// Only the body is decoded; username and date are shown as they are, and "" + turns a null
		// value into the text "null".
		body.setText(TextConvertUtil.decodeUtf8(dto.body));
		date.setText("" + dto.date);
		if (isSysMessage){
			username.setTextColor(activity.getResources().getColor(R.color.purple));
		}

		return row;
	}

}
