/*
 * Lists units grouped by user, each group with its units and total count. Alongside them it holds
 * site, unit and army counts and the happiness and gold gain texts.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ViewUnitsDto extends BaseDto {
    public Integer exportable_site_count;
    public Integer unit_count;
    public String header;
    public String happiness, gold_gain;
    public String happinessDescription;

    public List<UserUnitDto> userunits;
    public Boolean owner;

    public Integer owner_army_count;

    public class UserUnitDto {
        public String username, user_id;
        public List<UnitDto> units;
        public Integer owner, total_count;
    }


    public class UnitDto {
        /**
         * count is kept as a String here, while level is an Integer.
         */
        public String type, level_text, screenname, count;
        public Integer level;
    }


}
