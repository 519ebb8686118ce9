/*
 * Sends the contents of a post-it in the current room to the requesting client as message 48. Ids
 * that are not post-its get no reply.
 */
package welrifen;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class OpenPostItHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		Item item = session.getRoomInstance().getItem(request.readInt());
		if(item != null && item instanceof PostItItem)
		{
			response.init(48);
			response.appendStr(item.id);
			// The state and the text are written as one string with a space between them.
			response.append(item.state);
			response.append(' ');
			response.appendStr(item.data);
			session.send(response);
		}
	}
}
