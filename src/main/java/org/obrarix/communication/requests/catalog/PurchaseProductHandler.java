/*
 * Handles a catalog purchase by reading a page id, a product id and filtered extra data, then
 * checking that the product exists and that the user may buy it. It then asks the catalog to
 * create the items, adds them to the inventory, bills the user and replies with the product
 * details. Billing happens only after the catalog returns a non-null item list, so a failed
 * purchase bills nothing and only sends a notice.
 */
package org.obrarix.communication.requests.catalog;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class PurchaseProductHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        // The page id is read only to move past it, because the product is looked up by its id
        // alone.
        request.readInt(); //pageId
        int productId = request.readInt();
        String purchaseData = SecurityUtil.filterStr(request.readStr(), false);

        CatalogProduct product = Catalog.getInstance().getProduct(productId);

        // A missing or unavailable product is only logged, and the client gets no reply at all.
        if (product == null || !product.isPurchasableBy(session.getUser()))
        {
            Logger.getInstance().warning(this, String.format("User #%d tried to purchase product #%d from the Catalog, which is not existent/available/purchasable to this user.", session.getUser().id, productId));
            return;
        }

        List<Item> shipping = Catalog.getInstance().purchaseProduct(product, session.getUser(), purchaseData, true);

        if (shipping == null)
        {
            session.sendNotif(String.format("Purchase of catalog product #%d failed, you will not be billed. Please try again in a few minutes. If this keeps happening, please contact Support.", product.id));
        }
        else
        {
            // An empty list is still billed and confirmed, but the inventory refresh is skipped
            // because nothing was added.
            if (!shipping.isEmpty())
            {
                for (Item item : shipping)
                    session.getItemInventory().addItem(item, false);

                session.getItemInventory().refresh();
            }

            Catalog.getInstance().billUser(session, product);

            response.init(67);
            response.appendInt(product.itemDefinition.id);
            response.appendStr(product.code);
            response.appendInt(product.costCredits);
            response.appendInt(product.costPixels);
            response.appendInt(product.costQuestPoints);
            response.appendInt(1); //costScalar
            response.appendStr(product.getType());
            response.appendInt(product.itemDefinition.displayId); //spriteId
            response.appendStr(""); //extraParam

            response.appendInt(1); //itemAmount
            response.appendInt(-1); //productDays

            response.appendStr("");

            session.send(response);
        }
    }
}
