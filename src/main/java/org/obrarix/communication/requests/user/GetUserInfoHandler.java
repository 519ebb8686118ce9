/*
 * Sends the session its own user profile as a single response built from the fields of the
 * session's user object.
 */
package org.obrarix.communication.requests.user;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public class GetUserInfoHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        User user = session.getUser();
        
        // The append order fixes the field layout of the message: id, username, figure, gender,
        // motto and real name, then the fixed values 0, empty string, 0 and 0, then the three
        // respect counters.
        response.init(5);
        response.appendStr(user.id);
        response.appendStr(user.username);
        response.appendStr(user.figure);
        response.appendStr(user.gender);
        response.appendStr(user.motto);
        response.appendStr(user.realName);
        response.appendInt(0);
        response.appendStr("");
        response.appendInt(0);
        response.appendInt(0);
        response.appendInt(user.respect);
        response.appendInt(user.respectPoints);
        response.appendInt(user.petRespectPoints);
        
        session.send(response);
    }
}
