/*
 * Lets a user spend one pet respect point on a pet in the current room. The pet's respect rises by
 * one and it gains 10 experience, then message 606 with the new respect and the pet's owner, id
 * and name is broadcast to everyone in the room.
 */
package jalnevia.msgs;

import jalnevia.RoomPet;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class RespectPetHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// This check runs before the request is read, so a user with no points left gets no reply
		// and the pet is unchanged.
		if(session.getUser().petRespectPoints <= 0)
			return; // pet respect points cheat
		
		// Parse
		int petId = request.readInt();
		
		// Check
		RoomPet pet = (RoomPet)session.getRoomInstance().getAvatarByAvatarKey("p" + petId);
		if(pet == null)
			return;
		
		// Update info
		session.getUser().petRespectPoints--;
		// The pet is changed only after a pet is found, so a bad id costs the user no point.
		pet.getInfo().respect++;
		pet.getInfo().addExperience(10);
		
		// Send respect info
		response.init(606);
		response.appendInt(pet.getInfo().respect);
		response.appendInt(pet.getInfo().ownerId);
		response.appendInt(pet.getInfo().id);
		response.appendStr(pet.getInfo().name);
		response.appendBool(false);
		response.appendInt(10);
		response.appendBool(false);
		response.appendInt(-2);
		response.appendBool(true);
		response.appendStr("281");
		session.getRoomInstance().broadcast(response);
	}
}
