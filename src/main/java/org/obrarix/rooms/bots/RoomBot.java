/*
 * A room avatar for a Bot. It keeps the Bot's record, ignores chat from other avatars, and writes
 * that record with its avatar id and position for room entry.
 */
package org.obrarix.rooms.bots;

import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;

public class RoomBot extends RoomAvatar
{
    private Bot bot;
    
    public RoomBot(Bot bot)
    {
        this.bot = bot;
    }
    
    public Bot getInfo()
    {
        return this.bot;
    }

    @Override
    protected void onChatFromAvatar(RoomAvatar from, String text, boolean isShout)
    {
        
    }

    @Override
    public void serialize(ServerMessage msg)
    {
        // Unlike RoomUser, this writes no gender or extra fields after the two trailing integers.
        msg.appendInt(this.bot.id);
        msg.appendStr(bot.name);
        msg.appendStr(bot.motto);
        msg.appendStr(bot.figure);
        msg.appendInt(this.avatarId);
        msg.appendInt(this.x);
        msg.appendInt(this.y);
        msg.appendStr(this.z);
        msg.appendInt(4);
        msg.appendInt(3);
    }
    
    @Override
    public String getAvatarKey()
    {
        // The "b" prefix keeps bot keys apart from user keys, so bot 7 gives "b7" while user 7
        // gives "u7".
        return "b" + this.bot.id;
    }
    
}
