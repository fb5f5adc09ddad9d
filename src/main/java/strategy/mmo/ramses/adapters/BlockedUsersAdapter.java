/*
 * Shows each blocked user as one row holding the username. It inflates a row only when no view is
 * given for reuse, and it sets the name on every call so that a reused row shows the user at its
 * current position.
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
import strategy.mmo.ramses.dtos.BlockedUsersDto;

public class BlockedUsersAdapter extends ArrayAdapter<BlockedUsersDto.User>
{
	private Context context;
	private List<BlockedUsersDto.User> recs;
	
	public BlockedUsersAdapter(Context con, int textViewResourceId, List<BlockedUsersDto.User> objects) 
	{
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}
	
	@Override
	public int getCount() 
	{
		// The list passed to the constructor must be non-null; a null list throws
		// NullPointerException here.
		return recs.size();
	}
	
	@Override
	public BlockedUsersDto.User getItem(int position)
	{
		return recs.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		if (row == null) 
		{
			LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.blockedusers_row, parent, false);
		}
		
		// Binding happens outside the inflate branch, so recycled rows are overwritten with the
		// current item.
		BlockedUsersDto.User rec = getItem(position);
		
		WkTextView tv_name = (WkTextView) row.findViewById(R.id.textView1);
		tv_name.setText(rec.username);
		
		return row;
	}

}
