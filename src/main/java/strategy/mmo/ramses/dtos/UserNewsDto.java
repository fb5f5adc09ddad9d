/*
 * Pairs a user profile with a list of actions, each holding a user id, date, photo and info text
 * with and without links.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class UserNewsDto extends BaseDto {
    public User user;
    public List<Action> actions;

    public class User {
        public Long base_id, id;
        public Integer logincount;
        public String country, email, gender, username, date, lastlogin, lang, network, status, city, civ;
    }

    public class Action extends BaseAdapterDto {
        public Long user_id;
        public String date, info_without_links, photo, info;
    }
}
