/*
 * Barracks-shaped response with an added capacity string; the unit lookups come from BarrackDto.
 */
package strategy.mmo.ramses.dtos;

public class CityWallDto extends BarrackDto {
	public String capacity;
}
