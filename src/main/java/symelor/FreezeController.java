/*
 * Game timer item whose state string holds the seconds left. Instruction 2 cycles the duration and
 * stops any running countdown, instruction 1 starts or stops the countdown, and onTimeout lowers
 * the count by one each second until it reaches zero.
 */
package symelor;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class FreezeController extends Item
{
	public FreezeController()
	{
		super();
	}
	@Override
	public void toggle(RoomUser user, int instruction)
	{
		// A null user or a user with room rights may operate it.
		if ((user == null) || (user.hasRoomRights))
		{
			int timeLeft = GameUtil.parseInt(state);
			if (instruction == 2) //cycle the game time
			{
				// Unlisted values fall to 0, so 45 becomes 0 and 600 wraps back to 0.
				if (timeLeft == 0) timeLeft = 30;
				else if (timeLeft == 30) timeLeft = 60; //1 min
				else if (timeLeft == 60) timeLeft = 120; //2 min
				else if (timeLeft == 120) timeLeft = 180; //3 min
				else if (timeLeft == 180) timeLeft = 240; //4 min
				else if (timeLeft == 240) timeLeft = 300; //5 min
				else if (timeLeft == 300) timeLeft = 600; //10 min
				else timeLeft=0;
				setState(Integer.toString(timeLeft));
				this.clearTimeout();
			}
			if (instruction == 1) //start or stop
			{
				if (this.hasTimeout())
				{
					this.clearTimeout();
				}
				else 
				{
					this.setTimeout(GameUtil.secondsToRoomPulses(1));//start timeout to go down
				}
			}
		}
	}
    
	@Override
	public void onTimeout()
	{
		int timeLeft = GameUtil.parseInt(state);
		if (timeLeft>0)
		{
			setState(Integer.toString(timeLeft-1));
			this.setTimeout(GameUtil.secondsToRoomPulses(1));
		}
	}
}
