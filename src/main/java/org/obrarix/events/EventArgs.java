/*
 * Key-value bag passed to event listeners, backed by a fixed pool of 1024 pre-built instances.
 * create hands out the lowest free slot, and release clears it and frees it. Each instance taken
 * from create should be released once and not used afterwards, because the same object is handed
 * out again.
 */
package org.obrarix.events;

import java.util.HashMap;
import java.util.Map;

public final class EventArgs {

    /**
     * Slot in the pool, or -1 for an instance made after the pool ran out.
     */
    private final int poolIndex;
    private final Map<String, Object> args;


    public EventArgs(final int poolIndex) {
        this.poolIndex = poolIndex;
        this.args = new HashMap<String, Object>();
    }

    /**
     * Returns this so calls can be chained. A null value still stores the key, so has returns true
     * while get returns null.
     */
    public final <T> EventArgs set(String key, T value) {
        this.args.put(key, value);
        return this;
    }

    public final void unset(String key) {
        this.args.remove(key);
    }

    public final boolean has(String key) {
        return this.args.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(String key) {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException at the caller's
        // assignment, not here.
        Object value = this.args.get(key);
        if (value != null)
            return (T)value;
        else
            return null;
    }

    public final void clear() {
        this.args.clear();
    }

    public final int getPoolIndex() {
        return this.poolIndex;
    }


    //
    // Object pooling logic
    //

    private static final int POOL_SIZE = 1024;
    private static volatile EventArgs[] pool;
    private static volatile boolean[] inUse;

    static {
        pool = new EventArgs[EventArgs.POOL_SIZE];
        inUse = new boolean[EventArgs.POOL_SIZE];

        for (int x = 0; x < EventArgs.POOL_SIZE; x++)
            pool[x] = new EventArgs(x);
    }

    /**
     * Linear scan for the first free slot. When all 1024 are taken, a fresh unpooled instance with
     * index -1 is returned instead of failing.
     */
    public static synchronized EventArgs create() {
        for (int x = 0; x < EventArgs.POOL_SIZE; x++) {
            if (!inUse[x]) {
                inUse[x] = true;
                return pool[x];
            }
        }

        // No more objects available? ((EVASIVE MANOEUVRES)) One outside the pool.
        return new EventArgs(-1);
    }

    /**
     * Clears the arguments of any instance, but frees a slot only for pooled ones; instances with
     * index -1 are simply dropped.
     */
    public static synchronized void release(final EventArgs args) {
        args.clear();
        if (args.getPoolIndex() >= 0)
            inUse[args.getPoolIndex()] = false;
    }
}
