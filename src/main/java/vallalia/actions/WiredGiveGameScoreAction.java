/*
 * Declares a wired action with interface code 6 and two parameters, and it can only be executed
 * with a triggering user.
 */
package vallalia.actions;

import vallalia.WiredAction;

import org.obrarix.rooms.instances.RoomUser;

public class WiredGiveGameScoreAction extends WiredAction
{

    @Override
    protected int getInterface()
    {
        return 6;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 2;
    }

    @Override
    public boolean requiresUser()
    {
        return true;
    }

    @Override
    public void execute(RoomUser user)
    {
        // TODO
    }

}
