package welrifen;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.SecurityUtil;

public class SavePostItHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Parse
		Item item = session.getRoomInstance().getItem(request.readInt());
		if(item == null || !(item instanceof PostItItem))
			return; // nvm user is cheating hard
		
		// Split into color and filtered text
		String[] info = request.readStr().split(" ", 2);
		String color = info[0];
		// Input with no space gives empty text.
		String text = SecurityUtil.filterStr(info.length > 1 ? info[1] : "", false);
		
		if(!welrifen.colorIsValid(color))
		{
			// An invalid color ends the session and logs the user's id and name.
			SessionManager.getInstance().endSession(session.id,
				String.format("post.it scripting - user #%d (%s)",
					session.getUser().id, session.getUser().username), true);
			return;
		}
		
		// Check rights
		if(!session.getRoomUser().hasRoomRights && !text.startsWith(item.data))
		{
			// Lack of rights, but trying to delete text (we only allow power to make it bigger)
			return;
		}
		
		// Text and color are saved together only here, so a rejected request changes neither.
		item.data = text;
		item.setState(color);
	}
}
