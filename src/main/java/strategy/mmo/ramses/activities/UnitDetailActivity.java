/*
 * Shows the details of one unit type, chosen by the TYPE extra and read from the BarrackDto held
 * in WkApplication.dto: cost, production time, upgrade cost and time, current and next level, and
 * the three attack values. All work happens once in onCreate, which finishes early when the
 * intent, extras, type, unit or unit detail is missing. No requests are made, so the response
 * callbacks do nothing. Below max level both the current (skills_0) and next level (skills_1)
 * attack values are shown; at max level the next level column is blank.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class UnitDetailActivity extends BaseActivity {
	/**
	 * Extra key for the unit type string; the same string selects the unit, its detail and its
	 * image.
	 */
	public static final String TYPE = "TYPE";

	private String type;
	/**
	 * Localized level prefix, set in onCreate and reused for both the current and next level
	 * labels.
	 */
	private String label_lvl;
	private BarrackDto.Unit unit;
	private BarrackDto.UnitDetail unitDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unitdetail);

		Intent coming = getIntent();
		if (coming == null) {
			finish();
			return;
		}

		Bundle extras = coming.getExtras();

		if (extras == null) {
			finish();
			return;
		}

		type = extras.getString(UnitDetailActivity.TYPE);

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
		((WkTextView) findViewById(R.id.textView8)).setText(LanguageUtil.getValue(database.db, "label.skills", getString(R.string.skills)));
		((WkTextView) findViewById(R.id.textView11)).setText(LanguageUtil.getValue(database.db, "label.infantry_attack", getString(R.string.infantry_attack)));
		((WkTextView) findViewById(R.id.textView12)).setText(LanguageUtil.getValue(database.db, "label.cavalry_attack", getString(R.string.cavalry_attack)));
		((WkTextView) findViewById(R.id.textView13)).setText(LanguageUtil.getValue(database.db, "label.ranged_attack", getString(R.string.ranged_attack)));

		label_lvl = LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level));

		// WkApplication.dto must currently hold a BarrackDto; otherwise these casts throw
		// ClassCastException before any null check is reached.
		unit = ((BarrackDto) WkApplication.dtoClass.cast(WkApplication.dto)).getUnit(type);
		unitDetail = ((BarrackDto) WkApplication.dtoClass.cast(WkApplication.dto)).getUnitDeatil(type);

		if (unit == null || unitDetail == null) {
			finish();
			return;
		}

		addHeader(unit.screenname);

		WkTextView tv = (WkTextView) findViewById(R.id.age);
		// The age name serves as both lookup key and fallback, then the age number follows in
		// brackets, as "<age name> (<age_no>)".
		tv.setText(LanguageUtil.getValue(database.db, unitDetail.age_name, unitDetail.age_name) + " (" + unitDetail.age_no + ")");

		tv = (WkTextView) findViewById(R.id.type);
		if (unit._class != null) {
			// The class is looked up as "label." + class and capitalized after lookup, whereas the
			// subclass below capitalizes only its fallback, so a translated subclass is shown as
			// stored.
			String val = LanguageUtil.getValue(database.db, "label." + unit._class, unit._class);

			tv.setText(TextConvertUtil.capitizeFirstLetter(UnitDetailActivity.this, val));
		} else {
			tv.setText("-");
		}

		tv = (WkTextView) findViewById(R.id._class);
		if (unit.subclass != null) {
			String val = LanguageUtil.getValue(database.db, "label." + unit.subclass,
					TextConvertUtil.capitizeFirstLetter(UnitDetailActivity.this, unit.subclass));
			tv.setText(val);
		} else {
			tv.setText("-");
		}

		tv = (WkTextView) findViewById(R.id.food);
		// Each view is null-checked, so layouts without some of these fields still open.
		if (tv != null) {
			tv.setText(String.valueOf(unit.cost.get("food")) + "");
		}

		tv = (WkTextView) findViewById(R.id.wood);
		if (tv != null) {
			tv.setText(String.valueOf(unit.cost.get("wood")) + "");
		}

		tv = (WkTextView) findViewById(R.id.gold);
		if (tv != null) {
			tv.setText(String.valueOf(unit.cost.get("gold")) + "");
		}

		tv = (WkTextView) findViewById(R.id.diamond);
		if (tv != null) {
			tv.setText(String.valueOf(unit.cost.get("diamond")) + "");
		}

		tv = (WkTextView) findViewById(R.id.time);
		if (tv != null) {
			tv.setText(TextConvertUtil.convertSecondsToString(unitDetail.production_time));
		}

		tv = (WkTextView) findViewById(R.id.gold_upgrade);
		if (tv != null) {
			tv.setText(String.valueOf(unitDetail.upgrade_cost.get("gold")) + "");
		}

		tv = (WkTextView) findViewById(R.id.star_upgrade);
		if (tv != null) {
			// Age point gain is importance times age_point_multiplier, e.g. 3 and 2 show "+6".
			tv.setText("+" + unit.importance * unit.age_point_multiplier);
		}

		tv = (WkTextView) findViewById(R.id.time_upgrade);
		if (tv != null) {
			tv.setText(TextConvertUtil.convertSecondsToString(unitDetail.upgrade_time.intValue()));
		}

		tv = (WkTextView) findViewById(R.id.skillText);
		if (tv != null) {
			tv.setText(unit.information);
		}

		tv = (WkTextView) findViewById(R.id.textView9);
		if (tv != null) {
			tv.setText(label_lvl + " " + unit.level);
		}

		boolean levelEnded = false;
		// Max level is reached only when level equals maxlevel exactly.
		if (unit.level == unit.maxlevel) {
			levelEnded = true;
		}

		tv = (WkTextView) findViewById(R.id.textView10);
		WkTextView tv_upgrade = (WkTextView) findViewById(R.id.textView7);
		// At max level there is no next level, so its label is blank and the upgrade heading shows
		// "-".
		if (levelEnded) {
			if (tv != null) {
				tv.setText("");
			}

			if (tv_upgrade != null) {
				tv_upgrade.setText("-");
			}

		} else {
			if (tv != null) {
				tv.setText(label_lvl + " " + (unit.level + 1));
			}

			String upg_text = TextConvertUtil.capitizeFirstLetter(UnitDetailActivity.this,
					LanguageUtil.getValue(database.db, "label.upgrade", getString(R.string.upgrade)))
					+ " ("
					+ TextConvertUtil.capitizeFirstLetter(UnitDetailActivity.this,
							LanguageUtil.getValue(database.db, "label.level", getString(R.string.level))) + " " + (unit.level + 1) + ")";

			if (tv_upgrade != null) {
				tv_upgrade.setText(upg_text);
			}
		}

		// Skill values are written only when skills_0 has keys "1", "2" and "3" and, below max
		// level, skills_1 is present; otherwise all six cells show "-".
		boolean skillExists = true;

		Map<String, Double> skillMap0 = null;
		try {
			// A skills_0 that is not a Map makes this cast throw, which is caught and treated as
			// missing skills.
			skillMap0 = (Map<String, Double>) unitDetail.skills_0;
			if (skillMap0 == null || skillMap0.get("1") == null || skillMap0.get("2") == null || skillMap0.get("3") == null) {
				skillExists = false;
			}
		} catch (Exception e) {
			skillExists = false;
		}

		// A failure here matters only below max level, where skills_1 is read.
		Map<String, Double> skillMap1 = null;
		try {
			skillMap1 = (Map<String, Double>) unitDetail.skills_1;
		} catch (Exception e) {
		}
		if (!levelEnded && skillMap1 == null) {
			skillExists = false;
		}

		tv = (WkTextView) findViewById(R.id.infantry_attack_0);
		WkTextView tv1 = (WkTextView) findViewById(R.id.cavalry_attack_0);
		WkTextView tv2 = (WkTextView) findViewById(R.id.ranged_attack_0);
		WkTextView tv3 = (WkTextView) findViewById(R.id.infantry_attack_1);
		WkTextView tv4 = (WkTextView) findViewById(R.id.cavalry_attack_1);
		WkTextView tv5 = (WkTextView) findViewById(R.id.ranged_attack_1);

		if (skillExists) {
			// Keys "1", "2" and "3" feed the infantry, cavalry and ranged cells, and intValue
			// drops the fraction, e.g. 12.7 shows 12.
			int t = skillMap0.get("1").intValue();
			if (tv != null) {
				tv.setText(t + "");
			}

			t = skillMap0.get("2").intValue();
			if (tv1 != null) {
				tv1.setText(t + "");
			}

			t = skillMap0.get("3").intValue();
			if (tv2 != null) {
				tv2.setText(t + "");
			}

			if (levelEnded) {

				if (tv3 != null) {
					tv3.setText("");
				}

				if (tv4 != null) {
					tv4.setText("");
				}

				if (tv5 != null) {
					tv5.setText("");
				}

			} else {

				t = skillMap1.get("1").intValue();
				if (tv3 != null) {
					tv3.setText(t + "");
				}

				t = skillMap1.get("2").intValue();
				if (tv4 != null) {
					tv4.setText(t + "");
				}
				t = skillMap1.get("3").intValue();
				if (tv5 != null) {
					tv5.setText(t + "");
				}

			}

		} else {
			if (tv != null) {
				tv.setText("-");
			}

			if (tv1 != null) {
				tv1.setText("-");
			}

			if (tv2 != null) {
				tv2.setText("-");
			}

			if (tv3 != null) {
				tv3.setText("-");
			}

			if (tv4 != null) {
				tv4.setText("-");
			}

			if (tv5 != null) {
				tv5.setText("-");
			}

		}

		ImageView image = (ImageView) findViewById(R.id.imageView1);

		if (image != null) {
			// The unit picture is chosen by the type string through ResMapUtil.
			image.setImageResource(ResMapUtil.getImage(type));
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void timerClick() {
	};

	/**
	 * This screen sends no requests, so replies need no handling.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {

	}

	@SuppressWarnings("unused")
	@Override
	protected void onResponseError() {
	};

}
