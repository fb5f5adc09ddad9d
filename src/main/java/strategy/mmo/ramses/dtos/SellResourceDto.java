/*
 * Lists resource sell offers, each with seller id, coordinates, resource, price, amount and id.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class SellResourceDto extends BaseDto {
    public List<Sell> sells;

    public class Sell extends BaseAdapterDto {
        public String user_id, coordinate_y, coordinate_x, resource, price, amount, id;
    }
}
