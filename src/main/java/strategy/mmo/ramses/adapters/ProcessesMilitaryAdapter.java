/*
 * Lists running military processes in the shared process row layout. It passes no list to
 * ArrayAdapter's own storage; counts and items come only from its own list, and a null list counts
 * as empty. Each row shows the process text without links and a time left. At 60 seconds or less
 * the time left becomes a localized "less than a minute" label. The arrow is hidden when the
 * foreign type is 1.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkImageView;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ProcessesMilitaryAdapter extends ArrayAdapter<Object> {
	
	/**
	 * Kept apart from the superclass and may be null, which getCount treats as zero rows.
	 */
	public List<ProcessesDto.MilitaryProcessDto> military_recs;
	private WkTextView process_title;
	private WkTextView process_timeleft;
	private WkImageView process_arrow;
    
	private BaseActivity activity;

	public ProcessesMilitaryAdapter(BaseActivity con, int textViewResourceId, List<ProcessesDto.MilitaryProcessDto> military_objects) {
		// Only the context and layout id go to the superclass, so its internal list stays empty
		// and the overrides below supply the rows.
		super(con, textViewResourceId);
		this.activity = con;
        this.military_recs = military_objects;
	}
	
	@Override
    public int getCount()
    {
        return military_recs == null ? 0 : military_recs.size();
    }
 
    @Override
    public Object getItem(int i)
    {
        // Returns Object to match ArrayAdapter<Object>; getView casts it back to the process type.
        return military_recs.get(i);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View row = convertView;
        if (row == null){
        	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        	row = inflater.inflate(R.layout.process_row, parent, false);
        }
        
        process_title = (WkTextView) row.findViewById(R.id.wktv_process_title);
        process_timeleft = (WkTextView) row.findViewById(R.id.wktv_process_time_left);
        process_arrow = (WkImageView) row.findViewById(R.id.imageView1);
        ProcessesDto.MilitaryProcessDto dto = (ProcessesDto.MilitaryProcessDto) getItem(position); 
        
        String timeleft;
        // Only values strictly above 60 are formatted, so 61 seconds gives a formatted time and 60
        // gives the label. The label is looked up by key in the activity's database, with the
        // string resource passed as the default.
        if (dto.info.time_left > 60)
        	timeleft = TextConvertUtil.convertSecondsToString(dto.info.time_left);
        else
        	timeleft = LanguageUtil.getValue(activity.database.db, "label.less_than_a_minute_left", activity.getString(R.string.less_than_a_minute_left));
        
        // A value of 1 hides the arrow and every other value shows it. Both branches set
        // visibility because the row may be a reused view from another process.
        if (dto.info.type_foreign == 1)
        	process_arrow.setVisibility(View.GONE);
        else
        	process_arrow.setVisibility(View.VISIBLE);
        	
        process_title.setText(dto.info.info_nolink);
        process_timeleft.setText(timeleft);

        return row;
    }

}
