/*
 * Holds the player leaderboard with the same my_* summary as the alliance board. Its rows carry
 * alliance, name, score and user_id, all as strings.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LeaderboardKingsDto extends BaseDto {

    public Long my_index;
    public String my_name;
    public String my_place;
    public String my_score;
    public List<Result> results;

    public class Result extends BaseAdapterDto {
        public String alliance;
        public String name;
        public String score;
        public String user_id;
    }
}
