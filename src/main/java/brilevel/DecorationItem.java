/*
 * Converts raw purchase data into item state: float text for landscape definitions, integer text
 * otherwise.
 */
package brilevel;

import org.obrarix.items.Item;
import org.obrarix.users.User;

public final class DecorationItem extends Item {
    
    @Override
    public String processPurchaseDataToState(User user, String purchaseData) {
    	try {
    		if(definition.data.equals("landscape")) {
        		// Parsing then reformatting normalizes the input, e.g. "2" becomes "2.0"; any
        		// parse failure returns the error marker.
        		return Float.toString(Float.parseFloat(purchaseData));
        	} else {
        		return Integer.toString(Integer.parseInt(purchaseData));
        	}
    	} catch(Exception ex) {
    		return Item.ERROR_DATA;
    	}    	
    } // processPurchaseDataToState()
	
} // DecorationItem
