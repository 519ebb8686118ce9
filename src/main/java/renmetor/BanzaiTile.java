/*
 * Declares a final Item subtype that adds and overrides nothing.
 */
package renmetor;

import org.obrarix.items.Item;

public final class BanzaiTile extends Item {
	
}
