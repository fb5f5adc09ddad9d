/*
 * Shows the player's trade reports as a list and opens a chosen report in LogsTradeReportActivity.
 * refreshPage fetches "war/trade_reports". The reply fills the list, shows or hides an empty-state
 * label, and updates the parent LogsActivity's badge at index 1. Whenever the report screen
 * returns, the whole list is fetched again.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LogTradeAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.LogTradeDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

/**
 * represents the view that allows users to access the logs/trade page
 * 
 */
public class LogsTradeTabActivity extends BaseActivity {
	/**
	 * Request code used when opening a report. onActivityResult ignores it and always refreshes.
	 */
	public static final int TRADE_REPORT_RESULT = 56;
	
	private LogTradeDto dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.logs_military);

		refreshPage();
	}

	private void refreshPage() {
		clearServices();
		// This URL must match the exact equals check in onResponseOK, or the reply is ignored.
		addService(HTTPRequestType.GET, null, LogTradeDto.class, "war/trade_reports");
		startServiceRequest();
	}

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.equals("war/trade_reports")) {
			dto = (LogTradeDto) resultObject;
			
			WkTextView no_process = (WkTextView) findViewById(R.id.textView20);
			if(no_process != null) {
				// An empty reports list shows the "no reports yet" label. Otherwise the label is
				// hidden.
				if(dto.reports.size() == 0) {
					no_process.setText(LanguageUtil.getValue(database.db, "label.no_reports_yet", getString(R.string.no_reports_yet)));
					no_process.setVisibility(View.VISIBLE);
				} else
					no_process.setVisibility(View.GONE);
			}
			
			adapter = new LogTradeAdapter(this, R.layout.log_military_spy_row, dto.reports);
			list = (ListView)findViewById(R.id.listView1);
			
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(LogsTradeTabActivity.this, LogsTradeReportActivity.class);
					// position indexes dto.reports, the same list the adapter displays. dto is
					// replaced on each refresh, so clicks always match the current list.
					i.putExtra(LogsTradeReportActivity.REPORT_ID, dto.reports.get(position).id);
					startActivityForResult(i, TRADE_REPORT_RESULT);
				}
			});
			
			((LogsActivity)getParent()).setNumberBadget(dto.getTradeCount() + "", 1);
		} 
	}

	@Override
	protected void onResponseError() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, including a cancelled back press, so the list and badge always
		// reload.
		refreshPage();
	}

}
