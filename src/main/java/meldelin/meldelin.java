/*
 * Keeps the system_monitor row up to date. A 30-second pulse writes online users, the peak, the
 * room instance count, memory and database connections. Unload writes one last snapshot and then
 * resets the online flags.
 */
package meldelin;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.SessionManager;

@ModuleInfo(name="meldelin", description="Startup cleanup and periodically updating of server runtime stats in the database.", author="Sample Author", url="http://modules.example/meldelin/", version="1.0.0", dependencies={})
public final class meldelin extends Module {

	// Kept in memory, seeded from the database at load and only ever raised by onPulse.
	private int peakOnlineUsers = 0;
	
	public meldelin() {
		enablePulseTimer(30);
	}

	@Override
	protected boolean onLoad() {
		// Restoring the stored peak keeps a restart from lowering it, since onPulse only compares
		// against this value.
		peakOnlineUsers = ObraRix.getInstance().getDb().queryInt("SELECT onlineusers_peak FROM system_monitor");
		return true;
	}

	@Override
	protected void onUnload() {
		// The final pulse runs before the resets so the last stats are saved. The resets then mark
		// every user offline and every room empty.
		onPulse();
		ObraRix.getInstance().getDb().execute("UPDATE users SET online=0");
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET users_now=0");
	}

	@Override
	protected void onPulse() {
		int onlineUsers = SessionManager.getInstance().authedSessions();
		int roomInstances = RoomManager.getInstance().getAllRoomInstances()
				.size();
		// This is the heap the JVM has reserved, in KiB, not the amount in use; for example,
		// 268435456 bytes gives 262144.
		long memUsage = Runtime.getRuntime().totalMemory() / 1024;
		int dbConns = ObraRix.getInstance().getDb().getConnMgr().count();
		if (onlineUsers > peakOnlineUsers)
			peakOnlineUsers = onlineUsers;
		
		ObraRix.getInstance().getDb().execute(
				new StringBuilder(
						"UPDATE system_monitor SET onlineusers=").append(
						onlineUsers).append(",onlineusers_peak=").append(
						peakOnlineUsers).append(",roominstances=").append(
						roomInstances).append(",memusage=").append(memUsage)
						.append(",dbconnections=").append(dbConns).toString());
	}

	@Override
	public final String getStatusString() {
		return "running";
	}

}
