/*
 * Holds a page of military log reports plus a list of counts. Two getters read fixed positions of
 * that list and fall back to 0 when the value is missing.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LogsMilitaryDto extends BaseDto {
    public List<Integer> counts;
    public List<Report> reports;

    /**
     * Reads index 0, so [3, 5] gives 3. A null list, an empty list or a null element raises an
     * exception that is caught, and the result is 0.
     */
    public int getWarCount() {
        int res = 0;
        try {
            res = counts.get(0);
        } catch (Exception ex) {

        }
        return res;
    }
    /**
     * Works the same as getWarCount but reads index 1, so [3, 5] gives 5 and a one-element list
     * gives 0.
     */
    public int getTradeCount() {
        int res = 0;
        try {
            res = counts.get(1);
        } catch (Exception ex) {

        }
        return res;
    }
    public class Report  extends BaseAdapterDto {
        public Integer agePoint;
        public Integer armyRatio;
        public String date;
        public Boolean hasWon;
        public Long id;
        public Integer incomeMinus;
        public Integer incomePlus;
        public String info_nolink;
        public String isAttacker;
        /**
         * This Boolean wrapper marks spy reports among the military reports; it is null when
         * absent.
         */
        public Boolean is_spy_report;
        public String photo;
        public String read;
        public String spiesDead;
        public String spiesSent;
        public Integer spyRatio;
        public Integer villagerRatio;
    }
}
