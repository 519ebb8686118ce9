/*
 * Registers GetAdvertisementHandler for message 182 and offers a static lookup for a random room
 * advertisement. The lookup returns null in every case, so callers must treat null as no
 * advertisement.
 */
package pritarex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "pritarex",
    description = "A simplistic and easy-to-use in-game interstitial advertisement platform.",
    author = "Alex Example",
    url = "http://modules.example/modules/pritarex/",
    version = "1.0.0",
    dependencies = {}
)
public final class pritarex extends Module {
    public pritarex() {
        // Add handler for advertisement requests
        getAutoLoader().msgHandler(182, new GetAdvertisementHandler());
    }

    public static RoomAdvertisement getRandomAdvertisement() {
        // No advertisements are available
        return null;
    }
}
