/*
 * Shows the detail card for a single unit type. The type key arrives as the TYPE intent extra. The
 * unit and its details are looked up in the BarrackDto that some other screen must already have
 * placed in WkApplication.dto. onCreate finishes early if the intent, the extras, the type, the
 * unit or the detail is missing. Otherwise it fills localized labels, age, type, class, cost,
 * production and upgrade values, current and next-level capacity, and an image chosen by the type
 * key. No request is made and no timer is used, so the three callbacks are empty.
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

public class VillageUnitDetailActivity extends BaseActivity
{

    /**
     * Intent extra key that callers must set to the unit type string; without it the activity
     * closes immediately.
     */
    public static final String TYPE = "TYPE";

    private String type;

    private BarrackDto.Unit unit;

    private BarrackDto.UnitDetail unitDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        className = getClass().getName();
        backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketunitdetail);

        Intent coming = getIntent();

        if (coming == null)
        {
            finish();
            return;
        }

        Bundle bundle = coming.getExtras();

        if (bundle == null)
        {
            finish();
            return;
        }

        // The same key later picks the image through ResMapUtil, so it must match both the DTO's
        // unit keys and the image mapping.
        type = bundle.getString(TYPE);
        if (type == null)
        {
            finish();
            return;
        }

        // WkApplication.dtoClass must name a type that the stored dto is an instance of, and that
        // object must also be a BarrackDto; otherwise these casts throw ClassCastException.
        unit = ((BarrackDto) WkApplication.dtoClass.cast(WkApplication.dto)).getUnit(type);
        unitDetail = ((BarrackDto) WkApplication.dtoClass.cast(WkApplication.dto)).getUnitDeatil(type);

        boolean levelEnded = false;

        if (unit == null || unitDetail == null)
        {
            finish();
            return;
        }

        // The subclass is passed both as the lookup key and as the fallback argument.
        addHeader(LanguageUtil.getValue(database.db, unit.subclass, unit.subclass));

        // labels
        WkTextView label_info = (WkTextView) findViewById(R.id.textView1);
        WkTextView label_age = (WkTextView) findViewById(R.id.textView2);
        WkTextView label_type = (WkTextView) findViewById(R.id.textView3);
        WkTextView label_class = (WkTextView) findViewById(R.id.textView4);
        WkTextView label_cost = (WkTextView) findViewById(R.id.textView5);
        WkTextView label_production = (WkTextView) findViewById(R.id.textView6);
        WkTextView label_upgrade = (WkTextView) findViewById(R.id.textView7);
        WkTextView label_skills = (WkTextView) findViewById(R.id.textView8);
        WkTextView label_capacity_info = (WkTextView) findViewById(R.id.textView11);

        label_info.setText(LanguageUtil.getValue(database.db, "label.info", getString(R.string.info)));
        label_age.setText(LanguageUtil.getValue(database.db, "label.age", getString(R.string.age)));
        label_type.setText(LanguageUtil.getValue(database.db, "label.type", getString(R.string.type)));
        label_class.setText(LanguageUtil.getValue(database.db, "label.class", getString(R.string._class)));
        label_cost.setText(LanguageUtil.getValue(database.db, "label.cost", getString(R.string.cost)));
        label_production.setText(LanguageUtil.getValue(database.db, "label.production", getString(R.string.production)));
        label_upgrade.setText(LanguageUtil.getValue(database.db, "label.upgrade", getString(R.string.upgrade)));
        label_skills.setText(LanguageUtil.getValue(database.db, "label.skills", getString(R.string.skills)));
        label_capacity_info.setText(LanguageUtil.getValue(database.db, "capacity", getString(R.string.capacity)));

        // age
        WkTextView age = (WkTextView) findViewById(R.id.age);
        // Shows the localized age name followed by its number in parentheses, for example "Name
        // (3)".
        age.setText(LanguageUtil.getValue(database.db, unitDetail.age_name, unitDetail.age_name) + " (" + unitDetail.age_no + ")");

        // type
        WkTextView typeView = (WkTextView) findViewById(R.id.type);
        // The type key is built as "label." plus the unit's _class, and the result has its first
        // letter capitalized.
        String type_text = LanguageUtil.getValue(database.db, "label." + unit._class, unit._class);
        typeView.setText(TextConvertUtil.capitizeFirstLetter(this, type_text));

        // class
        WkTextView _class = (WkTextView) findViewById(R.id._class);
        if (unit.subclass != null)
            _class.setText(LanguageUtil.getValue(database.db, unit.subclass, unit.subclass));
        else
            _class.setText("-");

        // cost
        WkTextView food = (WkTextView) findViewById(R.id.food);
        // Each cost cell reads one resource key from unit.cost: food, wood, gold and diamond.
        food.setText("" + String.valueOf(unit.cost.get("food")));
        WkTextView wood = (WkTextView) findViewById(R.id.wood);
        wood.setText("" + String.valueOf(unit.cost.get("wood")));
        WkTextView gold = (WkTextView) findViewById(R.id.gold);
        gold.setText("" + String.valueOf(unit.cost.get("gold")));
        WkTextView diamond = (WkTextView) findViewById(R.id.diamond);
        diamond.setText("" + String.valueOf(unit.cost.get("diamond")));

        // production
        WkTextView time = (WkTextView) findViewById(R.id.time);
        time.setText(TextConvertUtil.convertSecondsToString(unitDetail.production_time));
        // upgrade
        WkTextView gold_upgrade = (WkTextView) findViewById(R.id.gold_upgrade);
        gold_upgrade.setText("" + String.valueOf(unitDetail.upgrade_cost.get("gold")));
        WkTextView star_upgrade = (WkTextView) findViewById(R.id.star_upgrade);
        // Multiplication binds before the string concatenation, so importance 3 and multiplier 2
        // display "+6", not "+32".
        star_upgrade.setText("+" + unit.importance * unit.age_point_multiplier);
        WkTextView time_upgrade = (WkTextView) findViewById(R.id.time_upgrade);
        time_upgrade.setText(TextConvertUtil.convertSecondsToString(unitDetail.upgrade_time));

        // skill text
        WkTextView skill_text = (WkTextView) findViewById(R.id.skillText);
        skill_text.setText(unit.information);

        Map<String, String> capacity_0 = null;
        Map<String, String> capacity_1 = null;

        // Capacity Info

        WkTextView current_info = (WkTextView) findViewById(R.id.textView9);
        current_info.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level)) + " " + unit.level);

        // At max level the next-level column is left blank instead of showing level + 1.
        if (unit.level == unit.maxlevel)
            levelEnded = true;

        WkTextView max_info = (WkTextView) findViewById(R.id.textView10);
        if (levelEnded)
            max_info.setText("");
        else
            max_info.setText(LanguageUtil.getValue(database.db, "label.lvl", getString(R.string.level)) + " " + (unit.level + 1));

        boolean capacity = true;

        try
        {
            // The generic cast is unchecked, so it fails here only when skills_0 is not a Map at
            // all; in that case both capacity cells show "-".
            capacity_0 = (Map<String, String>) unitDetail.skills_0;
        }
        catch (Exception e)
        {
            capacity = false;
        }

        // On a failure here the next-level cell shows "-"; skills_1 is read only when the unit is
        // below max level.
        try
        {
            capacity_1 = (Map<String, String>) unitDetail.skills_1;
        }
        catch (Exception e)
        {
        }

        WkTextView skill_0 = (WkTextView) findViewById(R.id.capacity_0);
        WkTextView skill_1 = (WkTextView) findViewById(R.id.capacity_1);

        if (capacity && capacity_0 != null)
        {
            // Each cell shows the entry stored under key "1" of its capacity map.
            skill_0.setText(capacity_0.get("1") + "");
            if (levelEnded)
                skill_1.setText("");
            else if (capacity_1 == null)
                skill_1.setText("-");
            else
                skill_1.setText(capacity_1.get("1") + "");
        }
        else
        {
            skill_0.setText("-");
            skill_1.setText("-");
        }

        // image
        ImageView image = (ImageView) findViewById(R.id.imageView1);
        image.setImageResource(ResMapUtil.getImage(type));
    }

    @Override
    protected void timerClick()
    {
    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService)
    {
    }

    @Override
    protected void onResponseError()
    {
    }

}
