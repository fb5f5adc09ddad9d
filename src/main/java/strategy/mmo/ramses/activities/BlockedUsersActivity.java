/*
 * Shows the player's blocked users, loaded from "block/block_list", either as a list or as a
 * localized "no blocked users" message. Tapping a row opens a floating submenu next to it, with a
 * pointer image, that offers to visit that user's kingdom or to unblock them; tapping the same row
 * again, or any scroll, hides it. The row click listener writes isSubmenuVisible and
 * last_row_position, and the two submenu button listeners read them. Any other successful
 * response, such as the unblock call, goes through refreshPage, which hides the submenu and
 * requests the list again.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.BlockedUsersAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.BlockedUsersDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;

public class BlockedUsersActivity extends BaseActivity {

	private BlockedUsersDto dto;

	private ListView listView;

	private Button submenu_unblock;
	private Button submenu_visit;
	private ImageView submenu_pointer;
	private BlockedUsersAdapter adapter;
	private RelativeLayout.LayoutParams submenu_layoutParams;
	private RelativeLayout.LayoutParams submenupointer_layoutParams;
	private Point screenSize;
	private LinearLayout submenu;
	private WkTextView submenuName;

	/**
	 * Kept in step with the visibility of both submenu and pointer, so a second tap on the same
	 * row can tell that it has to close them.
	 */
	private boolean isSubmenuVisible = false;

	/**
	 * Stays -1 until the first row tap; both submenu buttons look up their user at this position.
	 */
	private int last_row_position = -1;

	/**
	 * Measured from the first tapped row and reused for every later pointer position, so rows are
	 * taken to share one height.
	 */
	private int rowHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blockedusers);
		addHeader(LanguageUtil.getValue(database.db, "label.blocked_users", getString(R.string.blocked_users)));

		submenu = (LinearLayout) findViewById(R.id.submenu);
		submenuName = (WkTextView) findViewById(R.id.textView2);
		submenu_unblock = (Button) findViewById(R.id.button2);
		submenu_visit = (Button) findViewById(R.id.button1);
		submenu_pointer = (ImageView) findViewById(R.id.actionBalloon_pointer);
		// screenSize.y drives both the vertical clamp of the submenu and the horizontal offset of
		// its pointer.
		screenSize = ScreenUtil.getScreenSize(this);


		refreshPage();
	} 

	/**
	 * Hides the submenu before replacing the service queue with one list request, so a menu from
	 * the old list is never left open over the reloaded one.
	 */
	private void refreshPage() {
		submenu.setVisibility(View.GONE);
		submenu_pointer.setVisibility(View.GONE);
		isSubmenuVisible = false;
		clearServices();
		addService(HTTPRequestType.GET, null, BlockedUsersDto.class, "block/block_list");
		startServiceRequest();
	}

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {

		// Only the block-list response builds the page; every other successful call lands in the
		// else branch and reloads the list.
		if(activityService.url.equals("block/block_list")) {
			dto = (BlockedUsersDto) resultObject;

			// A null list and an empty list are handled the same way: the empty message is shown
			// and the list is hidden.
			if(dto.blocks == null || dto.blocks.size() == 0) {
				WkTextView no_users = (WkTextView) findViewById(R.id.textView1);
				no_users.setVisibility(View.VISIBLE);
				no_users.setText(LanguageUtil.getValue(database.db, "explanation.no_blocked_user", getString(R.string.no_blocked_users)));
				listView = (ListView)findViewById(R.id.listView1);
				listView.setVisibility(View.GONE);
			} else {

				listView = (ListView)findViewById(R.id.listView1);
				listView.setVisibility(View.VISIBLE);
				listView.setDivider(null);
				listView.setDividerHeight (0);
				adapter = new BlockedUsersAdapter(this, R.layout.blockedusers_row, dto.blocks);
				listView.setAdapter(adapter);

				submenu_unblock.setText(LanguageUtil.getValue(database.db, "label.remove", getString(R.string.remove)));
				submenu_visit.setText(LanguageUtil.getValue(database.db, "label.visit", getString(R.string.visit)));

				// New params are made on each load; setSubmenuMargin later changes only their
				// topMargin.
				submenu_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				submenupointer_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// The submenu starts at the middle of the root layout, and the pointer sits 3.5%
				// of the screen height to its left; with a width of 720 and a screen height of
				// 1280, the submenu is at 360 and the pointer at 360 - 44 = 316.
				submenu_layoutParams.leftMargin = ((RelativeLayout)findViewById(R.id.relativeLayout)).getWidth()/2;
				submenupointer_layoutParams.leftMargin = ((RelativeLayout)findViewById(R.id.relativeLayout)).getWidth()/2 - (screenSize.y * 35)/1000;

				submenu_visit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position comes from the row tap that opened the submenu; if no user
						// is found there, the activity closes.
						BlockedUsersDto.User user = (BlockedUsersDto.User) listView.getItemAtPosition(last_row_position);
						if(user!=null) {
							// The target kingdom reaches ViewKingdomActivity through preferences,
							// not through intent extras.
							PreferenceUtil.setMapKingdomName(BlockedUsersActivity.this, user.username);
							Intent intent = new Intent(BlockedUsersActivity.this, ViewKingdomActivity.class);
							startActivity(intent);
						} else {
							finish();
						}
					}
				});

				submenu_unblock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BlockedUsersDto.User user = (BlockedUsersDto.User) listView.getItemAtPosition(last_row_position);
						if(user!=null) {
							clearServices();
							// The id and username go into the path; on success the response url
							// differs from the list url, so onResponseOK reloads the list.
							addService(HTTPRequestType.GET, null, BaseDto.class, "block/unblock/" + user.id + "/" + user.username);
							startServiceRequest();
						} else {
							finish();
						}
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Tapping the open row closes the submenu; tapping another row, or the
						// same row while the submenu is hidden, moves it to that row.
						if(last_row_position == position && isSubmenuVisible) {
							submenu.setVisibility(View.GONE);
							submenu_pointer.setVisibility(View.GONE);
							isSubmenuVisible = false;
						} else {
							last_row_position = position;
							BlockedUsersDto.User user = (BlockedUsersDto.User) listView.getItemAtPosition(last_row_position);
							setSubmenuMargin(position, view, user.username, "" + user.id);
						}

					}
				}); 


				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Any scroll-state change hides the submenu, because its position was
						// fixed from the row's top at the moment of the tap.
						submenu.setVisibility(View.GONE);
						submenu_pointer.setVisibility(View.GONE);
						isSubmenuVisible = false;
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
			}

		} else {
			refreshPage();
		}

	}

	@Override
	protected void onResponseError() {

	}

	/**
	 * Shows the submenu if it is hidden, then places it and its pointer by the tapped row's top
	 * and writes the username into it.
	 */
	public void setSubmenuMargin(int position, View row, String username, String user_id) {
		if(!isSubmenuVisible) {
			submenu.setVisibility(View.VISIBLE);
			submenu_pointer.setVisibility(View.VISIBLE);
			isSubmenuVisible = true;
		}

		if(rowHeight == 0)
			rowHeight = row.getHeight();

		// The submenu starts 10% of the screen height above the row, and the pointer sits at the
		// row's middle; for a row top of 600, a screen height of 1280 and a row height of 100, the
		// submenu is at 472 and the pointer at 650.
		int submenu_y_pos = row.getTop() - (screenSize.y * 10)/100;
		int submenupointer_y_pos = row.getTop() + rowHeight/2;		

		// keep the submenu between the top of the screen and 55% of its height
		if(submenu_y_pos > ((screenSize.y * 55)/100)) {
			// A row top of 900 would give 772, which is cut to 704, that is 55% of 1280; a row top
			// of 50 gives -78, which becomes 0. The pointer is not clamped.
			submenu_y_pos = (screenSize.y * 55)/100;
		} else if(submenu_y_pos < 0) {
			submenu_y_pos = 0;
		}

		submenupointer_layoutParams.topMargin = submenupointer_y_pos;
		submenu_layoutParams.topMargin = submenu_y_pos;

		submenu.setLayoutParams(submenu_layoutParams);
		submenu_pointer.setLayoutParams(submenupointer_layoutParams);

		submenuName.setText(username);

	}


}
