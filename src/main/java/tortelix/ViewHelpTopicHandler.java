/*
 * Replies to a request for one help topic with its id and full text, looked up by the id read from
 * the request. An id unknown to HelpTool gets no reply.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class ViewHelpTopicHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		final HelpTopic topic = HelpTool.getInstance().getTopic(request.readInt());
		if (topic == null) {
			return;
		}

			response.init(520);
			response.appendInt(topic.id);
			response.appendStr(topic.text);
			session.send(response);

	}

}
