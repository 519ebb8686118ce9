package org.obrarix.communication.requests.navigator;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.NavigatorFrontpageItem;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;

/**
 * Gets the navigator's frontpage (promoted room banners).
 */
public class GetNavigatorFrontpage implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<NavigatorFrontpageItem> fpis = RoomNavigator.getInstance().getFrontpageItems();

        response.init(450);
        response.appendInt(fpis.size());

        for (NavigatorFrontpageItem fpi : fpis) {
            response.appendInt(fpi.id);

            if (fpi.category != null) {
                response.appendStr(fpi.name);
                // Additional notes
                response.appendStr("");

                // Can access tab
                response.appendBool(true);
                response.appendStr(""); // Tab room ID - empty for none
                response.appendStr(""); // Tab room status (a) / category ID (b)
                response.appendBool(false); // Tab show description
                response.appendBool(false); // Tab show banner
                response.appendInt(4); // Tab regular button type
                response.appendBool(false); // Tab show navigate button
            }
            else {
                response.appendStr(fpi.bannerType == 1 ? fpi.name : fpi.room.name); // Banner name or heading, based on type
                response.appendStr(fpi.room.description); // Room name, description, or replacement..

                response.appendInt(fpi.bannerType); // Type (1=heading, 2=room name, 3=room desc, 5=repl. text)

                response.appendStr(fpi.name); // ...yes, again. The banner name.
                response.appendStr(fpi.imageIsExternal ? fpi.image : ""); // Banner image URL

                // Room data
                response.appendInt(0); // Room ID (0 for none)

                response.appendInt(fpi.room.usersNow); // # of users inside
                response.appendInt(3); // Room visitors action type

                // Room visitors action
                response.appendStr(fpi.imageIsExternal ? "" : fpi.image);
                response.appendInt(1337); // Room external/client ID
                response.appendBool(true);
                response.appendStr(fpi.room.files);

                response.appendInt(fpi.room.usersMax); // Room max users
            }
        }

        session.send(response);
    }
}
