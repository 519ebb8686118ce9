/*
 * Trading module that registers one room-exit listener and handlers for the trade requests:
 * starting, offering an item, taking one back, accepting, unaccepting, completing and stopping.
 * All bindings are made in the constructor.
 */
package welrevan;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(
    name = "welrevan",
    description = "Enables support for item trading between users.",
    author = "Example Author",
    url = "http://modules.example/welrevan/",
    version = "1.0.0",
    dependencies = {}
)
public final class welrevan extends Module
{
    public welrevan()
    {
        // ExitRoomHook runs each time a session leaves a room.
        getAutoLoader().eventListener(Session.onRoomExit,   new ExitRoomHook());

        getAutoLoader().msgHandler(68,  new UnacceptTradeHandler());
        getAutoLoader().msgHandler(69,  new AcceptTradeHandler());
        getAutoLoader().msgHandler(70,  new StopTradeHandler());
        getAutoLoader().msgHandler(71,  new InitTradeHandler());
        getAutoLoader().msgHandler(72,  new OfferTradeItemHandler());
        getAutoLoader().msgHandler(402, new CompleteTradeHandler());
        // Both 70 and 403 are bound to StopTradeHandler, each with its own instance, so either
        // request id is handled by the same code.
        getAutoLoader().msgHandler(403, new StopTradeHandler());
        getAutoLoader().msgHandler(405, new TakeBackTradeItemHandler());
    }
}
