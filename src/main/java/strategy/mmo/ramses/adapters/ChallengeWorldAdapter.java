/*
 * Shows world challenges, one row per ChallengeDto, and reuses convertView when one is given.
 * Localized templates come from LanguageUtil with a string-resource fallback. Their %s placeholder
 * is filled by TextConvertUtil.replaceWithParam with the alliance name or the road name.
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
import strategy.mmo.ramses.dtos.PanelDto.ChallengeDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ChallengeWorldAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<ChallengeDto> recs;

	private WkTextView title;
	private WkTextView timeLeft;
	private WkTextView desc;
	private WkTextView roadCities;
	

	public ChallengeWorldAdapter(BaseActivity con, int textViewResourceId, List<ChallengeDto> objects) {
		super(con, textViewResourceId, objects);
		activity = con;
		recs = objects;
	}

	public int getCount() {
		return recs.size();
	}

	public ChallengeDto getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Only inflation depends on reuse. The lookups and binding below run on every call, so a
		// recycled row always shows the current item.
		if (row == null) {
			LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.viewchallengeworld_row, parent, false);
		}
		
		ChallengeDto rec = getItem(position);
		title = (WkTextView) row.findViewById(R.id.textView2);
		timeLeft = (WkTextView) row.findViewById(R.id.textView3);
		desc = (WkTextView) row.findViewById(R.id.textView4);
		roadCities = (WkTextView) row.findViewById(R.id.textView5);
		
		
		String titleString=LanguageUtil.getValue(activity.database.db, "%s challenged the world", activity.getString(R.string.someone_challenged_the_world));
		if (title != null)
			title.setText(TextConvertUtil.replaceWithParam(titleString, rec.allianceName)+ "! " + LanguageUtil.getValue(activity.database.db, "game will finish if you dont stop them", activity.getString(R.string.this_world_will_finish)) +"!");
		
		if (timeLeft != null) {
			// The remaining time is read as seconds and formatted by convertSecondsToString.
			timeLeft.setText(TextConvertUtil.convertSecondsToString(rec.timeLeft.longValue()));
		}
		
		String descString=LanguageUtil.getValue(activity.database.db, "conquer a city from %s to prevent their victory", activity.getString(R.string.conquer_a_city_from_someroad_to_prevent_victory));
		if(desc!=null){
			desc.setText(TextConvertUtil.replaceWithParam(descString, rec.roadName));
		}
		
		if(roadCities!=null){
			// Lists the road's cities after its name. All but the last city are joined with ", ",
			// then a space and the last city are added, so cities A, B, C give "Road:\nA, B,  C"
			// with two spaces before C.
			String roadCitiesText=rec.roadName+":\n";
			int i=0;
			for(i=0;i<rec.cities.size()-1;i++){
				roadCitiesText+=rec.cities.get(i)+", ";
			}
			roadCities.setText(roadCitiesText+" "+rec.cities.get(i));
		}
		return row;

	}

}
