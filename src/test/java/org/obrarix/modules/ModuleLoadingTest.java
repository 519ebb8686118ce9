/*
 * Compares three sets of names: the top-level entries of target/classes other than "org", the
 * files in modules with ".jar" removed, and the names of the modules the running server has
 * loaded. The test passes only if all three sets are equal.
 */
package org.obrarix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.ObraRix;
import org.obrarix.TestServer;

class ModuleLoadingTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void everyModulePackageBuiltIsLoadedFromItsJar() {
        TreeSet<String> packages = new TreeSet<>(Arrays.asList(new File("target/classes").list()));
        // Without this removal, the org directory would count as a module package.
        packages.remove("org");
        TreeSet<String> jars = new TreeSet<>();
        for (String jar : new File("modules").list())
            jars.add(jar.replace(".jar", ""));
        assertEquals(packages, jars);
        TreeSet<String> loaded = new TreeSet<>();
        for (ModuleInfo info : ObraRix.getInstance().getModMgr().getLoadedModules().keySet())
            loaded.add(info.name());
        assertEquals(packages, loaded);
    }
}
