/*
 * Hosts two tabs, cities and colonies, under a "places" header, and returns a chosen coordinate to
 * its own caller. prepareParentToFinish is public, so code outside this class can end the screen
 * with RESULT_OK and the coordinate under COOR.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MapPlacesActivity extends BaseTabActivity{

	public static final String COOR = "coor";
	
	@Override
	protected void timerClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.embassynews);
		addHeader(LanguageUtil.getValue(database.db, "label.places", getString(R.string.places)));
		addTab(MapCitiesActivity.class, "cities", LanguageUtil.getValue(database.db, "label.cities", getString(R.string.cities)), R.id.guide1);
		
		// Only the colonies label goes through capitizeFirstLetter; the tab tag string is used as
		// it stands.
		addTab(MapColoniesActivity.class, "coloines", TextConvertUtil.capitizeFirstLetter(this,LanguageUtil.getValue(database.db, "label.colonies", getString(R.string.colonies))), R.id.guide2);
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {}
	@Override
	protected void onResponseError() {}

	/**
	 * Puts res into a new result intent, sets RESULT_OK and finishes in that order so the caller
	 * receives the coordinate.
	 */
	public void prepareParentToFinish(String res) {
		Intent i = new Intent();
		i.putExtra(COOR, res);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
