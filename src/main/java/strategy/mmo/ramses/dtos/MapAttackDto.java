/*
 * Holds an attack preview between two places. from_place and to_place each carry owner details,
 * alongside the distance and its factor, a minimum war cost, a low-gain flag, protection texts and
 * the available units. Place, Unit and User are this class's own inner types, distinct from the
 * like-named classes in ExportSelectUnitDto even where the fields match.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class MapAttackDto extends BaseDto {
    /**
     * distance is a Double here, while ExportSelectUnitDto keeps it as a String.
     */
    public Double distance;
    public Double distance_factor;
    public Place from_place;
    public String header_text;
    public String header_detail_text;
    /**
     * This Boolean wrapper is null when absent, so check it before unboxing.
     */
    public Boolean low_gain;
    public Integer minimum_war_cost;
    public String photo;
    public Place to_place;
    public String type;
    public List<Unit> units;
    /**
     * Both protection fields are typed as String, not Boolean.
     */
    public String user_in_protection;
    public String you_are_in_protection;
    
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
         * The owner is nested as a full User, next to the bare user_id below.
         */
        public User user;
        public Long user_id;
    }

    public class Unit extends BaseAdapterDto {
        /**
         * Gson maps the JSON key "class" here, because class cannot name a Java field.
         */
        @SerializedName("class")
        public String _class;
        /**
         * The leading underscore has no annotation, so Gson matches this field to a key spelled
         * exactly _start_level.
         */
        public Integer _start_level;
        public Integer age_point_multiplier;
        public Integer armor;
        public Integer army_count;
        public Integer cavalry_attack;
        /**
         * Integer amounts per string key; get returns null for an absent key.
         */
        public HashMap<String,Integer> cost;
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
