/*
 * Reads a pet id, finds the avatar keyed "p" plus that id in the session's room, and sends message
 * 601 with the pet's stats, colour, respect, owner and age.
 */
package jalnevia.msgs;

import jalnevia.Pet;
import jalnevia.RoomPet;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetPetInfoHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		int petId = request.readInt();
		
		// Check
		RoomPet avatar = (RoomPet)session.getRoomInstance().getAvatarByAvatarKey("p" + petId);
		// A pet not in the room gets no reply.
		if(avatar == null)
			return;
		Pet pet = avatar.getInfo();
		
		// Respond
		response.init(601);
		response.appendInt(pet.id);
		response.appendStr(pet.name);
		response.appendInt(pet.level);
		// Most stats are sent as a current value followed by its limit: level and MAX_LEVEL,
		// experience and its goal, energy and MAX_ENERGY, nutrition and MAX_NUTRITION.
		response.appendInt(Pet.MAX_LEVEL);
		response.appendInt(pet.experience);
		response.appendInt(pet.getExperienceGoal());
		response.appendInt(pet.energy);
		response.appendInt(Pet.MAX_ENERGY);
		response.appendInt(pet.nutrition);
		response.appendInt(Pet.MAX_NUTRITION);
		response.appendStr(pet.color.toLowerCase());
		response.appendInt(pet.respect);
		// The client reads these fields by position, so reordering any append changes what it
		// sees.
		response.appendInt(pet.ownerId);
		response.appendInt(pet.getAgeInDays());
		response.appendStr(pet.ownerName);
		session.send(response);
	}
}
