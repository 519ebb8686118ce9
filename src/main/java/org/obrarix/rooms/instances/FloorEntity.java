/*
 * An object placed on the room grid, with a position and a rotation. Every tile query goes through
 * the RoomInstance's map, so setRoom must be called before touches, getTile, getTileInFront or
 * getTileBehind. Until then the room is null and those calls throw.
 */
package org.obrarix.rooms.instances;

import org.obrarix.core.DynamicObject;

public abstract class FloorEntity extends DynamicObject
{
    public int x;
    public int y;
    public byte rotation;

    private RoomInstance room;
    
    public RoomInstance getRoom()
    {
        return this.room;
    }

    public void setRoom(RoomInstance instance)
    {
        this.room = instance;
    }

    public boolean at(RoomTile tile)
    {
        return this.at(tile.x, tile.y);
    }
    
    public boolean at(int x, int y)
    {
        if(this.x == x && this.y == y)
            return true;
        else
            return false;
    }
    
    public boolean touches(RoomTile tile)
    {
        return this.touches(tile.x, tile.y);
    }
    
    public boolean touches(int x, int y)
    {
        // Two tiles touch when they differ by at most one on each axis. The same tile and diagonal
        // neighbours count, so (3,3) touches (4,4) but not (5,3).
        return this.room.getMap().tilesTouch(this.x, this.y, x, y);
    }
    
    public final RoomTile getTile()
    {
        return this.room.getMap().getTile(x, y);
    }
    
    public final RoomTile getTileInFront()
    {
        int x = this.x;
        int y = this.y;

        // Only rotations 0, 2, 4 and 6 move the position: north lowers y, east raises x, and so
        // on. Any other rotation leaves x and y unchanged, so the entity's own tile is returned.
        // For example, (5,5) with rotation 2 gives (6,5).
        if(this.rotation == 0)
            y = y - 1;
        else if(this.rotation == 2)
            x = x + 1;
        else if(this.rotation == 4)
            y = y + 1;
        else if(this.rotation == 6)
            x = x - 1;
        
        // A position off the map makes getTile return null, so callers must check the result.
        return this.room.getMap().getTile(x, y);
    }
    
    public final RoomTile getTileBehind()
    {
        int x = this.x;
        int y = this.y;

        // This mirrors getTileInFront, stepping the opposite way for the same four rotations.
        if(this.rotation == 0)
            y = y + 1;
        else if(this.rotation == 2)
            x = x - 1;
        else if(this.rotation == 4)
            y = y - 1;
        else if(this.rotation == 6)
            x = x + 1;
        
        return this.room.getMap().getTile(x, y);
    }

}
