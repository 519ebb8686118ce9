package org.obrarix.rooms.instances;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalnevia.RoomPet;

import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.DynamicObject;
import org.obrarix.events.Event;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.util.ChatUtil;

public abstract class RoomAvatar extends DynamicObject implements SerializableObject
{
    //common events
    public static final Event onPulse = new Event("RoomAvatar.OnPulse");
    public static final Event onUnidle = new Event("RoomAvatar.OnUnidle");
    
    //room and room instance and instance-id
    public int avatarId;
    private RoomInstance room;
    
    //invalidation status
    private boolean invalidated;

    //current position -- can NEVER be out of range!
    public int x;
    public int y;
    public float z;
    
    //current rotation
    public byte headRotation;
    public byte bodyRotation;
    
    //current status
    public final HashMap<String, String> statuses = new HashMap<String, String>();
    public boolean requiresUpdate;
    
    //idling time
    public int idleTime;
    
    //fields for movement
    public int goalX;
    public int goalY;
    public int nextX;
    public int nextY;
    public float nextZ;
    public byte movementTries;                                          //number of tries to recalculate a path to this avatars goal since the last successful move
    private boolean moveLock;
    public boolean overrideNextTile;                                    //set to true from example Pathfinder or Mover if we should NOT calculate the rotation of this avatars body but instead force-set the body and the head
    public List<PathfinderNode> path = Collections.emptyList();         //path to follow to this avatars goal
    public boolean startNewPath;                                        //should this avatar start a new path?
    public byte pathfindingAllowedOn;                                   //which tile states does the pathfinder allow for this avatar?
    
    //starts without any movement
    public RoomAvatar()
    {
        // Sets the goal and next tiles to -1, so a new avatar starts with no goal.
        this.clearMovement();
    }
    
    public void updatePosition(int distanceX, int distanceY)
    {
        
    }
    
    //getting the room
    public RoomInstance getRoom()
    {
        return this.room;
    }
    
    //setting a room
    public void setRoom(RoomInstance instance)
    {
        this.room = instance;
    }
    
    //invalidating the object
    public void invalidate()
    {
        this.invalidated = true;
    }
    
    //checking whether the avatar is invalidated
    public final boolean invalidated()
    {
        return this.invalidated;
    }
    
    //pulsing
    public void pulse()
    {
        // idleTime only grows when fire returns true; unidle resets it under the same condition.
        if(RoomAvatar.onPulse.fire(this))
            this.idleTime = this.idleTime + 1;
    }
    
    //unidling the object
    public void unidle()
    {
        if(RoomAvatar.onUnidle.fire(this))
            this.idleTime = 0;
    }
    
    //checking whether on RoomTile
    public boolean at(RoomTile tile)
    {
        return this.at(tile.x, tile.y);
    }
    
    //checking whether this avatar stands on x/y
    public boolean at(int x, int y)
    {
        if(this.x == x && this.y == y)
            return true;
        else
            return false;
    }
    
    //checking whether this avatar touches a RoomTile
    public boolean touches(RoomTile tile)
    {
        return this.touches(tile.x, tile.y);
    }
    
    //checking whether the tile at x/y touches this avatar
    public boolean touches(int x, int y)
    {
        return this.room.getMap().tilesTouch(this.x, this.y, x, y);
    }
    
    //starting to move to the specified tile
    public void startMovingTo(RoomTile goal)
    {
        this.startMovingTo(goal.x, goal.y);
    }
    
    //starting to move to the specified position
    public void startMovingTo(int goalX, int goalY)
    {
        // Starting a move resets the idle counter before the old path is dropped.
        this.unidle();
        this.path.clear();
        this.goalX = goalX;
        this.goalY = goalY;
        // A next tile of -1 marks no step in progress, which lookTo requires; startNewPath asks
        // for a fresh path to the goal.
        this.nextY = -1;
        this.nextX = -1;
        this.startNewPath = true;
        this.requiresUpdate = true;
    }
        
    //checking whether this RoomAvatar has a goal
    public final boolean hasGoal()
    {
        // Only goalX is checked, because clearMovement always resets both coordinates together.
        if(this.goalX != -1)
            return true;
        else
            return false;
    }
    
    //clearing a roomavatars current movement
    public void clearMovement()
    {
        // Leaves moveLock untouched; only movement state is reset.
        if(!this.path.isEmpty())
            this.path.clear();
        
        this.movementTries = 0;
        this.nextY = -1;
        this.nextX = -1;
        this.goalY = -1;
        this.goalX = -1;
    }

    //can this avatar move?
    public boolean canMove()
    {
        if(!this.moveLock)
            return true;
        else
            return false;
    }
    
    //locking the movement
    public void lockMovement()
    {
        // Clearing after locking drops any pending goal, so the avatar does not resume walking
        // once unlocked.
        this.moveLock = true;
        this.clearMovement();
    }
    
    //unlocking the movement
    public void unlockMovement()
    {
        this.moveLock = false;
    }
    
    //let this avatar look to x/y
    public void lookTo(int tileX, int tileY, boolean lockBody)
    {
        //checking whether we can look at all or even should at all
        if(this.nextX != -1 || (tileX == this.x && tileY == this.y) || this.statuses.containsKey("lay"))
            return;
     
        //the final rotation to which the head/body should rotate eventually
        byte rotation = RotationCalculator.calculateDirection(this.x, this.y, tileX, tileY);
        
        //the offset that we have to rotate
        int diff = this.bodyRotation - rotation;
        
        //starting to calculate the head rotation
        this.headRotation = this.bodyRotation;

        //check if the body should be rotated as well
        if(lockBody || this.statuses.containsKey("sit"))
        {
            //body stays, only the head turns by one step
            if(this.bodyRotation == 2 || this.bodyRotation == 4)
            {
                // No wrap is applied for body 2 or 4; the head moves one step in the direction of
                // diff's sign.
                if(diff > 0)
                    this.headRotation = (byte)(this.bodyRotation - 1);
                else if(diff < 0)
                    this.headRotation = (byte)(this.bodyRotation + 1);
            }
            else if(this.bodyRotation == 0 || this.bodyRotation == 6)
            {
                //the shorter way round, across 7/0
                if(diff > 4)
                    diff -= 8;
                else if(diff < -4)
                    diff += 8;
                
                // Example: body 0 and target 7 give diff -7, which wraps to 1, so the head turns
                // to 7. Body 6 and target 7 give diff -1, so the head also turns to 7.
                if(diff > 0)
                    this.headRotation = (byte)((this.bodyRotation + 7) % 8);
                else if(diff < 0)
                    this.headRotation = (byte)((this.bodyRotation + 1) % 8);
            }  
        }
        else
        {
            //standing, check if the character simply looks a bit if not set the head AND the body rotation as one
            if(diff > -2 && diff < 2)
                this.headRotation = rotation;
            else
            {
                // A difference of two or more turns head and body together. diff is not wrapped
                // here, so body 0 with target 7 (diff -7) turns the body too.
                this.headRotation = rotation;
                this.bodyRotation = rotation;
            }
        }
        
        //updating the status
        this.unidle();
        // Flags the avatar for a status update so the new rotation is sent.
        this.requiresUpdate = true;
    }
    
    //let the avatar chat
    public void chat(String text, boolean isShout)
    {
        //prepare message composer
        ServerMessage msg = new ServerMessage(isShout ? 26 : 24);
        // Opcode 26 for a shout, 24 otherwise. Payload: avatar id, raw text, and a gesture derived
        // from the text.
        msg.appendInt(this.avatarId);
        msg.appendStr(text);
        // The broadcast goes out before the hooks run, so reactions such as a listener turning its
        // head follow the chat message. The speaker is skipped by comparing avatarId.
        msg.appendInt(ChatUtil.getChatGesture(text));
        
        //send message
        this.room.broadcast(msg);
        
        //unidling
        this.unidle();
        
        //call hook within the other room avatars
        for(RoomAvatar avatar : this.room.getAllAvatars())
            if(avatar.avatarId != this.avatarId)
                avatar.onChatFromAvatar(this, text, isShout);
    }
    
    //called when another avatar chats
    protected abstract void onChatFromAvatar(RoomAvatar from, String text, boolean isShout);
    
    //adding a status without a param
    public final void addStatus(String key)
    {
        // A null param makes the status serialize as its key alone.
        this.addStatus(key, null);
    }
    
    //adding a status with a param
    public final void addStatus(String key, String param)
    {
        this.statuses.put(key, param);
        this.requiresUpdate = true;
    }
    
    public final void removeStatus(String key)
    {
        this.statuses.remove(key);
        this.requiresUpdate = true;
    }
    
    public void removeNonMoveStatuses()
    {
        // Both removals flag requiresUpdate even if the status was not set.
        this.removeStatus("sit");
        this.removeStatus("lay");
    }
    
    public final void appendStatusString(ServerMessage msg)
    {
        // Layout: id, x, y, z as a string, head, body, then each status as "key/" or "key param/".
        msg.appendInt(this.avatarId);
        msg.appendInt(this.x);
        msg.appendInt(this.y);
        msg.appendStr(this.z);
        msg.appendInt(this.headRotation);
        msg.appendInt(this.bodyRotation);

        // HashMap iteration, so status order in the message is not fixed.
        for(Map.Entry<String, String> status : this.statuses.entrySet())
        {
            msg.append(status.getKey());
            if(status.getValue() != null)
            {
                msg.append(' ');
                msg.append(status.getValue());
            }
            msg.append('/');
        }        
        // Pets on a water tile get an extra "swm/" that is never stored in statuses.
        if((this instanceof RoomPet) && this.getRoom().getMap().getTile(this.x, this.y).is(RoomTile.WATER))
        {
            msg.append("swm");
            msg.append('/');
        }
        // The final '/' closes the status string.
        msg.appendStr('/');
    }
    
    //getting the key for this avatar
    public abstract String getAvatarKey();
    
}
