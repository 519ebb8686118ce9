package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.rooms.RoomModel;
import org.obrarix.util.FlagsUtil;

public final class RoomMap
{
    private RoomModel model;
    private RoomTile tiles[][];
    
    public RoomMap(RoomModel model)
    {
        this.model = model;
        // Indexed [x][y]. Entries stay null until reset, so getTile returns null for in-range
        // coordinates before then.
        this.tiles = new RoomTile[model.getMaxX()][model.getMaxY()];
    }
    
    public RoomTile getTile(int x, int y)
    {
        return this.tileExists(x, y) ? this.tiles[x][y] : null;
    }
    
    public boolean tileExists(int x, int y)
    {
        // Bounds come from the array, with the height taken from the first column.
        if(x < 0 || x >= this.tiles.length || y < 0 || y >= this.tiles[0].length)
            return false;
        else
            return true;
    }
    
    public boolean tileIsPassable(int x, int y, byte allowedStates)
    {
        return this.tileIsPassable(x, y, allowedStates, false);
    }
    
    /**
     * Checks run in order: off map, avatar present, then state rules. A LASTSTEP tile skips the
     * allowedStates check but is only accepted when lastStep is true.
     */
    public final boolean tileIsPassable(int x, int y, byte allowedStates, boolean lastStep)
    {
        RoomTile tile = this.getTile(x, y);
        
        //tile out of map
        if(tile == null)
            return false;
        //occupied by pet/user
        else if(tile.hasAvatar)
            return false;
        //generally not passable
        else if(!tile.is(RoomTile.LASTSTEP))
        {
            // allowedStates is a flag set, e.g. RoomUser allows OPEN, ITEM and WATER.
            if(!FlagsUtil.isSet(allowedStates, tile.state))
                return false;
        }
        else if(!lastStep)
            return false;
        
        //tile is blocked in general
        if(tile.state == RoomTile.CLOSED)
            return false;
        
        //closed last-step tile can only be the end of a path
        if(!lastStep && tile.state == 6)
            return false;
        
        return true;
    }
    
    //getting all RoomTiles of an Item
    public List<RoomTile> getAffectedTiles(Item item)
    {
        return this.getAffectedTiles(item.x, item.y, item.definition.length, item.definition.width, item.rotation);
    }
    
    //getting all affected RoomTiles of an object
    public List<RoomTile> getAffectedTiles(int x, int y, byte length, byte width, byte rotation)
    {
        List<RoomTile> tiles = new ArrayList<RoomTile>();
        
        //rotating
        if(length != width && (rotation == 0 || rotation == 4))
        {
            // Rotation 0 or 4 swaps the footprint. Length 2 and width 1 at (3,5) then cover (3,5)
            // and (4,5); other rotations cover (3,5) and (3,6).
            byte swap = length;
            length = width;
            width = swap;
        }
        
        for(int iX = x; iX < x + width; iX++)
            for(int iY = y; iY < y + length; iY++)
            {
                RoomTile tile = this.getTile(iX, iY);
                // Off-map cells become the shared OUT_OF_RANGE tile, so the list always has width
                // times length entries.
                tiles.add(tile != null ? tile : RoomTile.OUT_OF_RANGE);
            }
        
        return tiles;
    }
    
    //checking whether two tiles touch each other
    public boolean tilesTouch(int x, int y, int x2, int y2)
    {
        // The same tile and all eight neighbours count as touching.
        if(Math.abs(x - x2) <= 1 && Math.abs(y - y2) <= 1)
            return true;
        else
            return false;
    }
    
    //resetting the map (if loading a new model)
    public void reset()
    {
        char[][] modelMap = this.model.getMap();
        
        for(int y = 0; y < model.getMaxY(); y++)
            for(int x = 0; x < model.getMaxX(); x ++)
            {
                //generate tile if needed
                if(this.tiles[x][y] == null)
                    this.tiles[x][y] = new RoomTile(x, y);

                // Existing tiles are reused and cleared, so references held elsewhere stay valid.
                // modelMap is read as [x][y].
                this.tiles[x][y].clear(modelMap[x][y]);
            }
    }
    
    public void applyFloorItem(Item item)
    {
        for(RoomTile tile : this.getAffectedTiles(item))
        {
            //the shared placeholder of tiles off the map is left as it is
            if(tile == RoomTile.OUT_OF_RANGE)
                continue;
            
            // A tile's height only rises, up to the highest item applied so far.
            if(item.z > tile.height)
                tile.height = item.z;
            
            // After the raise this holds only if the item is at or above every earlier item on the
            // tile, so the top item generates the tile. Apply order decides between equal heights.
            if(item.z >= tile.height)
                item.onGenerateFloorMapTile(this, tile);
        }
    }
    
    //getting the underlying room model
    public RoomModel getModel()
    {
        return this.model;
    }
    
    //getting the doortile
    public RoomTile getDoor()
    {
        return this.getTile(this.model.doorX, this.model.doorY);
    }
    
}
