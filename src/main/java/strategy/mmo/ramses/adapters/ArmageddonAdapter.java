/*
 * Fills a ranking list of alliances, one row per entry in list order. Each row shows a 1-based
 * rank with the alliance name, its city count and its age points. The labels are looked up through
 * LanguageUtil, with string resources as defaults.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ArmageddonDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ArmageddonAdapter extends ArrayAdapter<ArmageddonDto.Alliance> {
	
	private BaseActivity activity;
	private List<ArmageddonDto.Alliance> recs;
	
	public ArmageddonAdapter(BaseActivity con, int textViewResourceId, List<ArmageddonDto.Alliance> objects) {
		super(con, textViewResourceId, objects);
		activity = con;
		recs = objects;
	}

	@Override
	public int getCount() {
		return recs.size();
	}

	@Override
	public ArmageddonDto.Alliance getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflation happens only when no recycled row is passed in; a reused row is simply
			// refilled below.
			LayoutInflater inf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.armageddon_row, parent, false);
		}
		ArmageddonDto.Alliance rec = getItem(position);
		((WkTextView) row.findViewById(R.id.textView1)).setText((position+1)+". " + rec.allianceName);
		((WkTextView) row.findViewById(R.id.textView2)).setText(LanguageUtil.getValue(activity.database.db, "label.city", activity.getString(R.string.city)) + ": " + rec.cityCount);
		((WkTextView) row.findViewById(R.id.textView3)).setText(LanguageUtil.getValue(activity.database.db, "label.age_point", activity.getString(R.string.age_point)) + ": " + TextConvertUtil.getThreeDecimalNumber(rec.agePoint));
		
		return row;
	}
}
