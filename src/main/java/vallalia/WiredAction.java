package vallalia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public abstract class WiredAction extends WiredItem
{
    public int delay = 0;

    // This keeps track of the user who's running this action (so we don't need to pass them from one class to the other
    // when using delay)
    private RoomUser user;

    // Executes the actual action
    public abstract void execute(RoomUser user);

    // If this action requires a user to be present, then we'll bail if there is no user
    protected abstract boolean requiresUser();

    @Override
    protected void onWrap(JSONObject data) throws Exception
    {
        super.onWrap(data);

        if (delay > 0) data.put("del", delay);
    }

    @Override
    protected void onUnwrap(JSONObject data) throws Exception
    {
        super.onUnwrap(data);

        delay = data.optInt("del");
    }

    protected void execute(RoomUser user, int delay)
    {
        this.user = user;
        setTimeout(delay);
    }

    @Override
    protected void onTimeout()
    {
        if (!requiresUser() || (user != null && !user.invalidated()))
        {
            flash();
            execute(user);
        }
        user = null;
    }

    public List<WiredItem> getIncompatibleTriggers()
    {
        List<WiredItem> incompatible = new ArrayList<WiredItem>(0);

        if (requiresUser())
        {
            for (Item item : getStackedItems())
            {
                if (item instanceof WiredTrigger)
                {
                    WiredTrigger trigger = (WiredTrigger) item;
                    if (!trigger.suppliesUser()) incompatible.add(trigger);
                }
            }
        }
        return incompatible;
    }

    @Override
    public ServerMessage serializeDialog()
    {
        List<Item> selected = getSelectedItems();
        List<WiredItem> conflicts = getIncompatibleTriggers();

        ServerMessage msg = new ServerMessage(651);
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
        msg.appendInt(delay);
        msg.appendInt(conflicts.size());        // List of incompatible triggers
        for (WiredItem item : conflicts) msg.appendInt(item.definition.displayId);
        msg.appendStr("");
        return msg;
    }
}
