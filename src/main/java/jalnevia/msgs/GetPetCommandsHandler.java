/*
 * Answers a pet command query by reading a pet id and looking up its avatar in the session's room
 * under the key "p" plus that id. If the pet is present, it sends message 605 holding the pet id,
 * the count 64, the ids 0 to 63, and then 0 up to the pet's level minus one.
 */
package jalnevia.msgs;

import jalnevia.Pet;
import jalnevia.RoomPet;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetPetCommandsHandler implements RequestHandler
{
	public static final int COMMANDS = 64;
	
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		int petId = request.readInt();
		
		// Check
		RoomPet avatar = (RoomPet)session.getRoomInstance().getAvatarByAvatarKey("p" + petId);
		// An unknown pet id gets no reply.
		if(avatar == null)
			return;
		Pet pet = avatar.getInfo();
		
		// Respond
		response.init(605);
		response.appendInt(pet.id);
		
		response.appendInt(COMMANDS);
		for(int cmd = 0; cmd < COMMANDS; cmd++)
			response.appendInt(cmd);
		// For a level 3 pet this adds 0, 1, 2 after the 64 counted entries.
		for(int cmd = 0; cmd < pet.level; cmd++)
			response.appendInt(cmd);
		
		session.send(response);
	}
}
