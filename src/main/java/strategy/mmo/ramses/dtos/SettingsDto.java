/*
 * Holds canChangeUsername as an Integer and the world as a String.
 */
package strategy.mmo.ramses.dtos;

public class SettingsDto extends BaseDto {
    public Integer canChangeUsername;
    public String world;
}
