package strategy.mmo.ramses.dtos;

import java.util.List;

public class BuyResourceDto extends BaseDto {

	public Base base;

	public List<Sell> sells;

	public String type;

	public String sort;

	public Integer grid_time;

	/**
	 * This is the sub class to keep some basic base information.
	 */
	public class Base {

		/**
		 * The coordinates are Strings, unlike the Integer coordinates in ExportDto.FromPlace, so
		 * parse them before any arithmetic.
		 */
		public String coordinate_y;

		public String coordinate_x;

		public String id;

		public String name;
	}

	/**
	 * This is the sub class for all sell information
	 */
	public class Sell extends BaseAdapterDto {

		public String id;

		public String user_id;

		public String coordinate_x;

		public String coordinate_y;

		public String username;

		public String price;

		public String resource;

		public String amount;
	}
}
