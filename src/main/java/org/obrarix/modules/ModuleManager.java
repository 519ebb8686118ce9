/*
 * Finds, loads, tracks and pulses modules. reloadModules unloads everything, then loads from
 * working-directory folders named mod_* and from .jar files in the modules directory, and keeps
 * each loaded module under its meta name. start launches a thread that pulses modules about every
 * 10 ms until stop. Access to the module map is synchronized on the map, so pulsing and
 * load/unload do not overlap.
 */
package org.obrarix.modules;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;

public final class ModuleManager implements Runnable {
    private static final String JAR_DIR = "/modules";

    private File jarDirectory;
    private Map<String, Module> modules;

    private Thread thread;
    private boolean alive;



    

    public ModuleManager() {
        // Resolves to the process's working directory followed by /modules.
        this.jarDirectory = new File(new File("").getAbsolutePath() + JAR_DIR);
        this.modules = new HashMap<>();
    }



    public void start() {
        thread = new Thread(this, "ModuleManager");
        alive = true;
        thread.start();
    }

    public void stop() {
        alive = false;
        thread.interrupt();
    }



    @Override
    public void run() {
        while(alive) {
            // Holding the map lock means a reload cannot change the map while modules are being
            // pulsed.
            synchronized(modules) {
                for(Module module : modules.values()) {
                    if(module.hasPulseEnabled())
                        module.pulse();
                }
            }

            try {
                // stop's interrupt cuts this sleep short, and the loop then exits because alive is
                // false.
                Thread.sleep(10);
            } catch(InterruptedException ie) {}
        }
    }



    public void reloadModules() {
        unloadModules();
        Logger.getInstance().info("ModuleMgr", "Loading modules...");

        // Modules from directories first
        int loaded = loadModulesFromDirs();

        // Modules from .jar files
        loaded += loadModulesFromJars();

        Logger.getInstance().info("ModuleMgr", String.format("Loaded %d modules.", loaded));
    }

    private int loadModulesFromDirs() {
        int loaded = 0;

        // Only the folder name is used: it becomes the module name, and loadModule still loads the
        // class from a .jar of that name under jarDirectory.
        for(File file : new File("").getAbsoluteFile().listFiles())
            if(file.isDirectory() && file.getName().startsWith("mod_"))
                if(loadModule(file.getName()))
                    loaded++;

        return loaded;
    }

    private int loadModulesFromJars() {
        int loaded = 0;

        // The directory is created when it is missing, so the warning is logged only if creating
        // it fails.
        if(jarDirectory.exists() || jarDirectory.mkdir()) {
            for(String fileName : jarDirectory.list()) {
                if(fileName.endsWith(".jar")) {
                    // The module name is the text before the first dot, so "chat.v2.jar" gives
                    // "chat".
                    String name = fileName.split("\\.", 2)[0];

                    if(loadModule(name))
                        loaded++;
                }
            }
        } else {
            Logger.getInstance().warning("ModuleMgr",
                    String.format("Directory does not exist, no .jar modules loaded.", JAR_DIR));
        }

        return loaded;
    }

    private boolean loadModule(String name) {
        if(modules.containsKey(name)) return false;

        String skipList = ObraRix.getInstance().getProperties().get("modules.ignorelist", "");
        // The ignore list is comma-separated with spaces around commas ignored, so "a, b ,c" skips
        // a, b and c.
        if(Arrays.asList(skipList.trim().split("\\s*,\\s*")).contains(name)) {
            Logger.getInstance().debug("ModuleMgr", String.format("Skipping %s, module is on ignorelist.", name));

            return false;
        }

        try {
            File file = new File(jarDirectory + "/" + name + ".jar");
            ClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()});
            @SuppressWarnings("unchecked")
            Class<? extends Module> moduleClass = (Class<? extends Module>)loader.loadClass(
                    new StringBuilder(name).append(".").append(name).toString());

            ModuleInfo meta = moduleClass.getAnnotation(ModuleInfo.class);

            // The meta name must equal the package name and be all lowercase, otherwise the class
            // is rejected.
            if(meta != null && meta.name().equals(moduleClass.getPackage().getName())
                    && meta.name().toLowerCase().equals(meta.name())) {
                // A class that is not a Module subclass fails here with a ClassCastException,
                // which the catch handles before the warning below.
                Module module = moduleClass.newInstance();
                return loadModule(module);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        Logger.getInstance().warning("ModuleMgr",
                String.format("%s is an invalid module: not a subclass of Module and/or invalid/missing meta info?", name));

        return false;
    }

    private boolean loadModule(Module module) {
        boolean loaded = false;

        try {
            // Config is loaded before load(), so onLoad can already read its config values.
            module.reloadConfig();
            loaded = module.load();
        } catch(Exception ex) {
            Logger.getInstance().error("ModuleMgr", 
                    String.format("Error loading %s.", module.getMetaInfo().name()), ex);
        }

        if(!loaded) {
            Logger.getInstance().info("ModuleMgr",
                    String.format("%s was not loaded, please consult error log for possible errors.",
                            module.getMetaInfo().name()));
        }
        else {
            synchronized(modules) {
                // Only modules that loaded successfully are registered, and they are keyed by
                // their meta name.
                modules.put(module.getMetaInfo().name(), module);
            }
        }
        return loaded;
    }

    public void unloadModules() {
        int unloaded = 0;

        synchronized(modules) {
            for(Module module : modules.values()) {
                unloadModule(module);
                // The count includes modules whose unload threw, because unloadModule catches and
                // logs the error.
                unloaded++;
            }
            // The map is cleared after every module has been unloaded, under the same lock.
            modules.clear();
        }

        if(unloaded > 0)
            Logger.getInstance().info("ModuleMgr", String.format("Unloaded %d modules.", unloaded));
    }

    private void unloadModule(Module module) {
        try {
            module.unload();
        } catch(Exception ex) {
            Logger.getInstance().error("ModuleMgr",
                    String.format("Error unloading %s.", module.getMetaInfo().name()), ex);
        } finally {
            // This debug line is written even when unload failed.
            Logger.getInstance().debug("ModuleMgr", 
                    String.format("Unloaded %s.", module.getMetaInfo().name()));
        }
    }



    public Map<ModuleInfo, String> getLoadedModules() {
        Map<ModuleInfo, String> loaded = new HashMap<>();

        synchronized(modules) {
            for(Module module : modules.values())
                loaded.put(module.getMetaInfo(), module.getStatusString());
        }
        return loaded;
    }

    public int count() {
        return modules.size();
    }
}
