/*
 * Maps keys to values in a ConcurrentHashMap, with register, lookup and removal, and can create a
 * proxy that registers or unregisters a batch of pairs together.
 */
package org.obrarix.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry<K, V> {
    private final Map<K, V> entries;

    public Registry() {
        this.entries = new ConcurrentHashMap<K, V>();
    }

    public final void register(K key, V value) {
        // Replaces any value already under the key; null keys or values throw
        // NullPointerException.
        this.entries.put(key, value);
    }

    public final void unregister(K key) {
        this.entries.remove(key);
    }

    public final boolean isKnown(K key) {
        return this.entries.containsKey(key);
    }

    public final V lookup(K key) {
        // Returns null for a key that is not registered.
        return this.entries.get(key);
    }

    public final Set<Map.Entry<K, V>> getEntries() {
        // Returns the map's live entry view, so later changes to the registry appear in it.
        return this.entries.entrySet();
    }

    public final void clear() {
        this.entries.clear();
    }

    public final int count() {
        return this.entries.size();
    }

    public final RegistryAutoManageProxy<K, V> createProxy() {
        return new RegistryAutoManageProxy<K, V>(this);
    }

}
