/*
 * Server response listing blocked users, each with a primitive long id, a base_id and a username.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class BlockedUsersDto extends BaseDto {

	public List<User> blocks;

	public class User {

		public long id;

		public String base_id;

		public String username;
	}
}
