/*
 * Response holding two Integer payment values, one for each payment channel named by its field.
 */
package strategy.mmo.ramses.dtos;

public class DiamondPackagesDto extends BaseDto {

	public Integer paypalPayments;

	public Integer googlePlayPayments;
}
