package evlavel;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.GameUtil;

@ModuleInfo(
    name = "evlavel",
    description = "Gives online users new credits at a set interval",
    author = "Alex Example",
    url = "http://modules.example/modules/evlavel/",
    version = "1.0.0",
    dependencies = {}
)
public final class evlavel extends Module {
    @Override
    protected boolean onLoad() {
        int minutes = GameUtil.parseInt(getConfigValue("minutes"));

        if (minutes > 0) {
            enablePulseTimer(minutes * 60);
            return true;
        }

        return false;
    }

    @Override
    protected void onPulse() {
        int minutes = GameUtil.parseInt(getConfigValue("minutes"));
        int add = GameUtil.parseInt(getConfigValue("add"));
        int max = GameUtil.parseInt(getConfigValue("max"));
        String addMsg = getConfigValue("add_msg");
        String addMsgNoMax = getConfigValue("add_msg_nomax");
        String maxReachedMsg = getConfigValue("max_reached_msg");
        boolean showMsg = getConfigValue("show_msg").equals("1");

        for (Session session : SessionManager.getInstance().getAllSessions()) {
            if (session.authenticated()) {
                int toAdd = add;

                // Adjust amount of credits to add if about to reach the max
                if (max > 0 && (session.getUser().credits + toAdd) > max) {
                    toAdd = max - session.getUser().credits;
                }

                // Add credits to user (only if max has not already been reached, or allowed)
                if (toAdd > 0) {
                    session.getUser().credits += toAdd;
                    session.getUser().saveCreditsAndPixels();
                    session.sendCreditBalance();

                    // Send notification if there are any left to add
                    // (Notif msg differs depending on whether max credits allowed is set or not)
                    if (showMsg) {
                        if (max > 0) {
                            session.sendNotif(String.format(addMsg, toAdd, minutes, max));
                        } else {
                            session.sendNotif(String.format(addMsgNoMax, toAdd, minutes));
                        }
                    }
                }
                // Otherwise, if max was reached and message should be sent
                else if (showMsg) {
                    session.sendNotif(String.format(maxReachedMsg, max, minutes));
                }
            }
        }
    }
}
