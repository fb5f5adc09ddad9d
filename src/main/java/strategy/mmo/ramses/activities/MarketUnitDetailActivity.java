/*
 * Shows the details of one market unit whose type key arrives in the TYPE extra. The unit and its
 * detail are looked up in the MarketDto held in WkApplication.dto; the screen closes early if the
 * intent, extras, type, unit or detail is missing. It fills in age, type, class, costs, production
 * and upgrade figures and skill text, then compares the current level with the next one, including
 * capacities taken from the skills maps.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MarketDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MarketUnitDetailActivity extends BaseActivity {

	private MarketDto.Unit unit;
	private MarketDto.UnitDetail unitDetail;

	private String type;
	/**
	 * Intent extra key whose value is the unit type used for lookups and for the image.
	 */
	public static final String TYPE = "TYPE";

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketunitdetail);

		Intent coming = getIntent();
		// Each early exit happens before any unit data is read, so a missing value never reaches
		// the views.
		if (coming == null) {
			finish();
			return;
		}
		Bundle extras = coming.getExtras();
		if (extras == null) {
			finish();
			return;
		}
		type = extras.getString(TYPE);
		if (type == null) {
			finish();
			return;
		}

		((WkTextView) findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "label.info", getString(R.string.info)));
		((WkTextView) findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "label.age", getString(R.string.age)));
		((WkTextView) findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.type", getString(R.string.type)));
		((WkTextView) findViewById(R.id.textView4)).setText(LanguageUtil.getValue(database.db, "label.class", getString(R.string._class)));
		((WkTextView) findViewById(R.id.textView5)).setText(LanguageUtil.getValue(database.db, "label.cost", getString(R.string.cost)));
		((WkTextView) findViewById(R.id.textView6)).setText(LanguageUtil.getValue(database.db, "label.production", getString(R.string.production)));
		((WkTextView) findViewById(R.id.textView7)).setText(LanguageUtil.getValue(database.db, "label.upgrade", getString(R.string.upgrade)));
		((WkTextView) findViewById(R.id.textView8)).setText(LanguageUtil.getValue(database.db, "label.skills", getString(R.string.skills)));

		((WkTextView) findViewById(R.id.textView11)).setText(LanguageUtil.getValue(database.db, "capacity", getString(R.string.capacity)));

		// first get the unit and its detail from the dto.
		MarketDto dto = (MarketDto) WkApplication.dtoClass.cast(WkApplication.dto);

		// WkApplication.dto must hold a MarketDto, or one of the casts above throws.
		unit = dto.getUnit(type);
		unitDetail = dto.getUnitDeatil(type);
		if (unit == null || unitDetail == null) {
			finish();
			return;
		}
		addHeader(unit.screenname);

		// second code line
		// age
		WkTextView age = (WkTextView) findViewById(R.id.age);
		// age_name is both the language key and its own fallback text.
		age.setText(LanguageUtil.getValue(database.db, unitDetail.age_name, unitDetail.age_name) + " (" + unitDetail.age_no + ")");

		// third code line
		// type
		WkTextView type = (WkTextView) findViewById(R.id.type);
		// Looks up "label." plus the unit class and falls back to the raw class name.
		String type_text = LanguageUtil.getValue(database.db, "label." + unit._class, unit._class);
		type.setText(TextConvertUtil.capitizeFirstLetter(this, type_text));

		// fourth code line
		// class
		WkTextView _class = (WkTextView) findViewById(R.id._class);
		if (unit.subclass != null) {
			_class.setText(TextConvertUtil.capitizeFirstLetter(this, unit.subclass));
		} else {
			_class.setText("-");
		}

		// fifth code line
		// cost food
		WkTextView food = (WkTextView) findViewById(R.id.food);
		// String concatenation shows a missing cost key as "null" instead of throwing.
		food.setText("" + unit.cost.get("food"));
		// wood
		WkTextView wood = (WkTextView) findViewById(R.id.wood);
		wood.setText("" + unit.cost.get("wood"));
		// gold
		WkTextView gold = (WkTextView) findViewById(R.id.gold);
		gold.setText("" + unit.cost.get("gold"));
		// diamond
		WkTextView diamond = (WkTextView) findViewById(R.id.diamond);
		diamond.setText("" + unit.cost.get("diamond"));

		// sixth code line
		// production time
		WkTextView time = (WkTextView) findViewById(R.id.time);
		time.setText(TextConvertUtil.convertSecondsToString(unitDetail.production_time));

		// seventh code
		// upgrade cost of gold
		WkTextView goldUpgrade = (WkTextView) findViewById(R.id.gold_upgrade);
		goldUpgrade.setText("" + unitDetail.upgrade_cost.get("gold"));
		// star cost
		WkTextView star_upgrade = (WkTextView) findViewById(R.id.star_upgrade);
		// Star gain is importance times age_point_multiplier, e.g. 3 and 2 give "+6".
		star_upgrade.setText("+" + unit.importance * unit.age_point_multiplier);
		// time
		WkTextView upgradeTime = (WkTextView) findViewById(R.id.time_upgrade);
		upgradeTime.setText(TextConvertUtil.convertSecondsToString(unitDetail.upgrade_time));

		// eighth skill.
		WkTextView information = (WkTextView) findViewById(R.id.skillText);
		information.setText(unit.information);

		// third column
		// level 0
		WkTextView level0 = (WkTextView) findViewById(R.id.textView9);
		level0.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level)) + " " + unit.level);
		// level1
		boolean levelEnded = unit.level == unit.maxlevel ? true : false;
		WkTextView level1 = (WkTextView) findViewById(R.id.textView10);
		if (levelEnded) {
			level1.setText("");
		} else {
			level1.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level)) + " " + (unit.level + 1));
		}

		boolean skillExistence = true;
		Map<String, String> skill_0 = null;
		Map<String, String> skill_1 = null;
		// If skills_0 is missing or not a Map, both capacity cells show "-". A missing or failed
		// skills_1 cast shows "-" in the next-level cell.
		try {
			// The cast to Map is unchecked for its key and value types; a value that is not a Map
			// throws ClassCastException, which is caught.
			skill_0 = (Map<String, String>) unitDetail.skills_0;
			skillExistence = skill_0 != null;
		} catch (Exception e) {
			skillExistence = false;
		}
		try {
			skill_1 = (Map<String, String>) unitDetail.skills_1;
		} catch (Exception e) {
		}
		// capacity0
		WkTextView capacity_0 = (WkTextView) findViewById(R.id.capacity_0);
		// capacity1
		WkTextView capacity_1 = (WkTextView) findViewById(R.id.capacity_1);
		if (skillExistence) {
			// Shows the entry under key "1"; String.valueOf prints "null" when that key is absent.
			capacity_0.setText(String.valueOf(skill_0.get("1")));
			if (levelEnded) {
				capacity_1.setText("");
			} else {
				capacity_1.setText(skill_1 != null ? String.valueOf(skill_1.get("1")) : "-");
			}
		} else {
			capacity_0.setText("-");
			capacity_1.setText("-");
		}

		// image
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		// this.type is the String field; the local variable named type, a WkTextView, hides it
		// here.
		image.setImageResource(ResMapUtil.getImage(this.type));
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {

	}

	@Override
	protected void onResponseError() {

	}

}
