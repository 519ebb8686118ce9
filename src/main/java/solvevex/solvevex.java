/*
 * Adds badge support to users. Its constructor registers, through the module's auto-loader, a
 * listener for each of the Session login and logout events and handlers for incoming messages 157,
 * 158 and 159.
 */
package solvevex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(
    name = "solvevex",
    description = "Enables support for badges for users, shown next to them in rooms etc.",
    author = "Alex Example",
    url = "http://modules.example/solvevex/",
    version = "1.0.0",
    dependencies = {}
)
public final class solvevex extends Module {
    public solvevex() {
        getAutoLoader().eventListener(Session.onLogin, new LoginHook());
        getAutoLoader().eventListener(Session.onLogout, new LogoutHook());
        getAutoLoader().msgHandler(157, new GetBadgesHandler());
        getAutoLoader().msgHandler(158, new UpdateBadgesHandler());
        getAutoLoader().msgHandler(159, new GetUserBadgesHandler());
    }
}
