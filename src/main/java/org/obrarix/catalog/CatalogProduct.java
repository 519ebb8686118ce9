package org.obrarix.catalog;

import org.obrarix.items.ItemDefinition;
import org.obrarix.users.User;

/**
 * Describes a product in the hotel's Catalog.
 */
public final class CatalogProduct {

    public int id;
    public int pageId;
    public CatalogPage page;
    public String code;
    public int itemDefinitionId;
    public ItemDefinition itemDefinition;
    public int itemAmount;
    public int costCredits;
    public int costPixels;
    public int costQuestPoints;

    /**
     * Is this product a physical game item?
     * 
     * @return true if physical game item, otherwise false
     */
    public final boolean isPhysicalItem() {
        if (itemDefinition != null && (itemDefinition.is('S') || itemDefinition.is('I')))
            return true;
        return false;
    }

    /**
     * Gets the item type of item definition of this product.
     * 
     * @return the item type ID
     */
    public final char getType() {
        return itemDefinition.getType();
    }

    /**
     * Is this product purchasable by the given user?
     * 
     * @param user the user to be tested
     * 
     * @return true if purchasable by the user
     */
    public boolean isPurchasableBy(User user) {
        if (page == null || !page.isAccessibleTo(user)) return false; // Page not accessible, product not purchasable.
        if (user.credits < costCredits || user.pixels < costPixels) return false; // Insufficient currency balance.
        return true;
    }
}
