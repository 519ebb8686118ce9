package sytalor;

import org.obrarix.items.UsableItem;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

/**
 *   Represents a One Way Door/Gate.
 */
public final class OneWayDoorItem extends UsableItem {
    /**
	 * {@inheritDoc}
	 */
	@Override
	public void toggle(RoomUser user, int instruction) {
		// The instruction is irrelevant for One Way Doors / Gates.
		
		// Some additional null-checking, just to be on the safe side.
		if (user == null)
			return;
		
		// Check if the user is in front of the door.
		RoomTile tileInFront = this.getTileInFront();
		
		// A user who cannot move is not redirected and goes straight on to the checks below.
		if (!user.at(tileInFront) && user.canMove()) {
			// The user is not yet in front of the door and is capable of moving,
			// so we start moving the user towards the tile in front.
			user.startMovingTo(tileInFront.x, tileInFront.y);
			// The user must toggle again once standing in front.
			return;
		}
		
		// Check if we can let the user through.
		RoomTile tileBehind = this.getTileBehind();
		
		if (tileBehind == null || !tileBehind.isOpen()) {
			// Behind the door there's a wall or obstruction.
			// Nowhere to go, don't let the user through.
			return;
		}
		
		// Start moving the user to the door, lock his/her movement and let the user through.
		if (!this.inUse()) {
			// Only one user can pass through the door at a time.
			this.setUser(user);
			// Movement stays locked so the user cannot walk off mid-passage. Only onTimeout
			// unlocks it.
			user.lockMovement();
			
			// Let the user walk onto the tile the door is on.
			user.overrideNextTile = true;
			
			user.startMovingTo(this.x, this.y);
			
			// Allow the user to walk through the door ~ eventually triggered by onTimeout.
			this.setTimeout(2);
		}
	}
	
	/**
	 * The passage runs in two stages. After 2 ticks the user is sent behind the door. After 1 more
	 * tick the user is released.
	 */
	@Override
	protected void onTimeout() {
		// Only perform logic if we're actually in use.
		if (this.inUse()) {
			RoomUser user = this.getUser();
			
			if (user.at(this.getTile())) {
				// The user is standing on the tile, so move to the other side.
				user.startMovingTo(this.getTileBehind());
				this.setTimeout(1);
			}
			else {
				// The user is behind the door, or didn't get onto it, so release the user and the door.
				user.unlockMovement();
				// Clearing the user frees the door for the next user.
				this.clearUser();
			}
		}
	}
}
