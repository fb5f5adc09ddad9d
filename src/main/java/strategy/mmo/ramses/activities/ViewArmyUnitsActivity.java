/*
 * Shows the units stationed at one place, grouped by the user who owns each army, and reloads them
 * whenever the screen resumes. onCreate reads the unit type and place id from the intent extras.
 * onResume calls refreshPage, which requests military/view_units, and onResponseOK rebuilds every
 * army group and unit row from the reply. For armies not marked as owned, a send-back button
 * issues a request whose reply triggers another refresh. The export button is enabled only when
 * both counts in the reply are positive. When pressed, it stores the operation type and opens
 * ExportActivity with the unit type.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ViewUnitsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ResMapUtil;

public class ViewArmyUnitsActivity extends BaseActivity {	

	/**
	 * Key for the unit type passed to ExportActivity. This screen's own extras are read under
	 * "type" and "place_id" instead.
	 */
	public static final String TYPE = "TYPE";
	
	public ViewUnitsDto dto;
	public int place_id;
	
	private String units_type;
	private LinearLayout content;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	className = getClass().getName();
    	backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewarmyunits);
			
        addHeader(LanguageUtil.getValue(database.db, "label.view_units", getString(R.string.view_units)));
		
		Intent intent = getIntent();
        // The starting intent must carry extras, since getExtras returns null otherwise. A missing
        // place_id is read as 0.
        Bundle bundle = intent.getExtras();
        units_type = bundle.getString("type");
        place_id = bundle.getInt("place_id");        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume also reloads the list after returning from the kingdom or
		// export screens.
		refreshPage();
	}
	
	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, ViewUnitsDto.class, "military/view_units/" + units_type + "/" + place_id);		
        startServiceRequest();
	}
	
	@Override
	protected void timerClick() {
		// not in use
	}
	
	@Override
	protected void onResponseError() {
		// not in use
	}
	
	private void sendArmyBack(final String armyOwnerId) {
		// confirm box
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("confirm_box", "1"));
		
		clearServices();		
		// Only the URL prefix of this reply is checked in onResponseOK, which then refreshes the
		// page, so the returned body is not displayed.
		addService(HTTPRequestType.GET, param, ViewUnitsDto.class, "military/send_reinforcement_back/" + place_id + "/" + armyOwnerId);		
        startServiceRequest();
	}	
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("military/view_units")) {
			dto = (ViewUnitsDto)resultObject;	
			
			// textView1
			WkTextView textView1 = (WkTextView)findViewById(R.id.textView1);
			textView1.setText(dto.header);
			
			// textView2
			WkTextView textView2 = (WkTextView)findViewById(R.id.textView2);
			if (dto.gold_gain != null && !dto.gold_gain.equals("")) {				
				textView2.setText(dto.gold_gain);				
				textView2.setVisibility(View.VISIBLE);		
			}
			
			// textView3
			if (dto.happiness != null && !dto.happiness.equals("")) {
				WkTextView textView3 =  (WkTextView)findViewById(R.id.textView3);
				WkTextView textView4 =  (WkTextView)findViewById(R.id.textView4);
			
	            textView3.setText(dto.happiness);
	            textView4.setText(dto.happinessDescription);	            
	            textView3.setVisibility(View.VISIBLE);
	            textView4.setVisibility(View.VISIBLE);
			}
			
			// userunits
			if (dto.userunits != null) {				
				content =  (LinearLayout)findViewById(R.id.ll_content);	
				// Old army groups are removed first, so a refresh does not append duplicates.
				content.removeAllViews();
				
				LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				for (int i=0; i<dto.userunits.size(); i++) {
					final ViewUnitsDto.UserUnitDto uudto = dto.userunits.get(i);
					// Final copies are needed because the click listeners below capture them.
					final String armyOwnerUserId = uudto.user_id;
					// Inflating against content with attachToRoot false gives the row the parent's
					// layout params. The row is added only after it is filled.
					LinearLayout army = (LinearLayout)inf.inflate(R.layout.viewarmyunits_armyrow, content, false);						
						
					WkTextView username = (WkTextView)army.findViewById(R.id.textView1);
					username.setText(uudto.username + " (x" + uudto.total_count + ")");
						
					username.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							PreferenceUtil.setMapKingdomName(ViewArmyUnitsActivity.this, uudto.username);
							Intent i = new Intent(ViewArmyUnitsActivity.this, ViewKingdomActivity.class);	
							startActivity(i);
						}
					});				
						
					// The null check comes first so that unboxing owner in the comparison cannot
					// throw. The button is hidden only when owner equals 1.
					if (uudto.owner == null || uudto.owner != 1) {
						LinearLayout btn_sendArmyBack = (LinearLayout)army.findViewById(R.id.button2);
						btn_sendArmyBack.setVisibility(View.VISIBLE);
						WkTextView sendBackText =  (WkTextView)army.findViewById(R.id.textView2);
						sendBackText.setText(LanguageUtil.getValue(database.db, "label.send_army_back", getString(R.string.send_army_back)));
							
						btn_sendArmyBack.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								sendArmyBack(armyOwnerUserId);
							}
						});		
					}
						
					LinearLayout army_content =  (LinearLayout)army.findViewById(R.id.army_content);	
					// uudto.units must be non-null. An empty list gives an army header with no
					// unit rows.
					for (int j=0; j<uudto.units.size(); j++) {			
						// Each row is inflated against army for layout params, but it is added to
						// the inner army_content container.
						LinearLayout row = (LinearLayout)inf.inflate(R.layout.viewarmyunit_row, army, false);
						
						ViewUnitsDto.UnitDto rec = uudto.units.get(j);
						
			            // imageView1
			            ImageView imageView1 = (ImageView)row.findViewById(R.id.imageView1);
			            // The unit type string is mapped to a drawable resource id.
			            imageView1.setImageResource(ResMapUtil.getImage(rec.type));
						
						// textView1
			            WkTextView rowText1 = (WkTextView)row.findViewById(R.id.textView1);
			            rowText1.setText(rec.screenname + ", " + rec.level_text);
			            
			            // textView2
			            WkTextView rowText2 = (WkTextView)row.findViewById(R.id.textView2);
			            rowText2.setText("x" + rec.count);
			            
			            army_content.addView(row);
					}
					
					content.addView(army);
				}
			}
			
			Button export = (Button)findViewById(R.id.button1);
			export.setText(LanguageUtil.getValue(database.db, "label.export", getString(R.string.export)));
			// Both Integer counts are null-checked before unboxing. For example, owner_army_count
			// 3 with exportable_site_count 0 takes the disabled branch.
			if (dto.owner_army_count != null && dto.owner_army_count > 0 &&
				dto.exportable_site_count != null && dto.exportable_site_count > 0) {
				export.setEnabled(true);
				export.setTextColor(getResources().getColor(R.color.blue_2));
				export.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The operation type is stored before ExportActivity starts, alongside the
						// unit type extra.
						PreferenceUtil.setOperationType(ViewArmyUnitsActivity.this, "export");						
						Intent i = new Intent(ViewArmyUnitsActivity.this, ExportActivity.class);	
						i.putExtra(ViewArmyUnitsActivity.TYPE, units_type);							
					    startActivity(i);
					}
				});
			} else {
				export.setEnabled(false);
				// A disabled button gets an inactive background and text colour, not just
				// setEnabled(false).
				export.setBackgroundResource(R.drawable.button_inactive_normal);
				export.setTextColor(getResources().getColor(R.color.inactive_button));				
			}
		} else if (activityService.url.startsWith("military/send_reinforcement_back/")) {
			// After an army is sent back, the list is reloaded to show the remaining units.
			refreshPage();
		}
	}	
}
