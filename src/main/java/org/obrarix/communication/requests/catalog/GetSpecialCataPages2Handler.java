/*
 * Replies with a fixed message that ignores both the request and the session's user. After the
 * init code and a leading 1 come three int lists, each preceded by its length, then a trailing 1,
 * and the message is sent.
 */
package org.obrarix.communication.requests.catalog;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetSpecialCataPages2Handler implements RequestHandler 
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        response.init(620);
        response.appendInt(1);

        response.appendInt(1);
        // Ten consecutive values follow, 3064 through 3073, matching this length.
        response.appendInt(10);
        response.appendInt(3064);
        response.appendInt(3065);
        response.appendInt(3066);
        response.appendInt(3067);
        response.appendInt(3068);
        response.appendInt(3069);
        response.appendInt(3070);
        response.appendInt(3071);
        response.appendInt(3072);
        response.appendInt(3073);

        // A list of seven values, 0 through 6, then a list of eleven, 0 through 10, each prefixed
        // by its size.
        response.appendInt(7);
        response.appendInt(0);
        response.appendInt(1);
        response.appendInt(2);
        response.appendInt(3);
        response.appendInt(4);
        response.appendInt(5);
        response.appendInt(6);

        response.appendInt(11);
        response.appendInt(0);
        response.appendInt(1);
        response.appendInt(2);
        response.appendInt(3);
        response.appendInt(4);
        response.appendInt(5);
        response.appendInt(6);
        response.appendInt(7);
        response.appendInt(8);
        response.appendInt(9);
        response.appendInt(10);

        response.appendInt(1);

        session.send(response);
    }
}
