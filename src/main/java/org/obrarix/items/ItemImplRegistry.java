/*
 * Holds one static, shared Registry that maps strings to Item subclasses and is reached through
 * get.
 */
package org.obrarix.items;

import org.obrarix.core.Registry;

public final class ItemImplRegistry {

    /**
     * Created once when the class is initialised and shared by every caller.
     */
    private static final Registry<String, Class<? extends Item>> instance =
            new Registry<String, Class<? extends Item>>();

    public static final Registry<String, Class<? extends Item>> get() {
        return ItemImplRegistry.instance;
    }
}
