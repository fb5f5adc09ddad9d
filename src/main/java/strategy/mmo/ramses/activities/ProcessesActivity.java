/*
 * Hosts the processes screen with three tabs: military, trade and buildings. It also keeps each
 * tab's number badge up to date. Every resume requests mobilizing/view_all. The first reply adds
 * the tabs; later replies broadcast an intent with the PERMISSION action instead. After either
 * case, the three badges are set from the counts in ProcessesDto.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ProcessesActivity extends BaseTabActivity {

	/**
	 * Tabs are added only once, because the request repeats on every resume.
	 */
	private boolean isTabsAdded = false;

	public ProcessesDto processesDto;

	/**
	 * Action string of the broadcast sent for each view_all reply after the first.
	 */
	public static final String PERMISSION = "strategy.mmo.ramses.activities.intent.action.REFRESH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processes);

		addHeader(LanguageUtil.getValue(database.db, "label.processes", getString(R.string.processes)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPage();
	}

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onResponseError() {

	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("mobilizing/view_all")) {
			try {
				// A reply of another type fails the cast, and the screen finishes with result code
				// 0.
				processesDto = (ProcessesDto) resultObject;
      } catch (Exception e) {
        setResult(0);
        finish();
        return;
      }

			if (isTabsAdded == false) {
				addTab(ProcessesMilitaryTabActivity.class, "military", LanguageUtil.getValue(database.db, "label.military", getString(R.string.military)), R.id.guide1);
				addTab(ProcessesTradeTabActivity.class, "trade", LanguageUtil.getValue(database.db, "label.trade", getString(R.string.trade)), R.id.guide2);
				addTab(ProcessesBuildingsTabActivity.class, "buildings", LanguageUtil.getValue(database.db, "label.buildings", getString(R.string.buildings)), R.id.process);
				isTabsAdded = true;
			}
			else {
				// The broadcast is sent through the application context, so any receiver
				// registered for this action gets it.
				Intent i = new Intent(PERMISSION);
				getApplicationContext().sendBroadcast(i);

			}

			// Badge indices follow the tab order: military, trade, then buildings.
			setNumberBadget(processesDto.getMilitaryCount() + "", 0);
			setNumberBadget(processesDto.getTradeCount() + "", 1);
			setNumberBadget(processesDto.getBuildingCount() + "", 2);
		}
	}

	protected void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, ProcessesDto.class, "mobilizing/view_all");
		startServiceRequest();
	}

}
