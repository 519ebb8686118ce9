/*
 * Resolves a username to a user id and, if found, creates a pet for that user from the name, type,
 * breed and color arguments.
 */
package jalnevia;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;
import org.obrarix.util.GameError;

/**
 *   Represents the :createpet chat command handler.
 */
public class CreatePetCommandHandler implements ChatCommandHandler {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return "Creates a pet";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRequiredRight() {
		return "staff_catalog";
	}
	
	@Override
	public String[] getSyntax() {
		// Order matches the params indices read in handle.
		return new String[] { "username", "name", "type", "breed", "color" };
	}
	
	@Override
	public void handle(Session session, String[] params) throws GameError {
		int userId = UserManager.getInstance().getUserId(params[0]);
		
		// A non-positive id makes the command do nothing, without an error.
		if (userId > 0) {
			// Non-integer type or breed text makes parseInt throw NumberFormatException.
			jalnevia.createPet(userId, params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]), params[4]);
		}
	}
}
