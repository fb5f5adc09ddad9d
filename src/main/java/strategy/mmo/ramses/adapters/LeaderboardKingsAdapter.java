/*
 * Builds rows for the Result entries of the kings leaderboard (rank, name, alliance, score and
 * badge) from the same leaderboard_row layout as the alliance list. One inflater, fetched in the
 * constructor, creates every new row.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.LeaderboardKingsDto.Result;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LeaderboardKingsAdapter extends BaseAdapter
{
	private BaseActivity context;
	private List<Result> recs;
	private LayoutInflater inf;
	private WkTextView order;
	private WkTextView name;
	private WkTextView alliance;
	private WkTextView score;
	private View image;

	public LeaderboardKingsAdapter(BaseActivity con, int textViewResourceId, List<Result> objects) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
		inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount(){
	   // A null list counts as empty, so the list shows no rows instead of failing.
	   return recs == null ? 0 : recs.size();
	}

	@Override
	public Result getItem(int position){
	   return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Result rec = getItem(position);
		View row = convertView;
		if(row == null)
	        row = inf.inflate(R.layout.leaderboard_row, parent, false);
		
		order = (WkTextView)row.findViewById(R.id.textView1);
		// Rank is the position plus one with a trailing dot, so position 4 shows "5.".
		order.setText((position+1)+".");
		
		name = (WkTextView)row.findViewById(R.id.textView2);
		name.setText(rec.name);
		
		alliance = (WkTextView)row.findViewById(R.id.textView4);
		// Entries without an alliance show "--". Setting text in both branches stops a recycled
		// row from showing an earlier entry's alliance.
		if (rec.alliance != null) {
			alliance.setText(rec.alliance);
		} else {
			alliance.setText("--");
		}
		
		score = (WkTextView)row.findViewById(R.id.textView3);
		score.setText(TextConvertUtil.getThreeDecimalNumber(rec.score));
		// Fetched as a plain View, because only its background is set.
		image = row.findViewById(R.id.imageView1);
		
		// These are the same tiers as the alliance leaderboard: the top three get trophies, then
		// positions 3 to 9, 10 to 49 and 50 onward get ribbon1, ribbon2 and ribbon3.
		if (position == 0) {
			image.setBackgroundResource(R.drawable.trophy_gold);
		} else if (position == 1) {
			image.setBackgroundResource(R.drawable.trophy_silver);
		} else if (position == 2) {
			image.setBackgroundResource(R.drawable.trophy_bronze);
		} else if (position <= 9) {
			image.setBackgroundResource(R.drawable.ribbon1);
		} else if (position <= 49) {
			image.setBackgroundResource(R.drawable.ribbon2);
		} else {
			image.setBackgroundResource(R.drawable.ribbon3);
		}
		
		return row;
	}
	
}
