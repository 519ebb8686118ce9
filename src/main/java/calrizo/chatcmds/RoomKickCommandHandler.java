/*
 * Chat command that hands the issuing user's id, the id of their current room and the first
 * argument as the message to the moderation center's room kick.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Handler of the roomkick Chat Command
 */
public class RoomKickCommandHandler implements ChatCommandHandler {
	@Override
	public String getDescription() {
		return "Kicks all users below your role from the room with a given message";
	}

	@Override
	public String getRequiredRight() {
		return "fuse_roomkick";
	}

	@Override
	public String[] getSyntax() {
		return new String[] { "message" };
	}

	@Override
	public void handle(Session session, String[] args) throws GameError {
		// The single syntax entry "message" arrives as args[0]; which users leave the room is
		// decided inside issueRoomKick, not here.
		ModerationCenter.getInstance().issueRoomKick(session.getUser().id, session.getRoomInstance().getInfo().id,
				args[0]);
	}
}
