/*
 * Lists the player's military reports inside the LogsActivity tab host. refreshPage queues a GET
 * for the report list. The response fills the list, the empty-state text and both tab badges on
 * the parent. Tapping a report opens the spy or war report screen for a result, and any RESULT_OK
 * that comes back reloads the list.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LogsMilitaryAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.LogsMilitaryDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class LogsMilitaryTabActivity extends BaseActivity {
	
	/**
	 * Request code used for both report screens; onActivityResult does not check it.
	 */
	public static final int LOGS_MILITARY_REFRESH_RESULT = 55;
	
	private LogsMilitaryDto dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs_military);
		refreshPage();
    }
	
	private void refreshPage() {
		clearServices();
        addService(HTTPRequestType.GET, null, LogsMilitaryDto.class, 
        		"war/list_reports_new");
        startServiceRequest();
	}
	
	@Override
	protected void timerClick() {}
	
	@Override
	protected void onResponseError() {}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Exact URL match, unlike the prefix checks used by the report screens.
		if (activityService.url.equals("war/list_reports_new")) {
			dto = (LogsMilitaryDto)resultObject;
			// A null response closes the tab.
			if (dto == null) {
				finish();
			} else {
				// The empty message shows only while there are no reports.
				WkTextView no_process = (WkTextView)findViewById(R.id.textView20);
				if (dto.reports == null || dto.reports.size() == 0) {
					no_process.setText(LanguageUtil.getValue(database.db, "label.no_reports_yet", getString(R.string.no_reports_yet)));
					no_process.setVisibility(View.VISIBLE);
				} else
					no_process.setVisibility(View.GONE);
				// adapter and list are base-class fields, and each refresh replaces them.
				adapter = new LogsMilitaryAdapter(this, R.layout.logs_military_new_row, dto.reports);
				list = (ListView)findViewById(R.id.listView1);
				list.setAdapter(adapter);
				// badge index 0 is the military tab, 1 the trade tab
				((LogsActivity)getParent()).setNumberBadget(dto.getWarCount()+"", 0);
		        ((LogsActivity)getParent()).setNumberBadget(dto.getTradeCount()+"", 1);
		        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LogsMilitaryDto.Report report = (LogsMilitaryDto.Report)list.getItemAtPosition(position);
						if (report.is_spy_report) {
							// spy report
							Intent i = new Intent(LogsMilitaryTabActivity.this, LogsMilitarySpyReportActivity.class);
							// The id is sent as a String because both report screens read it with
							// getStringExtra.
							i.putExtra(LogsMilitarySpyReportActivity.REPORT_ID, report.id+"");
							startActivityForResult(i, LOGS_MILITARY_REFRESH_RESULT);
						} else {
							// war report
							Intent i = new Intent(
									LogsMilitaryTabActivity.this, 
									LogsMilitaryNewWarReportCasualtyDetailsActivity.class);
							i.putExtra(LogsMilitaryNewWarReportCasualtyDetailsActivity.REPORT_ID, report.id+"");
							startActivityForResult(i, LOGS_MILITARY_REFRESH_RESULT);
						}
					}
		        });
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The spy screen returns RESULT_OK after a delete. The war screen returns it after a
		// delete or when the report is missing. Either way, the list and badges are fetched again.
		if (resultCode == RESULT_OK) {
			refreshPage();
		}
	}
}
