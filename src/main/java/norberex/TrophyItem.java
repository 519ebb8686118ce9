package norberex;

import org.obrarix.items.Item;
import org.obrarix.users.User;
import org.obrarix.util.GameUtil;

/**
 * Represents a trophy item for users to receive post-purchase
 *   to inscribe on the item.
 */
public final class TrophyItem extends Item {

    /**
     * Processes an user's trophy input in the format `username\tdate\t{inscription}`.
     * @param forUser The purchasing user.
     * @param purchaseData The user's input (the inscription).
     * @return Formatted output for this trophy item.
     */
    @Override
    public String processPurchaseDataToState(User forUser, 
                                             String purchaseData) {
        return new StringBuilder().append(forUser.username)
                                 .append('\t')
                                 .append(GameUtil.getCurrentDate())
                                 .append('\t')
                                 .append(purchaseData)
                                 .toString();
    }
}
