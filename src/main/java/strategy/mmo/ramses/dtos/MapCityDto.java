/*
 * Holds a base place and a list of cities, each with coordinates, distance, happiness, id, name
 * and owner name.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class MapCityDto extends BaseDto {
    public Base base;
    public String happiness_description;
    public List<City> places;

    public class Base {
        /**
         * alliance_id is a String here, while the Place classes of the attack and export DTOs hold
         * it as a Long.
         */
        public String alliance_id;
        public Integer coordinate_x;
        public Integer coordinate_y;
        public Long id;
        public String image_url;
        public String importance;
        public String info;
        /**
         * last_update is a Long here but a String in those Place classes, and type is an Integer
         * rather than a String.
         */
        public Long last_update;
        public Integer type;
        public Long user_id;
    }

    public class City extends BaseAdapterDto {
        public Integer coordinate_x;
        public Integer coordinate_y;
        public String distance;
        public String happiness;
        public Long id;
        public String name;
        public String owner_name;
    }
}
