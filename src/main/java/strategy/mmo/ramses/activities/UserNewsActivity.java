/*
 * Shows the action history of the user whose id is stored as the embassy user, with one button to
 * stop following that user and one to open the kingdom view. onCreate builds both buttons and then
 * calls refreshPage, which queues one GET through the base class's service queue (clearServices,
 * addService, startServiceRequest). onResponseOK tells the two replies apart by URL prefix: the
 * action list fills the ListView, and a successful unfollow closes the screen with RESULT_OK.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.UserNewsAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.UserNewsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class UserNewsActivity extends BaseActivity {

	private UserNewsDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, the same order every activity here uses, so both values are
		// in place while the base class's creation runs.
		className = this.getClass().getName();
	    backgroundRes = R.drawable.bg_page;
	    
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usernews);

		Button remove = (Button) findViewById(R.id.button1);
		// The label comes from the language table in the local database, with the bundled string
		// resource as the fallback.
		remove.setText(LanguageUtil.getValue(database.db, "label.remove", getString(R.string.remove)));
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing first means only the unfollow call is sent, not a queued list reload;
				// confirm_box=1 is sent along with it.
				clearServices();
				
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("confirm_box", "1"));
				
				// This URL prefix must match the second branch of onResponseOK, or the success
				// reply is ignored.
				addService(HTTPRequestType.GET, parameters, BaseDto.class, "follow/remove_from_follow/" + PreferenceUtil.getEmbassyUserId(UserNewsActivity.this));
				startServiceRequest();
			}
		});
		
		Button visit = (Button) findViewById(R.id.button2);
		visit.setText(LanguageUtil.getValue(database.db, "label.visit", getString(R.string.visit)));
		visit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(UserNewsActivity.this, ViewKingdomActivity.class);
				// CLEAR_TOP removes any activities above an existing ViewKingdomActivity in the
				// stack, so the user returns to that kingdom view instead of stacking a copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		addHeader(PreferenceUtil.getKingdomName(this));

		// Load the first page
		refreshPage();
	}

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, UserNewsDto.class, "action/view_user_actions/" + PreferenceUtil.getEmbassyUserId(this));
		startServiceRequest();
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies whose URL matches neither prefix fall through both branches and change nothing.
		if (activityService.url.startsWith("action/view_user_actions/")) {
			dto = (UserNewsDto) resultObject;

			// adapter and list are inherited fields, so the base class can reach the current list.
			adapter = new UserNewsAdapter(this, R.layout.embassy_news_row, dto.actions);

			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
		}
		else if (activityService.url.startsWith("follow/remove_from_follow/")) {
			// RESULT_OK tells the calling screen that the follow was removed, so it can update its
			// own state.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResponseError() {
	}

}
