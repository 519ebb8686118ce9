/*
 * Answers a request for the races of a pet product. It reads a pet type number from the product
 * name, looks up how many races that type has, and replies with message 827 listing one entry per
 * race.
 */
package jalnevia.msgs;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

public class GetPetRacesHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		String productName = request.readStr();
		
		// Removes the literal "a0 pet" from the name and parses what is left, so "a0 pet3" gives
		// type 3.
		int petType = GameUtil.parseInt(productName.replace("a0 pet", ""));
		int raceAmount = 0;
		// Type 13 has no case, so it falls to the default like any other unlisted number: the
		// client gets a notice and no 827 reply.
		switch(petType)
		{
			case 0:  raceAmount = 25; break;
			case 1:  raceAmount = 25; break;
			case 2:  raceAmount = 25; break;
			case 3:  raceAmount = 7; break;
			case 4:  raceAmount = 4; break;
			case 5:  raceAmount = 7; break;
			case 6:  raceAmount = 13; break;
			case 7:  raceAmount = 8; break;
			case 8:  raceAmount = 13; break;
			case 9:  raceAmount = 11; break;
			case 10: raceAmount = 1; break;
			case 11: raceAmount = 18; break;
			case 12: raceAmount = 10; break;
			case 14: raceAmount = 9; break;
			default:
				session.sendNotif("Unknown pet type!");
				return;
		}
		
		// Respond
		response.init(827);
		response.appendStr(productName);
		response.appendInt(raceAmount);
		// Races are numbered 0 to raceAmount-1, so type 4 writes four entries, each with the type,
		// the race index and the two fixed flags.
		for(int race = 0; race < raceAmount; race++)
		{
			response.appendInt(petType);
			response.appendInt(race);
			response.appendBool(true);
			response.appendBool(false);
		}
		session.send(response);
	}
}
