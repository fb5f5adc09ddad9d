/*
 * Holds the result count, as a String, and the matching places with coordinates, id and name.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class MapSearchDto extends BaseDto {
    public String results_count;
    public List<SearchResult> search_results;

    public class SearchResult extends BaseAdapterDto {
        public Integer coordinate_x;
        public Integer coordinate_y;
        public Long id;
        public String name;
    }
}
