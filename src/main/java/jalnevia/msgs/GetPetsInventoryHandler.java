/*
 * Sends the session's pet inventory to the client as message 600: a count, then each pet written
 * through appendObject.
 */
package jalnevia.msgs;

import jalnevia.Pet;
import jalnevia.PetInventory;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetPetsInventoryHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// This is the inventory the session stores under "pets", the same key PickUpPetHandler
		// adds returned pets to.
		PetInventory inventory = (PetInventory)session.get("pets");
		
		// Respond
		response.init(600);
		// The count comes from the same getPets() collection iterated below.
		response.appendInt(inventory.getPets().size());
		for(Pet pet : inventory.getPets())
			response.appendObject(pet);
		session.send(response);
	}
}
