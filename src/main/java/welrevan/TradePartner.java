/*
 * Holds one session's side of a Trade: its offered items and its accepted and confirmed flags.
 * Construction stores the Trade in the session under "trade", where the request handlers find it,
 * and clear removes it again. Offer changes and accept calls notify both sides through the Trade,
 * and confirm passes control to the Trade's complete step; verifyItems and transferItems check and
 * move the offered items between inventories.
 */
package welrevan;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public final class TradePartner implements SerializableObject
{
    private Trade trade;

    private Session session;

    private boolean accepted,
                    confirmed;

    /**
     * Copy-on-write list, so the loops below iterate a snapshot that concurrent add or remove
     * calls cannot disturb.
     */
    private List<Item> offer;

    public TradePartner(final Trade trade, final Session session)
    {
        this.trade = trade;
        this.session = session;
        this.accepted = false;
        this.confirmed = false;
        this.offer = new CopyOnWriteArrayList<Item>();

        this.session.set("trade", this.trade);
        this.session.getRoomUser().addStatus("trd");
    }

    public void clear()
    {
        offer.clear();

        session.unset("trade");
        session.getRoomUser().removeStatus("trd");
        session.getItemInventory().refresh();
    }

    public void accept(final boolean accept)
    {
        accepted = accept;

        // Withdrawing acceptance also resets confirmed to false.
        if (accept == false) {
            confirmed = false;
        }

        ServerMessage msg = new ServerMessage(ETradeMessage.TradingAccept);
        msg.appendInt(getSession().getUser().id);
        msg.appendBool(accept);
        trade.send(msg);

        if (trade.bothAccepted()) {
            // The same message object is re-initialised with the confirmation type and sent once
            // bothAccepted reports true.
            msg.init(ETradeMessage.TradingConfirmation);
            trade.send(msg);
        }
    }

    public void confirm()
    {
        confirmed = true;

        trade.complete();
    }

    public void addItem(final Item item)
    {
        // Duplicates and items without the ALLOW_TRADE flag are ignored and trigger no update.
        if (offer.contains(item)) {
            return;
        }
        if (!item.is(EItemFlags.ALLOW_TRADE)) {
            return;
        }

        offer.add(item);
        trade.update();
    }

    public void removeItem(final Item item)
    {
        // The update is sent even when the item was not in the offer.
        offer.remove(item);
        trade.update();
    }

    public boolean verifyItems()
    {
        // Returns true for an empty offer and false as soon as one offered item id is missing from
        // the owner's inventory.
        for(Item item : offer) {
            if (!session.getItemInventory().containsItem(item.id)) {
                return false;
            }
        }
        return true;
    }

    public void transferItems(final TradePartner to)
    {
        // Moves each offered item from this owner's inventory to the partner's; the offer list
        // itself is left unchanged.
        for(Item item : offer) {
            session.getItemInventory().removeItem(item.id);
            to.getSession().getItemInventory().addItem(item, true);
        }
    }

    public boolean accepted()
    {
        return accepted;
    }

    public boolean confirmed()
    {
        return confirmed;
    }

    public Trade getTrade()
    {
        return trade;
    }

    public Session getSession()
    {
        return session;
    }

    public List<Item> getOffer()
    {
        return offer;
    }

    // SerializableObject
    @Override
    public void serialize(ServerMessage msg)
    {
        msg.appendInt(getSession().getUser().id);
        msg.appendInt(offer.size());
        for(Item item : offer) {
            msg.appendInt(item.id);
            msg.appendStr(item.definition.getType());
            msg.appendInt(item.id);
            msg.appendInt(item.definition.displayId);
            msg.appendBool(true);
            msg.appendBool(true);
            msg.appendStr("");
            msg.appendBool(false);
            msg.appendBool(false);
            msg.appendBool(false);
            // Floor items get one extra trailing int, -1.
            if (item.is(EItemFlags.FLOORITEM)) {
                msg.appendInt(-1);
            }
        }
    }
}
