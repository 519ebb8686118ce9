package dorrobex;

import java.util.UUID;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

@ModuleInfo(name = "dorrobex", 
            description = "Enables support for redeeming in-game contentvoucher codes.", 
            author = "Example Author", 
            url = "http://modules.example/dorrobex/",
            version = "1.0.0", 
            dependencies = { })
public final class dorrobex extends Module {
    
    public dorrobex() {
        getAutoLoader().msgHandler(129,
                                   new RedeemVoucherHandler());
        getAutoLoader().chatCmd("createvoucher", 
                                new CreateVoucherCommandHandler());
    }

    /**
     * Gets an in-game contentvoucher by its code.
     * @param code The contentvoucher code to get.
     * @return Voucher data if found, null otherwise.
     */
    public static ContentVoucher getVoucher(String code) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT code,type,data FROM vouchers WHERE code='" + SQLHelper.escape(code) + "'");
        ContentVoucher v = null;

        if (result.row()) {
            v = new ContentVoucher();
            v.code = result.getString("code");
            v.type = result.getString("type");
            v.data = result.getString("data");
        }

        result.release();
        return v;
    }

    /**
     * Inserts an in-game contentvoucher in the database, the specified code must be valid, unique and
     * the type of contentvoucher must be valid as well.
     * @param code The unique code for the new contentvoucher.
     */
    public static void createVoucher(String code, 
                                     String type,
                                     String data) {
        ObraRix.getInstance().getDb().execute(
                "INSERT INTO vouchers(code,type,data) VALUES ('" + SQLHelper.escape(code) + "','" + SQLHelper.escape(type) + "','" + SQLHelper.escape(data) + "')");
    }

    /**
     * Deletes an in-game contentvoucher in the database by the specified code.
     * @param code The unique contentvoucher to remove.
     */
    public static void deleteVoucher(String code) {
        ObraRix.getInstance().getDb().executeReturnKey( // at once, not through the queue: a second redeem must not find it
                "DELETE FROM vouchers WHERE code='" + SQLHelper.escape(code) + "'");
    }

    /**
     * Randomly generates a voucher code.
     * @return A random Voucher code.
     */
    public static String generateRandomCode() {
        final String uuid = UUID.randomUUID().toString();
        return (uuid.split("-")[0] + uuid.split("-")[1]).substring(0, 10);
    }
}
