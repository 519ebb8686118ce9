/*
 * Collects the credits for all of the user's sold offers, which removes those offers. It then adds
 * the total to the user's balance, saves it, sends the new balance and logs the transaction.
 */
package solvelin;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;

public class MarketplaceClaimCreditsHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int credits = Marketplace.getInstance().claimCredits(session.getUser().id);

		// When nothing has been sold, no reply is sent and nothing is saved or logged.
		if (credits > 0) {
			session.getUser().credits += credits;
			session.getUser().saveCreditsAndPixels();
			session.sendCreditBalance();
			UserManager.getInstance().logCreditTransaction(session.getUser().id, credits, "Marketplace sales");
		}
	}

}
