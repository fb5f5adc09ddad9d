/*
 * Hosts the buy-resource screen as two tabs, food and wood, each run by its own activity, with tab
 * labels taken from localized strings whose first letter is capitalized.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class BuyResourceActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyresource);


		addHeader(LanguageUtil.getValue(database.db, "label.buy_resource", getString(R.string.buy_resource)));

		String foodTabText = LanguageUtil.getValue(database.db, "label.food", getString(R.string.food));
		String woodTabText = LanguageUtil.getValue(database.db, "label.wood", getString(R.string.wood));

		addTab(BuyResourceFoodActivity.class, "food", TextConvertUtil.capitizeFirstLetter(this, foodTabText), R.id.guide1);
		addTab(BuyResourceWoodActivity.class, "wood", TextConvertUtil.capitizeFirstLetter(this, woodTabText), R.id.guide2);
	}

	/**
	 * The host makes no service requests of its own, so the timer and response callbacks are
	 * empty; the tab activities send their own requests.
	 */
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
