/*
 * Callback contract for a text command that a room user gives to a room pet.
 */
package jalnevia.msgs;

import jalnevia.RoomPet;

import org.obrarix.rooms.instances.RoomUser;

public interface PetCommandHandler
{
	public void handle(RoomPet avatar, RoomUser user, String command);
}
