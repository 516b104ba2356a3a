package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Inventario de Samsung: los productos en venta y los comprados, por id de producto.
 */
public class InventorySamsung {

    private Map<String, ItemVo> mSkuMap = new HashMap<String, ItemVo>();
    private Map<String, InboxVo> mPurchaseMap = new HashMap<String, InboxVo>();

    public void addSkuDetails(ItemVo details) {
        mSkuMap.put(details.getItemId(), details);
    }

    public void addPurchase(InboxVo purchase) {
        mPurchaseMap.put(purchase.getItemId(), purchase);
    }

    /**
     * Devuelve null si el producto no está en venta.
     */
    public ItemVo getSkuDetails(String itemId) {
        return mSkuMap.get(itemId);
    }

    /**
     * Devuelve null si el producto no se ha comprado.
     */
    public InboxVo getPurchase(String itemId) {
        return mPurchaseMap.get(itemId);
    }
}
