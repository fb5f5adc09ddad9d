/*
 * Purchase result that does not extend BaseDto, so it has no session or status fields.
 */
package strategy.mmo.ramses.dtos;

public class DiamondResultDto {
	public Integer success;
	public String ex;
	public Integer user_id;
	public String order_id;
	public Integer asama;
}
