/*
 * Adds two String fields, user_civ and date_time, to BaseDto.
 */
package strategy.mmo.ramses.dtos;

public class TestDto extends BaseDto {
    public String user_civ, date_time;
}
