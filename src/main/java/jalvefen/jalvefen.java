/*
 * Registers the "VendingMachine" item implementation with the auto loader; the module adds no
 * message handlers or hooks.
 */
package jalvefen;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name = "jalvefen", 
            description = "Enables support for vending machine items.", 
            author = "Example Author", 
            url = "http://modules.example/jalvefen/",
            version = "1.0.0", 
            dependencies = { })
public final class jalvefen extends Module {
    
    public jalvefen() {
        // Items of type "VendingMachine" are handled by VendingMachineItem.
        getAutoLoader().itemImpl("VendingMachine", 
                                 VendingMachineItem.class);
    }
}
