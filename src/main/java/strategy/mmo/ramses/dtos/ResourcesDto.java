/*
 * Holds the four resource amounts, gold, wood, food and diamond, as nullable Integers.
 */
package strategy.mmo.ramses.dtos;

import java.io.Serializable;

public class ResourcesDto implements Serializable {
    public Integer gold, wood, food, diamond;
}
