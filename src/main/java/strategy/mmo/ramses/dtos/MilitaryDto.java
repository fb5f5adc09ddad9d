/*
 * Holds military totals and, for each place, its coordinates, id, name, owned and foreign markers,
 * and spies.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class MilitaryDto extends BaseDto {
    public Integer city_count;
    public Integer colonization;
    public Integer colony_count;
    public Integer create_col_coordinate_id;
    public List<PlaceUnitsDto> place_units;

    public class PlaceUnitsDto extends BaseAdapterDto {
        public Integer coordinate_x;
        public Integer coordinate_y;
        /**
         * foreign is an Integer while owned and spies are Strings.
         */
        public Integer foreign;
        /**
         * The id is an Integer here, unlike the Long ids of most place classes.
         */
        public Integer id;
        public String name;
        public String owned;
        public String spies;
    }
}
