/*
 * Registers TeleporterItem as the implementation for the "Teleporter" item type and offers a
 * lookup of the room an item sits in.
 */
package elrara;

import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.items.impl.TeleporterItem;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "elrara",
    description = "Enables support for teleporter furniture items.",
    author = "Example Author",
    url = "http://modules.example/elrara/",
    version = "1.0.0",
    dependencies = {}
)
public final class elrara extends Module
{
    public elrara()
    {
        getAutoLoader().itemImpl("Teleporter", TeleporterItem.class);
    }

    // Returns -1 when the item manager has no item with that id, otherwise that item's roomId
    // field.
    public static int getTeleporterRoomId(int itemId)
    {
        final Item item = ItemManager.getInstance().getItem(itemId);
        if (item == null) {
            return -1;
        }
        return item.roomId;
    }
}
