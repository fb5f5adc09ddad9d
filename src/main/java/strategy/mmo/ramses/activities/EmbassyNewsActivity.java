/*
 * Loads the embassy page from action/view_embassy_actions and rebuilds it from every answer. The
 * followed kings become clickable rows in a plain LinearLayout, the news go into a ListView, and
 * each part shows its own empty text when it has no entries. A king's row opens UserNewsActivity
 * for a result, and a RESULT_OK reply reloads the whole page through refreshPage.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.EmbassiesAdapter;
import strategy.mmo.ramses.adapters.EmbassyNewsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.EmbassyNewsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

/**
 * Lists the news of the followed kingdoms and the followed kings themselves. A tap on a king stores
 * him as the embassy user and opens his news in UserNewsActivity.
 */
public class EmbassyNewsActivity extends BaseActivity {

	/**
	 * Request code that picks out the UserNewsActivity result in onActivityResult.
	 */
	private static final int USER_NEWS = 1;

	private EmbassyNewsDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.embassynews);

		addHeader(LanguageUtil.getValue(database.db, "embassy_news", getString(R.string.embassy_news)));
		((WkTextView) findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "embassies",
				getString(R.string.embassies)));

		refreshPage();
	}

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, EmbassyNewsDto.class, "action/view_embassy_actions");
		startServiceRequest();
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		dto = (EmbassyNewsDto) resultObject;
		// the rows show their dates relative to the server time, as the inbox stores it
		PreferenceUtil.setLastTime(this, dto.date_time);

		LinearLayout embassies = (LinearLayout) findViewById(R.id.ll_content);
		// Cleared first, because refreshPage can run again and each answer would otherwise add a
		// second set of rows.
		embassies.removeAllViews();
		// This adapter is never attached to a view. It only makes each row through getView with no
		// recycled view, and the rows are added by hand so that each gets its own click listener.
		final EmbassiesAdapter embassiesAdapter = new EmbassiesAdapter(this, R.layout.embassies_row, dto.followings);
		for (int i = 0; i < embassiesAdapter.getCount(); i++) {
			final EmbassyNewsDto.Following following = embassiesAdapter.getItem(i);
			View row = embassiesAdapter.getView(i, null, embassies);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both values go to preferences before the start, and the intent carries no
					// extras. The id is stored as text, so user 42 is kept as the string 42.
					PreferenceUtil.setEmbassyUserId(EmbassyNewsActivity.this, String.valueOf(following.user_id));
					PreferenceUtil.setMapKingdomName(EmbassyNewsActivity.this, following.username);
					startActivityForResult(new Intent(EmbassyNewsActivity.this, UserNewsActivity.class), USER_NEWS);
				}
			});
			embassies.addView(row);
		}
		showEmpty(R.id.textView2, embassiesAdapter.getCount(), "no_embassies", R.string.no_embassies);

		adapter = new EmbassyNewsAdapter(this, R.layout.embassy_news_row, dto.actions);
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
		showEmpty(R.id.textView3, adapter.getCount(), "no_embassy_news", R.string.no_embassy_news);
	}

	/**
	 * Sets the localised empty text and shows it only when count is 0. Otherwise it is hidden, so
	 * a refresh that brings entries back hides the text again.
	 */
	private void showEmpty(int viewId, int count, String key, int defaultText) {
		WkTextView empty = (WkTextView) findViewById(viewId);
		empty.setText(LanguageUtil.getValue(database.db, key, getString(defaultText)));
		empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UserNewsActivity answers RESULT_OK once the king is no longer followed.
		if (requestCode == USER_NEWS && resultCode == RESULT_OK) {
			refreshPage();
		}
	}

	@Override
	protected void onResponseError() {
	}
}
