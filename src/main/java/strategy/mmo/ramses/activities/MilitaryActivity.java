/*
 * Builds the military screen as a tab host with two tabs, armies and reinforcements. It sets the
 * class name and tabbed background before the base onCreate runs, then adds a localized header and
 * the two tabs. Each tab hosts its own activity and is anchored at a guide view. Labels come from
 * LanguageUtil, with the string resources as fallback. The timer and response callbacks are empty,
 * so this host sends no requests of its own.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;

public class MilitaryActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.military);
		
		addHeader(LanguageUtil.getValue(database.db, "label.military", getString(R.string.military)));
		
		String armies = LanguageUtil.getValue(database.db, "label.armies", getString(R.string.armies));
		String reinforcements = LanguageUtil.getValue(database.db, "label.reinforcements", getString(R.string.reinforcements));

		addTab(MilitaryArmiesTabActivity.class, "armies", armies, R.id.guide1);
		addTab(MilitaryReinforcementsTabActivity.class, "reinforcements", reinforcements, R.id.guide2);
	}

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseError() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		
	}

}
