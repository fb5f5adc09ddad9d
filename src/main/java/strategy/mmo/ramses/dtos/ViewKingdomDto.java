/*
 * Holds what is shown for one kingdom: its names, rank and counts, the owner's user record, the
 * alliance, the visitor leader's alliance, invitation state and the kingdom's places with
 * coordinates. Userdata appears twice, once directly as kingdom_data and once nested inside
 * Kingdom as userdata.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ViewKingdomDto extends BaseDto {
    public String kingdom_name, age_name, visitor_leader;
    public Long kingdom_id;
    public Kingdom kingdom;
    public Userdata kingdom_data;
    /**
     * owner, membership and followed are kept as Integers, not Booleans.
     */
    public Integer kingdom_rank, kill_count, places_count, owner, membership, followed;
    public VisitorLeaderAlliance visitor_leader_alliance;
    public Alliance alliance;

    public String kingdom_civ, kingdom_is_banned, invitation_id, invited;

    public List<Place> places;

    public class Place {
        public Integer coordinate_x, coordinate_y;
        public Long id;
        public String name;
    }

    public class Alliance {
        public Long id;
        public String name;
    }

    public class VisitorLeaderAlliance {
        public String name;
    }

    public class Userdata {

        public String ref, email_confirmed, last_message;
        public Integer user_id, last_news, last_notification, task_completed, win, loss, last_task, created_colonies, privacy, age, age_point, protection_mode, achievement_set;
        public String wiki_rating;
    }

    public class Kingdom {

        public Long id, base_id;
        public String email, gender, username, city, civ, password, lastlogin, country, status;
        public Integer logincount, network;
        public Userdata userdata;

    }
}
