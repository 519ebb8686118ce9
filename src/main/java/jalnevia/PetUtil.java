package jalnevia;

import java.util.Map;

import jalnevia.msgs.PetCommandHandler;

import org.obrarix.core.Registry;
import org.obrarix.rooms.instances.RoomUser;

/**
 *   Static utility methods for the pets module.
 */
public final class PetUtil {
	/**
	 *   Registry of all pet command handlers.
	 */
	private static Registry<String, PetCommandHandler> commands = new Registry<>();
	
	/**
	 *   Validates the specified pet name.
	 */
	public static boolean validatePetName(String name) {
		if (name.length() == 0 || name.length() > 16)
			return false;
		
		for (char c : name.toCharArray()) {
			if (!Character.isLetter(c) && !Character.isDigit(c)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 *   Finds the pet type of the specified product name.
	 */
	public static int productNameToPetType(String productName) {
		// The product name contains 'pet' + <number>, e.g. pet1001.
		// Everything after 'pet' is converted to an integer to find the pet's type (e.g. 1001).
		final String SEARCH = "pet";
		
		return Integer.parseInt(productName.substring(productName.indexOf(SEARCH) + SEARCH.length()));
	}
	
	/**
	 *   Passes a chat command intended for a pet to the first matching handler.
	 */
	public static void handlePetCommand(RoomPet pet, RoomUser user, String text) {
		for (Map.Entry<String, PetCommandHandler> cmd : commands.getEntries()) {
			if (!text.contains(cmd.getKey()))
				continue;
			
			cmd.getValue().handle(pet, user, text);
			break;
		}
	}
	
}
