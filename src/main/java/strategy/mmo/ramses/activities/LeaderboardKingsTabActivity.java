/*
 * Shows the kings leaderboard. On creation it queues one GET for the player rankings and starts
 * it. When the response arrives, it fills the inherited list with one row per result and fills the
 * header with the current player's rank, name and score. Tapping a row opens ViewKingdomActivity
 * for that kingdom.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LeaderboardKingsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.LeaderboardKingsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LeaderboardKingsTabActivity extends BaseActivity {
	
	private LeaderboardKingsDto dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs.
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboardkingstab);
		clearServices();
        addService(HTTPRequestType.GET, null, LeaderboardKingsDto.class, 
        		"leaderboard/get_player_rankings/0/1");
        startServiceRequest();
    }

	@Override
	protected void timerClick() {}
	
	@Override
	protected void onResponseError() {}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Responses are matched by URL prefix, and any other request's response is ignored here.
		if (activityService.url.startsWith("leaderboard/get_player_rankings/0/1")) {
			dto = (LeaderboardKingsDto)resultObject;
			// adapter and list are base-class fields, and each rankings response replaces them.
			adapter = new LeaderboardKingsAdapter(this, R.layout.leaderboard_row, dto.results);
			list = (ListView)findViewById(R.id.listView1);
			list.setAdapter(adapter);
			list.setDivider(null);
			list.setDividerHeight(0);
			((WkTextView)findViewById(R.id.textView10)).setText(dto.my_index+".");
			((WkTextView)findViewById(R.id.textView11)).setText(dto.my_name+"");
			((WkTextView)findViewById(R.id.textView12)).setText(TextConvertUtil.getThreeDecimalNumber(dto.my_score)+"");
			// The tapped kingdom's name is handed over through PreferenceUtil, not as an Intent
			// extra; the intent itself carries no data.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String kingdomName = ((LeaderboardKingsDto.Result)list.getItemAtPosition(position)).name;
					PreferenceUtil.setMapKingdomName(LeaderboardKingsTabActivity.this, kingdomName);
					Intent i = new Intent(LeaderboardKingsTabActivity.this, ViewKingdomActivity.class);
					startActivity(i);
				}
			});
		}
	}
}
