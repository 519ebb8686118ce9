/*
 * Gate item whose state decides whether its floor tiles are walkable: state 0 closes them and any
 * other value opens them.
 */
package lanrodor;

import java.util.Iterator;

import garneno.SwitchStateItem;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class GateItem extends SwitchStateItem
{
	@Override
	public void onGenerateFloorMapTile(RoomMap fldMap, RoomTile tile)
	{
		if (GameUtil.parseInt(state) == 0)
		{
			tile.state = RoomTile.CLOSED;
		}
		else
		{
			tile.state = RoomTile.OPEN;
		}
	}

	@Override
	public void toggle(RoomUser user, int instruction)
	{
		// A null user skips the rights check.
		if (user != null && !user.hasRoomRights)
			return;

		// The gate can't be switched while an avatar is standing in it
		for (RoomTile tile : getRoom().getMap().getAffectedTiles(this))
		{
			if (tile.hasAvatar)
				return;
		}

		super.toggle(user, instruction);
		// Rebuilt after super.toggle, so the rebuild sees the updated state.
		getRoom().rebuildFloorMap();
	}

}
