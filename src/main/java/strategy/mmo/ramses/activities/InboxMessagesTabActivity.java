/*
 * Lists the conversations held in the enclosing InboxActivity's newsDto inside a tab, without
 * sending any request itself. onCreate builds the list once; while the tab is resumed, a receiver
 * for the REFRESH action re-reads the parent's newsDto, rebuilds the adapter and toggles the
 * empty-state label. Any result from a started activity makes the parent refresh, which is how new
 * data reaches this tab.
 */
package strategy.mmo.ramses.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.InboxMessageAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.NewsDto;
import strategy.mmo.ramses.utils.LanguageUtil;

public class InboxMessagesTabActivity extends BaseActivity {

	private InboxActivity parent;
	/**
	 * Created anew on each resume and unregistered on pause, so only one instance is registered at
	 * a time.
	 */
	public Receiver receiver;
	private NewsDto dto;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inboxmessagestab);
	
		parent = (InboxActivity) getParent();
		dto = parent.newsDto;
		
		if(dto.conversations.size() == 0){
			WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
			no_process.setText(LanguageUtil.getValue(database.db, "info.there_are_no_messages", getString(R.string.there_are_no_messages)));
			no_process.setVisibility(View.VISIBLE);
		}
		
		adapter = new InboxMessageAdapter(this, R.layout.inboxmessage_row, dto.conversations);
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
	}

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
				
	}

	/** Reloads the conversation list from the parent inbox when a refresh broadcast arrives. */
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-read on every broadcast because the parent may have replaced newsDto since
			// onCreate.
			parent = (InboxActivity) getParent();
			dto = parent.newsDto;
			
			if(dto.conversations.size() == 0){
				WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
				no_process.setText(LanguageUtil.getValue(database.db, "info.there_are_no_messages", getString(R.string.there_are_no_messages)));
				no_process.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.textView1).setVisibility(View.GONE);
			}
			
			// The outer activity is passed explicitly because plain this here would be the
			// receiver.
			adapter = new InboxMessageAdapter(InboxMessagesTabActivity.this, R.layout.inboxmessage_row, dto.conversations);
			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
		}
	}

	@Override
	protected void onResponseError() {
		
	}
	
	@Override
	protected void onResume() {
		receiver = new Receiver();
		IntentFilter inf = new IntentFilter();
		inf.addAction("strategy.mmo.ramses.activities.intent.action.REFRESH");
		// Registered on the application context; onPause must unregister from that same context,
		// or unregisterReceiver throws IllegalArgumentException.
		getApplicationContext().registerReceiver(receiver, inf);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		getApplicationContext().unregisterReceiver(receiver);
		super.onPause();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		parent.refreshPage();
	}

	
}
