package jalnevia;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomInstance;

/**
 *   Hooks RoomInstance's load event to load in guest rooms' pets.
 */
public class RoomInstanceLoadHook implements EventListener {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handle(Object subject, Object eventArgs) {
		RoomInstance room = RoomInstance.class.cast(subject);
		
		if (room.getInfo().isGuestRoom()) {
			// Only load in pets for guest rooms.
			List<Pet> pets = jalnevia.getPetsForRoom(room.getInfo().id);
			
			// Create and spawn avatars for all of the pets.
			for (Pet pet : pets) {
				RoomPet avatar = new RoomPet(pet);
				
				// Spawn the pet with its latest known location information.
				avatar.x = pet.x;
				avatar.y = pet.y;
				avatar.z = pet.z;
				
				room.spawnAvatar(avatar);
			}
			
			return true;
		}
		else {
			return true;
		}
	}
}
