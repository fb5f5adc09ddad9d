/*
 * Holds a page of trade log entries plus a list of counts, and reads one of those counts with a
 * fallback of 0.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LogTradeDto extends BaseDto {
    public List<Integer> counts;
    public List<Report> reports;

    public class Report extends BaseAdapterDto {
        public String date;
        public String id;
        public String info;
        /**
         * isSelling is an Integer, not a Boolean.
         */
        public Integer isSelling;
        public String photo;
        public String read;
        public String tradedWith;
        public String unitPrice;
    }

    /**
     * Returns the count at index 1. With counts [4, 7] it returns 7. It returns 0 when counts is
     * null, has fewer than two entries, or holds null there, because every exception is caught.
     */
    public int getTradeCount() {
        int res = 0;
        try {
            res = counts.get(1);
        } catch (Exception ex) {

        }
        return res;
    }



}
