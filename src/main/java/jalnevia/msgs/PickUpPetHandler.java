/*
 * Returns a pet from the current room to its owner's inventory after saving where it stood.
 */
package jalnevia.msgs;

import jalnevia.PetInventory;
import jalnevia.RoomPet;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class PickUpPetHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		int petId = request.readInt();
		
		// Check
		RoomPet pet = (RoomPet)session.getRoomInstance().getAvatarByAvatarKey("p" + petId);
		// Room pets are keyed as "p" plus the id, so pet 12 is found as "p12". An unknown id ends
		// the request silently.
		if(pet == null)
			return;
		// Only the owner can pick the pet up, and anyone else gets no reply.
		if(session.getUser().id != pet.getInfo().ownerId)
			return; // cheat
		PetInventory inventory = (PetInventory)session.get("pets");
		if(inventory == null)
			return;
		
		// Put back in inventory and save Y/X...
		session.getRoomInstance().removeAvatar(pet);
		// The location is saved after the pet leaves the room and before its info goes back to the
		// inventory.
		pet.syncAndSaveLocationInfo();
		inventory.addPet(pet.getInfo());
	}
}
