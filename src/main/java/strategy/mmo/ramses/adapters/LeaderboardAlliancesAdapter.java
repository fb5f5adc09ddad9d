/*
 * Builds alliance leaderboard rows: rank number, name, member count against a shared limit, score
 * and a rank badge. getView fills a recycled or newly inflated leaderboard_row on each call and
 * reuses the view fields as scratch holders. Its labels come from LanguageUtil, which reads the
 * activity's database.
 */
package strategy.mmo.ramses.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.LeaderboardAlliancesDto.Result;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LeaderboardAlliancesAdapter extends BaseAdapter
{
	private BaseActivity context;
	private List<Result> recs;
	private String alliance_limit;
	private WkTextView order;
	private WkTextView name;
	private WkTextView memberCount;
	private WkTextView score;
	private ImageView image;

	/**
	 * alliance_limit is a ready-made string that appears after the slash in every row's member
	 * count.
	 */
	public LeaderboardAlliancesAdapter(BaseActivity con, int textViewResourceId, List<Result> objects, String alliance_limit) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;
		this.alliance_limit = alliance_limit;
	}
	
	@Override
	public int getCount(){
	   return recs.size();
	}

	@Override
	public Result getItem(int position){
	   return recs.get(position);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.leaderboard_row, parent, false);
		}
		
		Result rec = getItem(position);
		
		order = (WkTextView)row.findViewById(R.id.textView1);
		// Rank is the zero-based position plus one, so position 0 shows 1.
		order.setText("" + (position+1));
		
		name = (WkTextView)row.findViewById(R.id.textView2);
		name.setText(rec.name);
		
		
		memberCount = (WkTextView)row.findViewById(R.id.textView4);
		// A missing member_count shows as 0. With member_count "12" and a limit of "20", the line
		// reads the localized members label followed by ": 12/20".
		String mcstr = "0";
		
		if (rec.member_count != null) {
			mcstr = rec.member_count;
		}
		
		// The label is looked up by the key "label.members", and the bundled string resource is
		// passed along with it.
		memberCount.setText(LanguageUtil.getValue(context.database.db, "label.members", context.getString(R.string.members)) + ": " + mcstr + "/" + alliance_limit);
		
		score = (WkTextView)row.findViewById(R.id.textView3);
		score.setText(TextConvertUtil.getThreeDecimalNumber(rec.score));
		image = (ImageView)row.findViewById(R.id.imageView1);
		// Badge tiers by position: 0, 1 and 2 get gold, silver and bronze trophies, 3 to 9 get
		// ribbon1, 10 to 49 get ribbon2, and 50 onward get ribbon3. For example, position 12 (rank
		// 13) gets ribbon2. Every branch sets a background, so a recycled row never keeps an
		// earlier badge.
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
