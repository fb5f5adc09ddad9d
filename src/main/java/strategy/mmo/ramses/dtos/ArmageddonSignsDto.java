/*
 * Server response that pairs counters with their limits, such as totalWars with totalWarsLimit and
 * dailyDeads with dailyDeadsLimit, plus a list of users and their kill counts.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ArmageddonSignsDto extends BaseDto {

	public Integer totalWarsLimit;

	public Integer dayOfWorld;

	public Integer totalWars;

	public Integer usersKillLimit;

	public Integer dailyDeads;

	public List<UsersKill> usersKill;

	public Integer dailyDeadsLimit;

	public Integer dayOfWorldLimit;

	public class UsersKill {

		public Integer killCount;

		public String username;

		public String userId;
	}
}
