/*
 * Lists the forum titles and opens a screen for starting a new one. Each onResume, and each return
 * from the new-title screen, sends a GET to "forum". The response is checked, the empty-list label
 * is shown or hidden, and a fresh ForumAdapter is set on the list. A successful
 * "forum/delete_title" response triggers another load instead.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ForumAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ForumDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ForumActivity extends BaseActivity {

	/**
	 * Request code passed when the new-title screen is started; onActivityResult does not check
	 * it.
	 */
	public static final int ACTIVITY_RESULT_FOR_FORUM_REFRESH = 51;

	private ForumDto dto;
	private Button new_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum);

		addHeader(LanguageUtil.getValue(database.db, "label.forum", getString(R.string.forum)));

		new_title = (Button) findViewById(R.id.button1);
		new_title.setText(LanguageUtil.getValue(database.db, "label.new_title", getString(R.string.new_title)));
		new_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ForumActivity.this, ForumNewTitleActivity.class);
				startActivityForResult(i, ACTIVITY_RESULT_FOR_FORUM_REFRESH);
			}
		});

	} // onCreate

	@Override
	protected void onResume() {
		super.onResume();
		refreshPage();
	} // onResume

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, ForumDto.class, "forum");
		startServiceRequest();
	} // refreshPage

	@Override
	protected void timerClick() {
	} // timerClick

	@Override
	protected void onResponseError() {
	} // onResponseError

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// This test must come before the plain "forum" prefix, which a delete path would also
		// match.
		if (activityService.url.startsWith("forum/delete_title")) {
			refreshPage();
		} else if (activityService.url.startsWith("forum")) {
			dto = (ForumDto) resultObject;

			// If any of these fields is missing, the screen closes with RESULT_CANCELED rather
			// than building an adapter from nulls.
			if (dto == null || dto.forum_titles == null || dto.date_time == null || dto.authorized == null || dto.logged_user_id == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			WkTextView no_title = (WkTextView) findViewById(R.id.textView1);
			if (dto.forum_titles == null || dto.forum_titles.size() == 0) {
				no_title.setText(LanguageUtil.getValue(database.db, "label.no_titles", getString(R.string.no_titles)));
				no_title.setVisibility(View.VISIBLE);
			} else {
				no_title.setVisibility(View.GONE);
			}

			// A new adapter is built on each load and replaces the previous rows.
			adapter = new ForumAdapter(this, R.layout.forum_row, dto.forum_titles, dto.date_time, dto.authorized, dto.logged_user_id,
					dto.title_usernames);
			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
		}
	} // onResponseOK

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every result code, so a cancelled new title also refreshes the list.
		refreshPage();
	}

} // ForumActivity
