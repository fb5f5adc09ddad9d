/*
 * Holds trade road cities as a map from a string key to a list of strings.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;
import java.util.Map;

public class OwnedCitiesDto extends BaseDto {

    public Map<String, List<String>> traderoad_cities;
}
