/*
 * Shows the alliance's suggested members, fetched from the server, with two fixed explanation
 * lines and the current gold gain. onCreate reads the alliance id from preferences and calls
 * refreshPage, which queues one GET and starts it. onResponseOK tells the replies apart by URL
 * prefix: the members reply fills the list, and an invite reply reloads it. invite sends that
 * invite request, and visit stores a kingdom name in preferences before opening the kingdom
 * screen.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ViewSuggestedMembersAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceSuggestedMembersDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ViewAllianceSuggestedMembersActivity extends BaseActivity { 	
	
	private String allianceId;
	private AllianceSuggestedMembersDto dto;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {    	
    	// Assigned before the base onCreate runs, so the value is already in place during that
    	// call.
    	className = getClass().getName();    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.viewalliancesuggestedmembers);
        
        allianceId = PreferenceUtil.getAllianceId(this);
        
        addHeader(LanguageUtil.getValue(database.db, "label.suggested_members", getString(R.string.suggested_members)));
        
        WkTextView textView1 = (WkTextView)findViewById(R.id.textView1);
        textView1.setText("- " + LanguageUtil.getValue(database.db, "add these users to your alliance and gain golds every hour", getString(R.string.suggested_members_text1)));
        WkTextView textView2 = (WkTextView)findViewById(R.id.textView2);
        textView2.setText("- " + LanguageUtil.getValue(database.db, "alliance administrators gain totally 100 gold/hour for each user", getString(R.string.suggested_members_text2)));
        
        refreshPage();
  	}	
	
	private void refreshPage() {
		// Clears earlier queued services first, so startServiceRequest sends only this request.
		clearServices();
		// allianceId is concatenated as is, so a missing id gives the path
		// "alliance/suggested_members/null".
		addService(HTTPRequestType.GET, null, AllianceSuggestedMembersDto.class, "alliance/suggested_members/" + allianceId);		
        startServiceRequest();
	}
	
	@Override
	protected void timerClick() {
		// not in use
	}
	
	@Override
	protected void onResponseError() {
		// not in use
	}
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies are routed by URL prefix, because invite and refresh share this one callback.
		if (activityService.url.startsWith("alliance/suggested_members")) {
			// Any reply that is not the expected DTO cancels the screen and closes it instead of
			// showing an empty list.
			if (!(resultObject instanceof AllianceSuggestedMembersDto)) {
        		setResult(RESULT_CANCELED);
    			finish();
        	} else {        		
        		dto = (AllianceSuggestedMembersDto)resultObject;        
        		
        		WkTextView goldGain =  (WkTextView)findViewById(R.id.textView3);
        		// replaceAll strips the "%s" placeholder from the gold/hour label, so the number
        		// is placed before the label instead. For example, a label of "%s gold/hour" with
        		// current_gain 300 gives "...: 300  gold/hour".
        		goldGain.setText("- " + LanguageUtil.getValue(database.db, "current gain", getString(R.string.current_gain)) + ": " + dto.current_gain + " " + LanguageUtil.getValue(database.db, "label.someamount_gold_hour", getString(R.string.someamount_gold_hour)).replaceAll("%s", ""));
        		
        		list = (ListView)findViewById(R.id.listView1);
        		// The adapter receives the member rows and also the whole DTO.
        		adapter = new ViewSuggestedMembersAdapter(this, R.layout.viewalliancesuggestedmembers_row, dto.members, dto);
        		list.setAdapter(adapter);
        	}
		} else if (activityService.url.startsWith("alliance/invite_someone")) {
			// A successful invite reloads the suggestions, so the list reflects the server state
			// after each invite.
			refreshPage();
		}
	}
	
	public void invite(String user_id) {
		clearServices();
		addService(HTTPRequestType.GET, null, BaseDto.class, "alliance/invite_someone/" + user_id);		
        startServiceRequest();
	}
	
	public void visit(String username) {
		// The kingdom name is saved before startActivity, so ViewKingdomActivity can find it when
		// it starts.
		PreferenceUtil.setMapKingdomName(this, username);
        Intent intent = new Intent(this, ViewKingdomActivity.class);	
        startActivity(intent);
	}
}
