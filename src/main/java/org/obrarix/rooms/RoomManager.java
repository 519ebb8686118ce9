/*
 * Loads rooms, owner room lists, room rights and room models from the database, and keeps one
 * RoomInstance per loaded room in a concurrent map. getRoomInstance loads a room on demand under a
 * lock, so concurrent callers share one instance. startPulse schedules run on a single thread;
 * each run pulses every instance, or removes and unloads the idle ones. stopPulse stops that
 * thread and unloads everything. reloadModels must run before any room can load, because the model
 * map starts empty. One shared instance is reached through getInstance.
 */
package org.obrarix.rooms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * Room information, guest rooms, room rights and models; owns the loaded room
 * instances, pulses them and unloads them once they are idle.
 */
public final class RoomManager implements Runnable
{
    /**
     * The LEFT JOIN keeps rooms whose owner has no users row, such as public rooms with owner 0;
     * their owner column is then null.
     */
    private static final String ROOM_QUERY = "SELECT r.*,u.username AS owner FROM rooms r LEFT JOIN users u ON u.id=r.owner_id";
    
    private Map<String, RoomModel> models;
    private final ConcurrentHashMap<Integer, RoomInstance> instances;
    private ScheduledExecutorService pulser;
    
    private RoomManager()
    {
        // The map stays empty until reloadModels runs. Until then getModel returns null, so every
        // room load fails with a missing-model warning.
        this.models = Collections.emptyMap();
        this.instances = new ConcurrentHashMap<Integer, RoomInstance>();
    }
    
    public Room getRoomInfo(int roomId)
    {
        // A loaded room answers from its instance, not from the database.
        RoomInstance instance = this.instances.get(roomId);
        if(instance != null)
            return instance.getInfo();
        
        DatabaseResult result = ObraRix.getInstance().getDb().query(ROOM_QUERY + " WHERE r.id=" + roomId);
        // Returns null when no row matches. The result is released only after parse has read it.
        Room room = (result.row() ? Room.parse(result) : null);
        result.release();
        return room;
    }
    
    public List<Room> getRoomsForUser(int userId)
    {
        List<Room> rooms = new ArrayList<Room>();
        DatabaseResult result = ObraRix.getInstance().getDb().query(ROOM_QUERY + " WHERE r.owner_id=" + userId + " ORDER BY r.id ASC");
        while(result.row())
            rooms.add(Room.parse(result));
        result.release();
        return rooms;
    }
    
    //creating a guestroom, returns its id or -1
    public int createGuestRoom(int ownerId, String name, String modelName)
    {
        return ObraRix.getInstance().getDb().executeReturnKey(new StringBuilder("INSERT INTO rooms(owner_id,name,model) VALUES (").append(ownerId)
                .append(",'").append(SQLHelper.escape(name)).append("','").append(SQLHelper.escape(modelName)).append("')").toString());
    }
    
    //deleting a guestroom: its users are sent away, its items return to the owner's inventory
    public void deleteGuestRoom(int roomId)
    {
        // The instance is taken out of the map first, so the pulse thread and getRoomInstance stop
        // handing it out before unload runs.
        RoomInstance instance = this.instances.remove(roomId);
        if(instance != null)
            instance.unload();
        
        // Rows that refer to the room are cleared before the room row itself is deleted.
        ObraRix.getInstance().getDb().execute("UPDATE items SET room_id=0 WHERE room_id=" + roomId);
        ObraRix.getInstance().getDb().execute("DELETE FROM room_rights WHERE room_id=" + roomId);
        ObraRix.getInstance().getDb().execute("DELETE FROM rooms WHERE id=" + roomId);
    }
    
    public RoomInstance getRoomInstance(int roomId, boolean load)
    {
        RoomInstance instance = this.instances.get(roomId);
        // This fast path takes no lock. With load false the method only looks up the map and never
        // touches the database.
        if(instance != null || !load)
            return instance;
        
        // The lookup is repeated inside the lock because another thread may have loaded the room
        // in the meantime; without it, one id could get two instances. The lock is the map object
        // itself, so loads of different rooms also wait on each other.
        synchronized(this.instances)
        {
            instance = this.instances.get(roomId);
            if(instance != null)
                return instance;
            
            Room info = this.getRoomInfo(roomId);
            if(info == null)
                return null;
            RoomModel model = this.getModel(info.modelName);
            if(model == null)
            {
                Logger.getInstance().warning("RoomMgr", String.format("Room #%d uses the missing model \"%s\".", roomId, info.modelName));
                return null;
            }
            
            instance = new RoomInstance(info, model);
            // If load throws, the instance is dropped and never stored, so the next call for this
            // room tries again.
            try
            {
                instance.load();
            }
            catch(Exception ex)
            {
                Logger.getInstance().error("RoomMgr", String.format("Error loading room #%d.", roomId), ex);
                return null;
            }
            // The instance is stored only after a successful load, so the lock-free fast path
            // never returns a half-loaded room.
            this.instances.put(roomId, instance);
            Logger.getInstance().debug("RoomMgr", String.format("Loaded room instance #%d.", roomId));
            return instance;
        }
    }
    
    public Collection<RoomInstance> getAllRoomInstances()
    {
        return this.instances.values();
    }
    
    public void startPulse()
    {
        // A single thread means pulses never overlap. The first run starts one PULSE_INTERVAL
        // (milliseconds) after this call.
        this.pulser = Executors.newSingleThreadScheduledExecutor();
        this.pulser.scheduleAtFixedRate(this, RoomInstance.PULSE_INTERVAL, RoomInstance.PULSE_INTERVAL, TimeUnit.MILLISECONDS);
    }
    
    public void stopPulse()
    {
        // shutdownNow stops the pulse thread before the instances are unloaded and the map
        // cleared.
        if(this.pulser != null)
            this.pulser.shutdownNow();
        for(RoomInstance instance : this.instances.values())
            instance.unload();
        this.instances.clear();
    }
    
    //one pulse of every loaded room; idle rooms are unloaded
    public void run()
    {
        // Iterating a ConcurrentHashMap tolerates removing the current entry during the loop.
        for(RoomInstance instance : this.instances.values())
        {
            // Each room gets its own try, so one failing room does not stop the others. An
            // exception escaping a scheduleAtFixedRate task would also cancel every later pulse.
            try
            {
                if(instance.requiresUnload())
                {
                    this.instances.remove(instance.getInfo().id);
                    instance.unload();
                    Logger.getInstance().debug("RoomMgr", String.format("Unloaded idle room instance #%d.", instance.getInfo().id));
                }
                else
                    instance.pulse();
            }
            catch(Exception ex)
            {
                Logger.getInstance().error("RoomMgr", String.format("Error pulsing room #%d.", instance.getInfo().id), ex);
            }
        }
    }
    
    public Map<Integer, String> getRightsForRoom(int roomId)
    {
        Map<Integer, String> rights = new HashMap<Integer, String>();
        // Maps user id to username. The inner JOIN drops rights rows whose user no longer exists.
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT r.user_id,u.username FROM room_rights r JOIN users u ON u.id=r.user_id WHERE r.room_id=" + roomId);
        while(result.row())
            rights.put(result.getInt("user_id"), result.getString("username"));
        result.release();
        return rights;
    }
    
    public void addRoomRights(int roomId, int userId)
    {
        ObraRix.getInstance().getDb().execute("INSERT INTO room_rights(room_id,user_id) VALUES (" + roomId + "," + userId + ")");
    }
    
    public void removeRoomRights(int roomId, int userId)
    {
        ObraRix.getInstance().getDb().execute("DELETE FROM room_rights WHERE room_id=" + roomId + " AND user_id=" + userId);
    }
    
    public RoomModel getModel(String name)
    {
        return this.models.get(name);
    }
    
    public Collection<RoomModel> getAllRoomModels()
    {
        return this.models.values();
    }
    
    public void reloadModels()
    {
        // The new set is built in a fresh map and then swapped in whole, so readers see either the
        // old set or the new one. A later row with the same name replaces an earlier one.
        Map<String, RoomModel> tmpModels = new HashMap<String, RoomModel>();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM room_models");
        while(result.row())
        {
            RoomModel model = RoomModel.parse(result);
            tmpModels.put(model.name, model);
        }
        result.release();
        // Callers of getAllRoomModels get a view they cannot modify.
        this.models = Collections.unmodifiableMap(tmpModels);
        Logger.getInstance().info("RoomMgr", String.format("Reloaded %d room models.", this.models.size()));
    }
    
    /**
     * Created eagerly when the class loads.
     */
    private static final RoomManager instance = new RoomManager();
    
    public static final RoomManager getInstance()
    {
        return instance;
    }
}
