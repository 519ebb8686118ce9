/*
 * Tile item whose toggle always sets its state to "1000", ignoring the user and instruction.
 */
package symelor;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class FreezeTile extends Item
{
	public FreezeTile()
	{
		super();
	}
	
	@Override
	public void toggle(RoomUser user, int instruction)
	{
		setState("1000");
    }
}
