/*
 * Lists map search results in the shared search row layout, showing each result's name on the
 * first line and its type on the second.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.MapSearchDto;
import strategy.mmo.ramses.dtos.MapSearchDto.SearchResult;

public class MapSearchAdapter extends BaseAdapter {

	private Context context;
	private List<SearchResult> recs;
	private WkTextView tv1;
	private WkTextView tv2;

	public MapSearchAdapter(Context con, int textViewResourceId,
			List<SearchResult> objects, MapSearchDto dto) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}

	@Override
	public int getCount() {
		// A null result list yields no rows instead of failing; getItem assumes the list is
		// present.
		return (recs == null) ? 0 : recs.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row;

		final SearchResult rec = getItem(position);

		LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Recycled rows are reused and simply refilled, because both text views are set on every
		// call.
		row = (convertView == null) ? inf.inflate(R.layout.searchrow, parent, false)
				: convertView;

		tv1 = (WkTextView)row.findViewById(R.id.textView1);
		tv2 = (WkTextView)row.findViewById(R.id.textView2);

		tv1.setText(rec.name);
		tv2.setText(rec.type);

		return row;
	}
}
