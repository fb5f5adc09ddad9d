/*
 * Hosts the logs screen as a tab container. It sets the tabbed background, adds a localized header
 * and registers military and trade child tabs, each anchored to a guide view. It issues no
 * requests of its own, so its timer and response callbacks are empty.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;

public class LogsActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs);
		addHeader(LanguageUtil.getValue(database.db, "label.logs", getString(R.string.logs)));
		addTab(LogsMilitaryTabActivity.class, "military", 
				LanguageUtil.getValue(database.db, "label.military", getString(R.string.military)), R.id.guide1);
		addTab(LogsTradeTabActivity.class, "trade", 
				LanguageUtil.getValue(database.db, "label.trade", getString(R.string.trade)), R.id.guide2);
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
