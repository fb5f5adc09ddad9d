/*
 * Lists spied units with an image, a name and a count, filling a recycled or new
 * logs_militaryspyreport_row for each unit.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.LogsMilitarySpyReportDto.SpiedUnit;
import strategy.mmo.ramses.utils.ResMapUtil;

public class LogsMilitarySpyReportAdapter extends ArrayAdapter<SpiedUnit>
{
	private List<SpiedUnit> recs;
	private Context context;

	public LogsMilitarySpyReportAdapter(Context con, int textViewResourceId, List<SpiedUnit> objects) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}
	
	@Override
	public int getCount(){
	   return recs.size();
	}

	@Override
	public SpiedUnit getItem(int position){
	   return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = li.inflate(R.layout.logs_militaryspyreport_row, parent, false);
		}
		
		SpiedUnit rec = getItem(position);
		
		ImageView img = (ImageView)row.findViewById(R.id.imageView1);
		// The image id comes from ResMapUtil for the unit type.
		img.setImageResource(ResMapUtil.getImage(rec.type));
		
		WkTextView label = (WkTextView)row.findViewById(R.id.textView1);
		// The label drops the first character of type and capitalizes the next one, so type "xabc"
		// shows "Abc". This needs type to have at least two characters.
		label.setText(rec.type.substring(1,2).toUpperCase() + rec.type.substring(2));
		
		WkTextView count = (WkTextView)row.findViewById(R.id.textView2);
		// The count has an "x" prefix, so a total of 25 shows "x25".
		count.setText( "x" + rec.total);

		return row;
	}
	
}
