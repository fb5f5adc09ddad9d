/*
 * Shows embassy news entries as rows with the plain-text message, a relative time and an image.
 * The time is measured from the last time stored in preferences, and the image is found by
 * resource name built from the entry's photo value.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.EmbassyNewsDto;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class EmbassyNewsAdapter extends BaseAdapter
{
	private BaseActivity baseActivity;

	private List<EmbassyNewsDto.Action> recs;
	private WkTextView detail;
	private WkTextView time;
	private ImageView image;
	
	public EmbassyNewsAdapter(BaseActivity con, int textViewResourceId, List<EmbassyNewsDto.Action> objects)
	{
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}

	@Override
	public EmbassyNewsDto.Action getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		EmbassyNewsDto.Action rec = getItem(position);

		if (row == null)
		{
			LayoutInflater inf = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.embassy_news_row, parent, false);
		}

		detail = (WkTextView)row.findViewById(R.id.textView1);
		time = (WkTextView)row.findViewById(R.id.textView2);
		image = (ImageView)row.findViewById(R.id.imageView1);

		detail.setText(rec.info_without_links);

		// The elapsed time is computed against the stored last time from PreferenceUtil, not
		// against the device clock directly.
		time.setText(TextConvertUtil.getSinceDateFromNow(baseActivity, PreferenceUtil.getLastTime(baseActivity), rec.date));

		// Set as the background rather than the image source, so it fills the view's background.
		image.setBackgroundResource(getImage(rec.photo));

		return row;
	}

	/**
	 * Hyphens become underscores and the name is lowercased to fit Android resource naming, e.g.
	 * "Army-Icon" becomes drawable army_icon; getIdentifier returns 0 if no match.
	 */
	private int getImage(String image)
	{
		String imageName = image.replaceAll("-", "_");
		return baseActivity.getResources().getIdentifier("drawable/" + imageName.toLowerCase(), null, baseActivity.getPackageName());
	}
}
