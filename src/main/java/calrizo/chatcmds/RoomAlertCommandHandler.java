/*
 * Chat command that sends an alert message to everyone in the issuer's current room, handing the
 * delivery to the shared ModerationCenter singleton.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Handler of the roomalert Chat Command
 */
public class RoomAlertCommandHandler implements ChatCommandHandler {
	@Override
	public String getDescription() {
		return "Alerts all users in the room with a given message";
	}

	@Override
	public String getRequiredRight() {
		return "fuse_roomalert";
	}

	@Override
	public String[] getSyntax() {
		return new String[] { "message" };
	}

	@Override
	public void handle(Session session, String[] args) throws GameError {
		// The target room is the issuer's current room instance, and the text is the single syntax
		// argument, so args[0] holds the whole message.
		ModerationCenter.getInstance().issueRoomAlert(session.getUser().id, session.getRoomInstance().getInfo().id,
				args[0], true);
	}
}
