/*
 * Caches the enabled moderation preset texts, split into user and room lists, which the login hook
 * sends to moderators.
 */
package calrizo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

public class ModerationPresetManager {
    /**
     * Until reload() is called, both getters return empty lists.
     */
    public ModerationPresetManager() {
        userMessages = Collections.emptyList();
        roomMessages = Collections.emptyList();
    }

    public void reload() {
        List<String> tmpUserMessages = new ArrayList<String>();
        List<String> tmpRoomMessages = new ArrayList<String>();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT type,text FROM moderation_presets WHERE enabled=1");

        // Rows whose type is neither "user" nor "room" are skipped.
        while (result.row()) {
            String type = result.getString("type");
            String text = result.getString("text");

            if (type.equals("user"))
                tmpUserMessages.add(text);
            else if (type.equals("room"))
                tmpRoomMessages.add(text);
        }

        result.release();

        // The new lists replace the old ones only after the whole result has been read; callers
        // that kept an old list still see its old contents.
        userMessages = Collections.unmodifiableList(tmpUserMessages);
        roomMessages = Collections.unmodifiableList(tmpRoomMessages);

        Logger.getInstance().info("ModerationPresetManager", String.format("Loaded %d user presets and %d room presets.", tmpUserMessages.size(), tmpRoomMessages.size()));
    }

    public List<String> getUserMessages() {
        return userMessages;
    }

    public List<String> getRoomMessages() {
        return roomMessages;
    }

    private List<String> userMessages;
    private List<String> roomMessages;
}
