/*
 * Wraps a Properties table loaded from a file and offers string and integer lookups with fallback
 * defaults. load can be called more than once; each call adds to, or overwrites, the keys already
 * held.
 */
package org.obrarix.core;

import java.io.FileInputStream;
import java.util.Properties;

public final class PropertiesBox {
    private Properties props;

    public PropertiesBox() {
        this.props = new Properties();
    }

    /**
     * Any failure, such as a missing file or a malformed escape, is reported only as false. Keys
     * read before the failure may remain.
     */
    public boolean load(final String filePath) {
        try (FileInputStream in = new FileInputStream(filePath)) {
            this.props.load(in);
        } catch (final Exception ex) {
            return false;
        }
        return true;
    }
    /**
     * Returns null when the key is absent.
     */
    public String get(final String propName) {
        return this.get(propName, null);
    }

    public String get(final String propName, final String valDefault) {
        return this.props.getProperty(propName, valDefault);
    }

    public int getInt(final String propName) {
        return this.getInt(propName, 0);
    }

    /**
     * Returns valDefault both when the key is missing and when its value is not a plain decimal
     * int. "42" gives 42, while " 42" or "4.2" give the default, since parseInt accepts neither
     * spaces nor fractions.
     */
    public int getInt(final String propName, final int valDefault) {
        int valActual;
        if (this.props.containsKey(propName)) {
            try {
                valActual = Integer.parseInt(this.props.getProperty(propName, ""));
            } catch (NumberFormatException e) {
                return valDefault;
            }
            return valActual;
        } else {
            return valDefault;
        }
    }

    public int size() {
        return this.props.size();
    }
}
