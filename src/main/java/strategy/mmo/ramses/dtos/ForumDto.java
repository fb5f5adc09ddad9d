/*
 * Holds a forum listing: whether the caller is authorized, the thread titles, a separate list
 * pairing user ids with usernames, and an unread count.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ForumDto extends BaseDto {
    public Boolean authorized;
    public List<ForumTitleDto> forum_titles;
    /**
     * These ids are Strings, the same type as ForumTitleDto.user_id and from_id, so they compare
     * with equals.
     */
    public List<ForumTitleUser> title_usernames;

    public Integer unread_count;

    public class ForumTitleDto extends BaseAdapterDto {
        public String alliance_id;
        public String date;
        public String from_id;
        public String id;
        public String name;
        public String title_id;
        public String user_id;
    }

    public class ForumTitleUser {
        public String id;
        public String username;
    }

}
