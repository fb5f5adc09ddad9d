/*
 * Lists the units of a military process in the spy report row layout. Each row shows the unit
 * image, the capitalized unit name and the count prefixed with "x". The image is looked up first
 * as a drawable named after the unit type, and then through ResMapUtil.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ProcessesMilitaryDetailAdapter extends ArrayAdapter<BarrackDto.Unit> {
	private BaseActivity activity;
	/**
	 * This is the same list given to ArrayAdapter; getCount and getItem read it directly.
	 */
	private List<BarrackDto.Unit> recs;
    
	public ProcessesMilitaryDetailAdapter(BaseActivity con, int textViewResourceId, List<BarrackDto.Unit> objects) {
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
	public BarrackDto.Unit getItem(int i)
	{
		return recs.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null){
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.logs_militaryspyreport_row, parent, false);
		}

		final BarrackDto.Unit rec = getItem(position);

		// getIdentifier returns 0 when no drawable has the unit type's name; only then does
		// ResMapUtil map the type to an image id.
		int res_id = activity.getResources().getIdentifier("drawable/" + rec.type, null, activity.getPackageName());
		if (res_id == 0)
			res_id = ResMapUtil.getImage(rec.type);

		((ImageView) row.findViewById(R.id.imageView1)).setImageResource(res_id);

		((WkTextView)row.findViewById(R.id.textView1)).setText(TextConvertUtil.capitizeFirstLetter(activity, rec.screenname));
		((WkTextView)row.findViewById(R.id.textView2)).setText("x" + rec.count);

		return row;
	}
}
