/*
 * Registers four quest message handlers in its constructor. Message 3101 gets the quests, 3102
 * starts one, 3106 stops one and 3107 accepts the next. It registers no items, events or load
 * step.
 */
package synefen;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name        = "synefen",
            description = "Adds support for quests. Quests are ongoing tasks that can be completed by users " +
                          "and users will be rewarded for doing them.",
            author      = "Sam 'Sammy'",
            url         = "http://modules.example/modules/synefen/",
            version     = "1.0.0",
            dependencies = {
            })
public final class synefen extends Module {

    public synefen() {
        getAutoLoader().msgHandler(3101, new GetQuestsHandler());
        getAutoLoader().msgHandler(3102, new StartQuestHandler());
        getAutoLoader().msgHandler(3106, new StopQuestHandler());
        getAutoLoader().msgHandler(3107, new AcceptNextQuestHandler());
    }
}
