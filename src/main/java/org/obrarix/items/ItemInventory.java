/*
 * Keeps in memory the items that belong to a session's user and have room id 0, keyed by item id.
 * reload empties the map and refills it from the items table. addItem marks an item as owned and
 * unplaced, and saves it only on request. removeItem and refresh send the client messages of type
 * 99 and 101.
 */
package org.obrarix.items;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

public final class ItemInventory {
    private final Session session;
    /**
     * LinkedHashMap keeps insertion order, so getItems lists items in load or add order, and
     * putting an existing id again keeps its old position.
     */
    private final Map<Integer, Item> items;

    

    public ItemInventory(Session session) {
        this.session = session;
        this.items = new LinkedHashMap<>();
    }



    public void clear() {
        items.clear();
    }

    public void reload() {
        clear();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                new StringBuilder("SELECT * FROM items WHERE owner_id=")
                .append(session.getUser().id).append(" AND room_id=0").toString());
        
        while(result.row()) {
            Item item = Item.parse(result);

            // Rows that Item.parse returns as null are skipped rather than stored.
            if(item != null)
                items.put(item.id, item);
        }
        result.release();
    }

    public boolean containsItem(int itemId) {
        return items.containsKey(itemId);
    }

    public Item getItem(int itemId) {
        return items.get(itemId);
    }

    public void addItem(Item item, boolean save) {
        // Owner and room are overwritten first, so an item taken from a room becomes an unplaced
        // inventory item before it is keyed in.
        item.ownerId = session.getUser().id;
        item.roomId = 0;
        items.put(item.id, item);

        // With save false, only the in-memory state changes.
        if(save)
            item.update();
    }

    public void removeItem(int itemId) {
        // The client message below is sent even if the id was not in the map.
        items.remove(itemId);

        ServerMessage msg = new ServerMessage(99);
        msg.appendInt(itemId);
        session.send(msg);
    }

    public void refresh() {
        session.send(new ServerMessage(101));
    }

    /**
     * This is a live view of the map, so later adds and removes show through it.
     */
    public final Collection<Item> getItems() {
        return items.values();
    }
}
