/*
 * Holds one forum thread as shown: the authorization flag, its title as ForumDto's inner
 * ForumTitleDto, and its entries.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class ForumTitleShowDto extends BaseDto {
    public Boolean authorized;
    public List<ForumEntryDto> forum_entries;
    public ForumDto.ForumTitleDto title;

    /**
     * Each entry carries its own username, so it needs no separate lookup list.
     */
    public class ForumEntryDto extends BaseAdapterDto {
        public String body;
        public String date;
        public String id;
        public String title_id;
        public String user_id;
        public String username;
    }
}
