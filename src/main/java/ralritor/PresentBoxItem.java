/*
 * Declares a final Item subclass that adds no members of its own.
 */
package ralritor;

import org.obrarix.items.Item;

public final class PresentBoxItem extends Item {
}
