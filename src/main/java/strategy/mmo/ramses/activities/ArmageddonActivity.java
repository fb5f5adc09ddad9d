/*
 * Shows the armageddon panel loaded from "panel/index". If the PanelDto carries an armageddon, the
 * screen lists the competing alliances, which open AllianceActivity when tapped, and counts
 * timeLeft down once per timerClick. ArmageddonHandler refreshes the countdown text on each tick
 * and closes the screen when the count is spent. If the panel carries only armageddonSigns, the
 * screen shows four conditions, each ticked green when its value passes its limit. With neither,
 * the screen closes at once.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ArmageddonAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ArmageddonDto;
import strategy.mmo.ramses.dtos.ArmageddonSignsDto;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ArmageddonActivity extends BaseActivity {

	private ListView listView;
	private ArmageddonAdapter adapter;
	private ArmageddonDto armageddonDto;
	/**
	 * Assigned only in the armageddon branch of onResponseOK, and refreshDynamic writes to it.
	 */
	private WkTextView timer;
	private ArmageddonSignsDto armageddonSignsDto;

	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	
	/**
	 * Posts countdown updates to ArmageddonHandler rather than touching views in timerClick.
	 */
	private ArmageddonHandler handler; 
	
	/**
	 * Renders the remaining seconds. It is reached through COUNTDOWN_TIMER messages, and timer and
	 * armageddonDto must already be set by the armageddon branch.
	 */
	private void refreshDynamic() {
		timer.setText(TextConvertUtil.convertSecondsToString(armageddonDto.timeLeft));
	}
	
	@Override
	protected void timerClick() {
		// Each tick either refreshes the countdown text or, once decreaseTimeLefts reports 0,
		// closes the screen through the handler.
		if ( decreaseTimeLefts() == -1 ) {
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		}
		else {
			handler.sendEmptyMessage(COUNTDOWN_ZERO);
		}
	}
	
	/**
	 * Returns -1 while counting, or when there is no DTO or no timeLeft, and returns 0 after
	 * stopping the timer once timeLeft is no longer positive. With timeLeft 2, two ticks bring it
	 * to 0 and return -1, and the third returns 0.
	 */
	public int decreaseTimeLefts() {
		if ( armageddonDto == null ) {
			return -1;
		}
		
		if ( armageddonDto.timeLeft == null ) {
			return -1;
		}
		
		if ( armageddonDto.timeLeft > 0) {
			armageddonDto.timeLeft--;
		} else {
			stopTimer();
			return 0;
		}
		
		return -1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Before the first response arrives, armageddonDto is null and nothing starts. After it
		// loads, returning to the screen starts the countdown again.
		if ( armageddonDto != null ) {
			startTimer();	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_challenge_bg;
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.armageddon);
		
		handler = new ArmageddonHandler(this);
		
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		clearServices();
		
		// The one panel response decides which of the two layouts is shown.
		addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
		
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if ( activityService.url.startsWith("panel/index") ) {
			WkTextView title = (WkTextView) findViewById(R.id.textView1);
			WkTextView longDesc = (WkTextView) findViewById(R.id.textView2);
					
			// An armageddon takes precedence: when both parts are present, the signs are ignored.
			armageddonDto = ((PanelDto)resultObject).armageddon;
			armageddonSignsDto = ((PanelDto)resultObject).armageddonSigns;
			if (armageddonDto != null ) {
				findViewById(R.id.afterArmageddonPart).setVisibility(View.VISIBLE);
				title.setText(LanguageUtil.getValue(database.db, "label.armageddon_coming", getString(R.string.armageddon_coming)) + "!");
				
				listView = (ListView) findViewById(R.id.listView1);
				adapter = new ArmageddonAdapter(this, R.layout.armageddon_row, armageddonDto.alliances);
				longDesc.setText(LanguageUtil.getValue(database.db, "label.armageddon_description", getString(R.string.armageddon_description)));
				timer = (WkTextView) findViewById(R.id.textView3);
				timer.setText(TextConvertUtil.convertSecondsToString(armageddonDto.timeLeft));
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		    			// The list has no header view, so pos maps directly to the adapter's
		    			// alliances. The id is passed as a string extra.
		    			ArmageddonDto.Alliance res = (ArmageddonDto.Alliance) listView.getItemAtPosition(pos);

  	                	if ( res != null ) {
  	                    	Intent i = new Intent(ArmageddonActivity.this, AllianceActivity.class);
  	                    	i.putExtra("viewing_alliance_id", res.allianceId + "");
  	                    	startActivity(i);
  	                	}
		    		}
		    	});
				
				startTimer();
			}
			else if ( armageddonSignsDto != null ) {
				findViewById(R.id.beforeArmageddonPart).setVisibility(View.VISIBLE);
				title.setText(getString(R.string.armageddon));
				longDesc.setText(LanguageUtil.getValue(database.db, "armageddon_signs_desc", getString(R.string.armageddon_signs_desc)));
				// The countdown line is hidden, because before an armageddon there is no time to
				// show.
				findViewById(R.id.textView3).setVisibility(View.GONE);
				WkTextView dailyDeads = (WkTextView) findViewById(R.id.textView8);
				dailyDeads.setText("1. " + LanguageUtil.getValue(database.db, "daily_deads", getString(R.string.daily_deads)));
				ImageView dailyCheck = (ImageView) findViewById(R.id.imageView2);
				WkTextView dailyDeadsCount = (WkTextView) findViewById(R.id.textView4);
				// Counts are formatted as strings through getThreeDecimalNumber. The check appears
				// only when the count strictly exceeds the limit, so 500 / 500 stays unticked.
				dailyDeadsCount.setText(TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.dailyDeads + "") + " / " + TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.dailyDeadsLimit + ""));
				if ( armageddonSignsDto.dailyDeads > armageddonSignsDto.dailyDeadsLimit ) {
					dailyCheck.setImageResource(R.drawable.mono_checkmark_green);
				}
				
				WkTextView totalWars = (WkTextView) findViewById(R.id.textView9);
				totalWars.setText("2. " + LanguageUtil.getValue(database.db, "total_wars", getString(R.string.total_wars)));
				ImageView totalWarsCheck = (ImageView) findViewById(R.id.imageView3);
				WkTextView totalWarsCount = (WkTextView) findViewById(R.id.textView5);
				totalWarsCount.setText(TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.totalWars + "") + " / " + TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.totalWarsLimit + ""));
				if ( armageddonSignsDto.totalWars > armageddonSignsDto.totalWarsLimit ) {
					totalWarsCheck.setImageResource(R.drawable.mono_checkmark_green);
				}
				
				WkTextView brofar = (WkTextView) findViewById(R.id.textView10);
				brofar.setText("3. " + LanguageUtil.getValue(database.db, "bringer_of_armageddon", getString(R.string.bringer_of_armageddon)));
				ImageView brofarCheck = (ImageView) findViewById(R.id.imageView4);
				WkTextView brofarKillCount = (WkTextView) findViewById(R.id.textView6);
				WkTextView brofarUsername = (WkTextView) findViewById(R.id.textView13);
				WkTextView brofarDesc = (WkTextView) findViewById(R.id.textView12);
				brofarDesc.setText(LanguageUtil.getValue(database.db, "bringer_of_armageddon_desc", getString(R.string.bringer_of_armageddon_desc)));
				// A null or empty kill list shows "0 / limit" with no name. Otherwise only the
				// first entry is shown and tested against the limit.
				if ( armageddonSignsDto.usersKill == null || armageddonSignsDto.usersKill.size() == 0 ) {
					brofarKillCount.setText("0" + " / " + TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.usersKillLimit + ""));
					brofarUsername.setVisibility(View.GONE);
				}
				else {
					brofarKillCount.setText(TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.usersKill.get(0).killCount + "") + " / " + TextConvertUtil.getThreeDecimalNumber(armageddonSignsDto.usersKillLimit + "") + " - ");
					brofarUsername.setText(armageddonSignsDto.usersKill.get(0).username);
					brofarUsername.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The username is stored in preferences, and ViewKingdomActivity is
							// started with no extras.
							PreferenceUtil.setMapKingdomName(ArmageddonActivity.this, armageddonSignsDto.usersKill.get(0).username);
							Intent i = new Intent(ArmageddonActivity.this, ViewKingdomActivity.class);
							startActivity(i);
						}
					});
					
					if ( armageddonSignsDto.usersKill.get(0).killCount > armageddonSignsDto.usersKillLimit ) {
						brofarCheck.setImageResource(R.drawable.mono_checkmark_green);
					}
				}
				
				WkTextView worldLifeTime = (WkTextView) findViewById(R.id.textView11);
				worldLifeTime.setText("4. " + LanguageUtil.getValue(database.db, "world_life_time", getString(R.string.world_life_time)));
				ImageView worldLifeTimeCheck = (ImageView) findViewById(R.id.imageView5);
				WkTextView worldLifeTimeCount = (WkTextView) findViewById(R.id.textView7);
				// Days are shown raw, without getThreeDecimalNumber formatting, and are ticked
				// only when strictly over the limit.
				worldLifeTimeCount.setText(armageddonSignsDto.dayOfWorld + " / " + armageddonSignsDto.dayOfWorldLimit);
				if ( armageddonSignsDto.dayOfWorld > armageddonSignsDto.dayOfWorldLimit) {
					worldLifeTimeCheck.setImageResource(R.drawable.mono_checkmark_green);
				}						
			}
			else {
				// With neither part present there is nothing to show, so the screen closes.
				finish();
				return;
			}
		}
	}
	
	/**
	 * COUNTDOWN_TIMER redraws the countdown text, and COUNTDOWN_ZERO closes the screen once the
	 * armageddon count is spent.
	 */
	private static class ArmageddonHandler extends WeakReferenceHandler<ArmageddonActivity> {
		
		public ArmageddonHandler(ArmageddonActivity reference) {
			super(reference);
		}
		
		@Override
		protected void handleMessage(ArmageddonActivity reference, Message msg) {
			switch (msg.what) {
				case COUNTDOWN_TIMER:
					reference.refreshDynamic();
					break;
				
				case COUNTDOWN_ZERO:
					reference.finish();
					break;
			}
		}
	}
	
	/**
	 * Errors leave the screen as it is.
	 */
	@Override
	protected void onResponseError() {}
}
