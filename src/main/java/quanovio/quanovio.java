/*
 * Adds dice-style furniture. Its constructor maps the Dice, SpinningBottle and WheelOfFortune
 * implementation names to their item classes. It sends message 76 to ThrowDiceHandler and 77 to
 * CloseDiceHandler. Message 247 goes to a new instance of the core ToggleItemHandler, the same
 * class that peldemex binds to 183.
 */
package quanovio;

import org.obrarix.communication.requests.room.items.ToggleItemHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "quanovio",
    description = "Enables support for dice furniture items, including the " +
            "spinning bottle.",
    author = "Jamie 'Jay'",
    url = "http://modules.example/quanovio/",
    version = "1.0.0",
    dependencies = {}
)
public final class quanovio extends Module {
    
    public quanovio() {
        // Add new item behaviour implementations
        getAutoLoader().itemImpl("Dice", DiceItem.class);
        getAutoLoader().itemImpl("SpinningBottle", SpinningBottleItem.class);
        getAutoLoader().itemImpl("WheelOfFortune", WheelOfFortuneItem.class);
        // Add new message handlers
        getAutoLoader().msgHandler(76, new ThrowDiceHandler());
        getAutoLoader().msgHandler(77, new CloseDiceHandler());
        // Handle item toggle messages
        getAutoLoader().msgHandler(247, new ToggleItemHandler());
    } // quanovio()
    
} // quanovio
