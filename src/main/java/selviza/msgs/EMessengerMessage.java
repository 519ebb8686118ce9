/*
 * Holds numeric ids passed to ServerMessage.init for messenger replies. The handlers shown use
 * four of them, while ids such as 286, 451 and 831 are written as literals inside handlers.
 */
package selviza.msgs;

/**
 * EMessengerMessage contains the ids of messenger related ServerMessages.
 */
public interface EMessengerMessage {
    public final static int MessengerInit = 12;
    public final static int FriendListUpdate = 13;
    public final static int NewBuddyRequest = 132;
    public final static int NewInstantMessage = 134;
    public final static int RoomInvite = 135;

    public final static int MessengerError = 260;
    public final static int InstantMessageError = 261;
    public final static int FollowFriendFailed = 349;

    public final static int BuddyRequests = 314;
    public final static int AcceptBuddyResult = 315;
    public final static int RoomInviteError = 262;
    public final static int HabboSearchResult = 435;
}
