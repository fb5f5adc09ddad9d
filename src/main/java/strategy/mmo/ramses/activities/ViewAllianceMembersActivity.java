/*
 * Lists the members of the alliance named by the "viewing_alliance_id" extra and ranks them by age
 * points. When the viewer belongs to that alliance (alliance_member == 1), rows use the
 * own-alliance layout and a floating submenu with charge, discharge, dismiss and visit buttons is
 * wired up. For a leader, tapping any row except the first places the submenu beside that row
 * through setSubmenuMargin; other taps open the kingdom view. last_row_position and
 * isSubmenuVisible are shared by the row listener, the submenu buttons and the scroll listener. A
 * successful submenu action comes back under another URL and reloads the list, which also hides
 * the submenu.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ViewMembersAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceMembersDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;

public class ViewAllianceMembersActivity extends BaseActivity {
	/**
	 * True while the submenu and its pointer are shown. It is cleared on reload, on any scroll
	 * state change, and on a second tap of the same row.
	 */
	private boolean isSubmenuVisible = false;
	private LinearLayout submenu;
	private RelativeLayout.LayoutParams submenu_layoutParams;
	private WkTextView submenuName;
	private Button submenu_charge;
	private Button submenu_discharge;
	private Button submenu_dismiss;
	private Button submenu_visit;
	private ImageView submenu_pointer;
	private RelativeLayout.LayoutParams submenupointer_layoutParams;
	private Point screenSize;

	/**
	 * -1 until a row is picked. The submenu buttons read the member at this position, so it must
	 * point at the row that opened the menu.
	 */
	private int last_row_position = -1;
	/**
	 * Measured once, from the first row tapped, and reused for every later row. All rows are
	 * treated as having the same height.
	 */
	private int rowHeight = 0;

	private AllianceMembersDto dto;

	private String alliance_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
	    backgroundRes = R.drawable.bg_page;
	    
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewalliancemembers);
		
		// Left empty until the reply arrives and replaces it with the member count.
		addHeader("");
		
		alliance_id = getIntent().getStringExtra("viewing_alliance_id");

		// about submenu
		submenu = (LinearLayout) findViewById(R.id.submenu);
		submenuName = (WkTextView) findViewById(R.id.textView2);
		submenu_charge = (Button) findViewById(R.id.button1);
		submenu_discharge = (Button) findViewById(R.id.button2);
		submenu_dismiss = (Button) findViewById(R.id.button3);
		submenu_visit = (Button) findViewById(R.id.button4);
		submenu_pointer = (ImageView) findViewById(R.id.actionBalloon_pointer);
		
		// Screen height drives the submenu's height, its vertical clamp and the pointer's offset.
		screenSize = ScreenUtil.getScreenSize(this);
		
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
		// The rows are about to be replaced, so a submenu anchored to an old row is hidden first.
		submenu.setVisibility(View.GONE);
		submenu_pointer.setVisibility(View.GONE);
		isSubmenuVisible = false;

		clearServices();
		addService(HTTPRequestType.GET, null, AllianceMembersDto.class, "alliance/view_all_members/" + alliance_id);
		startServiceRequest();
	}
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("alliance/view_all_members")) {
			dto = (AllianceMembersDto) resultObject;
			
			// Gives a header such as "Members (12)" from the server's members_count, not from the
			// list size.
			this.addHeader(LanguageUtil.getValue(database.db, "label.members", getString(R.string.members)) + " (" + dto.members_count + ")");
			
			// Only members of the alliance get the submenu wiring; others get the foreign row
			// layout and the kingdom-view tap only.
			if (dto.alliance_member == 1) {
				adapter = new ViewMembersAdapter(this, R.layout.viewalliancemembers_row, dto.members, dto);
			
				// about submenu
				submenu_charge.setText(LanguageUtil.getValue(database.db, "label.charge", getString(R.string.charge)));
				submenu_discharge.setText(LanguageUtil.getValue(database.db, "label.discharge", getString(R.string.discharge)));
				submenu_dismiss.setText(LanguageUtil.getValue(database.db, "label.dismiss", getString(R.string.dismiss)));
				submenu_visit.setText(LanguageUtil.getValue(database.db, "label.visit", getString(R.string.visit)));
				
				// Created fresh for each reply; setSubmenuMargin then changes only their topMargin
				// for each row tapped.
				submenu_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				submenupointer_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
				// Horizontal placement: the submenu starts at half the layout width, and the
				// pointer sits 3.5% of screen height to its left. Example: width 720 and height
				// 1280 give 360 for the submenu and 360 - 44 = 316 for the pointer.
				submenu_layoutParams.leftMargin = ((RelativeLayout) findViewById(R.id.relativeLayout)).getWidth() / 2;
				submenupointer_layoutParams.leftMargin = ((RelativeLayout) findViewById(R.id.relativeLayout)).getWidth() / 2 - (screenSize.y * 35 / 1000);
				
				
				submenu_charge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the member of the row that opened the submenu; a null item
						// closes the screen instead.
						AllianceMembersDto.Member member = (AllianceMembersDto.Member) list.getItemAtPosition(last_row_position);
						if (member != null) {
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("confirm_box", "1"));
							clearServices();
							// The reply URL does not start with alliance/view_all_members, so
							// onResponseOK takes its else branch and reloads the list with the new
							// moderator state.
							addService(HTTPRequestType.GET, param, BaseDto.class, "alliance/charge_moderator/" + alliance_id + "/" + member.user_id);
							startServiceRequest();
						}
						else {
							finish();
						}
					}
				});
				
				submenu_discharge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AllianceMembersDto.Member member = (AllianceMembersDto.Member) list.getItemAtPosition(last_row_position);
						if (member != null) {
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("confirm_box", "1"));
							clearServices();
							addService(HTTPRequestType.GET, param, BaseDto.class, "alliance/discharge_moderator/" + alliance_id + "/" + member.user_id);
							startServiceRequest();
						}
						else {
							finish();
						}
					}
				});
				
				
				submenu_dismiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AllianceMembersDto.Member member = (AllianceMembersDto.Member) list.getItemAtPosition(last_row_position);
						if (member != null) {
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("confirm_box", "1"));
							clearServices();
							addService(HTTPRequestType.GET, param, BaseDto.class, "alliance/dismiss_member/" + alliance_id + "/" + member.user_id);
							startServiceRequest();
						}
						else {
							finish();
						}
					}
				});
				
				
				submenu_visit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AllianceMembersDto.Member member = (AllianceMembersDto.Member) list.getItemAtPosition(last_row_position);
						if (member != null) {
							// The member's name is stored as the map kingdom name before the
							// kingdom view opens.
							PreferenceUtil.setMapKingdomName(ViewAllianceMembersActivity.this, member.username);
							Intent intent = new Intent(ViewAllianceMembersActivity.this, ViewKingdomActivity.class);
							startActivity(intent);
						}
						else {
							finish();
						}
					}
				});
	
			}
			else {
				adapter = new ViewMembersAdapter(this, R.layout.viewforeignalliancemembers_row, dto.members, dto);
			}
			// Fills rankInAlliance on the members before the adapter is attached, so the first
			// drawn rows already carry ranks.
			sortMembers();
			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
			list.setDivider(null);
			list.setDividerHeight(0);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AllianceMembersDto.Member member = (AllianceMembersDto.Member) list.getItemAtPosition(position);
					
					// Leaders tapping any row except position 0 toggle the submenu; a repeat tap
					// on the open row hides it. Taps on row 0, and every tap by a non-leader, open
					// that member's kingdom view.
					if (position != 0 && dto.alliance_leader == 1) {
						if (last_row_position == position && isSubmenuVisible) {
							submenu.setVisibility(View.GONE);
							submenu_pointer.setVisibility(View.GONE);
							isSubmenuVisible = false;
						}
						else {
							last_row_position = position;
							// The adapter decides from the member's moderator value whether the
							// menu offers charge or discharge.
							boolean moderator = ((ViewMembersAdapter) adapter).memberIsAssistantLeader(member.moderator);
							setSubmenuMargin(position, view, member.username, member.user_id, moderator);
						}
					}
					else {
						PreferenceUtil.setMapKingdomName(ViewAllianceMembersActivity.this, member.username);
						Intent intent = new Intent(ViewAllianceMembersActivity.this, ViewKingdomActivity.class);
						startActivity(intent);
					}
				}
			});
	
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// The submenu is placed from the row's top coordinate, so any scroll state
					// change hides it rather than leaving it beside the wrong row.
					submenu.setVisibility(View.GONE);
					submenu_pointer.setVisibility(View.GONE);
					isSubmenuVisible = false;
				}
	
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
		else {
			refreshPage();
		}
	}
	
	public void sortMembers() {
		// Each age_point is paired with its list index, so the array can be sorted without
		// reordering dto.members.
		MemberRank[] array = new MemberRank[dto.members.size()];
		
		for (int i = 0; i < array.length; i++) {
			MemberRank temp = new MemberRank();
			temp.agePoint = dto.members.get(i).age_point;
			temp.index = i;
			array[i] = temp;
		}
		
		// Sorts ascending by age points; rank then counts down from the size, so the highest score
		// gets rank 1. Example: points [50, 10, 30] sort to indices 1, 2, 0, which receive ranks
		// 3, 2 and 1. Equal scores get distinct ranks in whatever order the sort leaves them.
		quicksort(array, 0, array.length - 1);
		
		int rank = array.length;
		for (int i = 0; i < array.length; i++) {
			dto.members.get(array[i].index).rankInAlliance = rank--;
		}
	}
	
	/**
	 * In-place quicksort with the middle element as pivot. i and j move inward past elements
	 * already on the correct side, swap a misplaced pair, and step on; recursion then covers [low,
	 * j] and [i, high] while they hold more than one element.
	 */
	private void quicksort(MemberRank[] array, int low, int high) {
		int i = low;
		int j = high;
		// Get the pivot element from the middle of the list
		MemberRank pivot = array[low + (high - low) / 2];

		// Divide into two lists
		while (i <= j) {
			// If the current value from the left list is smaller then the pivot
			// element then get the next element from the left list
			while (array[i].agePoint < pivot.agePoint) {
				i++;
			}
			// If the current value from the right list is larger then the pivot
			// element then get the next element from the right list
			while (array[j].agePoint > pivot.agePoint) {
				j--;
			}

			// If we have found a values in the left list which is smaller then
			// the pivot element and if we have found a value in the right list
			// which is larger then the pivot element then we exchange the
			// values.
			// As we are done we can increase i and j
			if (i <= j) {
				exchange(i, j, array);
				i++;
				j--;
			}
		}

		// Recursion
		if (low < j) {
			quicksort(array, low, j);
		}
		if (i < high) {
			quicksort(array, i, high);
		}
	}
	
	private void exchange(int i, int j, MemberRank[] array) {
		MemberRank temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}
	
	public void setSubmenuMargin(int position, View row, String username, String user_id, boolean charged) {
		// Three counts dismiss, visit and one of charge or discharge. It drops to two when the
		// viewer cannot charge and the member is not a moderator.
		int button_count = 3;

		if (!isSubmenuVisible) {
			submenu.setVisibility(View.VISIBLE);
			submenu_pointer.setVisibility(View.VISIBLE);
			isSubmenuVisible = true;
		}
		
		// With charge rights, exactly one of charge or discharge shows, based on the member's
		// current state. Without them, discharge shows only for current moderators.
		if (dto.can_charge == 1) {
			if (charged) {
				submenu_charge.setVisibility(View.GONE);
				submenu_discharge.setVisibility(View.VISIBLE);
			} else {
				submenu_charge.setVisibility(View.VISIBLE);
				submenu_discharge.setVisibility(View.GONE);
			}
		}
		else {
			submenu_charge.setVisibility(View.GONE);
			if (charged) {
				submenu_discharge.setVisibility(View.VISIBLE);
			} else {
				submenu_discharge.setVisibility(View.GONE);
				button_count = 2;
			}
		}

		last_row_position = position;
		
		// Cached on first use; a different row later keeps the first height.
		if (rowHeight == 0) {
			rowHeight = row.getHeight();
		}
		
		submenuName.setText(username);
		
		// finding optimal position for submenu
		int submenu_y_pos;
		int submenupointer_y_pos;
		// Height is 7% of screen height per button plus 6%. Example: height 1280 and 3 buttons
		// give 268 + 76 = 344.
		double submenu_height = (screenSize.y * button_count * 7 / 100) + (screenSize.y * 6 / 100);
			
		// center the submenu vertically on the row
		submenu_y_pos = row.getTop() - ((int) submenu_height / 2) + (rowHeight / 2);
		
		// set the pointer from upside of the row
		submenupointer_y_pos = row.getTop() + rowHeight / 3;
		// The menu's bottom is kept at or above 85% of screen height, and its top at or below 0.
		// In the example, 778 + 344 = 1122 passes 1088, so the top moves to 1088 - 344 = 744. The
		// pointer is not clamped, so it stays level with the row.
		if (submenu_y_pos + submenu_height > (screenSize.y * 85 / 100)) {
			submenu_y_pos = (screenSize.y * 85 / 100) - (int) submenu_height;
		} else if (submenu_y_pos < 0) {
			submenu_y_pos = 0;
		}

		submenupointer_layoutParams.topMargin = submenupointer_y_pos;
		submenu_layoutParams.topMargin = submenu_y_pos;

		submenu.setLayoutParams(submenu_layoutParams);
		submenu_pointer.setLayoutParams(submenupointer_layoutParams);
	}
	
	/**
	 * Pairs a member's age points with the member's index in dto.members, so ranks can be written
	 * back after sorting.
	 */
	private class MemberRank {
		public int agePoint;
		public int index;
	}
}
