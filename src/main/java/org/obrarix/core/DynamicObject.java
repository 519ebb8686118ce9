/*
 * Lets any subclass carry named attachments in a map that is created on first use, so objects that
 * never get an attachment never allocate one.
 */
package org.obrarix.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DynamicObject {
    private Map<String, Object> attachments;

    /**
     * Stores an empty string under the key so that has reports the key as set.
     */
    public final void set(String key) {
        set(key, "");
    }

    public final <T> void set(String key, T attachment) {
        if (attachments == null) {
            // ConcurrentHashMap rejects null keys and values, so a null attachment or key throws
            // NullPointerException.
            attachments = new ConcurrentHashMap<String, Object>(3);
        }
        attachments.put(key, attachment);
    }

    public final boolean unset(String key) {
        if (attachments != null) {
            // Returns true only if the key was mapped.
            return attachments.remove(key) != null;
        }
        return false;
    }

    public final boolean has(String key) {
        if (attachments != null) {
            return attachments.containsKey(key);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(String key) {
        Object attachment;
        if (attachments != null) {
            if ((attachment = attachments.get(key)) != null) {
                // The cast is unchecked, so a wrong type argument fails later, where the caller
                // uses the value.
                return (T) attachment;
            }
        }
        return null;
    }
}
