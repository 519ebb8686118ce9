/*
 * Answers a request for one catalog page. The page id is read from the request and looked up in
 * the catalog singleton. If the page can be shown, the reply carries the page id and layout, a
 * layout-specific block of strings, then every product on the page, and is sent on the session.
 */
package org.obrarix.communication.requests.catalog;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetCatalogPageHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        int pageId = request.readInt();

        CatalogPage page = Catalog.getInstance().getPage(pageId);

        // A missing, disabled or inaccessible page ends the request with nothing sent, so the
        // client gets no reply rather than an error.
        if (page == null || !page.isEnabled || !page.isAccessibleTo(session.getUser()))
            return;

        response.init(127);
        response.appendInt(page.id);
        response.appendStr(page.layout);

        // Layouts are matched by exact, case-sensitive string equality, so page.layout must be
        // non-null; any layout not named below falls through to the generic block at the end.
        if (page.layout.equals("frontpage3"))
        {
            // Each layout block opens with an int followed by strings, then a second int followed
            // by more strings; which strings are written differs per layout, and some are fixed
            // literals rather than page fields.
            response.appendInt(3);
            response.appendStr(page.headlineImage);
            response.appendStr(page.teaserImage);
            response.appendStr("");
            response.appendInt(11);
            response.appendStr(page.text1);
            response.appendStr("");
            response.appendStr(page.text2);
            response.appendStr(page.details);
            response.appendStr("");
            response.appendStr("#FAF8CC");
            response.appendStr("#FAF8CC");
            response.appendStr("Other ways to get more credits >");
            response.appendStr("magic.credits");
        }
        else if (page.layout.equals("recycler_info"))
        {
            response.appendInt(2);
            response.appendStr(page.headlineImage);
            response.appendStr(page.teaserImage);
            
            response.appendInt(3);
            response.appendStr(page.text1);
            response.appendStr(page.text2);
            response.appendStr(page.details);
        }
        else if (page.layout.equals("recycler_prizes"))
        {
            // This layout sends a fixed headline name instead of the page's headline image.
            response.appendInt(1);
            response.appendStr("catalog_recycler_headline3");
            
            response.appendInt(1);
            response.appendStr(page.text1);
        }
        else if (page.layout.equals("spaces"))
        {
            response.appendInt(1);
            response.appendStr(page.headlineImage);
            
            response.appendInt(1);
            response.appendStr(page.text1);
        }
        else if (page.layout.equals("recycler"))
        {
            response.appendInt(2);
            response.appendStr(page.headlineImage);
            response.appendStr(page.teaserImage);
            
            response.appendInt(1);
            response.appendStr(page.text1, (byte) 10);
            response.appendStr(page.text2);
            response.appendStr(page.details);
        }
        else if (page.layout.equals("trophies"))
        {
            response.appendInt(1);
            response.appendStr(page.headlineImage);
            
            response.appendInt(2);
            response.appendStr(page.text1);
            response.appendStr(page.details);
        }
        else if (page.layout.equals("pets"))
        {
            response.appendInt(2);
            response.appendStr(page.headlineImage);
            response.appendStr(page.teaserImage);
            
            // Besides the page's own text, three fixed prompt labels are sent.
            response.appendInt(4);
            response.appendStr(page.text1);
            response.appendStr("Give a name:");
            response.appendStr("Pick a color:");
            response.appendStr("Pick a race:");
        }
        else
        {
            // Generic block for every other layout: three images including the special image, then
            // three texts ending with the teaser text.
            response.appendInt(3);
            response.appendStr(page.headlineImage);
            response.appendStr(page.teaserImage);
            response.appendStr(page.specialImage);
            response.appendInt(3);
            response.appendStr(page.text1);
            response.appendStr(page.details);
            response.appendStr(page.teaserText);
        }

        // The product count comes before the entries; an empty page sends 0 and no entries.
        response.appendInt(page.products.size());

        for (CatalogProduct product : page.products)
        {
            // Every product writes the same field order: id, code, the three costs, a constant 1,
            // type, the item definition's display id, an empty string, the item amount, then -1
            // and 0; product.itemDefinition must be non-null or this throws.
            response.appendInt(product.id);
            response.appendStr(product.code);
            response.appendInt(product.costCredits);
            response.appendInt(product.costPixels);
            response.appendInt(product.costQuestPoints);
            response.appendInt(1);
            response.appendStr(product.getType());
            response.appendInt(product.itemDefinition.displayId); //spriteId
            response.appendStr(""); //extraParam

            response.appendInt(product.itemAmount);
            response.appendInt(-1);
            response.appendInt(0);
        }

        session.send(response);
    }
}
