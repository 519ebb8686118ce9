/*
 * Module entry point for wired furniture; all setup happens in its constructor. It binds five
 * message handlers to client request ids 3050 to 3054 and attaches the room-enter and chat hooks
 * nested in the two trigger classes. It then registers every class that ClassFinder reports in the
 * actions, conditions and triggers packages as an item implementation named by its simple class
 * name.
 */
package vallalia;

import vallalia.msgs.OpenWiredHandler;
import vallalia.msgs.UpdateActionHandler;
import vallalia.msgs.UpdateConditionHandler;
import vallalia.msgs.UpdateSnapshotsHandler;
import vallalia.msgs.UpdateTriggerHandler;
import vallalia.triggers.WiredUserEntersRoomTrigger;
import vallalia.triggers.WiredUserSaysPhraseTrigger;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo
(
    name = "vallalia",
    description = "Adds support for 'wired furniture' in guestrooms. Wired furniture consists of Effects, Triggers and " +
                  "Conditions, and users can 'wire them together' to make cool stuff happen in rooms.",
    author = "Module Author",
    url = "http://modules.example/vallalia/",
    version = "1.0.0",
    dependencies = {}
)
public final class vallalia extends Module
{
    // Registration is done once when the module is constructed; nothing is registered lazily
    // later.
    public vallalia()
    {
        super();

        // Register message handlers
        getAutoLoader().msgHandler(3050, new UpdateTriggerHandler());
        getAutoLoader().msgHandler(3051, new UpdateActionHandler());
        getAutoLoader().msgHandler(3052, new UpdateConditionHandler());
        getAutoLoader().msgHandler(3053, new OpenWiredHandler());
        getAutoLoader().msgHandler(3054, new UpdateSnapshotsHandler());

        // Register the event hooks of the room enter and chat triggers
        getAutoLoader().eventListener(Session.onRoomEnter, new WiredUserEntersRoomTrigger.RoomEnterHook());
        // The chat hook returns true after scanning the speaker's room, so phrase triggers run
        // alongside normal chat rather than replacing it.
        getAutoLoader().eventListener(Session.onChat, new WiredUserSaysPhraseTrigger.ChatHook());

        // Implement all Wired actions
        for (Class c : ClassFinder.getClasses("vallalia.actions")) getAutoLoader().itemImpl(c.getSimpleName(), c);

        // Implement all Wired conditions
        for (Class c : ClassFinder.getClasses("vallalia.conditions")) getAutoLoader().itemImpl(c.getSimpleName(), c);

        // Implement all Wired triggers
        for (Class c : ClassFinder.getClasses("vallalia.triggers")) getAutoLoader().itemImpl(c.getSimpleName(), c);
    }
}
