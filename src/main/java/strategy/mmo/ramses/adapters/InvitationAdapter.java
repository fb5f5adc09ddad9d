/*
 * Lists invitations, showing only each invitation's name in an invitation_row layout.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.InvitationListDto;

public class InvitationAdapter extends ArrayAdapter<InvitationListDto.InvitationDto>
{  
	private BaseActivity activity;
	private List<InvitationListDto.InvitationDto> recs;

	public InvitationAdapter(BaseActivity con, int textViewResourceId, List<InvitationListDto.InvitationDto> objects)
	{
		// The resource id goes to ArrayAdapter but is never used for rows, because getView is
		// overridden and inflates its own layout.
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
	}

	@Override
	public int getCount()
	{
		// Count and items are read from recs, the same list handed to ArrayAdapter.
		return recs.size();
	}

	@Override
	public InvitationListDto.InvitationDto getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null)
	      {
	         LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         row = inflater.inflate(R.layout.invitation_row, parent, false);
	      }
	      
		InvitationListDto.InvitationDto rec = getItem(position);
		 
		WkTextView name = (WkTextView) row.findViewById(R.id.textView1);
		name.setText(rec.name);
		
	      return row;
	}
}
