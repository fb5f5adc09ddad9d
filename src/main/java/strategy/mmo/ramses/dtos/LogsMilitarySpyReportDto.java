/*
 * Holds a spy report: the army, cavalry, infantry and ranged counts, a success flag, the list of
 * spied units, and a nested Report with the date and spy numbers.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LogsMilitarySpyReportDto extends BaseDto {
    public Integer army_count;
    public Integer cavalry_count;
    public Integer infantry_count;
    public Integer ranged_count;
    public Report report;
    public String report_id;
    public Boolean spiedSuccess;
    public List<SpiedUnit> spied_units;
    public String spy_dead_info;
    /**
     * The spied place's coordinates are strings and need parsing for numeric use.
     */
    public String spyplace_x;
    public String spyplace_y;

    public class Report {
        public String date;
        public String info_nolink;
        public String photo;
        /**
         * spiesDead is an Integer here while spiesSent is a String; in LogsMilitaryDto.Report both
         * are Strings.
         */
        public Integer spiesDead;
        public String spiesSent;
        public String spyPlace;
    }

    public class SpiedUnit {
        public String total;
        public String type;
        public String user_id;
    }
}
