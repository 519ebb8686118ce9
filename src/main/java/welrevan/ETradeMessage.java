/*
 * Message ids for the trade dialog, passed to ServerMessage by Trade, such as TradingOpen when a
 * trade starts and TradingCompleted when it finishes.
 */
package welrevan;

public interface ETradeMessage
{
    int TradingYouAreNotAllowed = 102;
    int TradingOtherNotAllowed  = 103;
    int TradingOpen             = 104;
    int TradingAlreadyOpen      = 105;
    int TradingNotOpen          = 106;
    int TradingNoSuchItem       = 107;
    int TradingItemList         = 108;
    int TradingAccept           = 109;
    int TradingCloseByUser      = 110;
    int TradingConfirmation     = 111;
    int TradingCompleted        = 112;
}
