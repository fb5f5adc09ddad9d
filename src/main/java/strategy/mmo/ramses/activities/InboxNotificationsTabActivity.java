/*
 * Shows the enclosing InboxActivity's notifications in a tab list, taking them from the parent's
 * newsDto instead of a request; a null or empty list shows a localized empty-state label and
 * leaves the list without an adapter.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.InboxNotificationAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.NewsDto;
import strategy.mmo.ramses.utils.LanguageUtil;

public class InboxNotificationsTabActivity extends BaseActivity {

	private InboxActivity parent;
	private NewsDto dto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inboxnotificationstab);
				
		parent = (InboxActivity) getParent();
		dto = parent.newsDto;
		
		// A null list is handled like an empty one, so the adapter is never built from null.
		if(dto.notifications == null || dto.notifications.size() == 0){
			WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
			no_process.setText(LanguageUtil.getValue(database.db, "info.no_notifications_yet", getString(R.string.no_notifications_yet)));
			no_process.setVisibility(View.VISIBLE);
			// Returning here leaves listView1 with no adapter at all.
			return;
		}		
		adapter = new InboxNotificationAdapter(this, R.layout.inboxnotification_row, dto.notifications);
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
			
	}

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("msg/page")) {
			
		}		
	}
	
	@Override
	protected void onResponseError() {
		
	}		

}
