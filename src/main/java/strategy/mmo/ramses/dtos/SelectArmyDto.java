/*
 * Lists places to choose an army from, each with id, name, distance and count.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class SelectArmyDto extends BaseDto {
    public List<Place> places;

    public class Place {
        public Long id;
        public String name, distance, count;
    }
}
