/*
 * Collects key/value pairs in a private hash map so that a subclass can apply all of them in load
 * and undo them in unload.
 */
package org.obrarix.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AutoManageProxy<K, V> {
    private final Map<K, V> contents = new HashMap<K, V>();

    /**
     * Adding a key that is already present replaces its earlier value.
     */
    public void add(K key, V value) {
        contents.put(key, value);
    }

    public Set<Map.Entry<K, V>> getContents() {
        return this.contents.entrySet();
    }

    public abstract void load();
    public abstract void unload();
}
