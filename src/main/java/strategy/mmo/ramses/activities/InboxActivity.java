/*
 * Hosts the inbox tabs for notifications and messages and keeps their badges current. onCreate
 * adds a header button that opens BlockedUsersActivity and requests "msg/page". The first response
 * stores the server time, creates both tabs and sets the badge counts. Any later response sends a
 * broadcast with the PERMISSION action instead of adding the tabs again.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkImageView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.NewsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class InboxActivity extends BaseTabActivity {
	public NewsDto newsDto;
	/**
	 * Makes addTab run only once, since refreshPage is public and may run more than once.
	 */
	private boolean isTabsCreated = false;
	/**
	 * Action string of the broadcast sent on each refresh after the first.
	 */
	public final static String PERMISSION = "strategy.mmo.ramses.activities.intent.action.REFRESH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_pagewithtab;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox);

		WkImageView optionsImage = new WkImageView(this);

		WkImageView blockedUsers = new WkImageView(this);
		blockedUsers.setImageResource(R.drawable.navbarbuttonold_info);
		blockedUsers.wkWidth = "7h";
		blockedUsers.wkHeight = "7h";
		blockedUsers.wkMarginRight = "1h";
		blockedUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(InboxActivity.this, BlockedUsersActivity.class);
				InboxActivity.this.startActivity(i);
			} // onClick
		});

		addHeader(LanguageUtil.getValue(database.db, "label.inbox", getString(R.string.inbox)), blockedUsers);

		refreshPage();
	} // onCreate

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, NewsDto.class, "msg/page");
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
		if (activityService.url.startsWith("msg/page")) {
			newsDto = (NewsDto) resultObject;

			// Saves the response's date_time through PreferenceUtil.setLastTime before the tabs
			// are built or notified.
			PreferenceUtil.setLastTime(this, newsDto.date_time);

			if (!isTabsCreated) {
				addTab(InboxNotificationsTabActivity.class, "notifications",
						LanguageUtil.getValue(database.db, "label.notifications", getString(R.string.notifications)), R.id.guide1);
				addTab(InboxMessagesTabActivity.class, "messages", LanguageUtil.getValue(database.db, "label.messages", getString(R.string.messages)),
						R.id.guide2);
				isTabsCreated = true;
			} else {
				Intent i = new Intent(PERMISSION);
				getApplicationContext().sendBroadcast(i);
			}

			// Badge index 0 is the notifications tab and 1 the messages tab, matching the order of
			// the addTab calls above.
			setNumberBadget("" + newsDto.getNotificationsCount(), 0);
			setNumberBadget("" + newsDto.getMessagesCount(), 1);
		}
	} // onResponseOK

} // InboxActivity
