/*
 * Changes the caller's motto and spreads the change: the filtered text is saved on the user,
 * confirmed to the sender, pushed to the instant messenger status when one is stored in the
 * session, and broadcast to the caller's room.
 */
package org.obrarix.communication.requests.user;

import selviza.InstantMessenger;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class UpdateMottoHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String motto = SecurityUtil.filterStr(request.readStr());
        
        // An unchanged motto returns early, so no save, messages or broadcasts happen.
        if(motto.equals(session.getUser().motto))
            return;
        
        session.getUser().motto = motto;
        session.getUser().saveAppearance();
        
        response.init(484);
        response.appendInt(-1);
        response.appendStr(motto);
        session.send(response);
        
        InstantMessenger im = (InstantMessenger) session.get("messenger");
        if(im != null)
            im.updateStatus(true);
        
        // The same response object is re-initialised here after being sent, then filled with
        // avatar id, figure, gender and motto for the room broadcast.
        if(session.inRoom()) {
            response.init(266);
            response.appendInt(session.getRoomUser().avatarId);
            response.appendStr(session.getUser().figure);
            response.appendStr(session.getUser().gender);
            response.appendStr(session.getUser().motto);
            session.getRoomInstance().broadcast(response);
        }
    }
}
