/*
 * Lists user news entries. Each row shows the text without links, the time since the entry
 * measured against the last time stored in preferences, and a background image chosen from the
 * entry's photo name. A null list counts as empty.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.UserNewsDto;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class UserNewsAdapter extends BaseAdapter {
	private List<UserNewsDto.Action> recs;
	private WkTextView detail;
	private WkTextView time;
	private ImageView image;
	private BaseActivity baseActivity;

	public UserNewsAdapter(BaseActivity con, int textViewResourceId, List<UserNewsDto.Action> courses) {
		super(con, textViewResourceId, courses);
		this.baseActivity = con;
		this.recs = courses;
	}

	/**
	 * Turns a photo name into a drawable name by replacing hyphens with underscores and
	 * lowercasing, so "Army-Attack" becomes "army_attack". It returns 0 when no such drawable
	 * exists, and a null name throws.
	 */
	private int getImage(String imageName) {
		return baseActivity.getResources().getIdentifier("drawable/" + imageName.replaceAll("-", "_").toLowerCase(), null, baseActivity.getPackageName());
	}

	@Override
	public int getCount() {
		return recs == null ? 0 : recs.size();
	}

	@Override
	public UserNewsDto.Action getItem(int i) {
		return recs.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		UserNewsDto.Action rec = getItem(position);

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.embassy_news_row, parent, false);
		}

		detail = (WkTextView) row.findViewById(R.id.textView1);
		time = (WkTextView) row.findViewById(R.id.textView2);
		image = (ImageView) row.findViewById(R.id.imageView1);
		detail.setText(rec.info_without_links);
		// The elapsed time is computed by TextConvertUtil from the entry's date and the last time
		// read from preferences.
		time.setText(TextConvertUtil.getSinceDateFromNow(baseActivity, PreferenceUtil.getLastTime(baseActivity), rec.date));
		// Set as the background rather than as the image source, and resolved again on every bind
		// because rows are reused.
		image.setBackgroundResource(getImage(rec.photo));
		return row;
	}
}
