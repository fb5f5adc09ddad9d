/*
 * Leaderboard page hosting two tabs, kings and alliances, each backed by its own activity. It sets
 * the header and both tab titles from the language table, capitalizing the first letter, and sends
 * no requests itself.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class LeaderboardActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);			
		addHeader(LanguageUtil.getValue(database.db, "label.leaderboard", getString(R.string.leaderboard)));
		
		
		String kings_text = LanguageUtil.getValue(database.db, "label.kings", getString(R.string.kings));
		kings_text = TextConvertUtil.capitizeFirstLetter(this, kings_text);
		
		String alliances_text = LanguageUtil.getValue(database.db, "label.alliances", getString(R.string.alliances));
		alliances_text = TextConvertUtil.capitizeFirstLetter(this, alliances_text);
		
		// addTab takes the tab's activity class, a tag, its title and a view id; kings is added
		// first.
		addTab(LeaderboardKingsTabActivity.class, "kings", kings_text, R.id.guide1);
		addTab(LeaderboardAlliancesTabActivity.class, "alliances", alliances_text  , R.id.guide2);		
	}

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		
	}

	@Override
	protected void onResponseError() {
		
	}

}
