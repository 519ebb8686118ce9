package jalnevia;

import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

/**
 *   Represents a pet on the instance level.
 */
public final class RoomPet extends RoomAvatar {
	/**
	 *   The pet represented by this avatar object.
	 */
	private Pet pet;
	
	/**
	 *   Initializes a new pet avatar.
	 */
	public RoomPet(Pet pet) {
		this.pet = pet;
		
		// Tile states the pet may walk on by default.
		this.pathfindingAllowedOn = 9;
		
		// Pet types 9 and 14 may additionally walk on tiles flagged 0x10.
		if (this.pet.type == 9 || this.pet.type == 14)
			this.pathfindingAllowedOn |= RoomTile.WATER;
	}
	
	/**
	 *   Gets the pet information represented by this avatar object.
	 */
	public Pet getInfo() {
		return this.pet;
	}
	
	/**
	 *   Synchronizes the pet's location information and saves it to the database.
	 */
	public void syncAndSaveLocationInfo() {
		if (this.getRoom() != null) {
			// The pet's own coordinates are copied only while it is in a room. The stored position
			// then matches the room it was last seen in.
			this.pet.roomId = this.getRoom().getInfo().id;
			this.pet.x = this.x;
			this.pet.y = this.y;
			this.pet.z = this.z;
		}
		else {
			// A roomId of 0 with a zeroed position is what gets saved when the pet is in no room.
			this.pet.roomId = 0;
			this.pet.x = 0;
			this.pet.y = 0;
			this.pet.z = 0.0f;
		}
		
		// Commit pet to the database.
		this.pet.save();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onChatFromAvatar(RoomAvatar from, String message, boolean shout) {
		// Check if the user is allowed to give the pet commands, and if the command
		// asked is one the pet can understand. Unrecognized commands are ignored.
		
		// The pet only accepts commands from its owner.
		if (!(from instanceof RoomUser))
			return;
		
		RoomUser user = RoomUser.class.cast(from);
		
		// Only the owner's chat is handled. Users who are not the owner get no reaction at all,
		// not even a glance.
		if (user.getInfo().id != this.getInfo().ownerId)
			return;
		
		// Convert the message to lowercase for easier parsing.
		message = message.toLowerCase();
		
		// Check if the user prefixes their message with the name of the pet.
		boolean addressingPet = message.startsWith(this.getInfo().name.toLowerCase());
		
		// This returns before statuses are cleared, so ordinary chat from the owner never
		// interrupts a sit, lay or similar status.
		if (!addressingPet) {
			// Look at the user to express interest in the conversation the user is having with another user in the room.
			this.lookTo(from.x, from.y, true);
			
			// The user isn't giving us any commands, so ignore this message.
			return;
		}
		
		// The command is what follows the pet's name.
		message = message.substring(this.getInfo().name.toLowerCase().length());
		
		// Forcefully look at the user, to recognize the user's command.
		this.lookTo(from.x, from.y, false);
		
		// Forward the command to our command processor.
		PetUtil.handlePetCommand(this, user, message);
		
		// Clear the pet's status' at this point.
		this.statuses.clear();
		
		// Dynamic syntax check.
		if (message.contains("geen")) {
			// Make the pet walk to a random spot in the room.
			int toX = GameUtil.getRandomInt(0, this.getRoom().getModel().getMaxX());
			int toY = GameUtil.getRandomInt(0, this.getRoom().getModel().getMaxY());
			
			this.startMovingTo(toX, toY);
		}
		else if (message.contains("ga")) {
			// Make the pet walk to a random spot in the room.
			int toX = GameUtil.getRandomInt(0, this.getRoom().getModel().getMaxX());
			int toY = GameUtil.getRandomInt(0, this.getRoom().getModel().getMaxY());
			
			this.startMovingTo(toX, toY);
		}
		else if (message.contains("zit")) {
			// Make the pet sit down, wherever its standing.
			this.addStatus("sit", Float.toString(0.0f));
		}
		else if (message.contains("lig")) {
			// Make the pet lay down, literally wherever its standing.
			this.addStatus("lay", Float.toString(0.0f));
		}
		else if (message.contains("spring")) {
			// Make the pet jump.
			this.addStatus("jmp");
		}
		else if (message.contains("rol")) {
			// Make the pet roll.
			this.addStatus("rll");
		}
		else if (message.contains("zwaai")) {
			// Make the pet wave.
			this.addStatus("wav");
		}
		else if (message.contains("staan")) {
			// Cause the pet to stand up from its chill position.
			this.addStatus("stn");
		}
		else if (message.contains("hier")) {
			// Let the pet move to the tile next to the user, based on the user's rotation.
			int toX = from.x;
			int toY = from.y;
			
			// This targets the tile the user faces. For example, a user at (5,5) with rotation 2
			// sends the pet to (6,5). Odd rotations leave the target on the user's own tile.
			if (from.bodyRotation == 0)
				toY--;
			else if (from.bodyRotation == 2)
				toX++;
			else if (from.bodyRotation == 4)
				toY++;
			else if (from.bodyRotation == 6)
				toX--;
			
			this.startMovingTo(toX, toY);
		}
		else if (message.contains("smeek")) {
			// Begging is not implemented; nothing to do.
		}
		else if (message.contains("dood")) {
			// Make the pet play dead.
			this.addStatus("ded", Float.toString(this.z));
		}
		else if (message.contains("blijf")) {
			// Nothing to do.
		}
		else if (message.contains("volg")) {
			// Make the pet follow the user.
			// If 'stop' is found in the command the pet will stop following the user.
			if (message.contains("stop")) {
				// User requested the pet to stop following him/her.
				this.unset("follow");
			}
			else {
				// Start following the user.
				this.set("follow", from);
			}
		}
		else if (message.contains("tv")) {
			// Make the pet walk to a TV in the room.
			
			// Find a TV.
			Item tv = null;
			
			// Only the first floor item whose sprite contains "tv" is used.
			for (Item item : this.getRoom().getItems(EItemFlags.FLOORITEM)) {
				if (item.definition.sprite.contains("tv")) {
					// We've found a TV.
					tv = item;
					break;
				}
			}
			
			// Have we found a TV? If not, we'll tell the user.
			if (tv == null) {
				this.chat("Er is geen tv...", false);
				return;
			}
			
			// Store the TV as a pet's data.
			this.set("tv", tv);
			
			// Walk to in front of the TV.
			this.startMovingTo(tv.getTileInFront());
			return;
		}
		else if (message.contains("dans")) {
			// Make the pet dance.
			this.addStatus("dnc");
		}
		else {
			// The user is giving the pet a command we don't recognize.
			// Ignore the message.
		}
	}
	
	/**
	 *   Pulses the pet's behaviour-specific operations.
	 */
	@Override
	public void pulse() {
		if (this.path.isEmpty()) {
			// If the pet was sent to a TV, check whether it has arrived.
			if (this.has("tv")) {
				// If TV is in front of us, then watch the TV.
				Item dest = (Item)this.get("tv");
				
				// The TV entry is removed once the pet arrives, so the line is said only once per
				// trip.
				if (this.at(dest.getTileInFront())) {
					this.lookTo(dest.x, dest.y, false);
					this.chat("*kijkt porno*", false);
					
					this.unset("tv");
				}
			}
			
			// If we aren't currently following anyone,
			// and there's a chance that we should move within our proximity, do so.
			if (!this.has("follow") && GameUtil.getRandomInt(0, 10) == 0) {
				// Idle wandering picks a target within three tiles of the current position on each
				// axis. It never happens while following.
				this.startMovingTo(
					GameUtil.getRandomInt(this.x - 3, this.x + 3),
					GameUtil.getRandomInt(this.y - 3, this.y + 3)
				);
			}
		}
		
		// This field is set when the owner tells the pet to follow him/her.
		// Whenever the user moves we should make sure we follow as closely as possible.
		if (this.has("follow")) {
			// The target is recomputed on every pulse, even mid-walk, so the pet keeps tracking
			// the followed avatar.
			RoomAvatar follow = (RoomAvatar)this.get("follow");
			
			int x = follow.x;
			int y = follow.y;
			
			// Find a tile behind the avatar that we're following, based on its rotation.
			if (follow.bodyRotation == 0)
				y++;
			else if (follow.bodyRotation == 1) {
				// This is the tile behind the avatar. For example, an avatar at (4,4) with
				// rotation 1 yields (3,5). Rotation 7 leaves the target on the avatar's own tile.
				y++;
				x--;
			}
			else if (follow.bodyRotation == 2)
				x--;
			else if (follow.bodyRotation == 3) {
				x--;
				y--;
			}
			else if (follow.bodyRotation == 4)
				y--;
			else if (follow.bodyRotation == 5) {
				y--;
				x++;
			}
			else if (follow.bodyRotation == 6)
				x++;
			
			// Walk to the tile we've found.
			this.startMovingTo(x, y);
		}
	}
	
	/**
	 *   Adds the pet's avatar data to a server message.
	 */
	@Override
	public void serialize(ServerMessage msg) {
		// The client reads these fields in this exact order, so none can be reordered or dropped.
		msg.appendInt(this.pet.id);
		msg.appendStr(this.pet.name);
		msg.appendStr("");
		msg.appendStr(this.pet.getFigure());
		msg.appendInt(this.avatarId);
		msg.appendInt(this.x);
		msg.appendInt(this.y);
		msg.appendStr(this.z); // a string containing the string-based representation of a float: pet Z.
		
		// The meaning of the following values is unknown.
		msg.appendInt(4);
		msg.appendInt(2);
		msg.appendInt(0);
	}
	
	/**
	 *   Gets the uniquely identifying 'code' for this avatar (e.g. 'p' followed by the pet ID).
	 */
	@Override
	public String getAvatarKey() {
		// Pet keys are "p" plus the pet ID, so pet 12 gives "p12".
		return "p" + this.pet.id;
	}
}
