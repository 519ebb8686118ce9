/*
 * Adds room rating. The constructor hooks login with LoginHook and hooks the core
 * GetRoomContentDataHandler's onSendRoomContent event with SendRoomContentHook. It also binds
 * message 261 to RateRoomHandler, which receives a submitted rating.
 */
package telrivio;

import org.obrarix.communication.requests.room.content.GetRoomContentDataHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(name = "telrivio",
            description = "Allows users to rate guestrooms (thumbs up / thumbs down) they haven't rated yet.",
            author = "Sam 'Sammy'",
            url = "http://modules.example/telrivio/",
            version = "1.0.0",
            dependencies = {}
)
public final class telrivio extends Module {

    public telrivio() {
        getAutoLoader().eventListener(Session.onLogin, new LoginHook());
        getAutoLoader().eventListener(GetRoomContentDataHandler.onSendRoomContent, new SendRoomContentHook());
        getAutoLoader().msgHandler(261, new RateRoomHandler());
    }

}
