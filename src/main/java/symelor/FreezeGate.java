/*
 * Gate item that marks its floor tile with state 9 and itself as the top item. When a user steps
 * on it, it gives that user an effect chosen by the letter in the definition data.
 */
package symelor;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class FreezeGate extends org.obrarix.items.Item {

	public FreezeGate() {
        super();
    }

    @Override
    public void onGenerateFloorMapTile(RoomMap fldMap, RoomTile tile)
    {
        tile.state = 9;
        tile.topItem = this;
    }


    @Override
    public void onAvatarStepOn(RoomAvatar avatar)
    {
		// Data other than r, g, b or y leaves effect 0, and non-user avatars get no effect.
		int effectId = 0;
		if(this.definition.data.equals("r")) effectId = 40;
		else if(this.definition.data.equals("g")) effectId = 41;
		else if(this.definition.data.equals("b")) effectId = 42;
		else if(this.definition.data.equals("y")) effectId = 43;
        if (avatar instanceof RoomUser)
        {
			((RoomUser) avatar).setEffect(effectId,false);
        }
    }

}
