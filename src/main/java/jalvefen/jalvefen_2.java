package jalvefen;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name = "jalvefen", 
            description = "Enables support for vending machine items.", 
            author = "Example Author", 
            url = "http://modules.example/jalvefen/",
            version = "1.0.0", 
            dependencies = { })
public final class jalvefen_2 extends Module {
    
    public jalvefen_2() {
        getAutoLoader().itemImpl("VendingMachine", 
                                 VendingMachineItem.class);
    }
}
