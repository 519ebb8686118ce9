/*
 * Builds one shared table that maps integer keys to request handler objects and hands it out
 * through a static getter. A static initializer fills the table, so every mapping below is in
 * place as soon as the class is first used, before get() can return it. Each key gets a handler
 * object created once here and reused for every lookup of that key. Handlers therefore get
 * per-call data only through the session and message arguments of handle. Several keys may point
 * at the same handler class, as the item toggle entries do.
 */
package org.obrarix.communication;

import org.obrarix.communication.requests.catalog.GetCatalogIndexHandler;
import org.obrarix.communication.requests.catalog.GetCatalogPageHandler;
import org.obrarix.communication.requests.catalog.GetSpecialCataPages2Handler;
import org.obrarix.communication.requests.catalog.GetSpecialCataPagesHandler;
import org.obrarix.communication.requests.catalog.PurchaseProductHandler;
import org.obrarix.communication.requests.handshake.HeartbeatHandler;
import org.obrarix.communication.requests.handshake.RequestDisconnectHandler;
import org.obrarix.communication.requests.handshake.SendSessionParamsHandler;
import org.obrarix.communication.requests.handshake.SsoLoginHandler;
import org.obrarix.communication.requests.navigator.CanCreateRoomHandler;
import org.obrarix.communication.requests.navigator.CreateRoomHandler;
import org.obrarix.communication.requests.navigator.DeleteRoomHandler;
import org.obrarix.communication.requests.navigator.EnterRoomViaDoorbellHandler;
import org.obrarix.communication.requests.navigator.GetFlatCatsHandler;
import org.obrarix.communication.requests.navigator.GetHomeRoomHandler;
import org.obrarix.communication.requests.navigator.GetNavigatorFrontpage;
import org.obrarix.communication.requests.navigator.GetOwnRoomsHandler;
import org.obrarix.communication.requests.navigator.GetPopularRoomTagsHandler;
import org.obrarix.communication.requests.navigator.GetPopularRoomsHandler;
import org.obrarix.communication.requests.navigator.GetPublicRoomFiles;
import org.obrarix.communication.requests.navigator.GetRoomEditDataHandler;
import org.obrarix.communication.requests.navigator.GetRoomInfoHandler;
import org.obrarix.communication.requests.navigator.GetTopRatedRoomsHandler;
import org.obrarix.communication.requests.navigator.OpenFlatHandler;
import org.obrarix.communication.requests.navigator.OpenPubHandler;
import org.obrarix.communication.requests.navigator.PerformRoomSearchByTagsHandler;
import org.obrarix.communication.requests.navigator.PerformRoomSearchHandler;
import org.obrarix.communication.requests.navigator.SaveRoomDataHandler;
import org.obrarix.communication.requests.navigator.SaveRoomIconHandler;
import org.obrarix.communication.requests.navigator.SetHomeRoomHandler;
import org.obrarix.communication.requests.navigator.TakeAllRightsHandler;
import org.obrarix.communication.requests.room.chat.ShoutHandler;
import org.obrarix.communication.requests.room.chat.StartTypingHandler;
import org.obrarix.communication.requests.room.chat.StopTypingHandler;
import org.obrarix.communication.requests.room.chat.TalkHandler;
import org.obrarix.communication.requests.room.chat.WhisperHandler;
import org.obrarix.communication.requests.room.content.GetHeightMapHandler;
import org.obrarix.communication.requests.room.content.GetRoomContentDataHandler;
import org.obrarix.communication.requests.room.content.GetSpriteIndexHandler;
import org.obrarix.communication.requests.room.flatctrl.AnswerDoorbellHandler;
import org.obrarix.communication.requests.room.flatctrl.BanUserHandler;
import org.obrarix.communication.requests.room.flatctrl.GiveRightsHandler;
import org.obrarix.communication.requests.room.flatctrl.KickBotHandler;
import org.obrarix.communication.requests.room.flatctrl.KickUserHandler;
import org.obrarix.communication.requests.room.flatctrl.TakeRightsHandler;
import org.obrarix.communication.requests.room.ignoreuser.IgnoreUserHandler;
import org.obrarix.communication.requests.room.ignoreuser.UnignoreUserHandler;
import org.obrarix.communication.requests.room.items.MoveFloorItemHandler;
import org.obrarix.communication.requests.room.items.MoveWallItemHandler;
import org.obrarix.communication.requests.room.items.PickupItemHandler;
import org.obrarix.communication.requests.room.items.PlaceItemHandler;
import org.obrarix.communication.requests.room.items.ToggleItemHandler;
import org.obrarix.communication.requests.room.self.DanceHandler;
import org.obrarix.communication.requests.room.self.GiveRespectHandler;
import org.obrarix.communication.requests.room.self.GoToHotelViewHandler;
import org.obrarix.communication.requests.room.self.LookToHandler;
import org.obrarix.communication.requests.room.self.MoveHandler;
import org.obrarix.communication.requests.room.self.WaveHandler;
import org.obrarix.communication.requests.user.GetAchievementsHandler;
import org.obrarix.communication.requests.user.GetBalanceHandler;
import org.obrarix.communication.requests.user.GetInventoryHandler;
import org.obrarix.communication.requests.user.GetUserInfoHandler;
import org.obrarix.communication.requests.user.SetLookTransferHandler;
import org.obrarix.communication.requests.user.UpdateLookHandler;
import org.obrarix.communication.requests.user.UpdateMottoHandler;
import org.obrarix.core.Registry;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public final class ClientRequestRegistry {
    
    /**
     * One registry exists for the loaded class and is shared by every caller of get(). The final
     * modifier fixes the reference but not the contents, which the static block below fills in.
     */
    private static final Registry<Integer, RequestHandler> registry =
        new Registry<Integer, RequestHandler>();

    static {
        // These statements run top to bottom exactly once, during class initialization. Each int
        // literal is autoboxed to an Integer key. A constructor that throws anywhere in this block
        // aborts initialization of the whole class, and later uses of the class then fail too, so
        // handler constructors must not fail.
        registry.register(512, new RequestDisconnectHandler());
        registry.register(206, new SendSessionParamsHandler());
        registry.register(415, new SsoLoginHandler());
        // Keys are not kept in numeric order or grouped by handler package. Before adding an
        // entry, search the whole block for the key, because what register does with a key that is
        // already present is decided by Registry.
        registry.register(7, new GetUserInfoHandler());
        registry.register(8, new GetBalanceHandler());
        registry.register(44, new UpdateLookHandler());
        registry.register(484, new UpdateMottoHandler());

        registry.register(404, new GetInventoryHandler());

        registry.register(391, new OpenFlatHandler());
        registry.register(388, new GetPublicRoomFiles());
        // Keys range from single digits such as 2 up to 3011 further down, and no range is checked
        // here. Any int can be registered, and a lookup matches only on an equal Integer value.
        registry.register(2, new OpenPubHandler());
        registry.register(53, new GoToHotelViewHandler());

        registry.register(151, new GetFlatCatsHandler());
        registry.register(233, new GetHomeRoomHandler());
        registry.register(380, new GetNavigatorFrontpage());
        registry.register(385, new GetRoomInfoHandler());
        registry.register(430, new GetPopularRoomsHandler());
        registry.register(431, new GetTopRatedRoomsHandler());
        registry.register(434, new GetOwnRoomsHandler());
        registry.register(382, new GetPopularRoomTagsHandler());
        registry.register(437, new PerformRoomSearchHandler());
        registry.register(438, new PerformRoomSearchByTagsHandler());

        registry.register(215, new GetSpriteIndexHandler());
        registry.register(390, new GetHeightMapHandler());
        registry.register(126, new GetRoomContentDataHandler());
        // Chat, movement and room content handlers share this group only by placement. Nothing
        // here changes how they are stored or found.
        registry.register(52, new TalkHandler());
        registry.register(55, new ShoutHandler());
        registry.register(56, new WhisperHandler());
        registry.register(75, new MoveHandler());

        registry.register(387, new CanCreateRoomHandler());
        registry.register(29, new CreateRoomHandler());
        registry.register(400, new GetRoomEditDataHandler());
        registry.register(386, new SaveRoomIconHandler());
        registry.register(401, new SaveRoomDataHandler());
        registry.register(96, new GiveRightsHandler());
        registry.register(97, new TakeRightsHandler());
        registry.register(155, new TakeAllRightsHandler());
        registry.register(95, new KickUserHandler());
        registry.register(320, new BanUserHandler());
        registry.register(384, new SetHomeRoomHandler());
        registry.register(23, new DeleteRoomHandler());

        registry.register(79, new LookToHandler());
        registry.register(317, new StartTypingHandler());
        registry.register(318, new StopTypingHandler());
        registry.register(319, new IgnoreUserHandler());
        registry.register(322, new UnignoreUserHandler());
        registry.register(94, new WaveHandler());
        registry.register(93, new DanceHandler());

        registry.register(98, new AnswerDoorbellHandler());
        registry.register(59, new EnterRoomViaDoorbellHandler());
        registry.register(67, new PickupItemHandler());
        registry.register(73, new MoveFloorItemHandler());
        registry.register(90, new PlaceItemHandler());
        registry.register(91, new MoveWallItemHandler());
        // Keys 392, 393 and 314 all resolve to ToggleItemHandler, each through its own instance. A
        // change to that handler class therefore changes the behaviour of all three keys at once.
        registry.register(392, new ToggleItemHandler());
        registry.register(393, new ToggleItemHandler());
        registry.register(371, new GiveRespectHandler());
        // This is the third key for ToggleItemHandler, registered apart from the 392 and 393 pair.
        // Look at it together with those two when editing item toggling.
        registry.register(314, new ToggleItemHandler());
        registry.register(441, new KickBotHandler());

        // misc.
        registry.register(480, new SetLookTransferHandler());
        // HeartbeatHandler is built and stored like any other entry. Nothing at lookup time sets
        // handshake or keep-alive handlers apart from room or catalog handlers.
        registry.register(315, new HeartbeatHandler());
        registry.register(101, new GetCatalogIndexHandler());
        registry.register(102, new GetCatalogPageHandler());
        registry.register(100, new PurchaseProductHandler());
        // TODO: Learn the difference between 3011 and 473
        registry.register(3011, new GetSpecialCataPagesHandler());
        // This key and 3011 above go to two different handler classes. Requests under either key
        // do not share code through this table.
        registry.register(473, new GetSpecialCataPages2Handler());
        // This is the last registration. Anything that reads the registry through get() sees this
        // entry and all those above it.
        registry.register(370, new GetAchievementsHandler());
    }

    /**
     * Returns the field itself, not a copy, so all callers share one mapping. Calling this static
     * method triggers class initialization first, so the static block has already run and every
     * entry is present.
     */
    public static final Registry<Integer, RequestHandler> get() {
        return registry;
    }

}
