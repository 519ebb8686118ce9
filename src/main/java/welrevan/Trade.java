/*
 * Runs a two-person trade: create checks that both sessions share a room and have no "trade"
 * entry, builds a TradePartner for each and opens the dialog on both clients. update clears both
 * acceptances and resends both offers. complete swaps items only once both sides have accepted and
 * confirmed and both item sets verify. end clears both partners and tells both clients whether the
 * trade finished or a user closed it.
 */
package welrevan;

import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;

public final class Trade
{
    /**
     * Both stay null until initialize runs, and the other methods dereference them, so a Trade is
     * usable only after create has built it.
     */
    private TradePartner p1 = null,
                         p2 = null;

    private Trade() { }

    public void initialize(final TradePartner p1, final TradePartner p2)
    {
        this.p1 = p1;
        this.p2 = p2;

        ServerMessage msg = new ServerMessage(ETradeMessage.TradingOpen);
        msg.appendInt(p1.getSession().getUser().id);
        msg.appendBool(true);
        msg.appendInt(p2.getSession().getUser().id);
        msg.appendBool(true);
        send(msg);
    }

    public void end(final Session closedBy)
    {
        // Partners are cleared before the message goes out; a null closer means a normal finish
        // rather than a user closing the trade.
        p1.clear();
        p2.clear();

        ServerMessage msg;
        if (closedBy == null) {
            msg = new ServerMessage(ETradeMessage.TradingCompleted);
        } else {
            msg = new ServerMessage(ETradeMessage.TradingCloseByUser);
            msg.appendInt(closedBy.getUser().id);
        }
        send(msg);
    }

    public TradePartner get(final Session session)
    {
        // Sessions are compared by identity, and a session belonging to neither partner gets null.
        if (p1.getSession() == session) {
            return p1;
        } else if (p2.getSession() == session) {
            return p2;
        }
        return null;
    }

    public void complete()
    {
        if (!bothAccepted() || !bothConfirmed()) {
            return;
        }

        // If either side fails verification, no items move, but the trade is still ended with
        // TradingCompleted.
        if (p1.verifyItems() && p2.verifyItems()) {
            p1.transferItems(p2);
            p2.transferItems(p1);
        } else {
            Logger.getInstance().warning("Trade",
                String.format("Unsafe trade between #%d and %d was detected and ended.",
                    p1.getSession().getUser().id, p2.getSession().getUser().id));
        }

        end(null);
    }

    public void update()
    {
        // Any change to the item lists cancels both acceptances, so both parties must accept
        // again.
        p1.accept(false);
        p2.accept(false);

        ServerMessage msg = new ServerMessage(ETradeMessage.TradingItemList);
        msg.appendObject(p1);
        msg.appendObject(p2);
        send(msg);
    }

    public boolean bothAccepted()
    {
        if (p1.accepted() && p2.accepted()) {
            return true;
        }
        return false;
    }

    public boolean bothConfirmed()
    {
        if (p1.confirmed() && p2.confirmed()) {
            return true;
        }
        return false;
    }

    public void send(final ServerMessage msg)
    {
        Logger.getInstance().debug("Trade", msg.toString());

        // The same message object goes to both clients.
        p1.getSession().send(msg);
        p2.getSession().send(msg);
    }

    public static Trade create(final Session sess1, final Session sess2)
    {
        // Both refusal cases return null without messaging anyone.
        if (sess1.getRoomInstance() != sess2.getRoomInstance()) return null;
        if (sess1.has("trade") || sess2.has("trade")) return null;

        final Trade trade = new Trade();
        final TradePartner p1 = new TradePartner(trade, sess1);
        final TradePartner p2 = new TradePartner(trade, sess2);
        trade.initialize(p1, p2);
        return trade;
    }
}
