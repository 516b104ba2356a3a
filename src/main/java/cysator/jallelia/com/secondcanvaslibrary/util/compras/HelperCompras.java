package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.lib.listener.OnPaymentListener;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;

public abstract class HelperCompras {

    private static final String TAG = HelperCompras.class.getCanonicalName();

    Activity mContext;
    private BillingGoogleHelper mBillingHelper = null;
    private BillingSamsungHelper mSamsungBillingHelper = null;

    /**
     * Holds at most one billing helper per store. Which one gets created depends on
     * Constantes.MARKETACTUAL when initHelpers runs.
     */
    public HelperCompras(Activity context) {
        mContext = context;
    }

    /**
     * Disposes any helper left from an earlier call before building a new one, so calling this
     * twice does not leave the old helper bound. If the market is neither Google Play nor a
     * Samsung store, no helper is created and the purchase and inventory methods do nothing.
     */
    public void initHelpers(ICompras listener) {

        if (mBillingHelper != null) {
            mBillingHelper.disposeBillingHelper();
        }
        if (mSamsungBillingHelper != null) {
            mSamsungBillingHelper.disposeBillingHelper();
        }

        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {
            mBillingHelper = new BillingGoogleHelper(mContext, listener);
        } else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {
            // The Samsung helper is only built once verifySamsungLibrary passes. Otherwise, or if
            // an ActivityNotFoundException is thrown on the way, the subclass hears about it
            // through libraryIsNotInstalled.
            try {
                // comprobamos que la librería esté instalada antes de instanciar nada
                if (BillingSamsungHelper.verifySamsungLibrary(mContext)) {
                    mSamsungBillingHelper = new BillingSamsungHelper(mContext, listener);
                } else {
                    libraryIsNotInstalled();
                }
            } catch (ActivityNotFoundException e) {
                // Only this exception path shows a toast. When verification just returns false,
                // libraryIsNotInstalled is called with no message to the user.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.LibreriaSamsungNoInstalada), Toast.LENGTH_LONG).show();
                libraryIsNotInstalled();
            }
        }

    }

    /**
     * Se llama al iniciar la librería de billing samsung si no está instalada.
     */
    public abstract void libraryIsNotInstalled();

    /**
     * Se inicia la compra del sku samsung indicado
     * @param productId
     * @param mPurchaseListener
     */
    public void purchaseItemSamsung(String productId, OnPaymentListener mPurchaseListener) {
        // Does nothing without a Samsung helper or without a stored group ID. Errors are only
        // logged and never reach the caller.
        if (mSamsungBillingHelper != null) {
            try {
                String _groupID = DBHelper.getGroupIDSamsungInApp(mContext);

                if (!TextUtils.isEmpty(_groupID)) {
                    mSamsungBillingHelper.purchaseItemAsync(_groupID, productId, mPurchaseListener);
                }

            } catch (Exception e) {
                // Falls back to an empty log text when the exception has a null message.
                Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);
            }
        }
    }

    /**
     * Se inicia la compra del sku google indicado
     * @param productId
     * @param mPurchaseListener
     */
    public void purchaseItemGoogle(String productId, IabHelper.OnIabPurchaseFinishedListener mPurchaseListener, int request) {
        // Does nothing when there is no Google helper. An exception from the purchase call is
        // logged and swallowed.
        if (mBillingHelper != null) {
            try {
              mBillingHelper.purchaseItemAsync(productId, mPurchaseListener, request);
            } catch (Exception e) {
                Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);
            }
        }

    }

    /**
     * Obtiene el inventario de compras de la cuenta de google
     *
     * @param productIds: lista de todos los skus posibles
     */
    public InventoryGoogle getInventoryGoogle(ArrayList<String> productIds) {
        // Returns null both when there is no Google helper and when the query throws, so callers
        // cannot tell the two cases apart.
        InventoryGoogle _oInventory = null;

        if (mBillingHelper != null) {
            try {
                _oInventory = mBillingHelper.getInventory(productIds);
            } catch (Exception e) {
                Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);
            }
        }

        return _oInventory;
    }

    /**
     * Obtiene el inventario de compras de la cuenta de samsung
     *
     * @param productIds: lista de todos los skus posibles
     * @return
     */
    public InventorySamsung getInventorySamsung(ArrayList<String> productIds) {
        InventorySamsung _oInventory = null;
        // The group ID is read from the database even when no Samsung helper exists. An empty ID
        // gives a null result.
        String _groupID = DBHelper.getGroupIDSamsungInApp(mContext);
        if (!TextUtils.isEmpty(_groupID) && mSamsungBillingHelper != null) {
            try {
                _oInventory = mSamsungBillingHelper.getInventory(_groupID, productIds);
            } catch (Exception e) {
                Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);
            }
        }

        return _oInventory;
    }

    /**
     * Libera el helper de google o, si no existe, el de samsung.
     */
    public void dispose() {
        if (mBillingHelper != null) {
            mBillingHelper.disposeBillingHelper();
        } else if (mSamsungBillingHelper != null) {
            mSamsungBillingHelper.disposeBillingHelper();
        }
    }

    /**
     * Solo para Google!!
     * <p/>
     * Gestionar el resultado de una actividad que utiliza la librería de Google de billing
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when there is no Google helper, so the caller can handle the result
        // itself.
        boolean _ret = false;
        if (mBillingHelper != null) {
            _ret = mBillingHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return _ret;
    }

}
