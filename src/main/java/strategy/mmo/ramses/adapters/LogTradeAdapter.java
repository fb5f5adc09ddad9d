/*
 * Lists trade log reports. Each row shows the report text, a line with the counterpart and unit
 * price, a date, and an image named by the report. Rows reuse the log_military_spy_row layout.
 * getView sets the message color on every call, so a recycled row shows the current report's read
 * state.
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
import strategy.mmo.ramses.dtos.LogTradeDto.Report;
import strategy.mmo.ramses.utils.LanguageUtil;

public class LogTradeAdapter extends BaseAdapter
{
	private BaseActivity baseActivity;
	private List<Report> recs;
	private WkTextView message;
	private ImageView image;
	private WkTextView info;
	private WkTextView time;

	public LogTradeAdapter(BaseActivity con, int textViewResourceId, List<Report> objects) {
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
	}
	
	@Override
	public int getCount(){
	   return recs.size();
	}

	@Override
	public Report getItem(int position){
	   return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.log_military_spy_row, parent, false);
		}
		
		Report rec = getItem(position);
		
		message = (WkTextView)row.findViewById(R.id.textView1);
		message.setText(rec.info);
		
		// A read value of "1" gives the default text color, and any other value gives black. Both
		// branches set a color because the row may be recycled.
		if (rec.read.equals("1")) {
			message.setTextColor(baseActivity.getResources().getColor(R.color.default_text_color));
		} else {
			message.setTextColor(baseActivity.getResources().getColor(R.color.black));
		}
		
		info = (WkTextView)row.findViewById(R.id.textView2);
		// When isSelling is 1, the counterpart follows the localized "to" label; any other value
		// puts it after "from". For example, selling to X at 40 gives "To: X   Unit price: 40".
		if (rec.isSelling == 1) {
			info.setText(LanguageUtil.getValue(baseActivity.database.db, "label.to", baseActivity.getString(R.string.to)) + ": " + rec.tradedWith + "   " + LanguageUtil.getValue(baseActivity.database.db, "label.unit_price", baseActivity.getString(R.string.unit_price)) + ": " + rec.unitPrice);
		} else {
			info.setText(LanguageUtil.getValue(baseActivity.database.db, "label.from", baseActivity.getString(R.string.from)) + ": " + rec.tradedWith + "   " + LanguageUtil.getValue(baseActivity.database.db, "label.unit_price", baseActivity.getString(R.string.unit_price)) + ": " + rec.unitPrice);
		}
		
		time = (WkTextView)row.findViewById(R.id.textView17);
		time.setText(rec.date);
		
		image = (ImageView)row.findViewById(R.id.imageView1);
		// The photo string is turned into a drawable id by name at runtime, so it has to match a
		// drawable in this package.
		image.setImageResource(baseActivity.getResources().getIdentifier("drawable/" + rec.photo, null, baseActivity.getPackageName()));
		
		return row;
	}
}
