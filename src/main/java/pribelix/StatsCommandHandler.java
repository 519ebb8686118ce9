/*
 * Collects the server's uptime, session and room counts, OS details, thread counts and heap size,
 * using the JVM runtime and management beans. It sends them to the caller as one system
 * notification.
 */
package pribelix;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.GameError;

/**
 * Implements the :stats chatcommand.
 */
public class StatsCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Shows some server stats";
	}
	
	@Override
	public String getRequiredRight() {
		return "default";
	}
	
	@Override
	public String[] getSyntax() {
		return null;
	}
	
	@Override
	public void handle(Session session, String[] args) throws GameError {
		Runtime runtime = Runtime.getRuntime();
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		ObraRix instance = ObraRix.getInstance();
		
		// Uptime is the number of milliseconds since the server's recorded start time.
		long uptime = System.currentTimeMillis() - instance.getStartTime();
		// Each unit takes what remains after the larger units are removed. For example, 90061000
		// ms gives 1 day, leaving 3661000 ms, which is 1 hour, 1 minute and 1 second. Any leftover
		// milliseconds are dropped.
		long days = uptime / 86400000L;
		long hours = (uptime - (days * 86400000L)) / 3600000L;
		long minutes = (uptime - (days * 86400000L) - (hours * 3600000L)) / 60000L;
		long seconds = (uptime - (days * 86400000L) - (hours * 3600000L) - (minutes * 60000L)) / 1000L;
		
		StringBuilder notif = new StringBuilder();
		notif.append(instance.versionString());
		notif.append("\r");
		notif.append(String.format(
				"Server uptime is %d day(s), %d hour(s), %d minute(s) and %d second(s).\r",
				days, hours, minutes, seconds
		));
		// The number of authed sessions is reported as the number of users online.
		notif.append(String.format("There are %d user(s) online, and your session ID is #%d.\r", SessionManager.getInstance().authedSessions(), session.id));
		notif.append(String.format("There are %d room instance(s) loaded.\r\r", RoomManager.getInstance().getAllRoomInstances().size()));
		notif.append(String.format("OS: %s %s (%s)\r", os.getName(), os.getArch(), os.getVersion()));
		// Active server threads are the live threads minus the daemon threads, so only non-daemon
		// threads are counted.
		notif.append(String.format("CPU cores: %d (active server threads: %d)\r", runtime.availableProcessors(), threads.getThreadCount() - threads.getDaemonThreadCount()));
		// totalMemory is the heap the JVM has currently reserved, not the part in use. It is shown
		// in whole megabytes, rounded down.
		notif.append(String.format("JVM memory usage: %d MB\r\r", runtime.totalMemory() / 1024L / 1024L));
		notif.append("Type :about for more server information.");
		
		session.sendSystemNotif(notif.toString());
	}
	
}
