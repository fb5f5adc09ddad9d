/*
 * Holds conversations, notifications and a list of counts, and derives a notification total and a
 * message total from fixed positions in that list.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class NewsDto extends BaseDto {
    public List<ConversationDto> conversations;
    public List<Integer> counts;//notifications count, then two message counts
    public List<NotificationDto> notifications;

    public class ConversationDto  extends BaseAdapterDto {
        public String id;
        /**
         * read is an Integer here, while the log reports hold it as a String.
         */
        public Integer read;
        public String reply_date;
        public String subject;
        public String user_id;
        public Boolean welcomeMessage;
        public String with_user_id;
        public String with_user_name;
    }

    public class NotificationDto extends BaseAdapterDto  {
        public String count;
        public String date;
        public Integer id;
        public String image;
        public String text;
        public String user_id;
    }

    /**
     * Returns counts[0], or 0 when the list is null or empty or that element is null, because
     * every exception is caught.
     */
    public int getNotificationsCount() {
        int res = 0;
        try {
            res = counts.get(0);
        } catch (Exception ex) {

        }
        return res;
    }

    /**
     * Adds counts[1] and counts[2], so [4, 2, 3] gives 5. If either is missing or null, the whole
     * result falls back to 0, even when the other exists.
     */
    public int getMessagesCount() {
        int res = 0;
        try {
            res = counts.get(1) + counts.get(2);
        } catch (Exception ex) {

        }
        return res;
    }
    
    
}
