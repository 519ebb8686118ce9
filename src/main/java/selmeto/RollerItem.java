/*
 * Sets a roller tile's height to the roller's top and, on first use, stores a RollerEngine on the
 * room under "rollerEngine".
 */
package selmeto;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;

public final class RollerItem extends Item {

    @Override
    public void onGenerateFloorMapTile(RoomMap map, RoomTile tile) {
        tile.height = this.z + this.definition.height;

        // Create RollerEngine if it's not already initialized
        if (!this.getRoom().has("rollerEngine")) {
            this.getRoom().set("rollerEngine", new RollerEngine(this.getRoom()));
        }
    }
}
