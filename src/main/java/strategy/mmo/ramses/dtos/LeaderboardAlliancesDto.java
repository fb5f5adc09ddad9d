/*
 * Holds the alliance leaderboard: the caller's own name, place and score, a numeric my_index, an
 * alliance limit, and the ranked Result rows.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LeaderboardAlliancesDto extends BaseDto {
    public String alliance_limit;
    /**
     * my_index is the only numeric field here, a Long that is null when absent.
     */
    public Long my_index;
    public String my_name;
    public String my_place;
    public String my_score;
    public List<Result> results;

    public class Result extends BaseAdapterDto {
        public String id;
        public String member_count;
        public String name;
        public String score;
    }
}
