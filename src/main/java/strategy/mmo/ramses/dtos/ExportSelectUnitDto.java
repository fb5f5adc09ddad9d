/*
 * Models a unit-selection response as plain public fields. It holds the header texts, distance and
 * distance factor, the target Place with its owning User, and the list of Unit entries. No method
 * reads or changes the fields.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ExportSelectUnitDto extends BaseDto {
    /**
     * distance is a String here, while MapAttackDto keeps its distance as a Double.
     */
    public String distance;
    public Double distance_factor;
    public String header_detail_text;
    public String header_text;
    public Place place;
    /**
     * Entries extend BaseAdapterDto, so each carries that base's members in addition to the unit
     * stats declared below.
     */
    public List<Unit> units;

    public class Place {
        public Long alliance_id;
        public Integer coordinate_x;
        public Integer coordinate_y;
        public Long id;
        public String image_url;
        public String importance;
        public String info;
        public String last_update;
        public String name;
        public String type;
        /**
         * The owner is nested as a full User, next to the bare user_id in the field below.
         */
        public User user;
        public Long user_id;
    }

    public class Unit extends BaseAdapterDto {
        /**
         * Gson reads the JSON key "class" into this field, because class is a reserved word and
         * cannot name a Java field.
         */
        @SerializedName("class")
        public String _class;
        public Integer _start_level;
        public Integer age_point_multiplier;
        public Integer armor;
        public Integer army_count;
        public Integer cavalry_attack;
        /**
         * Integer amounts keyed by string; get returns null for an absent key, not zero.
         */
        public HashMap<String, Integer> cost;
        public Integer count;
        public Integer importance;
        public Integer infantry_attack;
        public String information;
        public Integer level;
        public Integer maxlevel;
        public Integer pierce_armor;
        public Long place_id;
        public String production_feature;
        public String purpose;
        public Integer ranged_attack;
        public String screenname;
        public Integer start_count;
        public String subclass;
        public Long user_id;
    }
    

    public class User {
        public Long base_id;
        public String city;
        public String civ;
        public String country;
        public String date;
        public String email;
        public String gender;
        public Long id;
        public String lang;
        public String lastlogin;
        public Integer logincount;
        public String network;
        public String password;
        public String status;
        public String username;
    }
}
