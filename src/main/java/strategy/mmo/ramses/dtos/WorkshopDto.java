/*
 * Holds a workshop view: the units it offers, their details by type, the maximum productions, the
 * ongoing production and the cost to complete it now. It also holds the building's description and
 * defence bonus. getUnit finds a unit in the units list by type, and getUnitDeatil looks a type up
 * in unit_details. Both need their field to be filled before they are called.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class WorkshopDto extends BaseDto {

    public List<Unit> units;

    public HashMap<String, String> max_prods;
    public String complete_now_cost;
    public Unit ongoing_unit;
    public Ongoing ongoing;
    public String description, building_name;
    public Integer defence_bonus;
    /**
     * Keyed by unit type, the same key getUnitDeatil looks up.
     */
    public HashMap<String, UnitDetail> unit_details;
    public Integer time_left;

    // Always returns an empty map
    public HashMap<String, UnitDetail> getUnits(int age) {
        HashMap<String, UnitDetail> result = new HashMap<String, UnitDetail>();
        return result;
    }

    public class Unit {
        /**
         * Maps the serialized key "class" onto _class, since class is a Java keyword.
         */
        @SerializedName("class")
        public String _class;
        public String subclass;
        public Integer _start_level;
        public Integer level;
        public Integer maxlevel;
        public Integer start_count;
        public Integer importance;
        public Integer army_count;
        public Long place_id;
        public Long user_id;
        public String information;
        public String purpose;
        public String type;
        public String screenname;
        public Integer count;
        public Integer infantry_attack;
        public Integer cavalry_attack;
        public Integer ranged_attack;
        public Integer armor;
        public Integer pierce_armor;
        public Integer age_point_multiplier;
        public String production_feature;
        public HashMap<String, Integer> cost;
    }

    public class Ongoing {
        public Integer duration, count;
        public Long place_id, id, start;
        public String upgrade, type;
    }

    public class UnitDetail {
        public String production_time;
        public HashMap<String, Integer> upgrade_cost;
        public Integer upgrade_time;
        public Object skills_0, skills_1;
        public Integer age_no;
        public String age_name;
    }

    /**
     * Scans units in order and returns the first whose type equals the argument, or null when none
     * matches. If a type appears twice, only the earlier unit is ever returned.
     */
    public Unit getUnit(String type) {
        Unit res = null;
        for (Unit u : units) {
            if (u.type.equals(type)) {
                res = u;
                break;
            }
        }
        return res;
    }

    /**
     * Returns null when the type has no entry in unit_details.
     */
    public UnitDetail getUnitDeatil(String type) {
        UnitDetail res = unit_details.get(type);
        return res;
    }
}
