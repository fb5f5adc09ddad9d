/*
 * One Integer field for each of seven buildings; it is Serializable itself because it does not
 * extend BaseDto.
 */
package strategy.mmo.ramses.dtos;

import java.io.Serializable;

public class BusyDto implements Serializable {
	public Integer barracks;
	public Integer academy;
	public Integer market;
	public Integer castle;
	public Integer citywall;
	public Integer village;
	public Integer siegeworkshop;
}
