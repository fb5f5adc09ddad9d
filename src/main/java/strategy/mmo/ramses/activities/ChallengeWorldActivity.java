/*
 * Shows the alliance challenge-the-world screen from values held in AllianceActivity.allianceDto.
 * After a yes/no confirmation dialog, it sends a GET to "alliance/challenge" with confirm_box=1
 * and now=1. Text comes from LanguageUtil lookups in the local database, mostly with string
 * resources as fallbacks. The owned-cities list is filled through AllianceActivity.addOwnedCities,
 * guarded by an instance flag.
 */
package strategy.mmo.ramses.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ChallengeWorldActivity extends BaseActivity {
	
	/**
	 * One listener serves both dialog buttons. Only BUTTON_POSITIVE sends a request, so "no" just
	 * closes the dialog.
	 */
	private DialogInterface.OnClickListener dialogClickListenerQuit = null;
	private boolean isOwnedCitiesLayoutAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challangeworld);
		
		// listener for the challenge confirmation dialog
		dialogClickListenerQuit = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("confirm_box", "1"));
						param.add(new BasicNameValuePair("now", "1"));
						// The queue is cleared, the single challenge service is added, then the
						// request starts, in the same order CityWallActivity uses for its refresh.
						clearServices();
						addService(HTTPRequestType.GET, param, BaseDto.class, "alliance/challenge");
						startServiceRequest();
						break;
					}
				}
		};

		addHeader(LanguageUtil.getValue(database.db, "challenge the world", getString(R.string.challenge_the_world)));
		((WkTextView)findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "conquer a trade road to challenge the world", getString(R.string.conquer_a_trade_road)));
		((Button)findViewById(R.id.button3)).setText(LanguageUtil.getValue(database.db, "challenge the world", getString(R.string.challenge_the_world)));
		
		// add info
		if (AllianceActivity.allianceDto.challengeGold != null && !AllianceActivity.allianceDto.challengeGold.equals("")) {
			WkTextView challengeGold = (WkTextView)findViewById(R.id.textView5);
			challengeGold.setText(TextConvertUtil.getThreeDecimalNumber(AllianceActivity.allianceDto.challengeGold));
		}
		// The war text view is made visible only when there is a value to put in it.
		if (AllianceActivity.allianceDto.challengeWar != null && !AllianceActivity.allianceDto.challengeWar.equals("")) {
			WkTextView challengeWar = (WkTextView)findViewById(R.id.textView6);
			challengeWar.setText(AllianceActivity.allianceDto.challengeWar);
			challengeWar.setVisibility(View.VISIBLE);
		}

		// set explanations
		WkTextView t = (WkTextView)findViewById(R.id.textView3);
		// The three explanation sentences have no resource fallback and are joined with ". " into
		// one paragraph.
		String temp1 = LanguageUtil.getValue(database.db, "click challenge the world button to start the countdown", "");
		String temp2 = LanguageUtil.getValue(database.db, "you need to protect your trade road for 72 hours", "");
		String temp3 = LanguageUtil.getValue(database.db, "if you can keep your trade road for 72 hours after challenging the world, you win, game ends and server closes", "");
		t.setText(temp1+". "+temp2+". "+temp3);

		
		((WkTextView)findViewById(R.id.textView4)).setText(LanguageUtil.getValue(database.db, "only alliance leaders can challenge the world", getString(R.string.only_alliance_leaders_can_challenge_world)));
		
		((Button)findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// A new dialog is built on every click, so its texts are looked up again each
				// time.
				AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeWorldActivity.this);
				builder.setMessage(LanguageUtil.getValue(database.db, "info.are_you_sure", getText(R.string.are_you_sure).toString()))
				  .setPositiveButton(LanguageUtil.getValue(database.db, "label.yes", getString(R.string.yes)), dialogClickListenerQuit)
				  .setNegativeButton(LanguageUtil.getValue(database.db, "label.no", getString(R.string.no)), dialogClickListenerQuit)
				  .setTitle(LanguageUtil.getValue(database.db, "challenge the world", getText(R.string.challenge_the_world).toString()))
				  .show();
			}
		});
		
		WkTextView owned_cities_label = (WkTextView) findViewById(R.id.textView7);
		// findViewById returns null when the layout has no such view, so the label is set only
		// when it exists.
		if(owned_cities_label != null){
			owned_cities_label.setText( LanguageUtil.getValue(database.db,"cities owned by your alliance",getString(R.string.owned_places)));
		}
		
		
		// The flag keeps the owned-city rows from being added twice into the same layout.
		if(isOwnedCitiesLayoutAdded == false){
			LinearLayout ownedLayout = (LinearLayout)findViewById(R.id.ownedCitiesLayout);
			AllianceActivity.addOwnedCities(this, ownedLayout);
			isOwnedCitiesLayoutAdded = true;	
		}
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// startsWith matches the challenge URL with any suffix appended.
		if (activityService.url.startsWith("alliance/challenge")) {
			activityService.params.size();
		}
		
	}

	@Override
	protected void onResponseError() {
	}

}
