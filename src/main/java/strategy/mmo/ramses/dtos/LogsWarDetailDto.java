/*
 * Holds the attacker's name and casualty list for a war.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class LogsWarDetailDto extends BaseDto{
    public List<AttackerCasuality> attacker_casualties;
    public String attacker_name;

    public class AttackerCasuality {
        public Integer dead;
        /**
         * total is an Integer here, unlike the String total of the other Casualty classes.
         */
        public Integer total;
        public String type;
        public String user_id;
    }
}
