/*
 * Replies to a pet-name check with message 36, which holds a single status integer.
 */
package jalnevia.msgs;

import jalnevia.PetUtil;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class CheckPetNameHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		String name = request.readStr();
		int errorCode = 0;
		
		// Only one failure code exists: any name PetUtil rejects gives 2, and an accepted name
		// keeps the default 0.
		if(!PetUtil.validatePetName(name))
			errorCode = 2;
		
		response.init(36);
		response.appendInt(errorCode);
		session.send(response);
	}
}
