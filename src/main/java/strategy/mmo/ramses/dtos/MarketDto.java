/*
 * Holds a market building's state: name, description, capacity, defence bonus, any ongoing
 * production and its unit, time left, max production per key, the unit list and a map of unit
 * details. getUnit finds a unit in the list by type, and getUnitDeatil looks up a detail in the
 * map by key.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class MarketDto extends BaseDto {
    public String building_name;
    public String capacity;
    public String complete_now_cost;
    public Integer defence_bonus;
    public String description;
    public Ongoing ongoing;
    /**
     * The unit being produced, using the same Unit shape as the entries in units.
     */
    public Unit ongoing_unit;
    public Integer time_left;
    public HashMap<String,String> max_prods;
    public HashMap<String,UnitDetail> unit_details;
    public List<Unit> units;

    public HashMap<String,UnitDetail> getUnits(int age) {
        HashMap<String, UnitDetail> result = new HashMap<>();

        return result;
    }

    /**
     * Scans units in order and returns the first whose type equals s, or null when none does.
     * units must be non-null and each entry's type set, since nothing here catches the exception.
     */
    public Unit getUnit(String s) {
        Unit res = null;
        for (Unit u : units) {
            if (u.type.equals(s)) {
                res = u;
                break;
            }
        }
        return res;
    }

    /**
     * A plain map lookup that returns null when s is absent; unit_details must be non-null.
     */
    public UnitDetail getUnitDeatil(String s) {
        UnitDetail res = unit_details.get(s);
        return res;
    }


    /**
     * count, duration, id, place_id and start are wrappers, so each may be null.
     */
    public class Ongoing {
        public Integer count;
        public Integer duration;
        public Long id;
        public Long place_id;
        public Long start;
        public String type;
        public String upgrade;
    }

    public class Unit extends BaseAdapterDto {
        /**
         * Gson maps the JSON key "class" here, because class cannot name a Java field.
         */
        @SerializedName("class")
        public String _class;
        public Integer _start_level;
        public Integer age_point_multiplier;
        public Integer armor;
        public Integer army_count;
        public HashMap<String,Integer> cost;
        public Integer count;
        public Integer importance;
        public String information;
        public Integer level;
        public Integer maxlevel;
        /**
         * Only this Unit class has maxnumber and upgrade_values; it lacks the attack and
         * pierce_armor fields of the attack and export Unit classes.
         */
        public Integer maxnumber;
        public Long place_id;
        public String production_feature;
        public String purpose;
        public String screenname;
        public Integer start_count;
        public String subclass;
        public HashMap<String,Integer> upgrade_values;
        public Long user_id;
    }
    

    public class UnitDetail {
        public String age_name;
        public Integer age_no;
        public String production_time;
        /**
         * These fields are declared as Object, so Gson fills them with whatever JSON type arrives,
         * such as a map, list, string or number. Check the runtime type before casting.
         */
        public Object skills_0;
        public Object skills_1;
        public HashMap<String,Integer> upgrade_cost;
        public Integer upgrade_time;
    }
}
