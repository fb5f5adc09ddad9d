/*
 * Shows the casualty details of one war report, whose id arrives as the REPORT_ID string extra.
 * onCreate queues a GET for that report. onResponseOK then builds one block for the attacking
 * player and one per defender through addDetailedArmyToLayout, and wires the visit and delete
 * buttons. When the response has no report, the activity finishes with RESULT_OK, which makes
 * LogsMilitaryTabActivity reload its list.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LogsMilitaryWarReportCasualtyDetailsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.LogsMilitaryNewWarReportDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class LogsMilitaryNewWarReportCasualtyDetailsActivity extends BaseActivity {
	
	public static final String REPORT_ID = "report_id";
	
	private LinearLayout attackerLayout, defendersLayout;
	private LayoutInflater inf;
	private LogsMilitaryNewWarReportDto dto;
	private Button visitWarPlace, delete;
	private String report_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logsmilitarywarreportcasualtydetails);
		// Kept for addDetailedArmyToLayout, which inflates one block per side.
		inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addHeader(LanguageUtil.getValue(database.db, "label.casualty_details", getString(R.string.casualty_details)));
		((WkTextView)findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "label.attackers", getString(R.string.attacker)));
		((WkTextView)findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.defenders", getString(R.string.defenders)));
		attackerLayout = (LinearLayout)findViewById(R.id.attackerLayout);
		defendersLayout = (LinearLayout)findViewById(R.id.defendersLayout);
		// If the extra is missing this is null, so the URL ends in "null" and the delete button
		// gets no listener.
		report_id = getIntent().getStringExtra(REPORT_ID);
		clearServices();
        addService(HTTPRequestType.GET, null, LogsMilitaryNewWarReportDto.class, "war/view_warreport/"+report_id);
        startServiceRequest();
    }
	
	/**
	 * Inflates one side's block into layout: a clickable kingdom name that opens
	 * ViewKingdomActivity, then one row per casualty, or the war message when there are none.
	 * Example: name "Thebes" with info "won" gives the header "Thebes (won)"; a null or empty info
	 * shows just "Thebes".
	 */
	private void addDetailedArmyToLayout(LinearLayout layout, 
			final List<LogsMilitaryNewWarReportDto.Casualty> army,
			String infoText,
			final String kingdomName,
			String warMessage) {
		// Inflated with attachToRoot false, so the block takes layout's parameters but is only
		// added by the addView at the end.
		LinearLayout oneArmy = (LinearLayout)inf.inflate(
				R.layout.logsmilitarywarreportcasualtydetails_onearmy, 
				layout, 
				false);
		WkTextView name = (WkTextView)oneArmy.findViewById(R.id.textView1);
		if (infoText == null || infoText.equals("")) {
			name.setText(kingdomName);
		} else {
			name.setText(kingdomName+" ("+infoText+")");
		}
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewKingdom(kingdomName);
			}
		});
		// The adapter serves only as a row factory. getView is called with a null convertView for
		// each index, and the rows go into a LinearLayout, so every casualty row is built at once.
		LogsMilitaryWarReportCasualtyDetailsAdapter adapter = new LogsMilitaryWarReportCasualtyDetailsAdapter(
				this, 
				R.layout.logsmilitarywarreportcasualtydetails_row, 
				army);
		LinearLayout casualties = (LinearLayout)oneArmy.findViewById(R.id.casualtiesLayout);
		if (army != null && army.size() != 0) {
			for (int i = 0;i < army.size();i++) {
				casualties.addView(adapter.getView(i, null, casualties));
			}
		} else if (warMessage != null && !warMessage.equals("")) {
			WkTextView message = (WkTextView)oneArmy.findViewById(R.id.textView2);
			if (infoText == null || infoText.equals("")) {
				message.setText(warMessage);
				message.setVisibility(View.VISIBLE);
			} else {
				message.setVisibility(View.GONE);
			}
		}
		layout.addView(oneArmy);
	}
	
	@Override
	protected void onResponseError() {
	}

	@Override
	protected void timerClick() {
	}
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("war/view_warreport/")) {
			dto = (LogsMilitaryNewWarReportDto)resultObject;
			if (dto.report == null) {
				setResult(RESULT_OK);
				finish();
			} else {
				LogsMilitaryNewWarReportDto.PlayerReport attacker = dto.report.attacker;
				addDetailedArmyToLayout(attackerLayout, attacker.casualties, attacker.info, attacker.name, dto.report.warMessage);
				for (int i = 0;i < dto.report.defenders.size();i++) {
					LogsMilitaryNewWarReportDto.PlayerReport defender = dto.report.defenders.get(i);
					addDetailedArmyToLayout(defendersLayout, defender.casualties, defender.info, defender.name, dto.report.warMessage);
				}
				visitWarPlace = (Button)findViewById(R.id.button1);
				if (visitWarPlace != null) {
					visitWarPlace.setText(LanguageUtil.getValue(database.db, "label.visit", getString(R.string.visit)));
					if (dto == null) return;
					// With no war place, the button stays enabled but gets no click listener. A
					// place without a name disables the button and greys it out.
					if (dto.report.warPlace == null) {
					} else if (dto.report.warPlace.name != null) {
						visitWarPlace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The map coordinate is "x_y", so x 12 and y 40 give "12_40". It
								// is stored both in WkApplication.map_coord and as the coordinate
								// extra.
								String coord = dto.report.warPlace.x+"_"+dto.report.warPlace.y;
								WkApplication.map_coord = coord;
								Intent i = new Intent(LogsMilitaryNewWarReportCasualtyDetailsActivity.this, MapActivity.class);
								// With CLEAR_TOP, an existing MapActivity in the task is brought
								// forward and the activities above it are closed, instead of a new
								// copy being stacked.
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("coordinate", coord);
								startActivity(i);
							}
						});
					} else {
						visitWarPlace.setEnabled(false);
						visitWarPlace.setBackgroundResource(R.drawable.button_inactive_normal);
						visitWarPlace.setTextColor(getResources().getColor(R.color.inactive_button));
					}
				}
				delete = (Button)findViewById(R.id.button2);
				if (delete != null) {
					delete.setText(LanguageUtil.getValue(database.db, "label.delete", getString(R.string.delete)));
					if (report_id != null) {
						delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								List<NameValuePair> param = new ArrayList<NameValuePair>();
								// The request sends confirm_box=1, and the screen returns
								// RESULT_OK and finishes right after starting it. onResponseOK has
								// no branch for the delete URL.
								param.add(new BasicNameValuePair("confirm_box", "1"));
								clearServices();
						    	addService(HTTPRequestType.GET, param, BaseDto.class, "war/delete_warreport/"+report_id);
						    	startServiceRequest();
						    	setResult(RESULT_OK);
						    	finish();
							}
						});
					}
				}
			}
			
		}
	}

	private void viewKingdom(String kingdomName) {
		PreferenceUtil.setMapKingdomName(this, kingdomName);
		Intent i = new Intent(this, ViewKingdomActivity.class);
		startActivity(i);
	}
}
