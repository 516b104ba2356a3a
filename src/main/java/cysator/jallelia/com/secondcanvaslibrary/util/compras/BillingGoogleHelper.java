package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class BillingGoogleHelper implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    private static String TAG = BillingGoogleHelper.class.getCanonicalName();

    private IabHelper               mBillingHelper          = null;
    Activity                        mContext                = null;
    ICompras                        mICompras               = null;

    public BillingGoogleHelper(Activity context, ICompras iCompras) {
        mContext = context;
        mICompras = iCompras;
        init();
    }

    /**
     * Setup is skipped when offline or when no public key is configured. In both cases the failure
     * is reported to ICompras from inside the constructor, so the listener must already be usable
     * when this object is created.
     */
    private void init() {
        if (Helper.isConnected(mContext) && !TextUtils.isEmpty(Constantes.base64EncodedPublicKey)) {

            mBillingHelper = new IabHelper(mContext, Constantes.base64EncodedPublicKey);

            try {
                mBillingHelper.startSetup(this);
            } catch (Exception e){
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
                mICompras.dealWithIabSetupFailure();
                mBillingHelper.dispose();
            }

        } else {
            Log.d(TAG, "No connection setting up In-app Billing: ");
            mICompras.dealWithIabSetupFailure();
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The setup outcome always reaches ICompras, and the helper is disposed on failure.
        if (result.isSuccess()) {
            Log.d(TAG, "In-app Billing set up" + result);
            mICompras.dealWithIabSetupSuccess();
        } else {
            Log.d(TAG, "Problem setting up In-app Billing: " + result);
            mICompras.dealWithIabSetupFailure();
            mBillingHelper.dispose();
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, PurchaseGoogle info) {
        if (result.isFailure()) {
            dealWithPurchaseFailed(result);
        } else {
            dealWithPurchaseSuccess(result, info);
        }
    }

    /**
     * Calling this repeatedly is allowed. Afterwards every operation in this class does nothing.
     */
    public void disposeBillingHelper() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }

        mBillingHelper = null;
    }

    /**
     * Lanza el flujo de compra de un inAppPurchase.
     * @param sku SKU del InAppPurchase
     * @param RequestCode Código solicitado, si esta transacción tiene éxito entonces el requestCode introducido al iniciar la acción
     *                    se devolverá al método onActivityResult.
     */

    public void purchaseItem(final String sku, final int RequestCode) {
        // Purchases started here finish in this class and are therefore consumed. With no helper
        // (offline, no key, or disposed) nothing happens, and a thrown exception is only logged,
        // so the caller gets no callback.
        if (mBillingHelper != null) {
            try {
                mBillingHelper.launchPurchaseFlow(mContext, sku, RequestCode, this);
            } catch (Exception e) {
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
            }
        }
    }

    /**
     * Lanza el flujo de compra de un inAppPurchase notificando el resultado al listener indicado.
     * @param sku SKU del InAppPurchase
     * @param listener Listener
     * @param RequestCode Código solicitado, si esta transacción tiene éxito entonces el requestCode introducido al iniciar la acción
     *                    se devolverá al método onActivityResult.
     */
    public void purchaseItemAsync(final String sku, final IabHelper.OnIabPurchaseFinishedListener listener, final int RequestCode) {
        // The given listener receives the result instead of this class, so the purchase is not
        // consumed automatically.
        if (mBillingHelper != null) {
            try {
                mBillingHelper.launchPurchaseFlow(mContext, sku, RequestCode, listener);
            } catch (Exception e) {
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
            }
        }
    }

    /**
     * Metodo encargado de consultar los productos y subscripciones adquiridos por el usuario y los que están en venta.
     * @param skuList SKUs a consultar
     * @return inventario, o null si no se ha podido consultar
     */

    public InventoryGoogle getInventory(ArrayList<String> skuList) {

        // This call is synchronous and returns null when there is no helper or the query throws.
        InventoryGoogle _oInventory = null;

        if (mBillingHelper != null) {
            try {
                _oInventory = mBillingHelper.queryInventory(true, skuList);
            } catch (Exception e) {
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
            }
        }

        return _oInventory;
    }

    /**
     * Metodo asíncrono encargado de consultar los productos y subscripciones adquiridos por el usuario y los que están en venta.
     * @param skuList SKUs a consultar
     * @param listener Listener que recibe el inventario
     */
    public void getInventoryAsync(ArrayList<String> skuList, IabHelper.QueryInventoryFinishedListener listener) {
        if (mBillingHelper != null) {
            try {
                // Only IllegalStateException is caught here. Any other exception reaches the
                // caller.
                mBillingHelper.queryInventoryAsync(true, skuList, listener);
            } catch (IllegalStateException e) {
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
            }
        }
    }

    protected void dealWithPurchaseFailed(final IabResult result) {
        Log.d(TAG, "Error purchasing: " + result);
    }

    protected void dealWithPurchaseSuccess(final IabResult result, final PurchaseGoogle info) {
        Log.d(TAG, "Item purchased: " + result);
        if (mBillingHelper != null) {
            try {
                // Consuming the purchase lets the same SKU be bought again. The null listener
                // means the result of the consumption is never observed.
                mBillingHelper.consumeAsync(info, null);   /**Esta instrución consume el producto adquirido para poder volver a adquirirlo**/
            } catch (Exception e) {
                Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
            }
        }
    }

    /**
     * This returns false when there is no helper or handling throws, so the caller should then
     * process the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean _ret = false;

        try {
            if (mBillingHelper != null) {
                _ret = mBillingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
        }

        return _ret;
    }

}
