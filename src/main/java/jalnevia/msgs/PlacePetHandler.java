/*
 * Moves a pet from the user's pet inventory, stored in the session under "pets", onto a chosen
 * tile of their current room. Rights are checked first, then the tile, and only then is the pet
 * removed. The pet is then spawned as a RoomPet, its location saved, and it is turned toward the
 * user. Any failed check returns without a reply.
 */
package jalnevia.msgs;

import jalnevia.Pet;
import jalnevia.PetInventory;
import jalnevia.RoomPet;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class PlacePetHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		int petId = request.readInt();
		int tileX = request.readInt();
		int tileY = request.readInt();
		
		// Check rights
		RoomInstance room = session.getRoomInstance();
		// Placement needs owner rights or a room that allows pets.
		if(!session.getRoomUser().hasRoomOwner && !room.getInfo().allowPets)
			return;
		
		// Check tile
		RoomTile tile = room.getMap().getTile(tileX, tileY);
		if(tile == null || !tile.isOpen() || tile.is(RoomTile.WATER))
			return;
		
		// Remove from inventory
		PetInventory inventory = (PetInventory)session.get("pets");
		if(inventory == null)
			return;
		// The pet is removed only after every check has passed, so a rejected request leaves the
		// inventory unchanged.
		Pet pet = inventory.removePet(petId);
		if(pet == null)
			return; // cheat
		
		// Place in room
		RoomPet avatar = new RoomPet(pet);
		// Position is set before spawning so the avatar appears on the chosen tile at that tile's
		// height.
		avatar.x = tile.x;
		avatar.y = tile.y;
		avatar.z = tile.height;
		room.spawnAvatar(avatar);
		avatar.syncAndSaveLocationInfo();
		
		// Look at user
		RoomUser me = session.getRoomUser();
		avatar.lookTo(me.x, me.y, false);
	}
}
