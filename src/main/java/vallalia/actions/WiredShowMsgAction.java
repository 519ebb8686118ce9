/*
 * Whispers the action's text to the triggering user's session. That is why a user is required.
 */
package vallalia.actions;

import vallalia.WiredAction;

import org.obrarix.rooms.instances.RoomUser;

public class WiredShowMsgAction extends WiredAction
{

    @Override
    protected int getInterface()
    {
        return 7;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    public boolean requiresUser()
    {
        return true;
    }

    @Override
    public void execute(RoomUser user)
    {
        // When the text is empty, no notification is sent.
        if (!this.getText().isEmpty())
        {
            user.getSession().sendWhisperNotif(this.getText());
        }
    }

}
