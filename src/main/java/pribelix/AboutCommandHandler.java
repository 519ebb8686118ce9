/*
 * Builds one system notification and sends it to the session that ran the command. The text holds
 * the server version, a fixed notice block, one line per loaded module and pointers to further
 * info. Lines are separated by carriage returns.
 */
package pribelix;

import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;
import org.obrarix.util.SecurityUtil;

/**
 * Implements the :about chatcommand.
 */
public class AboutCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Shows info about this build of ObraRix, installed modules, etc";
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
		StringBuilder notif = new StringBuilder();
		
		notif.append(ObraRix.getInstance().versionString());
		notif.append("\r");
		notif.append("Copyright (C) 2010-2011 - Sam 'Sammy'\r");
		notif.append("HABBO is a registered trademark of Sulake Corporation Oy.\r\r");
		
		notif.append("Loaded modules:\r");
		// Each module is listed by the name of its ModuleInfo key. The map value is shown in
		// parentheses only when it is non-null, and it first passes through
		// SecurityUtil.filterStr.
		for (Map.Entry<ModuleInfo, String> mod : ObraRix.getInstance().getModMgr().getLoadedModules().entrySet()) {
			notif.append("* ");
			notif.append(mod.getKey().name());
			if (mod.getValue() != null) {
				notif.append(" (");
				notif.append(SecurityUtil.filterStr(mod.getValue()));
				notif.append(')');
			}
			notif.append("\r");
		}
		
		// The blank line separates the module list from the closing lines.
		notif.append("\r");
		notif.append("Type :stats for system information.\r");
		notif.append("Visit www.server.example for more information.");
		
		session.sendSystemNotif(notif.toString());
	}
	
}
