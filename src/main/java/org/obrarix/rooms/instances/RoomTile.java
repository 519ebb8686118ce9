package org.obrarix.rooms.instances;

import org.obrarix.items.Item;
import org.obrarix.util.FlagsUtil;

public final class RoomTile 
{
    //tile states -- uses the avatars allowable state to check whether pathfinder or mover are allowed this tile
    public static final byte OPEN = 1;                          //tile can be walked
    public static final byte CLOSED = 2;                        //RoomTile is generally blocked
    public static final byte LASTSTEP = 4;                      //tile can ONLY be walked to if the pathfinder searches for its endtile
    public static final byte ITEM = 8;                          //tile is occupied by a stackable item
    public static final byte WATER = 16;                        //water tile
    
    //storing the rooms x/y coordinates
    public final int x;
    public final int y;
    
    //placeholder tile for positions outside the map
    public static final RoomTile OUT_OF_RANGE = new RoomTile(-1, -1);
    
    //current tiles state, top height, top item and whether an avatar stands on the tile
    public byte state;
    public float height;
    public boolean hasAvatar;
    
    //the topmost item on this RoomTile and a tile to which to move when leaving this tile
    public Item topItem;
    public RoomTile redirect;
    
    public RoomTile(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    
    //checking whether the tile is a state
    public final boolean is(byte state)
    {
        return FlagsUtil.isSet(this.state, state);
    }
    
    //checking whether the tile is still open, taking avatars on the tile and state into account
    public boolean isOpen()
    {
        //tile isn't open when there's an entity standing
        if(this.hasAvatar)
            return false;

        //checking whether the tile is not blocked
        if(!this.is(RoomTile.OPEN))
            return false;
 
        return true;
    }
    
    //testing whether the tile is walkable
    public boolean isPassable(byte allowedStates, boolean lastStep)
    {
        //occupied by pet/user
        if(this.hasAvatar)
            return false;
        //generally not passable
        else if(!this.is(RoomTile.LASTSTEP))
        {
            if(!FlagsUtil.isSet(allowedStates, this.state))
                return false;
        }
        else if(!lastStep)
            return false;
        
        //this tile is fully blocked
        if(this.state == RoomTile.CLOSED)
            return false;
        
        //closed last-step tile can only be the end of a path
        if(!lastStep && this.state == 6)
            return false;
        
        return true;
    }
    
    //resetting the RoomTile
    public void clear(char defaultState)
    {
        this.topItem = null;
        this.redirect = null;

        //setting the states
        if(Character.isDigit(defaultState))
        {
            this.state = RoomTile.OPEN;
            this.height = Integer.parseInt(Character.toString(defaultState));
        }
        else
        {
            this.state = RoomTile.CLOSED;
            this.height = 0;
        }
    }
    
    //getting the topheight
    public float getTopHeight()
    {
        if(this.topItem != null)
            return this.topItem.z + this.topItem.definition.height;
        else
            return this.height;
    }
    
    //stepping on this RoomTile
    public void stepOn(RoomAvatar avatar)
    {
        if(this.hasSteppableItem())
            this.topItem.onAvatarStepOn(avatar);
    }
    
    //stepping off this RoomTile
    public void stepOff(RoomAvatar avatar)
    {
        if(this.hasSteppableItem())
            this.topItem.onAvatarStepOff(avatar);
    }
    
    //is there a steppable item on this RoomTile
    public boolean hasSteppableItem()
    {
        return (this.is(RoomTile.ITEM) && (this.topItem != null)) ? true : false;
    }
    
}
