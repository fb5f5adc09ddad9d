package strategy.mmo.ramses.dtos;

import java.util.List;

public class AllianceMembersDto extends BaseDto {

	public Integer can_charge;

	/**
	 * A String, while the other counts in this dto are Integer.
	 */
	public String members_count;

	public Leader leader;

	/**
	 * Reuses AllianceDto.Alliance, so any change to that class changes this dto too.
	 */
	public AllianceDto.Alliance alliance;

	public List<Member> members;

	public Integer alliance_leader;

	public Integer alliance_member;

	public Integer leader_online;

	/**
	 * This is the sub class to keep some basic member information.
	 */
	public class Member extends BaseAdapterDto{

		public String user_id;

		public Integer age_point;

		public String username;

		public String timestamp;

		public String moderator;
		
		/**
		 * Initialised to 1 rather than left null.
		 */
		public Integer rankInAlliance = 1;
	}

	/**
	 * This is the sub class to keep some basic leader information.
	 */
	public class Leader {

		public String id;

		public String username;
	}

}
