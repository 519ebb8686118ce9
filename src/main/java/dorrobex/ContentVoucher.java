package dorrobex;

/**
 * Represents an in-game contentvoucher of any certain type.
 */
public final class ContentVoucher {
    public String code, type, data;
}
