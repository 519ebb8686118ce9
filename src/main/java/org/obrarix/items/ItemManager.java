/*
 * A single shared instance caches item definitions from the itemdefinitions table and runs item
 * queries against the items table. Definitions start as an empty map until reloadDefinitions runs.
 * Each reload builds a fresh map and then swaps in an unmodifiable wrapper, so readers see either
 * the whole old set or the whole new one. Item lookups and storeItem go to the database on every
 * call.
 */
package org.obrarix.items;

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

public final class ItemManager {
    /**
     * Replaced as a whole on each reload rather than changed in place, which is why it is not
     * final.
     */
    private Map<Integer, ItemDefinition> definitions;

    

    private ItemManager() {
        this.definitions = Collections.emptyMap();
    }



    public void reloadDefinitions() {
        Map<Integer, ItemDefinition> tmpDefinitions = new HashMap<>();

        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM itemdefinitions");
        while(result.row()) {
            ItemDefinition definition = ItemDefinition.parse(result);
            // If two rows share an id, the later row wins.
            tmpDefinitions.put(definition.id, definition);
        }
        result.release();

        // The swap happens only after every row has been read, so a partly read set is never
        // visible.
        definitions = Collections.unmodifiableMap(tmpDefinitions);
        Logger.getInstance().info("ItemMgr", String.format("Reloaded %d item definitions.", definitions.size()));
    }

    public ItemDefinition getDefinition(int definitionId) {
        return definitions.get(definitionId);
    }

    public List<ItemDefinition> getDefinitionsByClass(Class<? extends Item> cls) {
        // This local list shadows the field; the loop below reads the field through
        // this.definitions.
        List<ItemDefinition> definitions = new ArrayList<>();

        for(ItemDefinition definition : this.definitions.values()) {
            // This compares by identity, so a definition whose class is a subclass of cls is not
            // matched.
            if(definition.getImplClass() == cls)
                definitions.add(definition);
        }
        return definitions;
    }

    public Collection<ItemDefinition> getAllDefinitions() {
        // Callers holding this collection keep seeing the old definitions after a reload, because
        // reload replaces the map.
        return definitions.values();
    }

    public void storeItem(Item item) {
        // Only items with an id of zero or less are inserted, and the generated key becomes the
        // id, so a second call does nothing. room_id is not written by this insert.
        if(item.id <= 0)
            item.id = ObraRix.getInstance().getDb().executeReturnKey(
                    new StringBuilder("INSERT INTO items(definition_id,owner_id,state,data) VALUES (")
                    .append(item.definition.id).append(",").append(item.ownerId).append(",'")
                    .append(SQLHelper.escape(item.state)).append("','")
                    .append(SQLHelper.escape(item.data)).append("')")
                    .toString());
    }

    public Item getItem(int itemId) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                new StringBuilder("SELECT * FROM items WHERE id=").append(itemId).toString());

        // Returns null when no row matches, or when parse yields null.
        Item item = result.row() ? Item.parse(result) : null;
        result.release();

        return item;
    }

    public List<Item> getItemsForRoom(int roomId) {
        List<Item> items = new ArrayList<>();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                new StringBuilder("SELECT * FROM items WHERE room_id=").append(roomId).toString());

        while(result.row()) {
            Item item = Item.parse(result);

            if(item != null)
                items.add(item);
        }
        result.release();

        return items;
    }



    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final ItemManager instance = new ItemManager();
    
    public static final ItemManager getInstance() {
        return instance;
    }
}
