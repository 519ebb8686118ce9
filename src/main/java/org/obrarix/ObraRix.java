/*
 * Starts and stops the whole server. start reads the settings and connects to the database. It
 * then loads roles, room models, modules, item definitions, the catalog, achievements and the
 * navigator, starts the room and module pulses, registers a shutdown hook, and binds the game and
 * remote ports. stop tears these down in roughly reverse order and runs at most once. The single
 * instance is published statically in the constructor, so other code can reach it through
 * getInstance().
 */
package org.obrarix;

import org.obrarix.access.AccessControl;
import org.obrarix.catalog.Catalog;
import org.obrarix.core.Logger;
import org.obrarix.core.PropertiesBox;
import org.obrarix.core.ShutdownHook;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.ModuleManager;
import org.obrarix.net.NetServer;
import org.obrarix.remote.RemoteCommandListener;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.SQLDatabase;
import org.obrarix.users.achievements.AchievementManager;
import org.obrarix.util.Version;

/**
 * The start class: loads the settings and starts every part of the server.
 */
public final class ObraRix {
    /**
     * versionString() prefixes this version with "ObraRix ".
     */
    public static final Version VERSION = new Version(1, 0, 0);
    /**
     * Used when main gets no arguments; otherwise the first argument names the settings file.
     */
    public static final String DEFAULT_SETTINGS = "obrarix.properties";

    /**
     * Set by the constructor; the last ObraRix constructed wins.
     */
    private static ObraRix instance;

    private final PropertiesBox properties = new PropertiesBox();
    private SQLDatabase db;
    private ModuleManager modMgr;
    private RemoteCommandListener remoteListener;
    private ShutdownHook shutdownHook;
    /**
     * True only once the game port is bound, so stop() touches NetServer only if it actually
     * started.
     */
    private boolean listening;
    private long startTime;
    /**
     * Guarded by the synchronized stop(), so a shutdown-hook call and an explicit call cannot both
     * run teardown.
     */
    private boolean stopped;

    public static void main(String[] args) {
        // A failed start exits with status 1; a successful one returns, and the server keeps
        // running on its own threads.
        if (!new ObraRix().start(args.length > 0 ? args[0] : DEFAULT_SETTINGS)) {
            System.exit(1);
        }
    }

    public ObraRix() {
        instance = this;
    }

    /**
     * Returns false on the first failure. A settings or database failure returns before anything
     * else starts, so stop() is not called in those cases.
     */
    public boolean start(String settingsFile) {
        startTime = System.currentTimeMillis();
        Logger.getInstance().info("ObraRix", versionString() + " is starting.");

        if (!properties.load(settingsFile)) {
            Logger.getInstance().error("ObraRix", String.format("Could not read the settings file \"%s\".", settingsFile), null);
            return false;
        }

        // The database is opened before modules are loaded, so modules can use getDb() during
        // their own load.
        db = new SQLDatabase(properties);
        if (!db.test()) {
            Logger.getInstance().error("ObraRix", "Could not connect to the database.", null);
            return false;
        }
        db.getConnMgr().startMonitor();
        db.getQueryQueue().open();

        AccessControl.getInstance().reloadUserRoles();
        RoomManager.getInstance().reloadModels();

        modMgr = new ModuleManager();
        modMgr.reloadModules();

        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();
        AchievementManager.getInstance().reload();

        // The navigator refresh defaults to 60 when the setting is absent.
        RoomNavigator.createInstance(properties.getInt("navigator.refresh", 60));
        RoomNavigator.getInstance().reload();

        RoomManager.getInstance().startPulse();
        modMgr.start();

        // The hook is registered before the ports are bound, so a JVM shutdown from here on also
        // goes through stop().
        shutdownHook = new ShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);

        NetServer.createInstance();
        // Default game port 30000; a bind failure tears down everything started so far.
        if (!NetServer.getInstance().start(properties.getInt("net.port", 30000))) {
            stop("the game port could not be bound");
            return false;
        }
        listening = true;

        remoteListener = new RemoteCommandListener();
        if (!remoteListener.start(properties.get("remote.bind", "127.0.0.1"), properties.getInt("remote.port", 30001))) {
            stop("the remote command port could not be bound");
            return false;
        }

        Logger.getInstance().info("ObraRix", String.format("Started in %d ms.", System.currentTimeMillis() - startTime));
        return true;
    }

    public synchronized void stop(String reason) {
        // Any call after the first, such as the shutdown hook after an explicit stop, returns
        // here.
        if (stopped) {
            return;
        }
        stopped = true;
        Logger.getInstance().info("ObraRix", String.format("Stopping (reason: %s)...", reason));

        // The remote listener is stopped first, so no remote command arrives during teardown.
        if (remoteListener != null) {
            remoteListener.stop();
        }
        // New connections stop before sessions are shut down, and the server is closed only after
        // that.
        if (listening) {
            NetServer.getInstance().stop();
        }
        SessionManager.getInstance().shutdown();
        if (listening) {
            NetServer.getInstance().close();
        }
        RoomManager.getInstance().stopPulse();
        if (modMgr != null) {
            modMgr.stop();
            modMgr.unloadModules();
        }
        // Removing a shutdown hook while the JVM is already shutting down throws
        // IllegalStateException, so the hook is not removed when stop() runs on the hook's own
        // thread.
        if (shutdownHook != null && Thread.currentThread() != shutdownHook) {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        }
        // The database is torn down last, after sessions, rooms and modules have stopped.
        if (db != null) {
            db.getQueryQueue().close();
            db.getConnMgr().stopMonitor();
            db.getConnMgr().closeAll();
        }
        Logger.getInstance().info("ObraRix", "Stopped.");
    }

    public static ObraRix getInstance() {
        return instance;
    }

    public SQLDatabase getDb() {
        return db;
    }

    public PropertiesBox getProperties() {
        return properties;
    }

    public ModuleManager getModMgr() {
        return modMgr;
    }

    public String versionString() {
        return "ObraRix " + VERSION;
    }

    public long getStartTime() {
        return startTime;
    }
}
