/*
 * Trigger item: execute flashes itself, evaluates each condition stacked on its tile, and only if
 * none fails runs the stacked actions, immediately or with their delay. Actions that need a user
 * are skipped when user is null, and triggers that supply no user list such actions as conflicts
 * in the owner dialog.
 */
package vallalia;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public abstract class WiredTrigger extends WiredItem
{
    protected abstract boolean suppliesUser();

    public final void execute(RoomUser user)
    {
        flash();

        List<Item> items = getStackedItems();

        // Every condition is evaluated; any failing one cancels all actions
        boolean failed = false;
        // The loop does not stop at the first failure, so passing conditions still flash even when
        // another one fails.
        for (Item item : items)
        {
            if (item instanceof WiredCondition)
            {
                WiredCondition condition = (WiredCondition) item;
                if (condition.evaluate(user)) condition.flash();
                else
                {
                    failed = true;
                }
            }
        }
        if (failed) return;

        for (Item item : items)
        {
            if (item instanceof WiredAction)
            {
                WiredAction action = (WiredAction) item;
                // A null user, as WiredTimer passes, skips actions that require one.
                if ((user == null) && (action.requiresUser())) continue;

                action.flash();
                // A zero delay runs the action now; any other value goes through the delayed
                // overload.
                if (action.delay == 0) action.execute(user);
                else action.execute(user, action.delay);
            }
        }
    }

    public List<WiredItem> getIncompatibleActions()
    {
        List<WiredItem> incompatible = new ArrayList<WiredItem>(0);

        // Triggers that supply a user have no conflicts, so the list stays empty.
        if (!suppliesUser())
        {
            for (Item item : getStackedItems())
            {
                if (item instanceof WiredAction)
                {
                    WiredAction action = (WiredAction) item;
                    if (action.requiresUser()) incompatible.add(action);
                }
            }
        }
        return incompatible;
    }

    @Override
    public ServerMessage serializeDialog()
    {
        List<Item> selected = getSelectedItems();
        List<WiredItem> conflicts = getIncompatibleActions();

        ServerMessage msg = new ServerMessage(650);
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
        // Unlike the condition dialog, this one ends with the conflict count, their display ids
        // and an empty string.
        msg.appendInt(conflicts.size());        // List of incompatible actions
        for (WiredItem item : conflicts) msg.appendInt(item.definition.displayId);
        msg.appendStr("");
        return msg;
    }
}
