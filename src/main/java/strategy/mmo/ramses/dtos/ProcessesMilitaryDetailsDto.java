/*
 * Describes one military transfer: the army text, the transfer's purpose and id, and its units,
 * reusing BarrackDto.Unit.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ProcessesMilitaryDetailsDto extends BaseDto {
    public Army army;
    public Transfer transfer;
    public Integer unit_count;
    public List<BarrackDto.Unit> units;

    public class Army {
        public String subinfo, info_nolink;
    }

    public class Transfer {
        public String purpose, id;
    }
}
