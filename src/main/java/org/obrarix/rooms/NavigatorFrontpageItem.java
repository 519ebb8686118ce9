package org.obrarix.rooms;

public final class NavigatorFrontpageItem
{
    public int id;
    public String name;
    public int bannerType;
    public String image;
    public boolean imageIsExternal;
    
    //an item points at either a room or a category
    public Room room;
    public RoomCategory category;
}
