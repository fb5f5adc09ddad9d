/*
 * Server response listing alliance invitations, each with an id, username and date as strings,
 * plus a count and an authorization flag.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class AllianceInvitationsDto extends BaseDto {

	public String invitations_count;

	public List<Invitation> invitations;

	public Boolean is_authorized;

	public class Invitation {

		public String id;

		public String username;

		public String date;
	}

}
