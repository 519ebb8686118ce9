package solnebex;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

@ModuleInfo(name = "solnebex", 
            description = "Enables support for the avatar appearance wardrobe for users.", 
            author = "Example Author", 
            url = "http://modules.example/solnebex/",
            version = "1.0.0", 
            dependencies = { })
public final class solnebex extends Module {

    public solnebex() {
        getAutoLoader().msgHandler(375, new GetWardrobeHandler());
        getAutoLoader().msgHandler(376, new SaveWardrobeHandler());
    }
    
    /**
     * Gets the wardrobe data for the given user.
     * @param userId The user's id.
     * @return A list of size 0..N (N>=0)
     */
    public static List<WardrobeEntry> getWardrobeForUser(int userId) {
        final List<WardrobeEntry> entries = new ArrayList<>();
        final DatabaseResult result = ObraRix.getInstance().getDb().query(
                     "SELECT slot,figure,gender"
                   + " FROM user_wardrobe"
                   + " WHERE user_id=" + userId);
        
        while (result.row()) {
            WardrobeEntry entry = new WardrobeEntry();
            
            entry.slot = result.getInt("slot");
            entry.figure = result.getString("figure");
            entry.gender = result.getString("gender").charAt(0);
            
            entries.add(entry);
        }
        
        result.release();
        return entries;
    }
    
    /**
     * Adds/updates a certain wardrobe slot for the given user.
     * @param userId The user's id.
     * @param slot The wardrobe slot.
     * @param figure The figure to store.
     * @param gender The figure's gender.
     */
    public static void modifyWardrobeForUser(int userId, 
                                             int slot, 
                                             String figure, 
                                             char gender) {
        ObraRix.getInstance().getDb().execute(
                   "DELETE FROM user_wardrobe WHERE user_id="
                 + userId
                 + " AND slot=" + slot
        );
        ObraRix.getInstance().getDb().execute(
                   "INSERT INTO user_wardrobe(user_id,slot,figure,gender)"
                 + " VALUES ("
                 + userId + ","
                 + slot + ",'"
                 + SQLHelper.escape(figure)
                 + "','" + gender + "')"
        );
    }
}
