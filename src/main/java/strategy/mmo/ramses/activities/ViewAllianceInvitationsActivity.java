/*
 * Lists the pending invitations of the player's own alliance, whose id is read from preferences.
 * refreshPage queues a single GET, and onResponseOK fills the list from the reply. When the reply
 * has no invitations, a message is shown above the list. A successful reply to any other request,
 * such as an action started from a row, triggers another refreshPage so the list shows the new
 * state.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ViewInvitationsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceInvitationsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ViewAllianceInvitationsActivity extends BaseActivity {

	private ViewInvitationsAdapter adapter;
	private ListView listView;

	private AllianceInvitationsDto dto;
	private String alliance_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
	    backgroundRes = R.drawable.bg_page;
	    
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewallianceinvitations);

		addHeader(LanguageUtil.getValue(database.db, "label.invitations", getString(R.string.invitations)));
		
		// Read once here; each refreshPage reuses this value for the request URL.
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
		addService(HTTPRequestType.GET, null, AllianceInvitationsDto.class, "alliance/view_all_invitations/" + alliance_id);
		startServiceRequest();
	}
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("alliance/view_all_invitations")) {
			dto = (AllianceInvitationsDto) resultObject;			
			
			// The empty-list message is only ever made visible in this method. The adapter below
			// is still set, so the list shows as empty rather than keeping stale rows.
			if (dto.invitations.size() == 0) {
			    WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
			    no_process.setText(LanguageUtil.getValue(database.db, "label.there_are_no_invitations", getString(R.string.there_are_no_invitations)));
			    no_process.setVisibility(View.VISIBLE);
			}
			
			// dto.is_authorized is passed through to the adapter along with the rows.
			adapter = new ViewInvitationsAdapter(this, R.layout.viewallianceinvitations_row, dto.invitations, dto.is_authorized);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(adapter);
		}
		else {
			// Any other successful reply means a row action finished, so the whole list is fetched
			// again.
			refreshPage();
		}
	}
}
