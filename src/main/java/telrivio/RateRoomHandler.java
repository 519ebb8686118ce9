package telrivio;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

public class RateRoomHandler implements RequestHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomInstance room = session.getRoomInstance();
        List<Integer> rated = (List<Integer>)session.get("ratedRooms");

        if (room != null && rated != null) {
            // Only rooms not rated yet and not owned by the user may be rated:
            if (!rated.contains(room.getInfo().id)) {
                if (session.getUser().id != room.getInfo().ownerId) {
                    // Update the rating of the room:
                    int rating = request.readInt();
                    if (rating == -1) {
                        room.getInfo().rating--;
                    } else {
                        room.getInfo().rating++;
                    }
                    room.getInfo().saveRating();

                    rated.add(room.getInfo().id);

                    // Let people in the room know about this new rating:
                    response.init(345);
                    response.appendInt(room.getInfo().rating);
                    room.broadcast(response);
                }
            }
        }
    }

}
