package strategy.mmo.ramses.dtos;

import java.util.List;
import java.util.Map;

public class AllianceMapDto extends BaseDto {

	public AllianceMapPlaces allianceMapPlaces;


	/**
	 * This is the sub class to keep some basic user place information.
	 */
	public class AllianceMapPlaces {
		
		/**
		 * This map keeps the ways of current player's
		 */
		public Map<Integer, UserPlace> our_places;
		
		/**
		 * This map keeps the ways that are chosen at the time
		 */
		public Map<Integer, UserPlace> selected_places;
	}
	
	/**
	 * This is the sub class to keep some basic user place information.
	 */
	public class UserPlace {
		
		/**
		 * This list keeps the cities that are under current way
		 */
		public List<Place> cities;
		
		/**
		 * This keeps the center point of current way
		 */
		public Center center;
		
		/**
		 * This keeps the type of current way
		 */
		public String type;
		
	}
	
	/**
	 * This keeps the x and y coordinate of the place
	 */
	public class Place {
		
		public String name;
		
		public Integer x;
		
		public Integer y;
	}
	
	
	/**
	 * Same coordinates as Place but without a name. Both x and y may be null.
	 */
	public class Center {
		
		public Integer x;
		
		public Integer y;

   }
}
