/*
 * Reloads room models through RoomManager and then reports to the caller how many models exist
 * afterwards. The command is gated by reload_server, like the other reload commands, and it uses
 * no arguments.
 */
package pribelix;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Implements the :reloadmodels chatcommand.
 */
public class ReloadRoomModelsCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Reloads all room models";
	}
	
	@Override
	public String getRequiredRight() {
		return "reload_server";
	}
	
	@Override
	public String[] getSyntax() {
		return null;
	}
	
	/**
	 * Order matters here: reloadModels() must finish first, or the count would describe the old
	 * models.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		RoomManager.getInstance().reloadModels();
		
		session.sendNotif(String.format("Reloaded %d room models.", RoomManager.getInstance().getAllRoomModels().size()));
	}
	
}
