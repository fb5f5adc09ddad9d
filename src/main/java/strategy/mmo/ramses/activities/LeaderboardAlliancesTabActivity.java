/*
 * Requests the alliance rankings once when the tab is created and shows them in a list; tapping a
 * row opens AllianceActivity for that alliance. Below the list, the player's own alliance rank,
 * name and score are shown when the response includes them, otherwise a not-a-member notice.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LeaderboardAlliancesAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.LeaderboardAlliancesDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LeaderboardAlliancesTabActivity extends BaseActivity {

	private LeaderboardAlliancesDto dto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboardalliancedtab);	
		
		clearServices();
		// onResponseOK matches this same full URL as a prefix, so the two strings must be changed
		// together.
		addService(HTTPRequestType.GET, null, LeaderboardAlliancesDto.class, "leaderboard/get_alliance_rankings/0/1");
		startServiceRequest();
		
	}	

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("leaderboard/get_alliance_rankings/0/1")) {	
			dto = (LeaderboardAlliancesDto) resultObject;
			
			// alliance_limit is handed to the adapter along with the result rows.
			adapter = new LeaderboardAlliancesAdapter(this, R.layout.leaderboard_row, dto.results, dto.alliance_limit);
			list = (ListView)findViewById(R.id.listView1);
			list.setAdapter(adapter);
			
			list.setDivider(null);
			list.setDividerHeight(0);
			list.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The item comes from the list's adapter at the tapped position and is
							// cast to the DTO's row type.
							LeaderboardAlliancesDto.Result res = (LeaderboardAlliancesDto.Result) list.getItemAtPosition(position);
							
							Intent i = new Intent(LeaderboardAlliancesTabActivity.this, AllianceActivity.class);
							// The id travels as a string extra: id 42 is sent as "42".
							i.putExtra("viewing_alliance_id", res.id + "");				
							startActivity(i);
						}
					}
				);	
			
			// Index and name must both be present; if either is null the player is treated as
			// having no alliance.
			if (dto.my_index != null && dto.my_name != null) {
				WkTextView index = (WkTextView) findViewById(R.id.textView1);
				index.setText(dto.my_index + ".");
				
				WkTextView alliance_name = (WkTextView) findViewById(R.id.textView2);
				alliance_name.setText(dto.my_name + "");
				
				// The raw score is formatted through getThreeDecimalNumber before display.
				String myScore = TextConvertUtil.getThreeDecimalNumber(dto.my_score);
				
				WkTextView alliance_score = (WkTextView) findViewById(R.id.textView3);		
				alliance_score.setText(myScore + "");
				
				// Each response makes one of the two layouts visible; neither is hidden again in
				// this code.
				LinearLayout wklo_with_alliance = (LinearLayout) findViewById(R.id.wklo_with_alliance);
				wklo_with_alliance.setVisibility(View.VISIBLE);				
			} else {
				WkTextView text = (WkTextView) findViewById(R.id.textView4);
				String dynamiclabel = LanguageUtil.getValue(database.db, "label.not_an_alliance_member", getString(R.string.not_in_an_alliance));
				text.setText(dynamiclabel + "!");
				
				LinearLayout wklo_without_alliance = (LinearLayout) findViewById(R.id.wklo_without_alliance);
				wklo_without_alliance.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResponseError() {
		
	}

}
