/*
 * Abstract condition item: subclasses decide whether a room user passes, and the dialog packs the
 * selected items, text, params, selection type and interface id into one message for the room
 * owner.
 */
package vallalia;

import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public abstract class WiredCondition extends WiredItem
{
    public abstract boolean evaluate(RoomUser user);

    @Override
    public ServerMessage serializeDialog()
    {
        // Only selected ids that still resolve to items in the room are counted and sent.
        List<Item> selected = getSelectedItems();

        ServerMessage msg = new ServerMessage(652);
        msg.appendBool(false);
        msg.appendInt(5);
        msg.appendInt(selected.size());
        for (Item item : selected) msg.appendInt(item.id);
        msg.appendInt(definition.displayId);
        msg.appendInt(id);
        msg.appendStr(getText());
        msg.appendInt(getParams().length);
        for (int param : getParams()) msg.appendInt(param);
        msg.appendInt(getSelectionType());
        msg.appendInt(getInterface());
        return msg;
    }
}
