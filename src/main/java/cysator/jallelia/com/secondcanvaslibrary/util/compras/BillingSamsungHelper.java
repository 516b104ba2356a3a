/*
 * Wraps the Samsung in-app purchase helper for one Activity. The constructor binds to the IAP
 * service and reports the setup outcome through ICompras. getInventory then pages synchronously
 * through the items on sale and through the purchase inbox, filling one InventorySamsung.
 * purchaseItemAsync starts a payment whose result goes to the caller's listener. getInventory and
 * purchaseItemAsync use mBillingHelper directly, so they need it set and not yet disposed. The
 * static methods check whether the IAP package is installed and open its store page.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class BillingSamsungHelper {

    private static final String TAG = BillingSamsungHelper.class.getCanonicalName();

    private final int MODE = 0;
    private final String ITEM_TYPE_NONCONSUMABLE = "01";

    private SamsungIapHelper mBillingHelper  = null;
    Activity mContext                        = null;
    ICompras mICompras                       = null;

    public BillingSamsungHelper(Activity context, ICompras iCompras) {
        mContext = context;
        mICompras = iCompras;
        init();
    }

    private void init() {
        // Binding reports back asynchronously. A result of 0 is treated as success, and only then
        // is the helper initialised before the success callback.
        mBillingHelper = SamsungIapHelper.getInstance(mContext, MODE);
        mBillingHelper.bindIapService(new OnIapBindListener() {
            @Override
            public void onBindIapFinished(int result) {
                if (result == 0) {
                    ErrorVo _errorVo = new ErrorVo();
                    mBillingHelper.init(_errorVo);

                    Log.d(TAG, "In-app Billing set up" + result);
                    mICompras.dealWithIabSetupSuccess();
                } else {
                    Log.d(TAG, "No connection setting up In-app Billing: ");
                    mICompras.dealWithIabSetupFailure();
                    mBillingHelper.dispose();
                }
            }
        });
    }

    public void disposeBillingHelper() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }

        mBillingHelper = null;
    }

    /**
     * Metodo encargado de consultar los productos y subscripciones adquiridos por el usuario y los que están en venta.
     * @return inventario con los productos en venta y los comprados
     */

    public InventorySamsung getInventory(String itemGroupId, ArrayList<String> skusList) {
        // Both queries start with the window 1..200 and write into the same inventory object,
        // items on sale first and purchases second.
        InventorySamsung _inventarioSamsung = new InventorySamsung();

        getProductosEnVenta(_inventarioSamsung, itemGroupId, skusList, 1, 200);

        getProductosComprados(_inventarioSamsung, itemGroupId, skusList, 1, 200);

        return _inventarioSamsung;
    }

    private void getProductosEnVenta(InventorySamsung _inventarioSamsung, String itemGroupId, ArrayList<String> skusList, int startNum, int endNum) {
        // Counts the size of the requested window, for example 200 for the window 1..200.
        int _numElementos = endNum - startNum +1;

        boolean continuar = false;
        Bundle _bundleProductosVenta = mBillingHelper.getItemList(itemGroupId, startNum, endNum, ITEM_TYPE_NONCONSUMABLE);

        // A STATUS_CODE other than 0 adds nothing and stops the paging.
        int _statusCodeVenta = _bundleProductosVenta.getInt("STATUS_CODE");
        if (_statusCodeVenta == 0) {
            ArrayList<String> _arrayList = _bundleProductosVenta.getStringArrayList("RESULT_LIST");
            if (!_arrayList.isEmpty()) {
                // A full page may mean more items follow. For window 1..200, 200 results trigger
                // another request, while 199 results end the paging.
                if (_arrayList.size() >= _numElementos) {
                    continuar = true;
                }
                for (String _itemString : _arrayList) {
                    ItemVo _details = new ItemVo(_itemString);

                    // Only items whose ID is in skusList are kept, but every item still counts
                    // toward the full-page check.
                    if (skusList.contains(_details.getItemId())) {
                        _inventarioSamsung.addSkuDetails(_details);
                    }
                }
            }
        }

        if (continuar) {
            // The next window has the same size: after 1..200 it is 201..(201+199)=400.
            getProductosEnVenta(_inventarioSamsung, itemGroupId, skusList, (endNum + 1), (endNum + 1 + (endNum - startNum)));
        }
    }

    private void getProductosComprados(InventorySamsung _inventarioSamsung, String itemGroupId, ArrayList<String> skusList, int startNum, int endNum) {
        int _numElementos = endNum - startNum +1;

        boolean continuar = false;

        // endDate today

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The inbox query runs from the fixed start date up to today, formatted as yyyyMMdd.
        String _today = sdf.format(new Date());

        String startDate = "20130101";
        String endDate = _today;

        Bundle _bundleComprados = mBillingHelper.getItemsInbox(itemGroupId, startNum, endNum, startDate, endDate);

        int _statusCodeComprados = _bundleComprados.getInt("STATUS_CODE");
        if (_statusCodeComprados == 0) {
            ArrayList<String> _arrayList = _bundleComprados.getStringArrayList("RESULT_LIST");
            if (!_arrayList.isEmpty()) {
                if (_arrayList.size() >=  _numElementos) {
                    continuar = true;
                }
                for (String _itemString : _arrayList) {
                    // Every inbox entry is added as a purchase; no SKU filtering happens here.
                    InboxVo _PurchaseSamsung = new InboxVo(_itemString);
                    _inventarioSamsung.addPurchase(_PurchaseSamsung);
                }
            }
        }

        if (continuar) {
            // The next window is endNum+1..endNum+_numElementos, so 1..200 is followed by
            // 201..400.
            getProductosComprados(_inventarioSamsung, itemGroupId, skusList, (endNum + 1), (endNum + _numElementos));
        }
    }

    /**
     * The payment outcome goes only to the given listener, not to ICompras.
     */
    public void purchaseItemAsync(final String groupID, final String itemID, final OnPaymentListener listener) {
        mBillingHelper.startPayment(groupID, itemID, true, listener);
    }

    /**
     * Returns true only if getApplicationInfo finds the IAP package; NameNotFoundException yields
     * false.
     */
    public static boolean verifySamsungLibrary(Context _context)
    {
        PackageManager packageManager = _context.getPackageManager();
        boolean _existsLibrary = false;
        try {
            packageManager.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
            _existsLibrary = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return _existsLibrary;
    }

    /**
     * Does nothing when there is no connection. FLAG_INCLUDE_STOPPED_PACKAGES is added only from
     * API 12, the level where that flag exists.
     */
    public static void downloadSamsungLibrary(Context _context) {
        try {
            if (Helper.isConnected(_context)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.iap"));

                if(Build.VERSION.SDK_INT >= 12){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }else{
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                _context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
            if (_context != null) {
                Toast.makeText(_context, _context.getResources().getString(R.string.ImposibleInstalarLibreriaSamsung), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, (e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : "", e);
        }
    }
}
