/*
 * Lists running trade processes in the shared process row layout. Each row shows the process text
 * without links and the time left formatted from seconds. The image slot of the row is hidden on
 * every bind.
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

public class ProcessesTradeAdapter extends ArrayAdapter<ProcessesDto.TradeProcessDto>{

	/**
	 * This is the same list given to ArrayAdapter; getCount and getItem read it directly, so it
	 * must not be null.
	 */
	public List<ProcessesDto.TradeProcessDto> recs;
	private WkTextView process_title;
	private WkTextView process_timeleft;
	private ImageView process_image;
    
	private BaseActivity activity;
	
	public ProcessesTradeAdapter(BaseActivity con, int textViewResourceId,
			List<ProcessesDto.TradeProcessDto> objects) {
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
	public ProcessesDto.TradeProcessDto getItem(int i)
	{
		return recs.get(i);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		ProcessesDto.TradeProcessDto dto = getItem(position);
		String timeleft;
		// There is no under-a-minute threshold here; every time left, however small, goes through
		// the seconds formatter.
		timeleft = TextConvertUtil.convertSecondsToString(dto.info.time_left);
		
		if (row == null){
	    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	    	row = inflater.inflate(R.layout.process_row, parent, false);
	    }
		
    	process_title = (WkTextView) row.findViewById(R.id.wktv_process_title);
    	process_timeleft = (WkTextView) row.findViewById(R.id.wktv_process_time_left);
		((ImageView) row.findViewById(R.id.imageView1)).setVisibility(View.GONE);
    	process_title.setText(dto.info.info_nolink);
    	process_timeleft.setText(timeleft);
    	
    	return row;
    }

}
