/*
 * Shows the details of one castle unit chosen by the TYPE extra. It reads the unit and its detail
 * record from the shared application DTO, taken as a BarrackDto, and fills in labels, costs,
 * upgrade data, levels, skill capacities and an image. Every label comes from a LanguageUtil
 * lookup in the local database, with a string resource as the fallback. If there are no extras,
 * the type is null, or either record is missing, the activity calls finish(). The timer and
 * response hooks are overridden here with empty bodies.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class CastleUnitDetailActivity extends BaseActivity {
	
	/**
	 * Key of the intent extra holding the unit type string. The same string selects the unit, its
	 * detail record and its image.
	 */
	public static final String TYPE = "TYPE";
	private String type;
	private BarrackDto.Unit unit;
	private BarrackDto.UnitDetail unitDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// These are set before super.onCreate, so any use of them in the base onCreate sees this
		// class name and background.
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.castleunitdetail);

		// get type extra
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b == null) {
				finish();
			} else {
				type = b.getString(TYPE);
				if (type == null) 
					finish();
				else {
					// Both lookups assume WkApplication.dto currently holds a BarrackDto.
					// Otherwise Class.cast or the BarrackDto cast throws a ClassCastException.
					unit = ((BarrackDto)WkApplication.dtoClass.cast(WkApplication.dto)).getUnit(type);
					unitDetail = ((BarrackDto)WkApplication.dtoClass.cast(WkApplication.dto)).getUnitDeatil(type);
					// The header is added whenever the unit exists, even when the detail record is
					// missing and the activity then finishes.
					if (unit != null) addHeader(unit.screenname);
					// finish() does not return from onCreate. The filling code is only skipped
					// because all of it sits in the else branches.
					if (unit == null || unitDetail == null) finish();
					else {
						((WkTextView)findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "label.info", getString(R.string.info)));
						((WkTextView)findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "label.age", getString(R.string.age)));
						((WkTextView)findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.type", getString(R.string.type)));
						((WkTextView)findViewById(R.id.textView4)).setText(LanguageUtil.getValue(database.db, "label.class", getString(R.string._class)));
						((WkTextView)findViewById(R.id.textView5)).setText(LanguageUtil.getValue(database.db, "label.cost", getString(R.string.cost)));
						((WkTextView)findViewById(R.id.textView6)).setText(LanguageUtil.getValue(database.db, "label.production", getString(R.string.production)));
						String upg_text=TextConvertUtil.capitizeFirstLetter(this, LanguageUtil.getValue(database.db, "label.upgrade", getString(R.string.upgrade)));
						((WkTextView)findViewById(R.id.textView7)).setText(upg_text);
						((WkTextView)findViewById(R.id.textView8)).setText(LanguageUtil.getValue(database.db, "label.skills", getString(R.string.skills)));
						((WkTextView)findViewById(R.id.textView11)).setText(LanguageUtil.getValue(database.db, "label.defense_power", getString(R.string.defense_power)));
						
						// load fields
						((WkTextView)findViewById(R.id.age)).setText(LanguageUtil.getValue(database.db, unitDetail.age_name, unitDetail.age_name)+" ("+unitDetail.age_no+")");
						((WkTextView)findViewById(R.id.type)).setText(LanguageUtil.getValue(database.db, "label."+unit._class, getString(R.string.defensive_building)));
						
						WkTextView _class = (WkTextView)findViewById(R.id._class);
						if (unit.subclass != null )
							_class.setText(TextConvertUtil.capitizeFirstLetter(this, unit.subclass));
						else
							_class.setText("-");
						
						// A null cost map shows the non-exist layout instead, and production time
						// is shown only together with costs. A key absent from the map prints as
						// "null" through String.valueOf.
						if (unit.cost != null) {
							((LinearLayout)findViewById(R.id.ll_production_exist)).setVisibility(View.VISIBLE);
							WkTextView food = (WkTextView)findViewById(R.id.food);
							food.setText(""+String.valueOf(unit.cost.get("food")));
							WkTextView wood = (WkTextView)findViewById(R.id.wood);
							wood.setText(""+String.valueOf(unit.cost.get("wood")));
							WkTextView gold = (WkTextView)findViewById(R.id.gold);
							gold.setText(""+String.valueOf(unit.cost.get("gold")));
							WkTextView diamond = (WkTextView)findViewById(R.id.diamond);
							diamond.setText(""+String.valueOf(unit.cost.get("diamond")));
							WkTextView time = (WkTextView)findViewById(R.id.time);
							time.setText(TextConvertUtil.convertSecondsToString(unitDetail.production_time));
						}
						else ((LinearLayout)findViewById(R.id.ll_production_non_exist)).setVisibility(View.VISIBLE);
						
						WkTextView goldUpgrade = (WkTextView)findViewById(R.id.gold_upgrade);
						// upgrade_cost is dereferenced without a null check, so the detail record
						// must carry it.
						goldUpgrade.setText(""+String.valueOf(unitDetail.upgrade_cost.get("gold")));
						WkTextView starUpgrade = (WkTextView)findViewById(R.id.star_upgrade);
						// The star gain is importance times age_point_multiplier; for example 4
						// and 3 show "+12".
						starUpgrade.setText("+"+unit.importance*unit.age_point_multiplier);
						WkTextView upgradeTime = (WkTextView)findViewById(R.id.time_upgrade);
						
						upgradeTime.setText(TextConvertUtil.convertSecondsToString(unitDetail.upgrade_time));
						WkTextView information = (WkTextView)findViewById(R.id.skillText);
						information.setText(unit.information);
						
						// set levels
						WkTextView level0 = (WkTextView)findViewById(R.id.textView9);
						level0.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level))+" "+unit.level);
						
						// no next level once the max level is reached
						boolean disabled_min = false;
						// At max level the next-level label and the next-level capacity are both
						// left blank.
						if (unit.level == unit.maxlevel) disabled_min = true;
						WkTextView level1 = (WkTextView)findViewById(R.id.textView10);
						if (disabled_min) level1.setText("");
						else level1.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level))+" "+(unit.level+1));

						// set skills
						boolean correctJSON = true;
						// Both maps stay null unless their casts succeed. Only map0's failure
						// clears correctJSON.
						@SuppressWarnings("unchecked")
						Map<String, String> map0 = null, map1 = null;
						// A missing or non-map skills_0 shows a dash in both capacity fields.
						try{
							@SuppressWarnings("rawtypes")
							Map map = (Map) unitDetail.skills_0;
							map0 = (Map<String, String>)map;
						} catch (Exception ex) {
							correctJSON = false;
						}
						// A failed skills_1 cast leaves map1 null, and the next level shows a dash.
						try{
							@SuppressWarnings("rawtypes")
							Map map = (Map) unitDetail.skills_1;
							map1 = (Map<String, String>)map;
						} catch (Exception ex) {
						}
						WkTextView capacity_0 = (WkTextView) findViewById(R.id.capacity_0);
						WkTextView capacity_1 = (WkTextView) findViewById(R.id.capacity_1);
						if (correctJSON && map0 != null) {
							// Each capacity is the value under key "1" in that level's skills map.
							capacity_0.setText(""+map0.get("1"));
							if (disabled_min) capacity_1.setText("");
							else capacity_1.setText(map1 != null ? ""+map1.get("1") : "-");
						} else {
							capacity_0.setText("-");
							capacity_1.setText("-");
						}

						
						ImageView image = (ImageView)findViewById(R.id.imageView1);
						// The image resource is looked up from the same type string used for the
						// data.
						image.setImageResource(ResMapUtil.getImage(type));

					}
				}
			}
				
		} else {
			finish();
		}
		
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
	}

	@Override
	protected void onResponseError() {
	}

}
