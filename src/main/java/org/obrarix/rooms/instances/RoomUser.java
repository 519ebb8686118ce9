/*
 * A room avatar driven by a client session. It turns its head toward any avatar that chats, counts
 * down a carried item on each pulse, and keeps an own effect and a room effect. Changes to the
 * carried item or the effect are broadcast through the room, so the room must be set first.
 * Serialization writes the session user's public profile.
 */
package org.obrarix.rooms.instances;

import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public final class RoomUser extends RoomAvatar
{
    private Session session;
    
    //user rights
    public boolean hasRoomOwner;
    public boolean hasRoomRights;
    
    //room specific stuff -- dance, effects and item carrying
    public int danceId;
    private int roomEffectId;
    private int ownEffectId;
    public int carryItemId;
    public int carryItemTimer;
    public int tmpEffectId;
    
    //creating new roomuser
    public RoomUser(Session session)
    {
        this.session = session;
        // The pathfinder accepts a tile only when its state is one of these flags, so closed tiles
        // stay off any path for users.
        this.pathfindingAllowedOn = RoomTile.OPEN | RoomTile.ITEM | RoomTile.WATER;
    }
    
    //getting the session
    public Session getSession()
    {
        return this.session;
    }
    
    //getting user info
    public User getInfo()
    {
        return this.session.getUser();
    }

    //entity chatting
    @Override
    protected void onChatFromAvatar(RoomAvatar from, String text, boolean isShout)
    {
        // Passing lockBody as true keeps the body still, so the head turns one step toward the
        // speaker.
        this.lookTo(from.x, from.y, true);
    }

    //overriding avatar pulse method
    @Override
    public void pulse()
    {
        super.pulse();
        // Only a positive item id counts down. carryItem sets the timer to 240, so the item is
        // dropped after 240 pulses.
        if(this.carryItemId > 0)
        {
            this.carryItemTimer = this.carryItemTimer - 1;
            if(this.carryItemTimer <= 0)
                this.stopCarryItem();
        }
    }

    //letting the roomuser carry an item
    public void carryItem(int itemId)
    {
        this.carryItemId = itemId;
        // An id of zero or below clears the timer, but that id is still stored and broadcast.
        if(itemId > 0)
            this.carryItemTimer = 240;
         else
            this.carryItemTimer = 0;
       
        ServerMessage msg = new ServerMessage(482);
        msg.appendInt(this.avatarId);
        msg.appendInt(this.carryItemId);
        this.getRoom().broadcast(msg);
    }
    
    //stopping the roomuser from carrying an item
    public void stopCarryItem()
    {
        // Carrying id 0 tells the room the user's hands are now empty.
        this.carryItem(0);
    }
    
    //setting an effect
    public void setEffect(int effectId, boolean isOwn)
    {
        // The two slots are kept apart, so clearing the room effect brings the own effect back.
        if(isOwn)
            this.ownEffectId = effectId;
        else
            this.roomEffectId = effectId;
        
        //updating status
        ServerMessage msg = new ServerMessage(485);
        msg.appendInt(this.avatarId);
        msg.appendInt(this.getCurrentEffect());
        msg.appendBool(false);
        this.getRoom().broadcast(msg);
    }
    
    //getting the current effect
    public int getCurrentEffect()
    {
        // A positive room effect takes priority. With room effect 0 and own effect 12, the result
        // is 12.
        if(this.roomEffectId > 0)
            return this.roomEffectId;
        else
            return this.ownEffectId;
    }
    
    //serializing for room entry
    @Override
    public void serialize(ServerMessage msg)
    {
        User user = this.getInfo();
        msg.appendInt(user.id);
        msg.appendStr(user.username);
        msg.appendStr(user.motto);
        msg.appendStr(user.figure);
        msg.appendInt(this.avatarId);
        msg.appendInt(this.x);
        msg.appendInt(this.y);
        msg.appendStr(this.z);
        msg.appendInt(2);
        msg.appendInt(1);                                           //user type
        msg.appendStr(user.gender);
        msg.appendInt(-1);
        msg.appendInt(-1);
        msg.appendInt(-1);
        msg.appendStr("");
        msg.appendInt(0);
    }
    
    //getting the room key
    @Override
    public String getAvatarKey()
    {
        // The key is built from the session's user, the same source that getInfo uses.
        return "u" + this.session.getUser().id;
    }
}
