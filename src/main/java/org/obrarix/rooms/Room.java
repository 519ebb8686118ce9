/*
 * Holds one row of the rooms table joined with its owner's username, and writes the room back and
 * out in pieces. parse builds an instance from a result row. saveDecoration, saveRating,
 * saveSettings and saveUserCount each update only their own columns of the row with the same id,
 * so a field changed in memory reaches the database only when its matching save method runs.
 * serialize writes the navigator listing of a guest room in a fixed field order.
 */
package org.obrarix.rooms;

import org.obrarix.ObraRix;
import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * The stored information of a guest room (owned by a user) or a public room
 * (owner 0), as the rooms table holds it.
 */
public final class Room implements SerializableObject
{
    public int id;
    public int ownerId;
    public String ownerName;
    public int categoryId;
    public String name;
    public String description;
    public byte state;                                          //0 open, 1 doorbell, 2 password
    public String password;
    public int usersNow;
    public int usersMax;
    public int rating;
    public String modelName;
    public String icon;                                         //wire-encoded colours and icon items
    public String files;                                        //visitor files of a public room
    public String floor;
    public String wallpaper;
    public String landscape;
    public String[] tags;
    public boolean allowPets;
    public boolean allowPetsEat;
    public boolean allowWalkthrough;
    public boolean hideWalls;
    
    public boolean isGuestRoom()
    {
        // Only a positive owner id counts as a guest room; an owner id of 0 or below is treated as
        // public.
        return this.ownerId > 0;
    }
    
    public boolean isPublicRoom()
    {
        return !this.isGuestRoom();
    }
    
    //parsing a row of "SELECT r.*,u.username AS owner FROM rooms r JOIN users u ..."
    public static Room parse(DatabaseResult row)
    {
        Room room = new Room();
        room.id = row.getInt("id");
        room.ownerId = row.getInt("owner_id");
        // The owner column comes from a LEFT JOIN, so it is null when no user row matches (a
        // public room with owner 0). It is replaced by an empty string so serialize always has a
        // string to write.
        room.ownerName = row.getString("owner");
        if(room.ownerName == null)
            room.ownerName = "";
        room.categoryId = row.getInt("category_id");
        room.name = row.getString("name");
        room.description = row.getString("description");
        room.state = row.getByte("state");
        room.password = row.getString("password");
        room.usersNow = row.getInt("users_now");
        room.usersMax = row.getInt("users_max");
        room.rating = row.getInt("rating");
        room.modelName = row.getString("model");
        room.icon = row.getString("icon");
        room.files = row.getString("files");
        room.floor = row.getString("floor");
        room.wallpaper = row.getString("wallpaper");
        room.landscape = row.getString("landscape");
        String tags = row.getString("tags");
        // Tags are stored comma-separated, so "a,b" becomes {"a","b"}. Null or empty gives zero
        // tags rather than the single empty element that "".split(",") would return.
        room.tags = (tags == null || tags.isEmpty()) ? new String[0] : tags.split(",");
        room.allowPets = row.getBoolean("allow_pets");
        room.allowPetsEat = row.getBoolean("allow_pets_eat");
        room.allowWalkthrough = row.getBoolean("allow_walkthrough");
        room.hideWalls = row.getBoolean("hide_walls");
        return room;
    }
    
    public void saveDecoration()
    {
        // Text columns pass through SQLHelper.escape inside single quotes; the numeric id is
        // appended directly.
        ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE rooms SET floor='").append(SQLHelper.escape(this.floor))
                .append("',wallpaper='").append(SQLHelper.escape(this.wallpaper)).append("',landscape='").append(SQLHelper.escape(this.landscape))
                .append("' WHERE id=").append(this.id).toString());
    }
    
    public void saveRating()
    {
        ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE rooms SET rating=").append(this.rating).append(" WHERE id=").append(this.id).toString());
    }
    
    public void saveSettings()
    {
        // Tags are joined back with commas, the reverse of parse, and booleans are written as 1 or
        // 0. Decoration, rating and user count are not part of this statement.
        ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE rooms SET name='").append(SQLHelper.escape(this.name))
                .append("',description='").append(SQLHelper.escape(this.description)).append("',state=").append(this.state)
                .append(",password='").append(SQLHelper.escape(this.password)).append("',users_max=").append(this.usersMax)
                .append(",category_id=").append(this.categoryId).append(",tags='").append(SQLHelper.escape(String.join(",", this.tags)))
                .append("',icon='").append(SQLHelper.escape(this.icon))
                .append("',allow_pets=").append(this.allowPets ? 1 : 0).append(",allow_pets_eat=").append(this.allowPetsEat ? 1 : 0)
                .append(",allow_walkthrough=").append(this.allowWalkthrough ? 1 : 0).append(",hide_walls=").append(this.hideWalls ? 1 : 0)
                .append(" WHERE id=").append(this.id).toString());
    }
    
    public void saveUserCount()
    {
        // usersNow is persisted only here. Session.tryGetRoomAccess compares this stored count
        // with usersMax when the room is not loaded.
        ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE rooms SET users_now=").append(this.usersNow).append(" WHERE id=").append(this.id).toString());
    }
    
    //a guest room as the navigator lists it
    public void serialize(ServerMessage msg)
    {
        // The client reads these values in exactly this order, so any change must be made on both
        // sides.
        msg.appendInt(this.id);
        msg.appendBool(false);                                  //no event
        msg.appendStr(this.name);
        msg.appendStr(this.ownerName);
        msg.appendInt(this.state);
        msg.appendInt(this.usersNow);
        msg.appendInt(this.usersMax);
        msg.appendStr(this.description);
        msg.appendBool(true);
        msg.appendBool(true);
        msg.appendInt(this.rating);
        msg.appendInt(this.categoryId);
        msg.appendStr("");                                      //event start time
        // Tags are written as a list, which may be empty.
        msg.appendStrList(this.tags);
        // icon is appended raw, without string framing, because the field already holds
        // wire-encoded data.
        msg.append(this.icon);
        msg.appendBool(this.allowPets);
    }
}
