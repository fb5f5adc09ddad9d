/*
 * Shows the armies tab. On creation it requests military/view_all, and onResponseOK routes replies
 * by URL prefix. The view_all reply fills the list of place units through ArmyAdapter and sets a
 * count label. When the colonization value is positive, it also shows a create-colony panel.
 * Tapping that panel sends place/create_colony with the coordinate id from the last reply, and the
 * colony reply starts a fresh view_all request, so the list shows the new state. The service list
 * is cleared before each request, so every request starts from an empty queue.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ArmyAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.MilitaryDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class MilitaryArmiesTabActivity extends BaseActivity {
	
	/**
	 * Holds the latest view_all reply. colonize reads its coordinate id, and the panel listener is
	 * only attached after this field is set.
	 */
	private MilitaryDto militaryDto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.militaryarmiestab);

		refreshPage();
	}

	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, MilitaryDto.class, "military/view_all");
		startServiceRequest();
	}
	
	private void colonize(){
		clearServices();
		// The coordinate id is added to the path, e.g. id 17 gives place/create_colony/17.
		addService(HTTPRequestType.GET, null, BaseDto.class, "place/create_colony/"+militaryDto.create_col_coordinate_id);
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
		if (activityService.url.startsWith("military/view_all")) {

			militaryDto = (MilitaryDto) resultObject;
			
			View createColony = findViewById(R.id.create_colony);
			
			// A null colonization value hides the panel, the same as zero or a negative value.
			if(militaryDto.colonization!=null && militaryDto.colonization>0){
				createColony.setVisibility(View.VISIBLE);
				
				WkTextView colonize = (WkTextView) findViewById(R.id.textView1);
				WkTextView colonize_description = (WkTextView) findViewById(R.id.textView2);
				
				colonize.setText(LanguageUtil.getValue(database.db, "label.establish_a_colony", getString(R.string.establish_a_colony)));
				colonize_description.setText(LanguageUtil.getValue(database.db, "label.establish_your_colony_and_gain_more_golds", getString(R.string.establish_your_colony_and_gain_more_golds)));
		
				createColony.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(militaryDto!=null){
							colonize();
						}else{
							finish();
						}
					}
				});
			}else{
				createColony.setVisibility(View.GONE);
			}
			
			List<MilitaryDto.PlaceUnitsDto> armylist = militaryDto.place_units;
			adapter = new ArmyAdapter(this, R.layout.militaryarmies_row, armylist);
			
			WkTextView owned_place_count = (WkTextView) findViewById(R.id.textView4);
			// The count is the adapter's row count, so three place units show the owned-places
			// label followed by " (3)".
			if (owned_place_count != null) {
				owned_place_count.setText(LanguageUtil
						.getValue(database.db, "label.owned_places", getString(R.string.owned_places))
						+ " (" + adapter.getCount() + ")");
			}

			list = (ListView) findViewById(R.id.lv_armies);
			list.setDivider(null);
			list.setDividerHeight(0);
			list.setAdapter(adapter);
		}else if(activityService.url.startsWith("place/create_colony/")){
			refreshPage();
		}
	}
}
