/*
 * Holds one conversation, reusing NewsDto.ConversationDto for it, with its messages and a
 * navigation text.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class PrivateMessageDto extends BaseDto {
    public NewsDto.ConversationDto con;
    public List<Message> msgs;
    public String navigation_text;

    public class Message extends BaseAdapterDto {
        public String user_id, date, body, username;
    }
}
