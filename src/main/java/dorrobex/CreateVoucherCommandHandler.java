/*
 * Lets a user with the create_voucher right make a credit voucher from chat. The first argument is
 * the credit amount and the optional second argument is the code; the voucher is stored through
 * dorrobex and the sender is notified.
 */
package dorrobex;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;
import org.obrarix.util.GameUtil;

/**
 * Handles the ":createvoucher" chat command, creating a credit
 * contentvoucher
 */
public class CreateVoucherCommandHandler implements ChatCommandHandler {
    @Override public String getDescription() { return "Creates a credit voucher with a given value"; }
    @Override public String getRequiredRight() { return "create_voucher"; }
    @Override public String[] getSyntax() { return new String[] { "credits", "-code" }; }

    @Override
    public void handle(Session session, String[] args)
               throws GameError {
        int credits = GameUtil.parseInt(args[0]);
        // An empty second argument means no code was given, so the code comes from
        // generateRandomCode.
        String code = (args[1].isEmpty() ? dorrobex.generateRandomCode() : args[1]);

        // Create the credit voucher if our credit value was valid
        if (credits > 0) {
            dorrobex.createVoucher(code, "credits", Integer.toString(credits));
            session.sendNotif(String.format("A voucher with code '%s' has been created. Its value is %d credits.", code, credits));
        } else {
            // A zero or negative amount creates nothing, and the error goes back to the caller.
            throw new GameError("invalid credit value specified");
        }
    }
}
