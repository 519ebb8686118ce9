/*
 * Replies to a help-categories request with every currently loaded category from the HelpTool
 * singleton: a count, then each category's id, name and number of topics.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetHelpCategoriesHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		final HelpTool tool = HelpTool.getInstance();

		response.init(519);
		response.appendInt(tool.getAllCategories().size());
		for (HelpCategory category : tool.getAllCategories()) {

			response.appendInt(category.id);
			response.appendStr(category.name);
			// Only the topic count goes here; topic ids and titles are sent per category by
			// GetTopicsInCategoryHandler.
			response.appendInt(category.topics.size());

		}
		session.send(response);

	}

}
