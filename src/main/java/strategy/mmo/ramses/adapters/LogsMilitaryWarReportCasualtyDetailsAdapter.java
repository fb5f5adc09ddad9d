/*
 * Lists war report casualties by unit type. Each recycled or new row shows the type's image, a
 * name built from the type string, and the dead count against the total.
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
import strategy.mmo.ramses.dtos.LogsMilitaryNewWarReportDto.Casualty;
import strategy.mmo.ramses.utils.ResMapUtil;

public class LogsMilitaryWarReportCasualtyDetailsAdapter extends ArrayAdapter<Casualty>
{
	private List<Casualty> recs;
	private Context context;

	public LogsMilitaryWarReportCasualtyDetailsAdapter(Context con, int textViewResourceId, List<Casualty> objects) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}
	
	@Override
	public int getCount(){
	   return recs.size();
	}

	@Override
	public Casualty getItem(int position){
	   return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = li.inflate(R.layout.logsmilitarywarreportcasualtydetails_row, parent, false);
		}
		
		Casualty rec = getItem(position);
		
		ImageView img = (ImageView)row.findViewById(R.id.imageView1);
		// The image id comes from ResMapUtil for the casualty type.
		img.setImageResource(ResMapUtil.getImage(rec.type));
		
		WkTextView label = (WkTextView)row.findViewById(R.id.textView1);
		// The label drops the first character of type and capitalizes the next one, so type "xabc"
		// shows "Abc". This needs type to have at least two characters.
		label.setText(rec.type.substring(1,2).toUpperCase() + rec.type.substring(2));
		
		WkTextView count = (WkTextView)row.findViewById(R.id.textView2);
		// Shown as dead over total, so 3 lost out of 10 reads "3/10".
		count.setText(rec.dead + "/" + rec.total);

		return row;
	}
	
}
