/*
 * Base class for pluggable modules with a load/unload lifecycle, an optional pulse timer and a
 * key/value config stored in the system_moduleconfig table. load() injects the payload before
 * onLoad, and unload() ejects it. Subclasses override onLoad, onUnload, onPulse and
 * getStatusString. Both the config rows and toString are keyed by the name from the class's
 * ModuleInfo annotation.
 */
package org.obrarix.modules;

import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public abstract class Module {
    private boolean loaded;
    /**
     * pulseInterval is in milliseconds, and 0 means pulsing is off. lastPulseTime starts at 0, so
     * the first pulse after enabling runs at once.
     */
    private long pulseInterval, lastPulseTime;

    private final Map<String, String> config = new HashMap<>(0);
    private final ModulePayload payload = new ModulePayload();



    public boolean loaded() {
        return loaded;
    }



    public final boolean load() {
        // Calling load again on a loaded module returns true and does not call onLoad again.
        if(loaded) return true;

        payload.inject();
        try {
            loaded = onLoad();
        } finally {
            // The finally block also runs when onLoad throws; loaded then stays false and the
            // injected payload is ejected again.
            if(!loaded) {
                payload.eject();
            }
        }
        return loaded;
    }

    /*
     * Can be called without checking anything as it checks it itself
     */
    public final void unload() {
        if(loaded) {
            // loaded is cleared first, so a repeated unload call does nothing.
            loaded = false;
            if(hasPulseEnabled())
                disablePulseTimer();

            payload.eject();
            onUnload();
        }
    }

    public final ModulePayload getAutoLoader() {
        return payload;
    }

    

    /*
     * This method is called when the loader attempts to load your module with default arguments.
     * Return true if loading succeeded, or false when something went wrong.
     */
    protected boolean onLoad() {
        return true; // override!
    }

    protected void onUnload() {
        // override!
    }

    protected void onPulse() {
        // override!
    }



    protected void enablePulseTimer(int pulseSeconds) {
        // For example, 5 seconds becomes an interval of 5000 ms.
        this.pulseInterval = pulseSeconds * 1000;
    }

    protected void disablePulseTimer() {
        this.pulseInterval = 0;
    }

    public boolean hasPulseEnabled() {
        if(pulseInterval > 0)
            return true;
        return false;
    }

    public final void pulse() {
        final long nowTime = System.currentTimeMillis();
        // onPulse runs only when strictly more than pulseInterval ms have passed. With an interval
        // of 5000 and a last pulse at 10000, a call at 15000 is skipped and a call at 15001 runs.
        if(nowTime - lastPulseTime <= pulseInterval)
            return;

        try {
            onPulse();
        } catch(Exception ex) {
            Logger.getInstance().error(this, "Error on pulse.", ex);
        } finally {
            // The time is recorded even when onPulse throws, so a failing module is retried only
            // after another full interval.
            lastPulseTime = nowTime;
        }
    }
    


    public String getStatusString() {
        // Returns null unless overridden; ModuleManager passes this value through as the module's
        // status.
        return null; // override me plx
    }



    public final void reloadConfig() {
        // The cache is emptied first, so keys that were removed from the table disappear from
        // memory as well.
        config.clear();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                new StringBuilder("SELECT `key`,`value` FROM system_moduleconfig WHERE module='")
                .append(getMetaInfo().name()).append("'").toString());

        while(result.row())
            config.put(result.getString("key"), result.getString("value"));
        result.release();
    }

    public final String getConfigValue(String key) {
        if(config.containsKey(key))
            return config.get(key);
        else {
            Logger.getInstance().warning(this, String.format(
                    "There is no configuration value for '%s'.", key));

            // A missing key logs a warning and returns the key itself, so callers never get null
            // from this method.
            return key;
        }
    }

    public final void setConfigValue(String key, String value) {
        // This removes the key from the cache, and from the table, only if it was cached. The
        // DELETE that follows removes any stored row whatever the cache held, and the INSERT then
        // writes the new row, so each key has one row.
        deleteConfigValue(key);
        config.put(key, value);

        ObraRix.getInstance().getDb().execute(
                new StringBuilder("DELETE FROM system_moduleconfig WHERE module='").append(getMetaInfo().name())
                .append("' AND `key`='").append(SQLHelper.escape(key)).append("'")
                .toString());

        ObraRix.getInstance().getDb().execute(
                new StringBuilder("INSERT INTO system_moduleconfig(module,`key`,`value`) VALUES ('").append(getMetaInfo().name())
                .append("','").append(SQLHelper.escape(key))
                .append("','").append(SQLHelper.escape(value))
                .append("')")
                .toString());
    }

    public final void deleteConfigValue(String key) {
        if(config.containsKey(key)) {
            config.remove(key);

            ObraRix.getInstance().getDb().execute(
                    new StringBuilder("DELETE FROM system_moduleconfig WHERE module='").append(getMetaInfo().name())
                    .append("' AND `key`='").append(SQLHelper.escape(key)).append("'")
                    .toString());
        }
    }
    


    public final ModuleInfo getMetaInfo() {
        // Returns null when the runtime subclass has no ModuleInfo annotation.
        return getClass().getAnnotation(ModuleInfo.class);
    }



    @Override
    public final String toString() {
        return new StringBuilder(getMetaInfo().name()).append("/").append(getMetaInfo().version()).toString();
    }
}
