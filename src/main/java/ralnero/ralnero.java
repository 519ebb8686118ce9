package ralnero;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

/**
 * Enables support for user subscriptions.
 * User subscriptions can be purchased and extended and come with user rights, badges, items and other goodies.
 */
@ModuleInfo(
	name 				= "ralnero",
	description 			= "Enables support for user subscriptions. User subscriptions can be purchased and extended and come with user rights, badges, items and other goodies",
	dependencies 			= {},
	url 				= "http://modules.example/ralnero/",
	version 			= "1.0.0",
	author 				= "Jane Doe"
)
public final class ralnero extends Module {
	
	/*-- Interface */
	public ralnero() {
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		getAutoLoader().eventListener(Session.onRebuildRightsList, new RebuildRightsListHook());
		getAutoLoader().chatCmd("reloadsubscriptions", new ReloadSubscriptionsCommandHandler());
		getAutoLoader().msgHandler(0x01A, new GetSubscriptionDataHandler());
	}
	
	@Override
	protected boolean onLoad() {
		SubscriptionManager.getInstance().reload();
		return true;
	}
}
