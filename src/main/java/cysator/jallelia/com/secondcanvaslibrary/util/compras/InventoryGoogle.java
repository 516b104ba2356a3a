package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import java.util.HashMap;
import java.util.Map;

/**
 * Inventario de Google Play: los productos en venta y los comprados, por SKU.
 */
public class InventoryGoogle {

    private Map<String, SkuDetailsGoogle> mSkuMap = new HashMap<String, SkuDetailsGoogle>();
    private Map<String, PurchaseGoogle> mPurchaseMap = new HashMap<String, PurchaseGoogle>();

    /**
     * Devuelve null si el SKU no está en venta.
     */
    public SkuDetailsGoogle getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Devuelve null si el SKU no se ha comprado.
     */
    public PurchaseGoogle getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
