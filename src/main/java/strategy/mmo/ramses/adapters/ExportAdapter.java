/*
 * Lists export destinations using the select_army_row layout, with the place name on the first
 * line and its count and distance on the second. Rows are recycled when given and rebound on every
 * call.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ExportDto;

public class ExportAdapter extends BaseAdapter
{
	private Context context;

	private List<ExportDto.ExportPlace> recs;
	private WkTextView tv1;
	private WkTextView tv2;

	public ExportAdapter(Context con, int textViewResourceId, List<ExportDto.ExportPlace> objects)
	{
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}

	@Override
	public ExportDto.ExportPlace getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		ExportDto.ExportPlace rec = getItem(position);

		if (row == null)
		{
			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.select_army_row, parent, false);
		}

		tv1 = (WkTextView) row.findViewById(R.id.textView1);
		tv2 = (WkTextView) row.findViewById(R.id.textView2);
		tv1.setText(rec.name);
		// Count and distance are joined with " - ", so 40 and 12 display as "40 - 12".
		tv2.setText(rec.count + " - " + rec.distance);

		return row;
	}
}
