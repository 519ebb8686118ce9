/*
 * Answers a request for a room user's tags by reading the list cached in that user's session and
 * sending it back as message 350. Nothing is sent if the user is not in the requester's room or
 * has no tags stored.
 */
package mod_tags;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class GetUserTagsHandler implements RequestHandler
{
    private static final int UserTags = 350;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        final int userId = request.readInt();
        final RoomUser user = session.getRoomInstance().getUserByUserId(userId);
        if (user != null) {
            final List<String> tags = (List<String>) user.getSession().get("tags");
            if (tags == null) return;

            response.init(UserTags);
            // The id written is the one on the found user's info, followed by the count and then
            // each tag.
            response.appendInt(user.getInfo().id);
            response.appendInt(tags.size());
            for (String tag : tags) {
                response.appendStr(tag);
            }
            session.send(response);
        }
    }
}
