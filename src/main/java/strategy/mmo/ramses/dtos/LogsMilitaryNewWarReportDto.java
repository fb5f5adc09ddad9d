/*
 * Holds a war report as a nested tree. It has one attacker and a list of defenders, each a
 * PlayerReport with its casualty list, plus a war message and the place of the war.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LogsMilitaryNewWarReportDto extends BaseDto {
    public Report report;

    public class Report {
        public PlayerReport attacker;
        public List<PlayerReport> defenders;
        public String warMessage;
        public WarPlace warPlace;
    }

    public class WarPlace {
        public String id;
        public String name;
        public String x;
        public String y;
    }

    public class PlayerReport {
        public List<Casualty> casualties;
        public String info;
        public String name;
    }

    /**
     * dead is an Integer while total and user_id are Strings, so total must be parsed before any
     * arithmetic with dead.
     */
    public class Casualty {
        public Integer dead;
        public String total;
        public String type;
        public String user_id;
    }

}
