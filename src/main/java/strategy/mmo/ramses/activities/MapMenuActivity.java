/*
 * Shows a popup for the map tile held in MapActivity.clickedMapTileView, with its owner, travel
 * time from the player's base and building kind. It also offers buttons that open
 * MapAttackActivity in "attack", "special" or "reinforcement" mode. The launching intent must
 * carry the COORDINATE extra, since its extras and that string are used without null checks.
 * Whichever child activity returns RESULT_OK, this screen also returns RESULT_OK and closes, so
 * its caller learns an action went through. For a tile whose owner name equals the base name in
 * MapActivity.dto, the bottom button row is taken out of the layout.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.MapTileView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MapMenuActivity extends BaseActivity{

	/**
	 * Intent extra key whose value is a coordinate string split on "_", such as "12_34".
	 */
	public static final String COORDINATE = "coordinate";
	private String coor;
	private MapTileView data;
	private String[] coors;
	/**
	 * Request codes for the child screens; onActivityResult checks only the result code, so all
	 * four are handled alike.
	 */
	private static final int ATTACK = 50;
	private static final int SPY = 51;
	private static final int REINFORCE = 52;
	private static final int VIEW_KINGDOM = 53;
	
	@Override
	protected void timerClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_modalbox;
		
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.mapmenu);
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		coor = b.getString(COORDINATE);
		coors = coor.split("_");
		data = MapActivity.clickedMapTileView;
		//Set the necessary values
		if(data == null){
			// Without a clicked tile there is nothing to show, so the screen cancels and closes;
			// the else branch keeps the rest of onCreate from running.
			setResult(RESULT_CANCELED);
			finish();
		}else{
			ImageView image = (ImageView) findViewById(R.id.imageView1);
			WkTextView tv = (WkTextView) findViewById(R.id.textView1);
			//Set text for owner
			WkTextView owner = (WkTextView) findViewById(R.id.textView2);
			owner.setText(LanguageUtil.getValue(database.db, "label.owner", getString(R.string.owner)) + ": " + MapDto.getOwnerName(data));
			
			View kingdom = findViewById(R.id.view_kingdom);
			kingdom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MapMenuActivity.this, ViewKingdomActivity.class);
					startActivityForResult(i, VIEW_KINGDOM);
				}
			});
			
			WkTextView distance = (WkTextView) findViewById(R.id.textView3);
			double x_base, y_base;
			//Set text for distance
			String temp = PreferenceUtil.getMapBaseCoordinate(this);
			// The distance starts from the base coordinate saved in preferences as "x_y" when one
			// exists, else from the base in MapActivity.dto.
			if (temp != null && temp.length() > 0) {
				String[] split = temp.split("_");
				x_base = Double.parseDouble(split[0]);
				y_base = Double.parseDouble(split[1]);
			} else {
				x_base = MapActivity.dto.base.coordinate_x.intValue();
				y_base = MapActivity.dto.base.coordinate_y.intValue();
			}
			List<Integer> coors = MapDto.getCoordinates(data);
			x_base = x_base - coors.get(0);
			y_base = y_base - coors.get(1);
			// Straight-line distance is rounded to whole tiles, scaled by grid_time over
			// cartography and rounded again into seconds; e.g. offsets 3 and 4 give 5, and with
			// grid_time 60 and cartography 2 that is 5 * 60 / 2 = 150.
			int time = (int) Math.round(Math.round(Math.sqrt(x_base * x_base + y_base * y_base)) * MapActivity.dto.grid_time / MapActivity.dto.cartography);
			distance.setText(LanguageUtil.getValue(database.db, "label.distance", getString(R.string.distance)) + ": " + TextConvertUtil.convertSecondsToString(time));
			
			//Set text for building
			//Data.cls could be:
			// cn for center
			// ct for city
			// cl for colony
			
			if(data.cls.startsWith("cn")){
				image.setBackgroundResource(R.drawable.map_center);
				tv.setText(LanguageUtil.getValue(database.db, "label.kingdom_center", getString(R.string.kingdom_center)));
			}else if(data.cls.startsWith("cl")){
				image.setBackgroundResource(R.drawable.map_colony);
				tv.setText(LanguageUtil.getValue(database.db, "label.colony", getString(R.string.colony)) + " " + data.pid);
			}else if(data.cls.startsWith("ct")){
				image.setBackgroundResource(R.drawable.map_city);
				tv.setText(LanguageUtil.getValue(database.db, "label.city", getString(R.string.city)) + " - " + MapDto.getCityName(data));
			}
			// add on click listener to image.
			ImageView close = (ImageView) findViewById(R.id.imageView2);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Button attack = (Button) findViewById(R.id.button1);
			attack.setText(LanguageUtil.getValue(database.db, "label.attack_this_place", getString(R.string.attack_this_place)));
			attack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MapMenuActivity.this, MapAttackActivity.class);
					i.putExtra("type", "attack");
					startActivityForResult(i, ATTACK);
				}
			});
			
			Button spy = (Button) findViewById(R.id.button2);
			spy.setText(LanguageUtil.getValue(database.db, "label.send_spies", getString(R.string.send_spies)));
			spy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MapMenuActivity.this, MapAttackActivity.class);
					i.putExtra("type", "special");
					startActivityForResult(i, SPY);
				}
			});
			
			Button reinforce = (Button) findViewById(R.id.button3);
			reinforce.setText(LanguageUtil.getValue(database.db, "label.send_reinforcement", getString(R.string.send_reinforcement)));
			reinforce.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MapMenuActivity.this, MapAttackActivity.class);
					i.putExtra("type", "reinforcement");
					startActivityForResult(i, REINFORCE);
				}
			});
			// For the player's own place the attack, spy and reinforce row is removed from its
			// parent LinearLayout; only the else branch wires the distances view.
			if(MapDto.getOwnerName(data).equals(MapActivity.dto.base.name)){
				View v = findViewById(R.id.bottomButtons);
				((LinearLayout) v.getParent()).removeView(v);
			}else{
				findViewById(R.id.view_distances).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MapMenuActivity.this, MapDistancesActivity.class);
						startActivity(i);
					}
				});
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child that reports RESULT_OK closes this menu with RESULT_OK too; a cancelled child
		// leaves the menu open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {}
	@Override
	protected void onResponseError() {}
}
