/*
 * Server response for exporting from one place: the source place with its coordinates and ids, a
 * count of exportable sites, and the candidate destinations with distance and count as strings.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ExportDto extends BaseDto {
	public FromPlace from_place;
	public Integer exportable_site_count;
	public List<ExportPlace> export_places;

	public class ExportPlace extends BaseAdapterDto {
		public String distance;
		public Long id;
		public String name;
		public String count;
	}

	public class FromPlace {
		public String last_update;
		public String importance;
		public String info;
		public Long id;
		public Long alliance_id;
		public Integer coordinate_x;
		public Integer coordinate_y;
		public Long user_id;
		public String type;
		public String image_url;
		public String name;
	}
}
