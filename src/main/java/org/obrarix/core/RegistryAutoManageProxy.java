/*
 * Applies a batch of staged pairs to one registry: load registers each pair and unload removes
 * each staged key.
 */
package org.obrarix.core;

import java.util.Map;

public final class RegistryAutoManageProxy<K, V> extends AutoManageProxy<K, V> {
    private final Registry<K, V> registry;

    public RegistryAutoManageProxy(final Registry<K, V> registry) {
        this.registry = registry;
    }

    public void load() {
        for (Map.Entry<K, V> pair : getContents()) {
            this.registry.register(pair.getKey(), pair.getValue());
        }
    }

    public void unload() {
        // Removes by key alone, so a value that other code registered under the same key is
        // removed as well.
        for (Map.Entry<K, V> pair : getContents()) {
            this.registry.unregister(pair.getKey());
        }
    }
}
