/*
 * Lists followed embassies, one row each, showing only the username of the followed entry. Rows
 * are reused when Android passes one in and are always rebound, so a recycled row never keeps an
 * old name.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.EmbassyNewsDto;

public class EmbassiesAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * Backing list; when null, getCount reports zero rows, so an absent list shows an empty view.
	 */
	private List<EmbassyNewsDto.Following> recs;
	private WkTextView embassy;

	public EmbassiesAdapter(Context con, int textViewResourceId, List<EmbassyNewsDto.Following> objects)
	{
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}

	@Override
	public EmbassyNewsDto.Following getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		EmbassyNewsDto.Following rec = getItem(position);

		if (row == null)
		{
			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.embassies_row, parent, false);
		}

		embassy = (WkTextView)row.findViewById(R.id.textView1);
		embassy.setText(rec.username);

		return row;
	}
}
