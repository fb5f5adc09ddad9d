/*
 * Shows military log reports as rows that switch between a spy layout and a war layout inside the
 * same logs_military_new_row. getView fills the shared header (title colored by outcome, image and
 * date). It then either hides the war section and shows spies sent and lost, or shows the war
 * section with localized labels, casualty percentages, booty, war cost and net total. Because rows
 * are recycled, each colored field is set or restored on every call. keepDefaultColor saves the
 * original colors of four views when a row is first inflated, and resetColor puts them back.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.LogsMilitaryDto.Report;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LogsMilitaryAdapter extends BaseAdapter
{
	private BaseActivity baseActivity;
	private List<Report> recs;
	private WkTextView spiesSentLost;
	private WkTextView agePoint;
	private WkTextView total;
	private WkTextView armyCasualties;
	private WkTextView villagerCasualties;
	private WkTextView spyCasualties;
	private WkTextView booty;
	private WkTextView warCost;
	private WkTextView logTitle;
	private ImageView logImage;
	private WkTextView logDate;

	public LogsMilitaryAdapter(BaseActivity con, int textViewResourceId, List<Report> objects) {
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
	}
	
	@Override
	public int getCount(){
	   return recs == null ? 0 : recs.size();
	}

	@Override
	public Report getItem(int position){
	   return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Report rec = getItem(position);
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.logs_military_new_row, parent, false);
			// Colors are saved only on fresh inflation, while the views still carry their layout
			// colors. A recycled row already has them stored and may be tinted.
			keepDefaultColor(row, R.id.textView3);
			keepDefaultColor(row, R.id.textView4);
			keepDefaultColor(row, R.id.textView6);
			keepDefaultColor(row, R.id.textView8);
		}
		
		logTitle = (WkTextView)row.findViewById(R.id.textView1);
		logImage = (ImageView)row.findViewById(R.id.imageView1);
		logDate = (WkTextView)row.findViewById(R.id.textView17);
		
		logTitle.setText(rec.info_nolink);
		// Won reports get a green title, and all others get red.
		if (rec.hasWon) {
			logTitle.setTextColor(baseActivity.getResources().getColor(R.color.green_4));
		} else {
			logTitle.setTextColor(baseActivity.getResources().getColor(R.color.red_2));
		}
		
		// The image is looked up by the name in photo.
		logImage.setImageResource(baseActivity.getResources().getIdentifier("drawable/" + rec.photo, null, baseActivity.getPackageName()));
		logDate.setText(rec.date);
		
		// spy report
		if (rec.is_spy_report) {
			row.findViewById(R.id.warPart).setVisibility(View.GONE);
			// Visibility and top margin are set in both branches, because a recycled row may last
			// have shown the other report type.
			logTitle.wkMarginTop = "0w";
			spiesSentLost = (WkTextView)row.findViewById(R.id.textView2);
			spiesSentLost.setVisibility(View.VISIBLE);
			// Reads, for example, "Spies sent: 5   Spies lost: 2", with localized labels.
			spiesSentLost.setText(LanguageUtil.getValue(baseActivity.database.db, "label.spies_sent", baseActivity.getString(R.string.spies_sent)) + ": " + rec.spiesSent + "   " + LanguageUtil.getValue(baseActivity.database.db, "label.spies_lost", baseActivity.getString(R.string.spies_lost)) + ": " + rec.spiesDead);
		} else { //war report
			row.findViewById(R.id.warPart).setVisibility(View.VISIBLE);
			logTitle.wkMarginTop = "2w";
			spiesSentLost = (WkTextView)row.findViewById(R.id.textView2);
			spiesSentLost.setVisibility(View.GONE);
			WkTextView wk_casualities = (WkTextView)row.findViewById(R.id.textView18);
			wk_casualities.setText(LanguageUtil.getValue(baseActivity.database.db, "label.casualties", baseActivity.getString(R.string.casualties)) );
			
			agePoint = (WkTextView)row.findViewById(R.id.textView3);
			armyCasualties = (WkTextView)row.findViewById(R.id.textView4);
			WkTextView wk_army = (WkTextView)row.findViewById(R.id.textView5);
			// Label views are null-checked, so the layout may leave any of them out. The value
			// views used below are not checked and must be present.
			if(wk_army != null) {
				wk_army.setText(LanguageUtil.getValue(baseActivity.database.db, "label.army", baseActivity.getString(R.string.army)) );
			}
			
			villagerCasualties = (WkTextView)row.findViewById(R.id.textView6);
			WkTextView wk_villager = (WkTextView)row.findViewById(R.id.textView7);
			if(wk_villager != null) {
				wk_villager.setText(LanguageUtil.getValue(baseActivity.database.db, "label.villager", baseActivity.getString(R.string.villager)) );
			}
			
			spyCasualties = (WkTextView)row.findViewById(R.id.textView8);
			WkTextView wk_spy = (WkTextView)row.findViewById(R.id.textView9);
			if(wk_spy != null) {
				wk_spy.setText(LanguageUtil.getValue(baseActivity.database.db, "spy", baseActivity.getString(R.string.spy)) );
			}

			WkTextView wk_income = (WkTextView)row.findViewById(R.id.textView10);
			if(wk_income != null) {
				wk_income.setText(LanguageUtil.getValue(baseActivity.database.db, "label.income", baseActivity.getString(R.string.income)) );
			}
			booty = (WkTextView)row.findViewById(R.id.textView11);
			WkTextView wk_booty = (WkTextView)row.findViewById(R.id.textView12);
			if(wk_booty != null) {
				wk_booty.setText(LanguageUtil.getValue(baseActivity.database.db, "label.booty", baseActivity.getString(R.string.booty)) );
			}
			warCost = (WkTextView)row.findViewById(R.id.textView13);
			WkTextView wk_warCost = (WkTextView)row.findViewById(R.id.textView14);
			if(wk_warCost != null) {
				wk_warCost.setText(LanguageUtil.getValue(baseActivity.database.db, "label.war_cost", baseActivity.getString(R.string.war_cost)) );
			}
			total = (WkTextView)row.findViewById(R.id.textView15);
			WkTextView wk_total = (WkTextView)row.findViewById(R.id.textView16);
			if(wk_total != null) {
				wk_total.setText(LanguageUtil.getValue(baseActivity.database.db, "label.total", baseActivity.getString(R.string.total)) );
			}
			
			
			// The plus sign is always added, so zero shows "+0". Only a positive value turns
			// green; otherwise the saved default color comes back.
			agePoint.setText("+" + rec.agePoint);
			if (rec.agePoint > 0) {
				agePoint.setTextColor(baseActivity.getResources().getColor(R.color.green_4));
			} else {
				resetColor(agePoint);
			}
			
			// Each casualty percentage turns red when above zero and otherwise gets its stored
			// default color. For example, an armyRatio of 15 shows "15%" in red.
			if (rec.armyRatio > 0) {
				armyCasualties.setTextColor(baseActivity.getResources().getColor(R.color.red_2));
			} else {
				resetColor(armyCasualties);
			}
			armyCasualties.setText(rec.armyRatio + "%");
			
			villagerCasualties.setText(rec.villagerRatio + "%");
			
			if (rec.villagerRatio > 0) {
				villagerCasualties.setTextColor(baseActivity.getResources().getColor(R.color.red_2));
			} else {
				resetColor(villagerCasualties);
			}
			spyCasualties.setText(rec.spyRatio + "%");
			if (rec.spyRatio > 0) {
				spyCasualties.setTextColor(baseActivity.getResources().getColor(R.color.red_2));
			} else {
				resetColor(spyCasualties);
			}
			
			
			
			// Booty and war cost are converted to strings before
			// TextConvertUtil.getThreeDecimalNumber formats them.
			booty.setText(TextConvertUtil.getThreeDecimalNumber("" + rec.incomePlus));
			warCost.setText(TextConvertUtil.getThreeDecimalNumber("" + rec.incomeMinus));
			
			// The net total is booty minus war cost: red below zero, green above zero and brown at
			// zero. Booty 1500 with a cost of 2000 gives -500 in red. All three cases set a color,
			// so the total needs no saved default.
			int netGain = rec.incomePlus - rec.incomeMinus;
			if (netGain < 0) {
				total.setTextColor(baseActivity.getResources().getColor(R.color.red_2));	
			} else if (netGain > 0) {
				total.setTextColor(baseActivity.getResources().getColor(R.color.green_4));
			} else {
				total.setTextColor(baseActivity.getResources().getColor(R.color.brown_2));
			}
			
			total.setText(TextConvertUtil.getThreeDecimalNumber("" + netGain));
		}
		
		return row;
	}

	/**
	 * Saves the inner text view's colors as a tag keyed by the view id itself. resetColor reads
	 * the tag back with view.getId(), and the two keys match because findViewById(id) returns a
	 * view whose id is id. Android requires tag keys to be resource ids, which these are.
	 */
	private static void keepDefaultColor(View row, int id) {
		WkTextView view = (WkTextView)row.findViewById(id);
		view.setTag(id, view.textView.getTextColors());
	}

	/**
	 * Restores the colors saved by keepDefaultColor. Only the four ids saved at inflation
	 * (textView3, textView4, textView6 and textView8) may be passed here; any other view has no
	 * saved tag.
	 */
	private static void resetColor(WkTextView view) {
		view.textView.setTextColor((ColorStateList)view.getTag(view.getId()));
	}
}
