/*
 * Holds a place's id and name and a map of distances with string keys and string values.
 */
package strategy.mmo.ramses.dtos;

import java.util.Map;

public class MapDistancesDto extends BaseDto {
    public Map<String,String> distances;
    public Place place;

    public class Place {
        public String id;
        public String name;
    }
}
