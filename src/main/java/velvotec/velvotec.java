/*
 * Recycler module that, when constructed, binds GetRecyclerRewardsHandler to client request id 412
 * and RecycleItemsHandler to id 414. It registers no event listeners or item types.
 */
package velvotec;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name        = "velvotec",
            description = "Enables support for the furniture recycler / 'Ecotron', allowing users to recycle their " +
                          "furniture items into rewards.",
            author      = "Sam 'Sammy'",
            url         = "http://modules.example/modules/velvotec/",
            version     = "1.0.0",
            dependencies = {
            })
public final class velvotec extends Module {

    public velvotec() {
        getAutoLoader().msgHandler(412, new GetRecyclerRewardsHandler());
        getAutoLoader().msgHandler(414, new RecycleItemsHandler());
    }

}
