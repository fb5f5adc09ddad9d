/*
 * Lists the cities an alliance owns, grouped under each map key, built entirely in onCreate from
 * the static AllianceActivity.allianceDto with no server request; the response and timer callbacks
 * do nothing. Each map entry becomes one inflated row: the key, with its first letter capitalized,
 * is its title, and one text view is appended per string in the entry's list.
 * AllianceActivity.allianceDto and its owned_cities must be set before this screen opens.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ViewOwnedCitiesActivity extends BaseActivity {
	private AllianceDto dto;
	private LayoutInflater inflater;
	private LinearLayout tradeRoadLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.viewtraderoads);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Data is read from the static field left by AllianceActivity instead of being fetched.
		dto = AllianceActivity.allianceDto;
		
		tradeRoadLayout = (LinearLayout)findViewById(R.id.ll_traderoads);
		
		addHeader(LanguageUtil.getValue(database.db, "cities owned", getString(R.string.cities_owned)));
		
		// Rows appear in the map's iteration order, one per key; an empty map leaves the layout
		// empty.
		for (Map.Entry<String, List<String>> entry : dto.owned_cities.entrySet()) {
			View row = inflater.inflate(R.layout.viewtraderoads_row, tradeRoadLayout, false);
			
			WkTextView tv = (WkTextView)row.findViewById(R.id.textView1);
			tv.setText(TextConvertUtil.capitizeFirstLetter(this, entry.getKey()));
			
			Iterator<String> it = entry.getValue().iterator();
			while (it.hasNext()) {
				String tvtext = it.next();
				WkTextView tvr = new WkTextView(this);
				tvr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Screens rated SMALL get ContentTextStyle, and every other size gets
				// SmallContentTextStyle.
				if ( ScreenUtil.getScreenSizeName(this) != ScreenUtil.SMALL )
					tvr.setTextAppearance(this, R.style.SmallContentTextStyle);
				else
					tvr.setTextAppearance(this, R.style.ContentTextStyle);
				tvr.setText(tvtext);
				
				((ViewGroup)row).addView(tvr);
			}
			
			// The row is added only after all of its city texts are appended.
			tradeRoadLayout.addView(row);
		}
	}

	@Override
	protected void timerClick() {
		
	}

	@Override
	protected void onResponseError() {
		
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		
	}

}
