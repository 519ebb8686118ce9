package jalnevia;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;

/**
 *   Hooks RoomInstance's unload event to save all pets' state data to the DB.
 */
public class RoomInstanceUnloadHook implements EventListener {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handle(Object subject, Object eventArgs) throws Exception {
		RoomInstance room = RoomInstance.class.cast(subject);
		
		if (room.getInfo().isGuestRoom()) {
			// Only handle for guest rooms.
			for (RoomAvatar avatar : room.getAllAvatars()) {
				if (avatar instanceof RoomPet) {
					((RoomPet)avatar).syncAndSaveLocationInfo();
				}
			}
			
			return true;
		}
		else {
			return true;
		}
	}
}
