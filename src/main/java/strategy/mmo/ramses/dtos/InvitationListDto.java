/*
 * Holds a list of invitations, each with an alliance id, its own id, a name and a text, all as
 * strings.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class InvitationListDto extends BaseDto {

    public List<InvitationDto> invitations;

    public class InvitationDto {
        public String alliance_id;
        public String id;
        public String name;
        public String text;
    }
}
