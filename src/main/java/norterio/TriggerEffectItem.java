package norterio;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

/**
 * Represents a TriggerEffect item for users to step on. A triggereffect will
 *   enable a new effect on an user, depending on the item's configured
 *   classdata.
 */
public final class TriggerEffectItem extends Item {

    @Override
    public void onGenerateFloorMapTile(RoomMap map, 
                                       RoomTile tile) {
        super.onGenerateFloorMapTile(map, tile);
        // Overwrites any state the superclass set, so the water bit has to be ORed in afterwards
        // or it would be lost.
        tile.state = 9;
        
        if (definition.sprite.contains("water"))
            tile.state |= RoomTile.WATER;
    }

    @Override
    public void onAvatarStepOn(RoomAvatar av) {
        // Only RoomUser avatars get an effect; other avatars are ignored.
        if (av  instanceof RoomUser) {
            RoomUser user = (RoomUser) av;
            int effectId = GameUtil.parseInt(definition.data);
            
            // Values of zero or below leave the user's current tmpEffectId unchanged.
            if (effectId > 0)
                user.tmpEffectId = effectId;
        }
    }

    @Override
    public void onAvatarStepOff(RoomAvatar av) {
    }
}
