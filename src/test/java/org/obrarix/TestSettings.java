package org.obrarix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The shipped settings file, with any key overridden by a system property of
 * the same name (e.g. -Ddb.url=...), written to a temporary file.
 */
public final class TestSettings {
    public static Path write(String... overrides) throws IOException {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream("obrarix.properties")) {
            props.load(in);
        }
        // System properties override only keys already in the shipped file.
        for (String key : props.stringPropertyNames()) {
            if (System.getProperty(key) != null)
                props.setProperty(key, System.getProperty(key));
        }
        // Overrides are key/value pairs, and they may add new keys. An unpaired last element is
        // ignored.
        for (int x = 0; x + 1 < overrides.length; x += 2)
            props.setProperty(overrides[x], overrides[x + 1]);
        Path file = Files.createTempFile("obrarix", ".properties");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            props.store(out, null);
        }
        // The file is removed when the JVM exits.
        file.toFile().deleteOnExit();
        return file;
    }
}
