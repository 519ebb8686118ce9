/*
 * Replies to a request for one help category's topics with the category id, an empty summary, the
 * topic count and each topic's id and title.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetTopicsInCategoryHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		// getCategory returns null for any id not loaded by the latest HelpTool reload (or for
		// every id before the first reload), and then no reply is sent.
		final HelpCategory category = HelpTool.getInstance().getCategory(request.readInt());
		if (category == null) {
			return;
		}

			response.init(522);
			response.appendInt(category.id);
			response.appendStr(""); // category summary string
			response.appendInt(category.topics.size());
			for (HelpTopic topic : category.topics) {

				response.appendInt(topic.id);
				response.appendStr(topic.title);

			}
			session.send(response);

	}

}
