/*
 * Holds a kingdom summary as flat public fields: age progress, resource gains per area, and counts
 * of workers, military units and spies per center, city and colony. Every value is a String except
 * new_age_available, and many names end in _text.
 */
package strategy.mmo.ramses.dtos;

public class KingdomInfoDto extends BaseDto {

    public String age_name;
    public String age_name_next;
    public String age_point;
    public String age_point_sth;
    public String center_food_consumption;
    public String center_food_gain;
    public String center_gold_gain;
    public String center_net_food_gain_text;
    public String center_wood_gain;
    public String city_diamond_gain;
    public String colony_gold_gain;
    public String current_age_no;
    public String farmer_count_text;
    public String goldminer_count_text;
    public String milunit_center_count_text;
    public String milunit_city_count_text;
    public String milunit_colony_count_text;
    public String move_to_next_age_text;
    /**
     * This is a Boolean wrapper, so it is null when the field is absent, and unboxing it in an if
     * would then throw a NullPointerException.
     */
    public Boolean new_age_available;
    public String requirement_to_next_age_text;
    public String spy_center_count_text;
    public String spy_city_count_text;
    public String spy_colony_count_text;
    public String total_gold_gain;
    public String total_milunit_count_text;
    public String total_spy_count_text;
    public String total_villager_count_text;
    public String woodcutter_count_text;
}
