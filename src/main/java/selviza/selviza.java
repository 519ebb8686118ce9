/*
 * Runs the instant messenger module. Its constructor binds thirteen message ids to messenger
 * handlers and hooks logout, room enter and room exit. It also enables a pulse timer with the
 * value 30. Each pulse asks the InstantMessengerService singleton to clean up, and the status
 * string reports that service's registry size. The service holds the shared state; the module
 * itself keeps none.
 */
package selviza;

import selviza.msgs.AcceptRequestHandler;
import selviza.msgs.DeclineRequestHandler;
import selviza.msgs.FollowBuddyHandler;
import selviza.msgs.FriendsListUpdateHandler;
import selviza.msgs.GetFriendsRoomsHandler;
import selviza.msgs.GetRoomsWithFriendsHandler;
import selviza.msgs.InitMessengerHandler;
import selviza.msgs.RemoveBuddyHandler;
import selviza.msgs.RequestBuddyHandler;
import selviza.msgs.SearchUserHandler;
import selviza.msgs.SendInstantInviteHandler;
import selviza.msgs.SendInstantMessageHandler;
import selviza.msgs.VisitFriendsMeetingRoomHandler;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(
	name = "selviza",
	description = "Enables support for the in-game instant messenger.",
	author = "Example Author",
	url = "http://modules.example/selviza/",
	version = "1.0.0",
	dependencies = {}
)
public final class selviza extends Module {

	public selviza() {
		// The ids are not contiguous, and each one is bound to a separate handler object, for
		// example 12 to initialising the messenger and 490 to visiting a friends' meeting room.
		getAutoLoader().msgHandler(12, new InitMessengerHandler());
		getAutoLoader().msgHandler(15, new FriendsListUpdateHandler());
		getAutoLoader().msgHandler(34, new SendInstantInviteHandler());
		getAutoLoader().msgHandler(40, new RemoveBuddyHandler());
		getAutoLoader().msgHandler(41, new SearchUserHandler());
		getAutoLoader().msgHandler(33, new SendInstantMessageHandler());
		getAutoLoader().msgHandler(37, new AcceptRequestHandler());
		getAutoLoader().msgHandler(38, new DeclineRequestHandler());
		getAutoLoader().msgHandler(39, new RequestBuddyHandler());
		getAutoLoader().msgHandler(262, new FollowBuddyHandler());
		getAutoLoader().msgHandler(432, new GetFriendsRoomsHandler());
		getAutoLoader().msgHandler(433, new GetRoomsWithFriendsHandler());
		getAutoLoader().msgHandler(490, new VisitFriendsMeetingRoomHandler());

		// User hooks
		getAutoLoader().eventListener(Session.onLogout, new LogoutHook());
		// Room enter and room exit each get their own ChangeRoomHook instance, so one class
		// handles both transitions.
		getAutoLoader().eventListener(Session.onRoomEnter, new ChangeRoomHook());
		getAutoLoader().eventListener(Session.onRoomExit, new ChangeRoomHook());
		
		// Timers
		enablePulseTimer(30);
	}

	// Empty, so unloading adds no teardown of its own.
	@Override
	public void onUnload() {
		
	}
	
	// Runs on the pulse timer that the constructor enables with enablePulseTimer(30).
	@Override
	protected void onPulse() {
		// Clean up buddies which have no references to them in memory anymore
		InstantMessengerService.getInstance().cleanup();
	}
	
	@Override
	public String getStatusString() {
		// Joins the prefix with the registry size, for example a size of 12 gives "regsize=12".
		return new StringBuilder("regsize=").append(InstantMessengerService.getInstance().registrySize()).toString();
	}

}
