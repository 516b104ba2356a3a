package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

/**
 * Cliente de las compras integradas de Google Play (In-app Billing v3).
 * <p/>
 * startSetup enlaza con el servicio de compras de la Play Store. Este build no lleva la interfaz
 * de ese servicio, así que la configuración siempre acaba con un IabResult de error: no se puede
 * comprar ni consultar el inventario, y nada queda comprado.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getCanonicalName();

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BILLING_SERVICE_PACKAGE = "com.android.vending";

    private Context mContext;
    private ServiceConnection mServiceConn = null;

    /**
     * @param base64PublicKey clave de la aplicación para verificar las compras; sin compras, no
     *                        llega a usarse.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Enlaza con el servicio de compras de la Play Store y avisa al listener del resultado. Sin
     * Play Store, o si no se puede enlazar, avisa al momento; si enlaza, avisa al conectar.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent _serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        _serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "Billing service connected: " + name);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "In-app billing v3 is not supported by this build."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "Billing service disconnected.");
            }
        };

        List<ResolveInfo> _services = mContext.getPackageManager().queryIntentServices(_serviceIntent, 0);
        if (_services == null || _services.isEmpty()
                || !mContext.bindService(_serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Desenlaza el servicio. Se puede llamar varias veces.
     */
    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
    }

    /**
     * Sin compras disponibles, el listener recibe el error al momento.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing is not set up, can't buy " + sku + "."), null);
    }

    public InventoryGoogle queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        throw new IllegalStateException("Billing is not set up, can't query the inventory.");
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        throw new IllegalStateException("Billing is not set up, can't query the inventory.");
    }

    public void consumeAsync(PurchaseGoogle purchase, OnConsumeFinishedListener listener) {
        throw new IllegalStateException("Billing is not set up, can't consume.");
    }

    /**
     * Ninguna compra llega a lanzarse, así que ningún resultado es de este helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchaseGoogle info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, InventoryGoogle inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PurchaseGoogle purchase, IabResult result);
    }
}
