/*
 * Describes one item type loaded from a database row: sprite, size, height, flag characters, and
 * the Item subclass used to create instances. newInstance turns a definition into an Item and
 * links the item back to this definition. It falls back to GenericItem when no class is registered
 * or construction fails.
 */
package org.obrarix.items;

import java.util.Objects;

import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

public final class ItemDefinition {
    public int id;
    public String sprite;
    public int displayId;
    public int inventoryType; // TODO: enum?
    public String color;
    public byte length;
    public byte width;
    public float height;
    private char[] flags;
    private Class<? extends Item> implClass;
    public String data;
    public String name;
    public String description;

    /**
     * The type is the first flag character in lower case. Because parse always appends
     * ALLOW_TRADE, flags is never empty after parse.
     */
    public char getType() {
        return Character.toLowerCase(this.flags[0]);
    }

    /**
     * Flags are stored upper-cased, so a lower-case letter passed in never matches.
     */
    public boolean is(char flag) {
        for (int i = 0; i < this.flags.length; i++) {
            if (this.flags[i] == flag)
                return true;
        }
        return false;
    }

    public static ItemDefinition parse(DatabaseResult result) {
        ItemDefinition def = new ItemDefinition();

        def.id = result.getInt("id");
        def.sprite = result.getString("sprite");
        def.displayId = result.getInt("sprite_id");
        def.inventoryType = result.getInt("inventorytype");
        def.color = result.getString("color");
        def.length = result.getByte("length");
        def.width = result.getByte("width");
        def.height = result.getFloat("height");
        // A null column becomes empty, ALLOW_TRADE is always appended, and the whole string is
        // upper-cased. For example, "fs" becomes "FS" followed by that flag.
        def.flags = new StringBuilder(Objects.toString(result.getString("flags"), "")).append(EItemFlags.ALLOW_TRADE).toString().toUpperCase().toCharArray();
        def.name = result.getString("name");
        def.description = result.getString("description");
        def.loadImplClass(result.getString("class"));
        def.data = result.getString("classdata");

        return def;
    }

    /**
     * A null or empty name leaves implClass null without a warning. An unknown name logs a warning
     * and also leaves it null, so newInstance falls back.
     */
    private void loadImplClass(final String name) {
        this.implClass = null;

        if (name != null && name.length() > 0) {
            this.implClass = ItemImplRegistry.get().lookup(name);

            if (this.implClass == null) {
                Logger.getInstance().warning("ItemDefinition",
                        String.format("Implementation '%s' is not in the registry, any missing modules? Falling back to GenericItem.", name));
            }
        }
    }

    public Class<? extends Item> getImplClass() {
        return this.implClass;
    }

    public Item newInstance() {
        Item item = null;

        if (this.implClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any exception is
                // printed, and GenericItem is used instead.
                item = this.implClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (item == null)
            item = new GenericItem();

        item.definition = this;
        return item;
    }
}
