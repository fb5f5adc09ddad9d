/*
 * Shows a numbered list of colony cities in the shared search row layout. Each row has the city
 * name and a second line with owner and distance.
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
import strategy.mmo.ramses.dtos.MapCityDto.City;
import strategy.mmo.ramses.utils.LanguageUtil;

public class MapColoniesAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private List<City> recs;
	private WkTextView tv1, tv2;

	public MapColoniesAdapter(BaseActivity con, int textViewResourceId, List<City> objects) {
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
	}

	@Override
	public int getCount() {
		return (recs == null) ? 0 : recs.size();
	}

	@Override
	public City getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row;
		City rec = getItem(position);
		LayoutInflater inf = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		row = (convertView == null) ? inf.inflate(R.layout.searchrow, parent, false)
				: convertView;

		tv1 = (WkTextView)row.findViewById(R.id.textView1);
		tv2 = (WkTextView)row.findViewById(R.id.textView2);
		// Both labels are read through LanguageUtil for each row, with the string resources handed
		// over as defaults.
		String owner = LanguageUtil.getValue(baseActivity.database.db, "label.owner",
				baseActivity.getString(R.string.owner));
		String dist = LanguageUtil.getValue(baseActivity.database.db, "label.distance",
				baseActivity.getString(R.string.distance));
		// Position 2 shows as "3. " plus the name; the second line is the owner label, a colon,
		// the owner name, a dash, then the distance label and value.
		tv1.setText((position + 1) + ". " + rec.name + "");
		tv2.setText(owner + ": " + rec.owner_name + " - " + dist + ": " + rec.distance);

		return row;
	}
}
