/*
 * Server response for an alliance overview: counters, rank and limits as Integer, the alliance
 * itself in the nested Alliance class, and owned and trade road city lists grouped by string key.
 * AllianceMembersDto reuses the nested Alliance.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;
import java.util.Map;

public class AllianceDto extends BaseDto {

	public Integer requests_count;

	public Integer forum_unreads;
	
	 public Map<String, List<String>> owned_cities;
	
	 public Map<String, List<String>> traderoad_cities;

	public Integer alliance_rank;

	public Alliance alliance;

	public Integer member_count;

	public Integer alliance_leader;

	public Integer alliance_member;

	public Integer alliance_limit;

	public Integer request_already_sent;

	public Integer invitations_count;

	public Integer request_invite_sent;

	public String challengeWar;

	public String challengeGold;

	/**
	 * This is the sub class to keep some basic alliance information.
	 */
	public class Alliance {

		public String user_id;

		public String score;

		public String name;

		public String id;

		public String description;
	}

}
