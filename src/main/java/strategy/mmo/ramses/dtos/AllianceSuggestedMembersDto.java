/*
 * Server response with suggested alliance members, the caller's authorization, leader and member
 * flags, and a current gain; each member's gain is a String and its timestamp a Long.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class AllianceSuggestedMembersDto extends BaseDto {

	public List<SuggestedMember> members;

	public Boolean is_authorized;

	public Integer current_gain;

	public Integer alliance_leader;

	public Integer alliance_member;

	public class SuggestedMember extends BaseAdapterDto {

		public String user_id;

		public String username;

		public String gain;

		public Long timestamp;
	}

}
