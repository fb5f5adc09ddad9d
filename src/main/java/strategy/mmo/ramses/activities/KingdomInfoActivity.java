/*
 * Fetches the player's kingdom summary with one GET request and fills a fixed page of labels with
 * the returned values. refreshPage queues the request; onResponseOK, matched by URL prefix, binds
 * the result and, when the server reports a new age is available, shows a button whose click sends
 * the age_status request. That request's success calls refreshPage again, so the page is rebuilt
 * from fresh server data after advancing. Section headers come from the local language table, with
 * string resources as the fallback.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.KingdomInfoDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class KingdomInfoActivity extends BaseActivity {
	
	/**
	 * Last received summary; null until the first response arrives and replaced by each refresh.
	 */
	KingdomInfoDto dto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kingdominfo);		
		addHeader(LanguageUtil.getValue(database.db, "label.kingdom_info", getString(R.string.kingdom_info)));
		refreshPage();
		
	}
	
	/**
	 * Called from onCreate and after a successful age change; each call discards queued services,
	 * adds this one GET and starts it.
	 */
	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, KingdomInfoDto.class, "kingdom/get_kingdom_info");
		startServiceRequest();
	}

	@Override
	protected void timerClick() {
	}
	
	@Override
	protected void onResponseError() {
	
	}	

	

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {

		if (activityService.url.startsWith("kingdom/get_kingdom_info")) {
			dto = (KingdomInfoDto) resultObject;
			
			Button next_age = (Button) findViewById(R.id.button1);
			WkTextView requirement_text = (WkTextView) findViewById(R.id.textView3);
			
			// new_age_available is a Boolean that may be null; null counts as false, so the
			// requirement text is shown instead of the button.
			if (dto.new_age_available != null && dto.new_age_available) {
				requirement_text.setVisibility(View.GONE);				
				next_age.setVisibility(View.VISIBLE);
				next_age.setText(dto.move_to_next_age_text);
				
				next_age.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearServices();
								// Handled by the age_status branch at the end of onResponseOK,
								// which reloads the page so the new age is displayed.
								addService(HTTPRequestType.GET, null, BaseDto.class,"kingdom/age_status/1");
								startServiceRequest();
							}
						}
					);
			} else {
				next_age.setVisibility(View.GONE);
				requirement_text.setVisibility(View.VISIBLE);
				// A null next-age name marks the final age, so the localized last-age label
				// replaces the requirement text.
				if (dto.age_name_next == null) {
					requirement_text.setText(LanguageUtil.getValue(database.db, "label.last_age", getString(R.string.last_age)));
				} else {				
					// Appending "" turns each value into text; a null field is shown as the word
					// "null" rather than throwing.
					requirement_text.setText(dto.requirement_to_next_age_text + "");
				}
			}		
			
			ImageView img1 = (ImageView) findViewById(R.id.imageView1);
			// The drawable is looked up by name: current_age_no 3 gives "drawable/age3_brown".
			// getIdentifier returns 0 when no drawable has that name.
			img1.setImageResource(getResources().getIdentifier("drawable/age"+dto.current_age_no+"_brown", null, getPackageName()));
			
			WkTextView age_name = (WkTextView) findViewById(R.id.textView1);
			age_name.setText(dto.age_name + "");
			
			WkTextView age_point = (WkTextView) findViewById(R.id.textView2);
			age_point.setText(dto.age_point_sth + "");
			
			WkTextView total_villager_count_text = (WkTextView) findViewById(R.id.textView4);
			total_villager_count_text.setText(dto.total_villager_count_text + "");
			
			WkTextView farmer_count_text = (WkTextView) findViewById(R.id.textView5);
			farmer_count_text.setText(dto.farmer_count_text + "");
			
			WkTextView woodcutter_count_text = (WkTextView) findViewById(R.id.textView6);
			woodcutter_count_text.setText(dto.woodcutter_count_text + "");
			
			WkTextView goldminer_count_text = (WkTextView) findViewById(R.id.textView7);
			goldminer_count_text.setText(dto.goldminer_count_text + "");
			
			WkTextView total_milunit_count_text = (WkTextView) findViewById(R.id.textView8);
			total_milunit_count_text.setText(dto.total_milunit_count_text + "");
			
			WkTextView milunit_center_count_text = (WkTextView) findViewById(R.id.textView9);
			milunit_center_count_text.setText(dto.milunit_center_count_text + "");
			
			WkTextView milunit_colony_count_text = (WkTextView) findViewById(R.id.textView10);
			milunit_colony_count_text.setText(dto.milunit_colony_count_text + "");
			
			WkTextView milunit_city_count_text = (WkTextView) findViewById(R.id.textView11);
			milunit_city_count_text.setText(dto.milunit_city_count_text + "");
			
			WkTextView center_net_food_gain_text = (WkTextView) findViewById(R.id.textView12);
			center_net_food_gain_text.setText(dto.center_net_food_gain_text + "");
			
			WkTextView center_food_gain = (WkTextView) findViewById(R.id.textView13);
			center_food_gain.setText(dto.center_food_gain + "");
			
			WkTextView center_food_consumption = (WkTextView) findViewById(R.id.textView14);
			center_food_consumption.setText(dto.center_food_consumption + "");
			
			WkTextView center_wood_gain = (WkTextView) findViewById(R.id.textView15);
			center_wood_gain.setText(dto.center_wood_gain + "");
			
			WkTextView center_gold_gain = (WkTextView) findViewById(R.id.textView16);
			center_gold_gain.setText(dto.center_gold_gain + "");
			
			WkTextView colony_gold_gain = (WkTextView) findViewById(R.id.textView17);
			colony_gold_gain.setText(dto.colony_gold_gain + "");
			
			WkTextView city_diamond_gain = (WkTextView) findViewById(R.id.textView18);
			city_diamond_gain.setText(dto.city_diamond_gain + "");
			
			WkTextView header_1 = (WkTextView) findViewById(R.id.textView19);
			header_1.setText(LanguageUtil.getValue(database.db, "label.age", getString(R.string.age)));
			
			WkTextView header_2 = (WkTextView) findViewById(R.id.textView20);
			header_2.setText(LanguageUtil.getValue(database.db, "label.economy", getString(R.string.economy)));
			
			WkTextView header_3 = (WkTextView) findViewById(R.id.textView21);
			header_3.setText(LanguageUtil.getValue(database.db, "label.kingdom_center", getString(R.string.kingdom_center)));
			
			String capital_text = LanguageUtil.getValue(database.db, "label.colonies", getString(R.string.colonies));
			// The colonies header is the only one passed through capitizeFirstLetter; the other
			// headers are shown as stored.
			capital_text = TextConvertUtil.capitizeFirstLetter(this, capital_text);
			WkTextView header_4 = (WkTextView) findViewById(R.id.textView22);
			header_4.setText(capital_text);
			
			WkTextView header_5 = (WkTextView) findViewById(R.id.textView23);
			header_5.setText(LanguageUtil.getValue(database.db, "label.cities", getString(R.string.cities)));
			
			WkTextView header_6 = (WkTextView) findViewById(R.id.textView24);
			header_6.setText(LanguageUtil.getValue(database.db, "label.population", getString(R.string.population)));
			
			WkTextView spy_center_count_text = (WkTextView) findViewById(R.id.textView25);
			spy_center_count_text.setText(dto.spy_center_count_text + "");
			
			WkTextView spy_colony_count_text = (WkTextView) findViewById(R.id.textView26);
			spy_colony_count_text.setText(dto.spy_colony_count_text + "");
			
			WkTextView spy_city_count_text = (WkTextView) findViewById(R.id.textView27);
			spy_city_count_text.setText(dto.spy_city_count_text + "");
			
			WkTextView total_spy_count_text = (WkTextView) findViewById(R.id.textView28);
			total_spy_count_text.setText(dto.total_spy_count_text + "");
		}
		
		// A separate if rather than else-if; the two URL prefixes cannot both match, so one
		// response runs at most one branch.
		if (activityService.url.startsWith("kingdom/age_status/1")) {
			refreshPage();
		}
	}
	
}
