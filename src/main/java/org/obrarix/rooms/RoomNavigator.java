/*
 * Keeps one shared copy of the guestroom navigator data: enabled categories, frontpage items, and
 * the busiest and top-rated room lists. createInstance must run before getInstance, since
 * getInstance dereferences the static instance. reload reads categories and frontpage items from
 * the database. refresh fills each category's room list, updates frontpage room info and rebuilds
 * both ranking lists. Every getInstance call first runs checkAge, so reading data older than the
 * maximum age triggers a refresh.
 */
package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class RoomNavigator 
{
    /**
     * Starts at 0, so the first checkAge after creation always refreshes for any realistic maximum
     * age.
     */
    private long lastRefreshTime;
    private final int maxAgeTime;                               //max age of the data in milliseconds
    
    private Map<Integer, RoomCategory> categories;              //map of guestroom categories
    private List<NavigatorFrontpageItem> frontpage;             //guestroom frontpage items
    private final List<Room> busiestGuestRooms;                 //busiest rooms
    private final List<Room> topRatedGuestRooms;                //top rated rooms
    
    private static RoomNavigator instance;
    
    private RoomNavigator(int maxAgeSeconds)
    {
        // Stored in milliseconds to compare directly with System.currentTimeMillis, e.g. 60
        // seconds becomes 60000.
        this.maxAgeTime = maxAgeSeconds * 1000;
        this.categories = Collections.emptyMap();
        this.frontpage = Collections.emptyList();
        this.busiestGuestRooms = new ArrayList<Room>();
        this.topRatedGuestRooms = new ArrayList<Room>();
    }
    
    public void reload()
    {
        Map<Integer, RoomCategory> tmpCategories = new HashMap<Integer, RoomCategory>();
        List<NavigatorFrontpageItem> tmpFrontpage = new ArrayList<NavigatorFrontpageItem>();
        NavigatorFrontpageItem fpi;
        // Categories are loaded before the frontpage because category-type frontpage items are
        // resolved against tmpCategories.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM navigator_categories");
        RoomCategory category;
        while(result.row())
        {
            if(result.getBoolean("enabled"))
            {
                category = new RoomCategory();
                category.id = result.getInt("id");
                category.name = result.getString("name");
                category.requiredRight = result.getString("required_right");
                // A null or empty right falls back to "default", so later code never sees a
                // missing right.
                if(category.requiredRight == null || category.requiredRight.isEmpty())
                    category.requiredRight = "default";
                tmpCategories.put(category.id, category);
            }
        }
        // The same result object is reused for the second query, and rows arrive in ordernum
        // order, which becomes the frontpage order.
        result.query("SELECT id,name,bannertype,type,inner_id,image,image_src,enabled FROM navigator_frontpage ORDER BY ordernum ASC");
        while(result.row())
        {
            if(result.getBoolean("enabled"))
            {
                fpi = new NavigatorFrontpageItem();
                fpi.id = result.getInt("id");
                fpi.name = result.getString("name");
                fpi.bannerType = result.getInt("bannertype");
                fpi.image = result.getString("image");
                fpi.imageIsExternal = result.getString("image_src").equals("external");
                String innerType = result.getString("type");
                int innerId = result.getInt("inner_id");
                // Any type other than "room" is treated as a category id, looked up only among the
                // enabled categories just loaded.
                if(innerType.equals("room"))
                    fpi.room = RoomManager.getInstance().getRoomInfo(innerId);
                else
                    fpi.category = tmpCategories.get(innerId);
                // Items whose target room or enabled category is not found are logged and dropped
                // rather than kept with no target.
                if(fpi.room == null && fpi.category == null)
                    Logger.getInstance().warning("RoomNavigator", String.format("Frontpage item #%d (\"%s\") refers to the missing %s #%d. Item ignored.", fpi.id, fpi.name, innerType, innerId));
                else
                    tmpFrontpage.add(fpi);
            }
        }
        result.release();
        // Both collections are fully built before being swapped in as read-only views. New
        // category objects have no refreshed rooms until the next refresh.
        this.categories = Collections.unmodifiableMap(tmpCategories);
        this.frontpage = Collections.unmodifiableList(tmpFrontpage);
        Logger.getInstance().info("RoomNavigator", String.format("Reloaded %d guestroom categories and %d frontpage items.", this.categories.size(), this.frontpage.size()));
    }
    
    //checking age -- refreshing if too old
    public void checkAge()
    {
        if((System.currentTimeMillis() - this.lastRefreshTime) > this.maxAgeTime)
            this.refresh();
    }
    
    //refreshing all data
    public void refresh()
    {
        //refresh guestroom categories
        for(RoomCategory category : this.categories.values())
        {
            // Only the categories present at call time are filled. Each gets up to 50 rooms,
            // ordered by current users, then rating.
            category.rooms.clear();
            DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id=r.owner_id WHERE category_id=" + category.id + " ORDER BY users_now DESC,rating DESC LIMIT 50");
            while(result.row())
                category.rooms.add(Room.parse(result));
            result.release();
        }
        //refresh frontpage
        for(NavigatorFrontpageItem fpi : this.frontpage)
            if(fpi.room != null)
            {
                Room newInfo = RoomManager.getInstance().getRoomInfo(fpi.room.id);
                // If the room can no longer be loaded, the previous info is kept instead of
                // blanking the item.
                if(newInfo != null)
                    fpi.room = newInfo;
            }
        //refresh busiest rooms
        this.busiestGuestRooms.clear();
        // The ranking lists are final and refilled in place, so a list already returned to a
        // caller sees these changes. Only rooms with someone inside qualify.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id=r.owner_id WHERE r.users_now > 0 ORDER BY users_now DESC LIMIT 50");
        while(result.row())
            this.busiestGuestRooms.add(Room.parse(result));
        result.release();
        //refresh top rated rooms
        this.topRatedGuestRooms.clear();
        // Only rooms with a positive owner id are ranked.
        result = ObraRix.getInstance().getDb().query("SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id=r.owner_id WHERE r.owner_id > 0 ORDER BY rating DESC LIMIT 50");
        while(result.row())
            this.topRatedGuestRooms.add(Room.parse(result));
        result.release();
        
        // The timestamp is set after all queries complete, so the age is measured from the end of
        // a refresh.
        this.lastRefreshTime = System.currentTimeMillis();
        Logger.getInstance().debug("RoomNavigator", "Refreshed successfully.");
    }
    
    public RoomCategory getCategory(int categoryId)
    {
        return this.categories.get(categoryId);
    }
    
    public Collection<RoomCategory> getCategories()
    {
        return this.categories.values();
    }
    
    public List<NavigatorFrontpageItem> getFrontpageItems()
    {
        return this.frontpage;
    }
    
    public List<Room> getBusiestGuestRooms()
    {
        return this.busiestGuestRooms;
    }
    
    public List<Room> getTopRatedGuestRooms()
    {
        return this.topRatedGuestRooms;
    }
    
    /**
     * With byTagsOnly, only tag substrings match. Otherwise a room matches on exact owner name,
     * name prefix or tag substring, so "club" finds "club house". At most 30 rooms are returned,
     * busiest first.
     */
    public List<Room> getGuestRoomSearchResult(String criteria, boolean byTagsOnly)
    {
        ArrayList<Room> rooms = new ArrayList<Room>();
        DatabaseResult result;
        criteria = SQLHelper.escape(criteria);
        if(byTagsOnly)
            result = ObraRix.getInstance().getDb().query("SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id = r.owner_id WHERE tags LIKE '%" + criteria + "%' ORDER BY r.users_now DESC LIMIT 30;");
        else
            result = ObraRix.getInstance().getDb().query("SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id = r.owner_id WHERE u.username='" + criteria + "' OR r.name LIKE '" + criteria + "%' OR tags LIKE '%" + criteria + "%' ORDER BY r.users_now DESC LIMIT 30;");
        while(result.row())
            rooms.add(Room.parse(result));
        result.release();
        return rooms;
    }
    
    
    public static final RoomNavigator getInstance()
    {
        // Each access may trigger a full refresh when the data is older than maxAgeTime.
        instance.checkAge();
        return instance;
    }
    
    public static void createInstance(int maxAgeSeconds)
    {
        // A second call replaces the shared instance with an empty one.
        RoomNavigator.instance = new RoomNavigator(maxAgeSeconds);
    }
}
