/*
 * Runs the in-app purchase screen for the Google Play or Samsung store, whichever
 * Constantes.MARKETACTUAL selects. onCreate reads the obra and compra ids, builds a HelperCompras
 * and starts its initHelpers on a background thread. The ICompras callbacks then either inflate
 * the layout and add a ComprasFragment, or show an error dialog that closes the screen.
 * updatePreciosProducts fills each Compra's price and bought flag from the store inventory, and
 * onCompraClick starts a purchase whose result marks the item bought. mComprasUpdated records
 * whether any purchase went through, and finish hands it back to the caller.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.fragments.ComprasFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingSamsungHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.HelperCompras;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.IabHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.IabResult;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventoryGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventorySamsung;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.PurchaseGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.SkuDetailsGoogle;

public class ComprasActivity extends Activity implements  MainInterfaces.OnComprasFragmentListener, ICompras {

    /**
     * Request code passed to purchaseItemGoogle in onCompraClick; activity results arrive in
     * onActivityResult, which offers them to mHelperCompras first.
     */
    public  static final int REQUEST_COMPRAACTIVITY = 1;
    public  static final String PARAM_EXTRA_IDOBRA = "idObra";
    public  static final String PARAM_EXTRA_IDCOMPRA = "idCompra";
    /**
     * Result extra key under which finish returns the mComprasUpdated boolean to the activity that
     * started this one.
     */
    public  static final String PARAM_EXTRA_UPDATE_COMPRAS = "comprasParam";
    private static final String TAGNAME_COMPRAS = "comprasFragment";
    private static final String TAG = ComprasActivity.class.getCanonicalName();

    private ComprasFragment _comprasFragment;
    private boolean mIsTablet;
    /**
     * Boxed ids where -1 means none was given; onSaveInstanceState skips writing a -1 id, and
     * onCreate's -1 default brings it back.
     */
    private Integer mIdObra;
    private Integer mIdCompra;
    private HelperCompras mHelperCompras;
    /**
     * Created on the thread that builds the activity, the main thread, and used to post dialogs
     * and fragment refreshes from purchase and inventory callbacks.
     */
    private Handler mhandler =  new Handler();
    /**
     * Becomes true after any purchase reported as successful or as already owned, and is never
     * reset.
     */
    private boolean mComprasUpdated = false;

    //region Eventos

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        if (savedInstanceState !=null){
            // A key missing from the saved state reads back as -1, because onSaveInstanceState
            // does not write ids equal to -1.
            mIdObra =  savedInstanceState.getInt(PARAM_EXTRA_IDOBRA, -1);
            mIdCompra = savedInstanceState.getInt(PARAM_EXTRA_IDCOMPRA, -1);
        }else {
            mIdObra =  getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
            mIdCompra = getIntent().getIntExtra(PARAM_EXTRA_IDCOMPRA, -1);
        }
        Helper.setLanguageActivity(this);
        // The override moves libraryIsNotInstalled onto the UI thread, because the helper may
        // raise it from the setup thread started below, and the handler shows a Toast and
        // navigates.
        mHelperCompras = new HelperCompras(this) {
            @Override
            public void libraryIsNotInstalled() {
                ComprasActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ComprasActivity.this.libraryIsNotInstalled();
                    }
                });
            }
        };
        // initHelpers runs off the main thread, so onCreate returns before store setup has
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHelperCompras.initHelpers(ComprasActivity.this);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getEstadisticasExecutor can return null here, so the screen-tracking event is sent only
        // when an executor exists.
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null){
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "SALES");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (mHelperCompras != null && !mHelperCompras.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An id of -1 is left out of the bundle, and onCreate's default turns the missing key back
        // into -1.
        if (mIdObra != -1)
            outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);

        if (mIdCompra != -1)
            outState.putInt(PARAM_EXTRA_IDCOMPRA, mIdCompra);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Plays the slide-out exit animation, the counterpart of the slide-in set in onCreate.
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    //endregion


    //region Eventos Listener Interfaces

    //region OnComprasFragmentListener

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }

    //endregion


    //region ICompras
    @Override
    public void dealWithIabSetupSuccess() {
        // The layout is inflated only now, so R.id.flContent exists before drawCompras adds the
        // fragment to it.
        setContentView(R.layout.activity_compras);
        drawCompras();
    }

    @Override
    public void dealWithIabSetupFailure() {
        errorCompraNoDisponible();
    }

    //endregion


    //region Metodos

    private void libraryIsNotInstalled(){
        // Does nothing if the activity is already closing. Samsung stores get a Toast and a
        // library download prompt, and every store then leaves the screen through onBackPressed.
        if (!isFinishing() && !isDestroyed()){
            if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2){
                Toast.makeText(this,  getResources().getString(R.string.LibreriaSamsungNoInstalada), Toast.LENGTH_LONG).show();
                BillingSamsungHelper.downloadSamsungLibrary(this);
            }
            onBackPressed();
        }
    }

    private void errorCompraNoDisponible(){
        // Posted through mhandler so the dialog is built on the main thread. Its single button
        // dismisses the dialog and also finishes the activity, which returns the usual result
        // extras.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(ComprasActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.app_name));
                alertDialog.setMessage(getResources().getString(R.string.ErrorCompraNoDisponible));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ComprasActivity.this.finish();
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void drawCompras() {
        FragmentManager _fm = getFragmentManager();
        FragmentTransaction _ft = _fm.beginTransaction();
        // The ids are passed as they stand, so the fragment receives -1 when none was given.
        _comprasFragment =  ComprasFragment.newInstance(mIdObra, mIdCompra);
        _ft.add(R.id.flContent, _comprasFragment, TAGNAME_COMPRAS);
        _ft.commit();
    }

    @Override
    public void finish(){
        // Releases the store helper before the activity closes. The result code is always
        // RESULT_OK, so callers must read the PARAM_EXTRA_UPDATE_COMPRAS boolean to know whether
        // anything was bought.
        if (mHelperCompras != null)
            mHelperCompras.dispose();
        Intent intent = new Intent();
        intent.putExtra(PARAM_EXTRA_UPDATE_COMPRAS, mComprasUpdated);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    /**
     * Collects one SKU per Compra from getcCodCompraProducto (a map of two Compra values gives a
     * two-item list) and queries the current store. The Update methods then look items up by map
     * key, so an entry whose key differs from its product code gets no price. A null inventory
     * shows the closing error dialog, and a MARKETACTUAL that matches neither store queries
     * nothing and shows no dialog.
     */
    public void updatePreciosProducts(final LinkedHashMap<String, Compra> cCompras){
        ArrayList<String> _skuList = new ArrayList<String> ();
        Collection<Compra> _compras = cCompras.values();
        for(Compra _Compra : _compras) {
            _skuList.add( _Compra.getcCodCompraProducto());
        }

        boolean _showAlertdialog = false;
        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay){
            InventoryGoogle _oInventory =  mHelperCompras.getInventoryGoogle(_skuList);
            if (_oInventory != null)
                UpdatePreciosGoogle(cCompras, _oInventory);
            else {
                _showAlertdialog = true;
            }
        }
        else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2){
            InventorySamsung _oInventory =  mHelperCompras.getInventorySamsung(_skuList);
            if (_oInventory != null)
                UpdatePreciosSamsung(cCompras, _oInventory);
            else {
                _showAlertdialog = true;
            }
        }
        if (_showAlertdialog)
            errorCompraNoDisponible();
    }

    /**
     * Starts a purchase of sku in the current store. The store listener forwards the outcome to
     * iabPurchaseFinished or iabPurchaseSamsungFinished, with this activity as the context. If
     * neither store is selected, the call does nothing.
     */
    public void onCompraClick(final String sku) {
        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay){
            mHelperCompras.purchaseItemGoogle(sku, new IabHelper.OnIabPurchaseFinishedListener() {
                 @Override
                 public void onIabPurchaseFinished(IabResult result, PurchaseGoogle info) {
                     if (!isDestroyed() || !isFinishing()){
                         iabPurchaseFinished(ComprasActivity.this, sku, result);
                     }
                 }
            }, REQUEST_COMPRAACTIVITY);
        }
        else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2){
            mHelperCompras.purchaseItemSamsung(sku, new OnPaymentListener() {
                @Override
                public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVO) {
                    if (!isDestroyed() || !isFinishing()) {
                        iabPurchaseSamsungFinished(ComprasActivity.this, sku, errorVO);
                    }
                }
            });
        }
    }

    /**
     * Builds the price text as the numeric item price, a space and the currency unit, so 0.99 with
     * unit EUR gives "0.99 EUR". SKUs unknown to the inventory keep their previous price and flag.
     * A purchase record sets the bought flag, and this method never clears it.
     */
    private void UpdatePreciosSamsung(final LinkedHashMap<String, Compra> cCompras, InventorySamsung _oInventory){
        Iterator<String> _iter = cCompras.keySet().iterator();
        while(_iter.hasNext()){
            String _sku = _iter.next();
            ItemVo _details = _oInventory.getSkuDetails(_sku);
            if (_details != null) {
                String _price = String.valueOf(_details.getItemPrice()).concat(" ").concat(_details.getCurrencyUnit());
                Compra _ocompra = cCompras.get(_sku);
                _ocompra.setcPrecio(_price);
                InboxVo _purchase = _oInventory.getPurchase(_sku);
                if (_purchase != null)
                    _ocompra.setbComprado(true);
            }
        }

        // The refresh runs on the main thread. Until drawCompras has run, _comprasFragment is
        // null, and the updated map is then not shown.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (_comprasFragment != null)
                    _comprasFragment.UpdatePreciosRecyclerView(cCompras);
            }
        });
     }

    /**
     * Same steps as UpdatePreciosSamsung, except that the store's preformatted price string is
     * used as it is.
     */
    private void UpdatePreciosGoogle(final LinkedHashMap<String, Compra> cCompras, InventoryGoogle _oInventory){
        Iterator<String> _iter = cCompras.keySet().iterator();
        while(_iter.hasNext()){
            String _sku = _iter.next();
            SkuDetailsGoogle _details = _oInventory.getSkuDetails(_sku);
            if (_details != null) {
                String _price = _details.getPrice();
                Compra _ocompra = cCompras.get(_sku);
                _ocompra.setcPrecio(_price);
                PurchaseGoogle _purchase = _oInventory.getPurchase(_sku);
                if (_purchase != null)
                    _ocompra.setbComprado(true);
            }
        }

        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (_comprasFragment != null)
                    _comprasFragment.UpdatePreciosRecyclerView(cCompras);
            }
        });

    }

    /**
     * Cancellation codes end silently. Any other failure is logged and shown in a dialog that
     * leaves the screen open. The success branch and code 7 both mark sku bought in the fragment
     * and set mComprasUpdated.
     */
    private void iabPurchaseFinished (final Context context, String sku, IabResult result){
        if (context != null && result.isFailure()) {
            int _responsecode  = result.getResponse();
            switch(_responsecode) {
                case -1005://RESULT_USER_CANCELED
                case 1://RESULT_USER_CANCELED
                    break;
                case 7: //CompraItemExiste. Se lo trata como una compra nueva
                    if (_comprasFragment != null)
                        _comprasFragment.updateCompraOk(context, sku);
                    mComprasUpdated = true;
                    break;
                default:
                    Log.e(TAG, result.getResponse() + " / " + result.getMessage());
                    // Posted through mhandler so the dialog is shown on the main thread, whatever
                    // thread the purchase listener used.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog _dialog =  getAlertDialog(context, getResources().getString(R.string.ErrorCompraItem));
                            _dialog.show();
                        }
                    });
                    break;
            }
        }
        else {
            if (_comprasFragment != null)
                _comprasFragment.updateCompraOk(context, sku);
            mComprasUpdated = true;
        }
    }


    /**
     * Samsung counterpart of iabPurchaseFinished. An error code of 0 takes the success branch,
     * -1003 gets the same handling, code 1 is ignored, and any other code is logged and shown in a
     * dialog.
     */
    private void iabPurchaseSamsungFinished (final Context context, String sku, ErrorVo errorVO){
        if (context != null && errorVO.getErrorCode() != 0) {
            int _responsecode  = errorVO.getErrorCode();
            switch(_responsecode) {
                case -1003: // CompraItemExiste. Se lo trata como una compra nueva
                    if (_comprasFragment != null)
                        _comprasFragment.updateCompraOk(context, sku);
                    mComprasUpdated = true;
                    break;
                case 1:
                    break;
                default:
                    Log.e(TAG, errorVO.getErrorCode() + " / " + errorVO.getErrorString());
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog _dialog =  getAlertDialog(context, getResources().getString(R.string.ErrorCompraItem));
                            _dialog.show();
                        }
                    });
                    break;
            }
        }
        else {
            if (_comprasFragment != null)
                _comprasFragment.updateCompraOk(context, sku);
            mComprasUpdated = true;
        }
    }

    /**
     * Returns the dialog without showing it; callers call show. Its only button just dismisses it,
     * unlike the dialog in errorCompraNoDisponible, which also finishes the activity.
     */
    private AlertDialog getAlertDialog(Context context, String mensaje){
        Resources mRecursos= getResources();
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(mRecursos.getString(R.string.app_name));
        alertDialog.setMessage(mensaje);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mRecursos.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return  alertDialog;
    }

    //endregion
}
