/*
 * Parses a remote payload of issuer id, room id and message, then issues a room kick through the
 * moderation center.
 */
package calrizo.remotecmds;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.remote.RemoteCommandHandler;

public class RoomKickHandler implements RemoteCommandHandler {

	public void handle(String payload) {
		// A limit of 3 leaves delimiters in the message intact; missing fields or non-numeric ids
		// throw.
		String[] args = payload.split(ARG_DELIMITER, 3);
		int issuerId = Integer.parseInt(args[0]);
		int roomId = Integer.parseInt(args[1]);
		String message = args[2];

		try {
			ModerationCenter.getInstance().issueRoomKick(issuerId, roomId, message);
		} catch (ModerationActionError e) {
			// ignore error
		}
	}

}
