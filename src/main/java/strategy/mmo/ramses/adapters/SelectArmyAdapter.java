/*
 * Lists places that an army can be selected from. Each row shows the place name on the first line,
 * and the count and distance joined by " - " on the second. A null list counts as empty.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.SelectArmyDto;

public class SelectArmyAdapter extends ArrayAdapter<SelectArmyDto.Place> {

	private List<SelectArmyDto.Place> recs;
	private WkTextView tv1;
	private WkTextView tv2;
	/**
	 * Only a plain Context is kept; it is used to get the layout inflater.
	 */
	private Context context;
	
	public SelectArmyAdapter(Context con, int textViewResourceId,
			List<SelectArmyDto.Place> objects) {
		super(con, textViewResourceId, objects);
		this.context = con;
		this.recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}
	
	@Override
	public SelectArmyDto.Place getItem(int i) 
	{
		return recs.get(i);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		SelectArmyDto.Place rec = getItem(position);
		
		if (row == null){
	    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	    	row = inflater.inflate(R.layout.select_army_row, parent, false);
	    }
		
    	tv1 = (WkTextView) row.findViewById(R.id.textView1);
    	tv2 = (WkTextView) row.findViewById(R.id.textView2);
    	
    	tv1.setText(rec.name);
    	// Both values are concatenated as they are, with no formatting; count 25 and distance 3
    	// give "25 - 3".
    	tv2.setText(rec.count + " - " + rec.distance);
    	
    	return row;
    }

}
