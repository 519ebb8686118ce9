/*
 * Keeps one user's badges in memory, mapping each badge name to a slot byte, with a reverse map
 * from positive slots to the badge equipped there. reload() rebuilds both maps from the
 * user_badges table, clearEquipped() and equip() change slots in memory only, and save() writes
 * every badge's slot back in one batch. The requireSave() and requiresSave() pair carry a dirty
 * flag that save() resets.
 */
package solvevex;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseConnection;
import org.obrarix.storage.DatabaseResult;

public final class BadgeInventory {
    private final int userId;
    /**
     * Slot 0 marks an owned but unequipped badge.
     */
    private final Map<String,Byte> badges;
    private final Map<Byte,String> equipped;
    private boolean requiresSave;

    public BadgeInventory(int userId) {
        this.userId = userId;
        this.badges = new HashMap<>(3);
        this.equipped = new HashMap<>(3);
        this.requiresSave = false;
    }

    public final void clear() {
        badges.clear();
        equipped.clear();
    }

    public void reload() {
        clear();

        // Fetch badge data from database
        DatabaseResult result = ObraRix.getInstance().getDb().query(
            new StringBuilder("SELECT badge,slot FROM user_badges WHERE user_id=")
                .append(userId).toString()
        );

        // Load all badges into memory
        while (result.row()) {
            badges.put(result.getString("badge"), result.getByte("slot"));
        }

        result.release();

        // Load slotted badges into equipped array
        for (Map.Entry<String,Byte> badge : badges.entrySet()) {
            // Only positive slots count as equipped; rows ("X", 2) and ("Y", 0) give equipped {2:
            // "X"}, while "Y" stays only in badges.
            if (badge.getValue() > 0) {
                equipped.put(badge.getValue(), badge.getKey());
            }
        }
    }

    public void clearEquipped() {
        // Unslot all badges
        for (Map.Entry<String,Byte> badge : badges.entrySet()) {
            badge.setValue((byte)0);
        }

        // No equipped badges, since all are unslotted now
        equipped.clear();
    }

    public void equip(byte slot, String badge) {
        // Equip a badge in the specified slot if the user owns it
        if (badges.containsKey(badge)) {
            // A badge already in the slot comes out of it
            if (equipped.containsKey(slot)) {
                // The displaced badge drops to slot 0 so save() records it as unequipped; with "A"
                // in slot 1, equip(1, "B") leaves A at 0, B at 1 and equipped {1: "B"}.
                badges.put(equipped.get(slot), (byte)0);
            }
            badges.put(badge, slot);
            equipped.put(slot, badge);
        }
    }

    public void requireSave() {
        requiresSave = true;
    }

    public final boolean requiresSave() {
        return requiresSave;
    }

    public void save() {
        // Fetch connection
        DatabaseConnection conn = ObraRix.getInstance().getDb().getConnMgr().getConnection();

        // Without a connection nothing is written and the dirty flag stays set, so a later save
        // can retry.
        if (conn == null) {
            return;
        }

        // Update slot values in database
        try (PreparedStatement query = conn.getInnerConnection().prepareStatement(
                new StringBuilder("UPDATE user_badges SET slot=? WHERE user_id=")
                    .append(userId).append(" AND badge=?")
                    .toString()
            )) {

            // Every owned badge gets an UPDATE, unequipped ones with slot 0, sent as a single
            // batch.
            for (Map.Entry<String,Byte> badge : this.badges.entrySet()) {
                query.setByte(1, badge.getValue());
                query.setString(2, badge.getKey());
                query.addBatch();
            }

            query.executeBatch();
        } catch (SQLException ex) {
            Logger.getInstance().error("User", "Error saving badges.", ex);
        }

        // Release the connection again
        ObraRix.getInstance().getDb().getConnMgr().releaseConnection(conn);
        // The flag is cleared even when the batch threw and was only logged.
        requiresSave = false;
    }

    /**
     * Callers receive the live maps, not copies.
     */
    public final Map<String,Byte> getBadges() {
        return badges;
    }

    public final Map<Byte,String> getEquipped() {
        return equipped;
    }
}
