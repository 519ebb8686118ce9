/*
 * Plain data holder for a room with entry and exit values.
 */
package zenvanix;

import org.obrarix.rooms.Room;

public final class RoomVisit {
	public Room room;
	public long entry;
	public long exit;
}
