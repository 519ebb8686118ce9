/*
 * Adds user tag lookup and room search by tag on top of the database. The constructor registers a
 * login hook, the "TAGS" remote command and handler 263. The two static helpers each run one
 * query, turn every row into a list entry, and release the result before returning the list.
 */
package mod_tags;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

@ModuleInfo(
    name = "mod_tags",
    description = "Enables support for user 'tags', showing interests like hobbies etc.",
    author = "Example Author",
    url = "http://modules.example/mod_tags/",
    version = "1.0.0",
    dependencies = {}
)
public final class mod_tags extends Module
{
    public mod_tags()
    {
        getAutoLoader().eventListener(Session.onLogin, new LoginHook());
        getAutoLoader().remoteCmd("TAGS", new ReloadTagsHandler());
        getAutoLoader().msgHandler(263, new GetUserTagsHandler());
    }

    public static List<String> getTagsForUser(int userId)
    {
        // An initial capacity of 10 only sizes the list; a user with no tags gets an empty list.
        final List<String> tags = new ArrayList<>(10);
        final DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder(
            "SELECT tag FROM user_tags WHERE user_id=").append(userId).toString());

        while (result.row()) {
            tags.add(result.getString("tag"));
        }
        result.release();
        return tags;
    }

    public static List<Room> getGuestRoomSearchResult(String criteria)
    {
        final ArrayList<Room> rooms = new ArrayList<>();
        // The search term is escaped before being placed in the quoted LIKE pattern.
        criteria = SQLHelper.escape(criteria);

        // The term is wrapped in % on both sides, so it matches anywhere in r.tags. For example,
        // "pool" matches "party,pool". An empty term gives '%%', which matches every room with
        // non-null tags. Results are capped at 30 rows and carry the owner's username from the
        // join.
        final DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder(
            "SELECT r.*,u.username AS owner FROM rooms r JOIN users u ON u.id = r.owner_id WHERE r.tags LIKE '%")
            .append(criteria).append("%' LIMIT 30;").toString());

        while (result.row()) {
            rooms.add(Room.parse(result));
        }
        // Released only after every row has been parsed into a Room.
        result.release();
        return rooms;
    }
}
