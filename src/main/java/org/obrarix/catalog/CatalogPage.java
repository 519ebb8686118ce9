package org.obrarix.catalog;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.users.User;

/**
 * Describes a navigable page in the Catalog.
 */
public final class CatalogPage {

    /** The ID of this page. */
    public int id;
    /** The ID of the parent page if exists. */
    public int parentId;
    /** The short name of this page. */
    public String name;
    /** Rights required in the user's role to permit him to see this page. */
    public String requiredRight;
    /** Is this page enabled and used? */
    public boolean isEnabled;
    /** Is this page a category? Categories can not be selected. */
    public boolean isCategory;
    /** Color id of the icon to use for this page. */
    public int iconColor;
    /** Image id to use as icon for this page. */
    public int iconImage;
    /** Layout used to display this page. */
    public String layout;
    /** Headline image of this page. */
    public String headlineImage;
    /** Image to show as teaser. */
    public String teaserImage;
    /** Special image of this page. */
    public String specialImage;
    /** First custom text field. */
    public String text1;
    /** Second custom text field. */
    public String text2;
    /** Custom details text. */
    public String details;
    /** Text for teaser. */
    public String teaserText;

    /** Sub-pages of this catalog page, if applicable. */
    public List<CatalogPage> pages = new ArrayList<>();
    /** Products on this catalog page, if applicable. */
    public List<CatalogProduct> products = new ArrayList<>();

    /**
     * Tests if the given user has permission to see this page.
     * 
     * @param user the user to be tested
     * 
     * @return true if can see, otherwise false
     */
    public boolean isVisibleTo(User user) {
        if (!isEnabled) return false;
        if (!user.rights.contains(requiredRight)) return false;
        return true;
    }

    /**
     * Tests if the given user has permission to access this page.
     * 
     * @param user the user to be tested
     * 
     * @return true if can access, otherwise false
     */
    public boolean isAccessibleTo(User user) {
        if (isCategory) return false;
        if (!isVisibleTo(user)) return false;
        return true;
    }
}
