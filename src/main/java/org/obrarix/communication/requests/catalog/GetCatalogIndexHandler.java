/*
 * Builds and sends the catalog index tree for the session's user. The top-level pages come from
 * the catalog singleton already filtered for that user. A fixed header is written, then the page
 * count, then each page depth-first through the recursive serializer, which filters the children
 * at every level by visibility before writing them.
 */
package org.obrarix.communication.requests.catalog;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public class GetCatalogIndexHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        List<CatalogPage> indexPages = Catalog.getInstance().getVisibleIndexPagesForUser(session.getUser());

        response.init(126);
        response.appendBool(false);
        response.appendInt(0);
        response.appendInt(0);
        response.appendInt(-1);
        response.appendStr(""); //pageLinkName
        // This count must equal the number of top-level entries that follow, so it is taken from
        // the same list the loop walks.
        response.appendInt(indexPages.size());

        for (CatalogPage page : indexPages)
        {
            serializePageMetaDataForUser(page, session.getUser(), response);
        }

        session.send(response);
    }

    private void serializePageMetaDataForUser(CatalogPage page, User user, ServerMessage msg)
    {
        // Visible children are collected first because their count is written before them; e.g. a
        // page with three children, one hidden from the user, writes 2 and then two nested
        // entries.
        List<CatalogPage> children = new ArrayList<CatalogPage>();

        for (CatalogPage child : page.pages)
        {
            if (child.isVisibleTo(user))
                children.add(child);
        }

        msg.appendBool(true);
        msg.appendInt(page.iconColor);
        msg.appendInt(page.iconImage);
        msg.appendInt(page.id);
        msg.appendStr(page.name);

        msg.appendInt(children.size());

        for (CatalogPage child : children)
        {
            serializePageMetaDataForUser(child, user, msg);
        }
    }
}
