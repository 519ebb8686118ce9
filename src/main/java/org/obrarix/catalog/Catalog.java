package org.obrarix.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/**
 * Controls the catalog active in the hotel.
 */
public final class Catalog {

    /** All pages in the catalog. */
    private Map<Integer, CatalogPage> pages = Collections.emptyMap();
    /** All purchasable products in the catalog. */
    private Map<Integer, CatalogProduct> products = Collections.emptyMap();

    /**
     * Don't use this constructor.
     */
    private Catalog() {
    }

    /**
     * Reloads the catalog from the database.
     */
    public void reload() {
        Map<Integer, CatalogPage> tmpPages = new LinkedHashMap<>();
        Map<Integer, CatalogProduct> tmpProducts = new HashMap<>();

        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM catalog_pages ORDER BY ordernum ASC");
        while (result.row()) {
            CatalogPage page = new CatalogPage();
            page.id = result.getInt("id");
            page.parentId = result.getInt("parent_id");
            page.name = result.getString("name");
            page.requiredRight = result.getString("required_right");
            if (page.requiredRight == null || page.requiredRight.isEmpty())
                page.requiredRight = "default";
            page.isEnabled = result.getBoolean("enabled");
            page.isCategory = result.getBoolean("is_category");
            page.iconColor = result.getInt("icon_color");
            page.iconImage = result.getInt("icon_image");
            page.layout = result.getString("layout");
            page.headlineImage = result.getString("headline_image");
            page.teaserImage = result.getString("teaser_image");
            page.specialImage = result.getString("special_image");
            page.text1 = result.getString("text1");
            page.text2 = result.getString("text2");
            page.details = result.getString("details");
            page.teaserText = result.getString("teaser_text");
            tmpPages.put(page.id, page);
        }
        result.release();
        for (CatalogPage page : tmpPages.values()) {
            if (page.parentId > 0) {
                CatalogPage parent = tmpPages.get(page.parentId);
                if (parent == null) {
                    Logger.getInstance().warning("Catalog", String.format("Page #%d is a child of page #%d, which is missing. Page not attached to parent.",
                            page.id, page.parentId));
                } else {
                    parent.pages.add(page);
                }
            }
        }

        // Get the products for the hotel and attached them to the pages.
        result = ObraRix.getInstance().getDb().query("SELECT * FROM catalog_products ORDER BY ordernum ASC");
        while (result.row()) {
            CatalogProduct product = new CatalogProduct();
            product.id = result.getInt("id");
            product.pageId = result.getInt("page_id");
            product.code = result.getString("code");
            product.itemDefinitionId = result.getInt("definition_id");
            product.itemAmount = result.getInt("amount");
            product.costCredits = result.getInt("cost_credits");
            product.costPixels = result.getInt("cost_pixels");
            product.costQuestPoints = result.getInt("cost_questpoints");
            product.itemDefinition = ItemManager.getInstance().getDefinition(product.itemDefinitionId);
            if (product.itemDefinition == null) {
                if (product.itemDefinitionId > 0)
                    Logger.getInstance().warning("Catalog", String.format("Product #%d ('%s') refers to the missing item definition #%d. Product ignored.",
                            product.id, product.code, product.itemDefinitionId));
                continue;
            }
            if (product.pageId > 0) {
                CatalogPage page = tmpPages.get(product.pageId);
                if (page == null) {
                    Logger.getInstance().warning("Catalog", String.format("Product #%d ('%s') is supposed to appear at page #%d, which is missing. Product not attached to page.",
                            product.id, product.code, product.pageId));
                } else {
                    product.page = page;
                    page.products.add(product);
                }
            }
            tmpProducts.put(product.id, product);

        }
        result.release();
        pages = Collections.unmodifiableMap(tmpPages);
        products = Collections.unmodifiableMap(tmpProducts);
        Logger.getInstance().info("Catalog", String.format("Reloaded %d pages and %d products.",
                pages.size(), products.size()));
    }

    /**
     * Gets one catalog page based on its ID. Note that while this method
     * can return category pages, the "best" pages for users to see are
     * those that are not categories.
     * 
     * @param pageId the ID of the page to get
     * 
     * @return the {@link CatalogPage} object, or null if not found
     */
    public CatalogPage getPage(int pageId) {
        return pages.get(pageId);
    }

    public List<CatalogPage> getVisibleIndexPagesForUser(User user) {
        List<CatalogPage> indexPages = new ArrayList<>();
        for (CatalogPage page : pages.values()) {
            if (page.parentId == -1 && page.isVisibleTo(user))
                indexPages.add(page);
        }
        return indexPages;
    }

    public Collection<CatalogPage> getAllPages() {
        return pages.values();
    }

    /**
     * Gets information about one catalog product by the ID of the product.
     * 
     * @param productId the ID of the product to get
     * 
     * @return the {@link CatalogProduct} object, or null if not found
     */
    public CatalogProduct getProduct(int productId) {
        return products.get(productId);
    }

    public Collection<CatalogProduct> getAllProducts() {
        return products.values();
    }

    public void billUser(Session session, CatalogProduct product) {
        if (product.isPurchasableBy(session.getUser())) {
            if (product.costCredits > 0) {
                session.getUser().credits -= product.costCredits;
                session.sendCreditBalance();
            }
            if (product.costPixels > 0) {
                session.getUser().pixels -= product.costPixels;
                session.sendPixelBalance();
            }
            session.getUser().saveCreditsAndPixels();
            if (product.costCredits > 0)
                UserManager.getInstance().logCreditTransaction(session.getUser().id, -product.costCredits, "catalog product (#" + product.id + ")");
        }
    }

    /**
     * Tries to purchase an item off this catalog and places it directly to
     * the inventory of the user.
     * 
     * @param product the product purchased
     * @param user the user to whose inventory to place the product
     * @param purchaseData purchase state/data, if applicable
     * @param processPurchaseData whether the purchase data is checked and converted to item state first
     * 
     * @return a list of items that were purchased; empty if no items were created; null if error
     */
    public List<Item> purchaseProduct(CatalogProduct product, User user, String purchaseData, boolean processPurchaseData) {
        if (product == null || user == null)
            return null;
        if (product.itemDefinition == null)
            return null;
        // Process purchase data (check it for validity)
        if (processPurchaseData) {
            try {
                purchaseData = product.itemDefinition.newInstance().processPurchaseDataToState(user, purchaseData);
            } catch (Exception ex) {
                purchaseData = Item.ERROR_DATA;
            }
            if (purchaseData != null && purchaseData.equals(Item.ERROR_DATA)) {
                Logger.getInstance().warning("Catalog", String.format("Purchase of product #%d by user #%d failed, bad purchasedata.",
                        product.id, user.id));
                return null; // Do not allow a piece with bad data to be purchased.
            }
        }
        List<Item> shipping = new ArrayList<>(1);
        for (int x = 0; x < product.itemAmount; x++) {
            Item item = product.itemDefinition.newInstance();
            item.ownerId = user.id;
            item.state = purchaseData;
            item.onPurchase(shipping);
        }
        return shipping;
    }

    /**
     * Singleton instance of Catalog.
     */
    private static final Catalog instance = new Catalog();

    /**
     * Gets the class instance of the singleton.
     * 
     * @return the class instance
     */
    public static final Catalog getInstance() {
        return instance;
    }
}
