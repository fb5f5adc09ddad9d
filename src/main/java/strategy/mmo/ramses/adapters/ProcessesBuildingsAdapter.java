/*
 * Shows running building processes in the shared process row, each with a title and a time left
 * formatted from seconds. The image slot of that layout is hidden for every building row. When a
 * process is not an upgrade and its count is above one, the count is added to the title in
 * parentheses.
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
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ProcessesBuildingsAdapter extends ArrayAdapter<ProcessesDto.BuildingsProcessDto>{

	/**
	 * This is the same list given to ArrayAdapter; getCount and getItem read it directly, so a
	 * null list fails on the first count.
	 */
	public List<ProcessesDto.BuildingsProcessDto> recs;
	private WkTextView process_title;
	private WkTextView process_timeleft;

	private BaseActivity activity;
	
	public ProcessesBuildingsAdapter(BaseActivity con, int textViewResourceId, List<ProcessesDto.BuildingsProcessDto> objects) {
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
	public ProcessesDto.BuildingsProcessDto getItem(int i)
	{
		return recs.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ProcessesDto.BuildingsProcessDto dto = getItem(position);
		String timeleft;
		// Time left is formatted before the row is inflated or reused, because it depends only on
		// the record.
		timeleft = TextConvertUtil.convertSecondsToString(dto.time_left);

		if (row == null){
	    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	    	row = inflater.inflate(R.layout.process_row, parent, false);
	    }

    	process_title = (WkTextView) row.findViewById(R.id.wktv_process_title);
    	process_timeleft = (WkTextView) row.findViewById(R.id.wktv_process_time_left);
		ImageView imageView1 = ((ImageView) row.findViewById(R.id.imageView1));

		// View.GONE --> layout de yer almaz
		// View.INVISIBLE --> layout de yer kaplar ancak gozukmez
		// View.VISIBLE --> yer alir ve gozukur

		imageView1.setVisibility(View.GONE);
		String text = dto.text;

		// upgrade is compared with the string "1", so it must not be null. count is parsed as a
		// long, so a non-numeric count throws NumberFormatException. Example: text "Farm", upgrade
		// "0", count "3" gives "Farm (3)", while count "1" or upgrade "1" leaves "Farm" unchanged.
		if (!dto.upgrade.equals("1") && Long.parseLong(dto.count) > 1) {
			text = dto.text + " (" + dto.count + ")";
		}

		process_title.setText(text);
		process_timeleft.setText(timeleft);

		return row;
	}
}
