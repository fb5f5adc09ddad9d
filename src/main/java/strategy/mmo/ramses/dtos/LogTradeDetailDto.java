/*
 * Holds one trade report in detail: amount, price, resource type, date, info, photo and the two
 * parties.
 */
package strategy.mmo.ramses.dtos;

public class LogTradeDetailDto extends BaseDto {
    public Report report;
    public Long tradereport_id;

    public class Report {
        public Integer amount;
        public Buyer buyer;
        public String date;
        public String info;
        public String photo;
        public String price;
        public String resource_type;
        /**
         * The seller reuses the Buyer class, so both parties share one shape.
         */
        public Buyer seller;
        public Integer selling;

        /**
         * Buyer is nested inside the inner class Report, so its full name is
         * LogTradeDetailDto.Report.Buyer.
         */
        public class Buyer {
            public Integer base_id;
            public String city;
            public String civ;
            public String date;
            public Long id;
            public String lastlogin;
            public Integer logincount;
            public String status;
            public String username;
        }
    }
}
