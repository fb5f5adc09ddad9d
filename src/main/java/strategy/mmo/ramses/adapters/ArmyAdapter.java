/*
 * Lists the player's places, showing for each one its name, owned units and, when present, spies.
 * Tapping the name opens the map centred on the place's coordinates. Tapping the units area or the
 * spies count opens ViewArmyUnitsActivity for that place. Before starting that activity, both
 * paths store the military map type and the place id in preferences. The unit list is marked with
 * the military or the special type.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.MapActivity;
import strategy.mmo.ramses.activities.ViewArmyUnitsActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.MilitaryDto;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ArmyAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private List<MilitaryDto.PlaceUnitsDto> recs;
	private WkTextView name, place_units, spies;
	
	/**
	 * TYPE and PLACE_ID are intent extra keys; MILITARY_TYPE and SPECIAL_TYPE are values passed
	 * under TYPE.
	 */
	public static final String TYPE = "type";
	public static final String PLACE_ID = "place_id";
	public static final String MILITARY_TYPE = "military";
	public static final String SPECIAL_TYPE = "special";

	public ArmyAdapter(BaseActivity con, int textViewResourceId, List<MilitaryDto.PlaceUnitsDto> objects) {
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
	}

	@Override
	public int getCount() {
		return (recs == null) ? 0 : recs.size();
	}

	@Override
	public MilitaryDto.PlaceUnitsDto getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inf = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.militaryarmies_row, parent, false);
		}
		final MilitaryDto.PlaceUnitsDto rec = getItem(position);
		name = (WkTextView) row.findViewById(R.id.wktv_place_name);
		name.setText(rec.name);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A place without both coordinates cannot be shown on the map, so the tap closes
				// the current activity instead.
				if(rec.coordinate_x != null && rec.coordinate_y != null) {
					// Coordinates join with an underscore, so x 12 and y 7 give "12_7". The value
					// is stored in WkApplication.map_coord and also sent as the "coordinate"
					// extra.
					String coord = rec.coordinate_x+"_"+rec.coordinate_y;
					WkApplication.map_coord = coord;
					Intent i = new Intent(baseActivity,MapActivity.class);
					// CLEAR_TOP lets an existing MapActivity in the back stack be brought forward
					// instead of stacking another copy on top.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("coordinate", coord);
					baseActivity.startActivity(i);
				} else {
					baseActivity.finish();
				}
			}
		});
		
		place_units = (WkTextView) row.findViewById( R.id.wktv_place_units);
		place_units.setText(rec.owned);
		// The id is copied into a final local so the click listeners below can capture it.
		final int place_id = rec.id;
		LinearLayout ll = (LinearLayout) row.findViewById(R.id.ll_place_units);
		ll.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(baseActivity,ViewArmyUnitsActivity.class);
				PreferenceUtil.setMapType(baseActivity, MILITARY_TYPE);
				PreferenceUtil.setMapBaseID(baseActivity, place_id+"");
				i.putExtra(TYPE, MILITARY_TYPE);
				i.putExtra(PLACE_ID, place_id);
				baseActivity.startActivity(i);
			}
		} );
		
		spies = (WkTextView) row.findViewById(R.id.wktv_spies);
		LinearLayout ll2 = (LinearLayout) row.findViewById(R.id.ll_spies);
		// A null spies value hides the whole spies section. A recycled row needs its visibility
		// set again on both paths.
		if( rec.spies == null ) {
			ll2.setVisibility( View.GONE );
		} else {
			ll2.setVisibility( View.VISIBLE );
			spies.setText(rec.spies );
			spies.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(baseActivity, ViewArmyUnitsActivity.class);
					PreferenceUtil.setMapType(baseActivity, MILITARY_TYPE);
					PreferenceUtil.setMapBaseID(baseActivity, place_id+"");
					// The spies path uses the same preference values as the units path; only the
					// TYPE extra differs, marking it as special.
					i.putExtra(TYPE, SPECIAL_TYPE);
					i.putExtra(PLACE_ID, place_id);
					baseActivity.startActivity(i);
				}
			} );
		}
		return row;
	}
}
