/*
 * Redeems a voucher code sent by the client: the voucher is looked up and removed, and if it holds
 * credits they are added to the user, saved, pushed to the client and logged. The client then gets
 * a redeem-error or redeem-ok message.
 */
package dorrobex;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;
import org.obrarix.util.GameUtil;

/**
 * Handles the client's redeem voucher actions, adding the balance for in-game credit contentvouchers.
 */
public class RedeemVoucherHandler implements RequestHandler {
    public static final int VoucherRedeemOk = 212;
    public static final int VoucherRedeemError = 213;
    
    @Override
    public void handle(Session session, 
                       ClientMessage request, 
                       ServerMessage response) {
        ContentVoucher v = dorrobex.getVoucher(request.readStr());
        
        // If the content voucher was not found
        if (v == null) { 
            response.init(VoucherRedeemError);
            response.appendInt(1);
        } else {
            // The voucher is deleted before its type is checked, so vouchers of any type are
            // removed, including ones this handler grants nothing for.
            dorrobex.deleteVoucher(v.code); // Remove the content voucher
            
            if (v.type.equals("credits")) {
                // The data field holds the amount as text, as the chat command writes it with
                // Integer.toString; for example, "500" adds 500 credits.
                int credits = GameUtil.parseInt(v.data);
                
                session.getUser().credits += credits;
                session.getUser().saveCreditsAndPixels();
                
                session.sendCreditBalance();
                UserManager.getInstance().logCreditTransaction(
                        session.getUser().id,
                        credits, 
                        "Credit voucher (" + v.code + ")");
            }
            
            // This is sent for every voucher that is found, whatever its type.
            response.init(VoucherRedeemOk);
        }
        
        session.send(response);
    }
}
