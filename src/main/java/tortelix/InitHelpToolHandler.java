/*
 * Sends the help tool's opening data in one message, taken from the lists HelpTool builds on
 * reload. It writes the important topics and then the known issues, each as a count followed by id
 * and title pairs.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class InitHelpToolHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		final HelpTool tool = HelpTool.getInstance();

		response.init(518);
		response.appendInt(tool.getImportantTopics().size()); // important topics
		for (HelpTopic topic : tool.getImportantTopics()) {

			response.appendInt(topic.id);
			response.appendStr(topic.title);

		}

		// An empty list still writes its count of zero, so the client always receives both
		// sections.
		response.appendInt(tool.getKnownIssues().size());
		for (HelpTopic topic : tool.getKnownIssues()) {

			response.appendInt(topic.id);
			response.appendStr(topic.title);

		}
		session.send(response);

	}

}
