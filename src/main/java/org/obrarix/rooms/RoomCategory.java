package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.users.User;

public final class RoomCategory
{
    public int id;
    public String name;
    public String requiredRight;                                //right a user needs to put a room into this category
    public List<Room> rooms = new ArrayList<Room>();            //busiest rooms of this category, filled by the navigator
    
    public boolean isAccessibleTo(User user)
    {
        return user.rights.contains(this.requiredRight);
    }
}
