/*
 * Holds a full war report. Attacker casualties come as a list, while defender casualties and
 * defender names come as maps keyed by Long. It also has per-user casualty totals, a Report of
 * numeric results and the war place. Both defender maps share the Long key type, so one id can
 * look up a name in defenders_list and a casualty list in defender_casualties. No method reads the
 * fields.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;
import java.util.Map;

public class LogsMilitaryWarReportDto extends BaseDto {
    public List<Casualty> attacker_casualties;
    public String attacker_name;
    public Integer attacker_ratio;
    public Map<Long, List<Casualty>> defender_casualties;
    public Integer defender_ratio;
    public Map<Long, String> defenders_list;
    /**
     * This Boolean wrapper is null when absent.
     */
    public Boolean reinforcement_war;
    public Report report;
    public Map<Long, String> users_total_casualties;
    public WarPlace warPlace;

    /**
     * Short names such as ac, at, cc, sc and wc are kept exactly as they stand. Most values are
     * Integer wrappers and may be null, so unboxing needs a null check.
     */
    public class Report {
        public Integer ac;
        public Integer ac_other;
        public Integer age_point_ratio;
        public Integer ap;
        public Integer at;
        public Integer at_other;
        public Integer booty;
        public Integer casualty_golds;
        public Integer cc;
        public Integer ct;
        public String date;
        public Integer gold_lost;
        public String info;
        public String info_nolink;
        public String name;
        public String name_other;
        public Integer net_gain;
        public String photo;
        public Integer ratio;
        public Integer ratio_civil;
        public Integer ratio_other;
        public Integer ratio_spy;
        public Integer sc;
        public Integer st;
        /**
         * user_attacked, user_won and win are Boolean wrappers, and each can be null.
         */
        public Boolean user_attacked;
        public Boolean user_won;
        public Integer wc;
        public Boolean win;
    }

    public class WarPlace {
        public String id;
        public String name;
        public String x;
        public String y;
    }


    /**
     * It has the same shape as the Casualty class in LogsMilitaryNewWarReportDto, but it is a
     * separate type, so values do not assign across the two.
     */
    public class Casualty {
        public Integer dead;
        public String total;
        public String type;
        public String user_id;
    }
}
