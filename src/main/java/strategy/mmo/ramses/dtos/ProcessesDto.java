/*
 * Holds lists of ongoing building, military and trade processes and of challenges. It also holds a
 * counts list whose first three positions the getters read as the building, military and trade
 * totals. Each getter returns 0 instead of failing when counts is null, too short or holds null at
 * that position, because any exception from the lookup or unboxing is caught.
 */
package strategy.mmo.ramses.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProcessesDto extends BaseDto {
    public List<BuildingsProcessDto> ongoing_units;
    public List<MilitaryProcessDto> military_mobilizations;
    public List<TradeProcessDto> trade_mobilizations;
    public List<ChallengeDto> challenges;
    /**
     * Position 0 is the building count, 1 the military count and 2 the trade count; for example,
     * [4, 2] gives getTradeCount 0.
     */
    public List<Integer> counts;

    public class TradeProcessDto {
        public String id;
        public InfoDto info;

        public class InfoDto implements Serializable {
            public String info, subinfo, info_nolink, photo;
            public Integer time_left, type_foreign;
        }
    }

    public class MilitaryProcessDto {
        public String id;
        public InfoDto info;

        public class InfoDto implements Serializable {
            public String info, subinfo, info_nolink, photo;
            public Integer time_left, type_foreign;
        }
    }

    public class BuildingsProcessDto {
        public Integer level;
        public Integer production_time;
        public Integer time_left;
        public String upgrade;
        public String type;
        public String text;
        public String count;
        public String screenname;
        /**
         * Maps the serialized key "class", which is a Java keyword and cannot name a field, onto
         * _class.
         */
        @SerializedName("class")
        public String _class;
    }

    public class ChallengeDto {
        public String id;
        public String date;
        public String text;
        public Integer time_left;
    }

    public int getBuildingCount() {
        int res = 0;
        try {
            res = counts.get(0);
        } catch (Exception ex) {

        }
        return res;
    }

    public int getMilitaryCount() {
        int res = 0;
        try {
            res = counts.get(1);
        } catch (Exception ex) {

        }
        return res;
    }

    public int getTradeCount() {
        int res = 0;
        try {
            res = counts.get(2);
        } catch (Exception ex) {

        }
        return res;
    }
}
