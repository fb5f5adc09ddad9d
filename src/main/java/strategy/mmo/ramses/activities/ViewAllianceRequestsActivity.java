/*
 * Lists the pending join requests for the player's own alliance, whose id is read from
 * preferences. refreshPage queues one GET, and onResponseOK fills the list from the reply, showing
 * a message when there are no requests. A successful reply to any other request, such as a row
 * action, calls refreshPage again so the list shows the result.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ViewRequestsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceRequestsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ViewAllianceRequestsActivity extends BaseActivity {

	private AllianceRequestsDto dto;

	private String alliance_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
	    backgroundRes = R.drawable.bg_page;
	    
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewalliancerequests);

		addHeader(LanguageUtil.getValue(database.db, "label.requests", getString(R.string.requests)));

		// Read once here; every refreshPage builds its URL from this value.
		alliance_id = PreferenceUtil.getAllianceId(this);
		
		// Load the first page
		refreshPage();
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseError() {
	}

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, AllianceRequestsDto.class, "alliance/view_all_requests/" + alliance_id);
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("alliance/view_all_requests")) {
			dto = (AllianceRequestsDto) resultObject;			

			// The message is only ever made visible here, and the adapter is still attached to an
			// empty list.
			if (dto.requests.size() == 0) {
			    WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
			    no_process.setText(LanguageUtil.getValue(database.db, "label.there_are_no_requests", getString(R.string.there_are_no_requests)));
			    no_process.setVisibility(View.VISIBLE);
			}

			// The whole DTO goes to the adapter along with the rows, so row views can read its
			// other fields.
			adapter = new ViewRequestsAdapter(this, R.layout.viewalliancerequests_row, dto.requests, dto);

			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
		}
		else {
			// A reply from any other URL means a row action finished, so the request list is
			// fetched again.
			refreshPage();
		}
	}
}
