package strategy.mmo.ramses.dtos;

import java.util.List;

public class ArmageddonDto extends BaseDto{

	public Long timeLeft;

	public List<Alliance> alliances;

	/**
	 * This is the sub class to keep some basic alliance information.
	 */
	public class Alliance {

		public String allianceId;

		public String agePoint;

		public String allianceName;

		public String cityCount;
	}
}
