/*
 * Runs the furniture marketplace module. Its constructor binds seven message ids between 3010 and
 * 3019 to handlers for posting, checking sellability, purchasing, taking back, claiming credits
 * and listing all offers or the user's own. On load it reloads the Marketplace singleton.
 */
package solvelin;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "solvelin",
	description = "Enables support for the in-game furniture marketplace.",
	author = "Example Author",
	url = "http://modules.example/solvelin/",
	version = "1.0.0",
	dependencies = {}
)
public final class solvelin extends Module {

	public solvelin() {
		getAutoLoader().msgHandler(3010, new MarketplacePostItemHandler());
		getAutoLoader().msgHandler(3012, new MarketplaceCanSellHandler());
		getAutoLoader().msgHandler(3014, new MarketplacePurchaseHandler());
		getAutoLoader().msgHandler(3015, new MarketplaceTakeBackHandler());
		getAutoLoader().msgHandler(3016, new MarketplaceClaimCreditsHandler());
		getAutoLoader().msgHandler(3018, new MarketplaceGetOffersHandler());
		getAutoLoader().msgHandler(3019, new MarketplaceGetOwnOffersHandler());
	}

	@Override
	public boolean onLoad() {
		// The reload runs at load time, and true is returned afterwards without checking its
		// outcome.
		Marketplace.getInstance().reload();

		return true;
	}

}
