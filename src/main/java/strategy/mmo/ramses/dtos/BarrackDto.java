/*
 * Gson-mapped response for the barracks, shaped like the academy response except that each unit
 * detail adds skills_0 and skills_1. These are typed as Object, so any JSON value fits. getUnit
 * and getUnitDeatil return null when no unit matches the type. CityWallDto extends this class.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class BarrackDto extends BaseDto {
	public String building_name;
	public String complete_now_cost;
	public Integer defence_bonus;
	public String description;
	public List<Unit> units;
	public Ongoing ongoing;
	public HashMap<String, String> max_prods;
	public Unit ongoing_unit;
	public Integer time_left;
	public HashMap<String, UnitDetail> unit_details;

	public HashMap<String, UnitDetail> getUnits(int age) {
		HashMap<String, UnitDetail> result = new HashMap<String, UnitDetail>();
		return result;
	}

	public Unit getUnit(String type) {
		Unit res = null;
		// Linear scan that returns the first match; units and each element's type must be
		// non-null.
		for (Unit u : units) {
			if (u.type.equals(type)) {
				res = u;
				break;
			}
		}
		return res;
	}

	public UnitDetail getUnitDeatil(String type) {
		// unit_details must be non-null; a type with no entry gives null.
		UnitDetail res = unit_details.get(type);

		return res;
	}

	public class UnitDetail {
		/**
		 * Gson fills an Object-typed field with whatever the JSON holds, such as a map, a list, a
		 * string or a number.
		 */
		public Object skills_0;
		public Integer age_no;
		public String age_name;
		public Integer upgrade_time;
		public HashMap<String, Integer> upgrade_cost;
		public String production_time;
		public Object skills_1;
	}

	public class Unit extends BaseAdapterDto {
		public Integer age_point_multiplier;
		public Integer count;
		public String subclass;
		public String information;
		/**
		 * The JSON key "class" is a Java keyword, so it is mapped onto _class.
		 */
		@SerializedName("class")
		public String _class;
		public Integer level;
		public Integer armor;
		public HashMap<String, Integer> cost;
		public Integer army_count;
		public Integer infantry_attack;
		public Integer ranged_attack;
		public Integer cavalry_attack;
		public Integer pierce_armor;
		public Integer start_count;
		public Integer maxlevel;
		public Integer _start_level;
		public String screenname;
		public Long user_id;
		public String purpose;
		public Integer importance;
		public String production_feature;
		public Long place_id;
	}

	public class Ongoing {
		public Integer count;
		public String type;
		public String upgrade;
		public Integer duration;
		public Long start;
		public Long id;
		public Long place_id;
	}
}
