/*
 * Item subclass with no added behavior; its constructor only calls super.
 */
package symelor;

import org.obrarix.items.Item;

public class FreezeBox extends Item {

    public FreezeBox() {
        super();

    }


}
