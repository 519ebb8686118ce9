/*
 * Wires up the moderation features. On construction it registers two session event hooks (on
 * authenticate and on login), 17 client message handlers, four chat commands and four remote
 * commands, all with the auto loader. On load it asks the shared ModerationCenter to load pending
 * tickets and reload its presets, then copies two config values into static fields. Code elsewhere
 * can then read those fields without a reference to the module instance. The module declares three
 * other modules as dependencies.
 */
package calrizo;

import calrizo.chatcmds.RoomAlertCommandHandler;
import calrizo.chatcmds.RoomKickCommandHandler;
import calrizo.chatcmds.UserAlertCommandHandler;
import calrizo.chatcmds.UserKickCommandHandler;
import calrizo.msgs.DeletePendingTicketHandler;
import calrizo.msgs.ModBanUserHandler;
import calrizo.msgs.ModCloseTicketHandler;
import calrizo.msgs.ModGetRoomChatlogHandler;
import calrizo.msgs.ModGetRoomToolHandler;
import calrizo.msgs.ModGetRoomVisitsHandler;
import calrizo.msgs.ModGetTicketChatlogHandler;
import calrizo.msgs.ModGetUserChatlogHandler;
import calrizo.msgs.ModGetUserInfoHandler;
import calrizo.msgs.ModKickUserHandler;
import calrizo.msgs.ModPerformRoomActionHandler;
import calrizo.msgs.ModPickTicketHandler;
import calrizo.msgs.ModReleaseTicketHandler;
import calrizo.msgs.ModSendRoomAlertHandler;
import calrizo.msgs.ModSendUserCautionHandler;
import calrizo.msgs.ModSendUserMessageHandler;
import calrizo.msgs.SubmitHelpTicketHandler;
import calrizo.remotecmds.RoomAlertHandler;
import calrizo.remotecmds.RoomKickHandler;
import calrizo.remotecmds.UserAlertHandler;
import calrizo.remotecmds.UserKickHandler;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

/**
 * Enables a range of in-game moderation tools, chatcommands and remotecommands
 */
@ModuleInfo(name          = "calrizo",
            description   = "Enables a range of in-game moderation tools, chatcommands and remotecommands",
            author        = "Alex Doe",
            url           = "http://modules.example/calrizo/",
            version       = "1.0.0",
            dependencies  = {"norsaza", "zenvanix", "melbevik"})
public final class calrizo extends Module {
	// Set from the "room_inappropriate_name" config value in onLoad; as a static String it is null
	// until then.
	public static String inappropriateRoomName;
	// Set from the "room_inappropriate_description" config value in onLoad; as a static String it
	// is null until then.
	public static String inappropriateRoomDescription;

	/*
	 * Constructor for calrizo.
	 * Registers all event listeners, request handlers, chat commands and
	 * remote commands with the auto loader of the module.
	 */
	public calrizo() {
		// The ban check hook is attached to authentication, which is a separate event from the
		// login hook below.
		getAutoLoader().eventListener(Session.onAuthenticate, new AuthBanCheckHook());
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());

		// Message 453 is the user-side ticket submission. The other moderator actions use 450 to
		// 464, plus 238 and 200.
		getAutoLoader().msgHandler(453, new SubmitHelpTicketHandler());
		getAutoLoader().msgHandler(238, new DeletePendingTicketHandler());
		getAutoLoader().msgHandler(200, new ModSendRoomAlertHandler());
		getAutoLoader().msgHandler(450, new ModPickTicketHandler());
		getAutoLoader().msgHandler(451, new ModReleaseTicketHandler());
		getAutoLoader().msgHandler(452, new ModCloseTicketHandler());
		getAutoLoader().msgHandler(454, new ModGetUserInfoHandler());
		getAutoLoader().msgHandler(455, new ModGetUserChatlogHandler());
		getAutoLoader().msgHandler(456, new ModGetRoomChatlogHandler());
		getAutoLoader().msgHandler(457, new ModGetTicketChatlogHandler());
		getAutoLoader().msgHandler(458, new ModGetRoomVisitsHandler());
		getAutoLoader().msgHandler(459, new ModGetRoomToolHandler());
		getAutoLoader().msgHandler(460, new ModPerformRoomActionHandler());
		getAutoLoader().msgHandler(461, new ModSendUserCautionHandler());
		getAutoLoader().msgHandler(462, new ModSendUserMessageHandler());
		getAutoLoader().msgHandler(463, new ModKickUserHandler());
		getAutoLoader().msgHandler(464, new ModBanUserHandler());

		// Chat command names are lowercase here, while the remote command names below are
		// uppercase, and the two sets are registered separately.
		getAutoLoader().chatCmd("alert", new UserAlertCommandHandler());
		getAutoLoader().chatCmd("kick", new UserKickCommandHandler());
		getAutoLoader().chatCmd("roomalert", new RoomAlertCommandHandler());
		getAutoLoader().chatCmd("roomkick", new RoomKickCommandHandler());

		// These names are the command word that RemoteCommandListener looks up before the argument
		// delimiter.
		getAutoLoader().remoteCmd("ALERT", new UserAlertHandler());
		getAutoLoader().remoteCmd("KICK", new UserKickHandler());
		getAutoLoader().remoteCmd("ROOMALERT", new RoomAlertHandler());
		getAutoLoader().remoteCmd("ROOMKICK", new RoomKickHandler());
	}

	/**
	 * Loads all pending tickets in the moderation center. Loads all message & sanction presets into memory.
	 * Read moderation config
	 * @return Confirmation whether the module loaded successfully.
	 */
	@Override
	public boolean onLoad() {
		// The tickets and presets live in the ModerationCenter singleton, not in this module, so
		// they are reached through getInstance().
		ModerationCenter.getInstance().loadPendingTickets();
		ModerationCenter.getInstance().getPresetManager().reload();

		// Read once at load; a config change is not seen here until the module is loaded again.
		calrizo.inappropriateRoomName = this.getConfigValue("room_inappropriate_name");
		calrizo.inappropriateRoomDescription = this.getConfigValue("room_inappropriate_description");
		return true;
	}
}
