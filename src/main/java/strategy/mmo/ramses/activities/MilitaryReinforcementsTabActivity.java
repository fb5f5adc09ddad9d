/*
 * Shows the reinforcements tab. Each time the activity resumes it requests
 * military/view_reinforcements. The reply is stored and bound to an ArmyAdapter that uses the same
 * row layout as the armies tab. An empty unit list shows a localized placeholder text; otherwise
 * the placeholder is hidden.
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
import strategy.mmo.ramses.dtos.MilitaryDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class MilitaryReinforcementsTabActivity extends BaseActivity {

	private MilitaryDto militaryDto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.militaryreinforcementstab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the list each time the tab comes back
		// into view, including the first time it is shown.
		refreshPage();
	}

	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, MilitaryDto.class, "military/view_reinforcements");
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
		if (activityService.url.startsWith("military/view_reinforcements")) {
			militaryDto = (MilitaryDto) resultObject;
		}

		List<MilitaryDto.PlaceUnitsDto> armylist = militaryDto.place_units;
		
		// An empty list still gets an adapter below, so any old rows are cleared while the
		// placeholder is visible.
		if (armylist.size() == 0) {
			WkTextView no_process = (WkTextView) findViewById(R.id.textView4);
			no_process.setText(LanguageUtil.getValue(database.db, "label.no_reinforcements",
					getString(R.string.there_is_no_reinforcements)));
			no_process.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.textView4).setVisibility(View.GONE);
		}

		adapter = new ArmyAdapter(this, R.layout.militaryarmies_row, armylist);
		list = (ListView) findViewById(R.id.lv_armies);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setAdapter(adapter);
	}
}
