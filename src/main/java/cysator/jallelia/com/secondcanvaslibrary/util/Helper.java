/*
 * Static helpers shared by the app's activities. They cover device and display queries, resource
 * lookups that pick the right call for the API level, intent builders that start screens with
 * their extras and an optional request code, and estimators that add up what still has to be
 * downloaded. URLs of images and bundles are rewritten to a suffix for the device's density tier
 * and tablet flag, and getFileNameFromURL undoes that rewrite so the existence checks look for the
 * base file name. The Update and Reset menu actions wipe local data on a worker thread, then
 * relaunch on the UI thread. The shared state is in Constantes: the current market, the asset
 * database version map and the default language.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.AboutActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.ComprasActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.InfoActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.LocalizacionFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MapaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MuseoActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.SocialActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleGeneralActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.ViewerDetailActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.NonUnderlinedClickableSpan;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;

/**
 * Every member is static except initFacebook, which needs an instance.
 */
public class Helper {

    /**
     * The log tag is the fully qualified class name. It is used by the error logs in
     * openIntentEnlace and deleteDirectory.
     */
    private static final String TAG = Helper.class.getName();

    /**
     * From API 17 the count comes from the Java runtime. Older releases fall back to counting
     * sysfs entries, which yields 1 when reading them throws.
     */
    public static int getNumberOfCores(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones();
        }
    }

    private static int getNumCoresOldPhones() {

        // The value starts at 1, so an exception anywhere below still reports a single core rather
        // than zero.
        int coresquantity = 1;
        try{
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {

                    //Check if filename is "cpu", followed by one or more digits
                    if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }

                    return false;
                }

            }
            //Return the number of cores (virtual CPU devices)
            File[] files = dir.listFiles( new CpuFilter());

            // A null listing throws here and is caught, which leaves the default of 1. An existing
            // directory with no cpuN entries gives 0.
            coresquantity = files.length;

        } catch(Exception e) { }

        return coresquantity;

    }

    /**
     * Replaces the extension with a suffix chosen by density and tablet flag, so the URL names the
     * variant made for this screen. Example: on a phone at 320 dpi, 'dir/pic.png' becomes
     * 'dir/pic_shr.png'. A null or empty URL returns null.
     */
    public static String makeURLImagen(Context ctx, String url, boolean istablet){
        String result;
        if(!TextUtils.isEmpty(url)){
            int density = ctx.getResources().getDisplayMetrics().densityDpi;
            String _extensionFile = getExtensionFileURL(url);
            String stringToReplace = getStringImage(istablet, density, _extensionFile);
            result = url.replace(".".concat(_extensionFile), stringToReplace );
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Same rewrite as makeURLImagen, used for bundle URLs. Example: a zip on a tablet at 480 dpi
     * or more ends in '_tvhr.zip'.
     */
    public static String makeURLBundle(Context ctx, String url, boolean istablet){
        String result;
        if(!TextUtils.isEmpty(url)){
            int density = ctx.getResources().getDisplayMetrics().densityDpi;
            String _extensionFile = getExtensionFileURL(url);
            String stringToReplace = getStringImage(istablet, density, _extensionFile);
            result = url.replace(".".concat(_extensionFile), stringToReplace);
        }else{
            result = null;
        }
        return result;
    }

    /**
     * Maps Constantes.MARKETACTUAL to the name of its per-market flag field. The switch has no
     * default, so a market outside the four cases returns null and callers must allow for it.
     */
    public static String getBoolFieldMarket() {
        String _field = null;
        switch (Constantes.MARKETACTUAL){
            case GooglePlay:
                _field = "bGooglePlay";
                break;
            case Amazon:
                _field = "bAmazon";
                break;
            case Samsung:
                _field = "bSamsung";
                break;
            case Samsung2:
                _field = "bSamsung2";
                break;
        }
        return _field;
    }

    /**
     * Counterpart of getBoolFieldMarket that gives the per-market code field name. A market that
     * is not listed also returns null here.
     */
    public static String getCodFieldMarket() {
        String _field = null;
        switch (Constantes.MARKETACTUAL){
            case GooglePlay:
                _field = "cCodGoogle";
                break;
            case Amazon:
                _field = "cCodAmazon";
                break;
            case Samsung:
                _field = "cCodSamsung";
                break;
            case Samsung2:
                _field = "cCodSamsung2";
                break;
        }
        return _field;
    }

    /**
     * Fills a new Point with the default display's size in pixels from Display.getSize. x is the
     * width and y the height, in the current rotation.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point _size = new Point();
        display.getSize(_size);
        return _size;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable (int id, Context context) {
        if(context != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(id, context.getTheme());
            }
            else{
                return context.getResources().getDrawable(id);
            }
        }else{
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(TextView txt, int style) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txt.setTextAppearance(txt.getContext(), style);
        }else{
            txt.setTextAppearance(style);
        }

    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel. Example: 16 dp at density
     * 2.0 gives 32, and 10.3 dp at density 1.5 gives round(15.45) = 15.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * The platform applies density and the user's font scale. The cast then truncates instead of
     * rounding as dpToPx does. Example: 14 sp at density 2 and font scale 1.15 is 32.2, which
     * becomes 32.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Every openIntent method here follows the same pattern: a non-null requestCode starts the
     * activity for a result so the caller's onActivityResult fires, and null starts it plainly.
     * Here the InfoObra travels as a Parcelable beside the collection code.
     */
    public static void openIntentInfoObra(Activity context, InfoObra infoObj, String nCodColeccion, Integer requestCode) {
        Intent intent = new Intent(context, InfoActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("paramInfo", infoObj);
        args.putString("paramCodColeccion", nCodColeccion);
        intent.putExtras(args);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Passes only the title, under 'titleParam', the key also used for the museum, map and
     * location screens.
     */
    public static void openIntentAbout(Activity context, String title, Integer requestCode) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("titleParam", title);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Same shape as openIntentAbout, but it targets MuseoActivity.
     */
    public static void openIntentMuseo(Activity context, String title, Integer requestCode) {
        Intent intent = new Intent(context, MuseoActivity.class);
        intent.putExtra("titleParam", title);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * The image URL goes inside a Bundle under 'param_urlImage'.
     */
    public static void openIntentViewerDetail(Activity context, String urlImage, Integer requestCode) {
        Intent intent = new Intent(context, ViewerDetailActivity.class);
        Bundle args = new Bundle();
        args.putString("param_urlImage", urlImage);
        intent.putExtras(args);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * The map id extra is added only when it is non-null. Otherwise the key is absent from the
     * intent.
     */
    public static void openIntentMapa(Activity context, Integer idMapaDefault, String title, Integer requestCode) {
        Intent intent = new Intent(context, MapaActivity.class);
        intent.putExtra("titleParam", title);
        if(idMapaDefault != null) {
            intent.putExtra("idMapa", idMapaDefault);
        }
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Each optional id is added only when non-null, so either, both or neither key can be absent.
     */
    public static void openIntentLocalizacionFicha(Activity context, Integer idMapaDefault,  Integer idObraDefault, String title, Integer requestCode) {
        Intent intent = new Intent(context, LocalizacionFichaActivity.class);
        intent.putExtra("titleParam", title);
        if(idMapaDefault != null) {
            intent.putExtra("idMapa", idMapaDefault);
        }
        if(idObraDefault != null) {
            intent.putExtra("idObra", idObraDefault);
        }
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Builds a HomeActivity intent without starting it. Each id goes into the bundle only when it
     * is given. CLEAR_TOP removes any activities above an existing HomeActivity in the task.
     */
    public static Intent getIntentHome(Activity context, Integer idObra, Integer idCompra){
        Intent intent = new Intent(context, HomeActivity.class);
        Bundle args = new Bundle();
        if(idObra != null) {
            args.putInt("param_idObra", idObra);
        }
        if(idCompra != null) {
            args.putInt("param_idCompra", idCompra);
        }
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Starts the intent from getIntentHome, for a result when a request code is given.
     */
    public static void openIntentHome(Activity context, Integer idObra, Integer idCompra, Integer requestCode) {
        Intent intent = getIntentHome(context, idObra, idCompra);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Starts UpdateDBActivity with no extras.
     */
    public static void openIntentUpdateDB(final Activity context, Integer requestCode) {
        Intent intent = new Intent(context, UpdateDBActivity.class);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Dispatches a side-menu choice. Choosing Obras, Museo or Mapas from the screen that already
     * shows it does nothing. Museo and Mapas finish the current activity after starting the new
     * one, so the back stack does not grow, while InfoAbout and OffLine open on top. Obras is the
     * only case that passes the caller's requestCode on.
     */
    public static void openIntentMenu(Enumeraciones.MenuItems menu, final Activity context, String title, Integer requestCode){
        switch (menu){
            case Obras:
                // Obras goes through UpdateDBActivity rather than straight to Home, and is skipped
                // when the caller is already HomeActivity.
                if(!(context instanceof HomeActivity)){
                    openIntentUpdateDB(context, requestCode);
                }
                break;
            case Museo:
                if(!(context instanceof MuseoActivity)){
                    // Started without a request code, because finish() follows at once and a
                    // finished caller would receive no result.
                    openIntentMuseo(context, title, null);
                    context.finish();
                }
                break;
            case Mapas:
                if(!(context instanceof MapaActivity)){
                    openIntentMapa(context, null, title, null);
                    context.finish();
                }
                break;
            case InfoAbout:
                openIntentAbout(context, title, null);
                break;
            case OffLine:
                openIntentOffLineGeneral(context, null);
                break;
            case Update:
                // Update runs off the UI thread. It deletes the per-language databases, both
                // offline directories and the favourites, clears the stored languages and the asset
                // version map, and only then queues the relaunch, carrying
                // PARAM_EXTRA_DELETE_PREF false.
                new Thread(new Runnable() {
                    public void run() {
                        Helper.deleteAllDatabases(context);
                        deleteOffLine(context, false);
                        deleteOffLine(context, true);
                        deleteFavourites(context);

                        SettingsHelperDB.deleteAllLanguages(context);
                        // These values are static for the whole process. The relaunch runs in the
                        // same process, so resetting them here keeps the new activity from seeing
                        // the old version map and default language.
                        Constantes.ASSET_DATABASE_VERSIONS.clear();
                        Constantes.IDIOMA_DEFAULT_APLICACION = null;

                        // Starting an activity and finishing this one have to happen on the UI
                        // thread. runOnUiThread only posts the work, so the tracker reset below
                        // may run before the relaunch takes place.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                openIntentUpdate(context);

                            }
                        });

                        // getEstadisticasExecutor can return null, so the statistics tracker is
                        // reset only when an executor exists.
                        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
                        if(_EstadisticasExecutor != null){
                            _EstadisticasExecutor.resetTracker();
                        }
                    }
                }).start();
                break;
            case Reset:
                // Reset wipes the same data as Update, then relaunches once through runOnUiThread
                // with PARAM_EXTRA_DELETE_PREF true.
                new Thread(new Runnable() {
                    public void run() {
                        Helper.deleteAllDatabases(context);
                        deleteOffLine(context, false);
                        deleteOffLine(context, true);
                        deleteFavourites(context);
                        SettingsHelperDB.deleteAllLanguages(context);
                        Constantes.ASSET_DATABASE_VERSIONS.clear();
                        Constantes.IDIOMA_DEFAULT_APLICACION = null;
                        // The wipe is the same as in Update. Only the relaunch helper differs.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                openIntentReset(context);
                            }
                        });
                        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
                        if(_EstadisticasExecutor != null){
                            _EstadisticasExecutor.resetTracker();
                        }
                    }
                }).start();

                break;
            default:
                break;
        }
    }

    /**
     * Returns what FavoritosHelperDB reports. The Update and Reset wipes ignore that value.
     */
    public static boolean deleteFavourites(Activity context){
        boolean _favoritosDeleted = FavoritosHelperDB.deleteAllFavoritos(context);
        return _favoritosDeleted;
    }

    /**
     * isTmpCache chooses which of the two GestorRecursos directories to remove. The exists check
     * skips the work when that directory was never created.
     */
    public static void deleteOffLine(Activity context, boolean isTmpCache){
        File _fileOffLine = new File(GestorRecursos.getPathDir(context, isTmpCache));
        if(_fileOffLine.exists()){
            deleteDirectory(_fileOffLine.getAbsolutePath());
        }
    }

    /**
     * Deletes only the per-language database files. The name must be '2ndcanvas_', then exactly
     * two ASCII letters, then '.sqlite', as in '2ndcanvas_en.sqlite'. Other files in the databases
     * directory are left alone.
     */
    public static void deleteAllDatabases(Activity context){
        // The databases directory is reached by asking for the path of '.' inside it.
        File dataBasePath = context.getDatabasePath(".");
        File[] files = dataBasePath.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.matches(String.format("2ndcanvas_%s.sqlite", "[a-zA-Z][a-zA-Z]"));
            }
        });

        for(File file : files) {
            // A file that cannot be deleted is reported on stderr, and the loop goes on with the
            // rest.
            if(!file.delete()) {
                System.err.println("Can't remove " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Uses the package's launcher intent, so the app restarts at the activity its manifest marks
     * as the launcher. CLEAR_TOP drops any activities above that one if it is already in the task,
     * and finish() removes the caller.
     */
    private static void openIntentReset(Activity context) {
        Intent intent = context.getBaseContext().getPackageManager().getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        Bundle args = new Bundle();
        args.putBoolean("PARAM_EXTRA_DELETE_PREF", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(args);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Same relaunch as openIntentReset, but with the flag set to false.
     */
    private static void openIntentUpdate(Activity context) {
        Intent intent = context.getBaseContext().getPackageManager().getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        Bundle args = new Bundle();
        args.putBoolean("PARAM_EXTRA_DELETE_PREF", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(args);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Starts UpdateBundleGeneralActivity with an empty bundle of extras.
     */
    private static void openIntentOffLineGeneral(Activity context, Integer requestCode) {
        Intent intent = new Intent(context, UpdateBundleGeneralActivity.class);
        Bundle args = new Bundle();
        intent.putExtras(args);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Without a requestCode, FLAG_ACTIVITY_FORWARD_RESULT sends the result of
     * UpdateBundleFichaActivity to whoever started the calling activity. With one, the result
     * comes back to the caller, and the flag, which Android refuses beside a request, is not set.
     */
    public static void openIntentOffLineFicha(Activity context, int idObra, Gigapixel gigapixel, Modelo modelo, boolean addStorytelling, Integer requestCode) {
        Intent intent = new Intent(context, UpdateBundleFichaActivity.class);
        if(requestCode == null)
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // The gigapixel and model objects may be null. Bundle stores a null Parcelable without
        // complaint.
        Bundle args = new Bundle();
        args.putInt("idObra", idObra);
        args.putParcelable("gigapixelObj", gigapixel);
        args.putParcelable("modeloObj", modelo);
        args.putBoolean("add_storytelling_param", addStorytelling);
        intent.putExtras(args);
        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    public static String getUrlFormatted(String url){
        if(!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://".concat(url);
        return url;
    }

    /**
     * An empty or null link does nothing. When no installed app can open the URL, the
     * ActivityNotFoundException is logged rather than allowed to crash the caller.
     */
    public static void openIntentEnlace(Activity context, String cLocalizacionEnlace, Integer requestCode) {
        if(!TextUtils.isEmpty(cLocalizacionEnlace)){
            try {
                String _url = getUrlFormatted(cLocalizacionEnlace);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                if(requestCode != null){
                    context.startActivityForResult(intent, requestCode);
                }else{
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException ex) {
                // Log.e gets an empty message instead of null when the exception carries none.
                Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT hands the result of ComprasActivity to whoever started the
     * calling activity. Each id goes into the bundle only when non-null.
     */
    public static Intent getIntentCompras(Activity context, Integer idObra, Integer idCompra, boolean forward){
        Intent intent = new Intent(context, ComprasActivity.class);
        Bundle args = new Bundle();
        if(idObra != null) {
            args.putInt("idObra", idObra);
        }
        if(idCompra != null) {
            args.putInt("idCompra", idCompra);
        }
        intent.putExtras(args);
        if(forward) {
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        return intent;
    }

    /**
     * Callers must pass a null requestCode whenever forward is true, because the platform refuses
     * FORWARD_RESULT together with a requested result.
     */
    public static void openIntentCompras(Activity context, Integer idObra, Integer idCompra, boolean forward, Integer requestCode) {
        Intent intent = getIntentCompras(context, idObra, idCompra, forward);

        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }

    }

    /**
     * Builds a FichaActivity intent with the work id and the isBackficha flag. forward has the
     * same meaning as in getIntentCompras.
     */
    public static Intent getIntentObra(Activity context, int idObra, boolean isback, boolean forward){
        Intent intent = new Intent(context, FichaActivity.class);
        Bundle args = new Bundle();
        args.putInt("param_idObra", idObra);
        args.putBoolean("isBackficha", isback);
        if(forward) {
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        intent.putExtras(args);
        return intent;
    }

    /**
     * Follows the same rule as openIntentCompras: when forward is true, requestCode must be null.
     */
    public static void openIntentObra(Activity context, int idObra, boolean isback, boolean forward, Integer requestCode){

        Intent intent = getIntentObra(context, idObra, isback, forward);

        if(requestCode != null){
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Each value is put as a top-level extra, while openIntentOffLineFicha wraps its values in a
     * Bundle. The key names differ as well: 'addStoryTelling_param' here against
     * 'add_storytelling_param' there.
     */
    public static void openIntentSocial(Activity context, String urlImagen, String mensaje, boolean isGigapixel,
                                        boolean isModelo, String hashTag, Integer requestCode, int idObra, boolean addStorytelling, Gigapixel gigapixel, Modelo modelo) {
        Intent intent = new Intent(context, SocialActivity.class);
        intent.putExtra("imgSocial_param", urlImagen);
        intent.putExtra("hashtag_param", hashTag);
        intent.putExtra("textoSocial_param", mensaje);
        intent.putExtra("isModelo_param", isModelo);
        intent.putExtra("isgigapixel_param", isGigapixel);
        intent.putExtra("idObra", idObra);
        intent.putExtra("addStoryTelling_param", addStorytelling);
        intent.putExtra("gigapixelObj", gigapixel);
        intent.putExtra("modeloObj", modelo);
        if (requestCode != null) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Builds a map URL whose q=loc: parameter drops a pin at the two coordinates, inserted as
     * given. Example: '40.4' and '-3.7' give q=loc:40.4+-3.7. If no app can handle it,
     * startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void openGoogleMap(Context context, String lat, String lon){

        String _mapURL = String.format("http://maps.google.com/maps?t=m&q=loc:%1$s+%2$s", lat, lon);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_mapURL));

        context.startActivity(intent);
    }

    /**
     * Looks up the platform's 'status_bar_height' dimension by name. If that resource does not
     * exist, the height is 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves actionBarSize from the current theme and converts the complex dimension to pixels.
     * If the theme does not define it, the height is 0.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Reports true while the active network is connected or still connecting. With no active
     * network it reports false.
     */
    public static boolean isConnected(Context context) {

        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mIsConnected = false;

        if (cm.getActiveNetworkInfo() != null)
            mIsConnected = cm.getActiveNetworkInfo().isConnectedOrConnecting();

        return mIsConnected;
    }

    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View view, Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(backgroundDrawable);
        } else {
            view.setBackground(backgroundDrawable);
        }
    }

    /**
     * Shows the overlay drawable while the view is selected or pressed, and nothing otherwise. The
     * empty state set has to be added last: StateListDrawable takes the first entry that matches,
     * and an empty set matches every state.
     */
    public static void configOverlayGallery(View overlay, Context ctx) {
        StateListDrawable slDraw = new StateListDrawable();
        slDraw.addState(new int[]{android.R.attr.state_selected}, Helper.getDrawable(R.drawable.overlay, ctx));
        slDraw.addState(new int[]{android.R.attr.state_pressed}, Helper.getDrawable(R.drawable.overlay, ctx));
        slDraw.addState(new int[]{}, null);
        Helper.setBackgroundDrawable(overlay, slDraw);
    }

    /**
     * Returns the text after the last '/', after first undoing the density suffix if removeSufix
     * is set. Example: on a phone at 320 dpi, 'dir/pic_shr.jpg' gives 'pic.jpg'. The suffix is
     * worked out for this device, so a suffix for another tier stays in the name. A null or empty
     * url returns null.
     */
    public static String getFileNameFromURL(Context ctx, boolean istablet, String url, boolean removeSufix) {
        String fileName;
        if(!TextUtils.isEmpty(url)){
            if(removeSufix){
                String _extensionFile = getExtensionFileURL(url);
                // An unrecognised extension skips the suffix removal and returns the last path
                // segment as it is.
                if(!TextUtils.isEmpty(_extensionFile)){
                    int density = ctx.getResources().getDisplayMetrics().densityDpi;
                    String stringToReplace = getStringImage(istablet, density, _extensionFile);
                    url = url.replace(stringToReplace, ".".concat(_extensionFile) );
                }
            }
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }else{
            fileName = null;
        }
        return fileName;
    }

    /**
     * Recognises only endings of png, jpg or zip, matched as plain suffixes without the dot.
     * Anything else gives null.
     */
    private static String getExtensionFileURL(String url) {
        return url.endsWith("png") ? "png" : url.endsWith("jpg") ? "jpg" : url.endsWith("zip") ? "zip" : null;
    }

    @NonNull
    private static String getStringImage(boolean istablet, int density, String extensionfile) {
        String stringToReplace;
        if(density <=  DisplayMetrics.DENSITY_HIGH) {
            if(istablet){
                stringToReplace = "_t.".concat(extensionfile);
            }else{
                stringToReplace = "_s.".concat(extensionfile);
            }
        }else{
            if(istablet){
                if(density >= DisplayMetrics.DENSITY_XXHIGH){
                    stringToReplace = "_tvhr.".concat(extensionfile);
                }
                else{
                    stringToReplace = "_thr.".concat(extensionfile);
                }
            }else{
                if(density >= DisplayMetrics.DENSITY_XXHIGH){
                    stringToReplace = "_svhr.".concat(extensionfile);
                }
                else{
                    stringToReplace = "_shr.".concat(extensionfile);
                }
            }
        }
        return stringToReplace;
    }

    /**
     * Picks one entry from a list of size strings by density tier and tablet flag. With four
     * entries the indices are 0 for phone low, 1 for phone high, 2 for tablet low and 3 for tablet
     * high, and both high tiers read the same index. Any other length uses 4 for phones and 6 for
     * tablets at 480 dpi and above, so such a list needs at least seven entries.
     */
    public static float getSize(boolean istablet, String[] sizes, int density) {
        String _sizeToReturn;
        if(sizes.length == 4){
            if(density <=  DisplayMetrics.DENSITY_HIGH){
                if(istablet){
                    _sizeToReturn = sizes[2];
                }else{
                    _sizeToReturn = sizes[0];
                }
            }else{
                if(istablet){
                    if(density >= DisplayMetrics.DENSITY_XXHIGH){
                        _sizeToReturn = sizes[3];
                    }
                    else{
                        _sizeToReturn = sizes[3];
                    }
                }else{
                    if(density >= DisplayMetrics.DENSITY_XXHIGH){
                        _sizeToReturn = sizes[1];
                    }
                    else{
                        _sizeToReturn = sizes[1];
                    }
                }
            }
        }else{
            if(density <=  DisplayMetrics.DENSITY_HIGH){
                if(istablet){
                    _sizeToReturn = sizes[2];
                }else{
                    _sizeToReturn = sizes[0];
                }
            }else{
                if(istablet){
                    if(density >= DisplayMetrics.DENSITY_XXHIGH){
                        _sizeToReturn = sizes[6];
                    }
                    else{
                        _sizeToReturn = sizes[3];
                    }
                }else{
                    if(density >= DisplayMetrics.DENSITY_XXHIGH){
                        _sizeToReturn = sizes[4];
                    }
                    else{
                        _sizeToReturn = sizes[1];
                    }
                }
            }
        }

        // Removes every double-quote before parsing, so an entry written as "2.5" parses as 2.5.
        // Text that is not numeric throws NumberFormatException.
        return Float.valueOf(_sizeToReturn.replace("\"", ""));
    }

    @NonNull
    public static Point getLogoDimensions(boolean istablet, int density, Enumeraciones.TipoLogo tipo) {
        Point _dimensions;
        if(density <=  DisplayMetrics.DENSITY_HIGH) {
            if(istablet){
                if(tipo == Enumeraciones.TipoLogo.LogoHome){
                    _dimensions = new Point(228, 103);
                }
                else{
                    _dimensions = new Point(157, 71);
                }
            }else{
                if(tipo == Enumeraciones.TipoLogo.LogoHome){
                    _dimensions = new Point(228, 103);
                }
                else{
                    _dimensions = new Point(157, 71);
                }
            }
        }else{
            if(istablet){
                if(density >= DisplayMetrics.DENSITY_XXHIGH){
                    if(tipo == Enumeraciones.TipoLogo.LogoHome){
                        _dimensions = new Point(912, 412);
                    }
                    else{
                        _dimensions = new Point(628, 284);
                    }
                }
                else{
                    if(tipo == Enumeraciones.TipoLogo.LogoHome){
                        _dimensions = new Point(456, 206);
                    }
                    else{
                        _dimensions = new Point(314, 142);
                    }
                }
            }else{
                if(density >= DisplayMetrics.DENSITY_XXHIGH){
                    if(tipo == Enumeraciones.TipoLogo.LogoHome){
                        _dimensions = new Point(684, 309);
                    }
                    else{
                        _dimensions = new Point(471, 213);
                    }
                }
                else{
                    if(tipo == Enumeraciones.TipoLogo.LogoHome){
                        _dimensions = new Point(456, 206);
                    }
                    else{
                        _dimensions = new Point(314, 142);
                    }
                }
            }
        }
        return _dimensions;
    }

    // renders the view into a bitmap through its drawing cache
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap bitmap;
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(1048576);
        v.buildDrawingCache();

        // There is no drawing cache when the view has not been laid out or has no size, and then
        // null is returned.
        if (v.getDrawingCache() == null)
            bitmap = null;
        else {
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
        }

        return bitmap;
    }

    /**
     * Wraps the whole text in one NonUnderlinedClickableSpan that carries the URI.
     * LinkMovementMethod is what makes the TextView pass clicks on to the span.
     */
    public static void setTextToLink(TextView textView, CharSequence linkText, Uri linkUri) {
        String url = linkUri.toString();
        SpannableString text = new SpannableString(linkText);
        NonUnderlinedClickableSpan span = new NonUnderlinedClickableSpan(url);
        text.setSpan(span, 0, linkText.length(), 0);

        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses the app language in this order: the saved one, then the system language if it is one
     * of the values in ASSET_DATABASE_VERSIONS, then the app default. A language found this way is
     * saved. The resources' locale is overridden only when it differs from the current one.
     */
    public static void setLanguageActivity(Context context){
        Configuration config = context.getResources().getConfiguration();

        //recoger idioma guardado
        String language = SettingsHelperDB.getLanguage(context);

        if(TextUtils.isEmpty(language)){
            // si no hay idioma guardado se obtiene el actual
            Locale locale = config.locale;
            language = locale.getLanguage();

            // Example: a system language of 'fr' with no 'fr' value in the map falls back to
            // IDIOMA_DEFAULT_APLICACION. That value is null right after an Update or Reset wipe,
            // and then nothing is saved or applied.
            if(Constantes.ASSET_DATABASE_VERSIONS.containsValue(language) == false){
                language = Constantes.IDIOMA_DEFAULT_APLICACION;
            }
            // y se guarda
            if (!TextUtils.isEmpty(language)){
                SettingsHelperDB.saveLanguage(context, language);
            }
        }

        //y aplicarlo si hemos obtenido correctamente el idioma y el idioma actual del sistema es !=
        if (!TextUtils.isEmpty(language) && !config.locale.getLanguage().equals(language)){
            Locale locale = new Locale(language);
            // Locale.setDefault also changes number and date formatting for the whole JVM, not
            // only resource lookup.
            Locale.setDefault(locale);
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Tablets use the fixed width_menu dimension, while phones make the drawer as wide as the
     * screen. The view must already carry DrawerLayout.LayoutParams, which means it is a direct
     * child of a DrawerLayout, or the cast fails.
     */
    public static void setWidthSideMenu(Context context, NavigationView navigationView, boolean isTablet) {

        // Programatically set width of drawer in pixels
        DrawerLayout.LayoutParams params = (android.support.v4.widget.DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        if(isTablet){
            params.width = (int) context.getResources().getDimension(R.dimen.width_menu);
        }else{
            params.width = getScreenSize(context).x;
        }
        navigationView.setLayoutParams(params);
    }

    /**
     * Deletes each direct child with File.delete, ignoring failures on individual children, and
     * then deletes the directory itself. A child that is a non-empty folder is not removed, and
     * then the final delete returns false. The result only says whether the directory itself was
     * deleted.
     */
    public static boolean deleteDirectory(String path) {
        boolean _deleteIsOK = false;
        try {
            File _dir = new File(path);
            // si existe el directorio borramos su contenido
            if(_dir.exists()) {
                String[] children = _dir.list();
                for (int i = 0; i < children.length; i++) {
                    (new File(_dir, children[i])).delete();
                }
            }
            _deleteIsOK = _dir.delete();

        } catch (Exception ex) {
            // Logs only when the exception carries a message.
            if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        return _deleteIsOK;
    }

    /**
     * Adds up nPeso for each attachment that is not found locally and, when a list is given,
     * appends its URL for download. Pass null to only measure. Zoom attachments are checked as
     * gigapixel tiles, and all other types as ordinary images.
     */
    public static int getSizeObra(Context context, ArrayList<AdjuntoObra> adjuntosObra, ArrayList<String> uRLsToDownload, boolean isTablet) {
        int _size = 0;
        for (AdjuntoObra _adjunto : adjuntosObra) {
            boolean _isGigapixel = _adjunto.getnCodTipo() == Enumeraciones.TipoAdjunto.Zoom ? true : false;
            boolean _exists = existsImage(_isGigapixel, context, isTablet, _adjunto.getcUrl());

            if (!_exists){
                _size += _adjunto.getnPeso();
                if(uRLsToDownload != null){
                    uRLsToDownload.add(_adjunto.getcUrl());
                }
            }
        }

        return _size;
    }

    /**
     * Estimates the preload download for a gigapixel. It counts the single level-0 tile, 0_0_0,
     * plus the X by Y grid of tiles at GIGAPIXEL_LEVEL_PRELOAD, and each missing tile adds
     * ESTIMATED_SIZE_IMAGE_KB. Example: a 3x2 grid with nothing cached adds seven estimates. A
     * missing level-0 tile is counted but not added to uRLsToDownload. A null gigapixel gives 0.
     */
    public static int getSizeNivelesGigapixel(Context context, Gigapixel gigapixel, ArrayList<String> uRLsToDownload, boolean isTablet) {
        int _sizeImages = 0;

        if (gigapixel != null) {
            Size _size = new Size(gigapixel.getnAnchoTotal(), gigapixel.getnAltoTotal());
            String _url = gigapixel.getcURLGigapixel();
            float _tileSize = gigapixel.getnTamanoTile();

            int _levels = GigapixelData.lastLevel(_size, _tileSize);

            GigapixelData _Gigapixel_data = new GigapixelData(_size, _tileSize, new Mode(new FileToDownload(_url, null), _levels));
            Dimension _imagesLevelPreload = _Gigapixel_data.imagesForLevel(Constantes.GIGAPIXEL_LEVEL_PRELOAD);

            // Spaces in the base URL become %20 before the 'level_x_y.jpg' name is appended.
            // Locale.US keeps the digits ASCII even after setLanguageActivity changes the default
            // locale.
            boolean _exists = existsImage(true, context, isTablet, _url.replace(" ", "%20").concat(String.format(Locale.US, "%d_%d_%d.jpg", 0, 0, 0)));
            if(!_exists){
                _sizeImages += Constantes.ESTIMATED_SIZE_IMAGE_KB;
            }

            for (int _idx = 0; _idx < _imagesLevelPreload.getX(); _idx++) {
                for (int _idy = 0; _idy < _imagesLevelPreload.getY(); _idy++) {
                    String _urlImage = _url.replace(" ", "%20").concat(String.format(Locale.US, "%d_%d_%d.jpg", Constantes.GIGAPIXEL_LEVEL_PRELOAD, _idx, _idy));
                    _exists = existsImage(true, context, isTablet, _urlImage);
                    if(!_exists){
                        _sizeImages += Constantes.ESTIMATED_SIZE_IMAGE_KB;
                        if(uRLsToDownload != null){
                            uRLsToDownload.add(_urlImage);
                        }

                    }
                }
            }
        }

        return _sizeImages;
    }

    /**
     * Splits the first number of the bracketed nTamano list evenly over nFrames. Each frame image
     * that is missing adds one share, and its URL is base + pattern + index + SUFIX_URL_MODELO +
     * '.jpg'. The compound += truncates to int at each step: 1000 over 3 frames accumulates 333,
     * 666, 999. With zero frames the loop never runs and the result is 0.
     */
    public static int getSizeImagenesModelo(Context context, Modelo modelo, ArrayList<String> uRLsToDownload, boolean isTablet) {
        int _size = 0;

        if (modelo != null) {

            String[] _tamanio = modelo.getnTamano().replace("[", "").replace("]", "").split(",");
            float _sizeFrame = Float.valueOf(_tamanio[0]) / modelo.getnFrames();
            for (int _idx = 0; _idx < modelo.getnFrames(); _idx++) {
                String _url = modelo.getcUrlObjeto().concat(modelo.getcPatronImagenes()).concat(String.valueOf(_idx)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");
                boolean _exists = existsImage(false, context, isTablet, _url);

                if(!_exists){
                    _size += _sizeFrame;
                    if(uRLsToDownload != null){
                        uRLsToDownload.add(_url);
                    }
                }
            }
        }

        return _size;
    }

    /**
     * A gigapixel tile counts as present if the viewer library finds it by URL, in assets by file
     * name, or in this app's non-temporary directory. Any other image first has its density suffix
     * removed, then is looked for in assets, in SD storage by file name, and finally, with the
     * last flag set, by the URL's hashCode. The checks stop at the first hit.
     */
    private static boolean existsImage(boolean isGigapixel, Context context, boolean isTablet, String _url) {
        boolean _exists = false;
        if(isGigapixel){
            String _fileName = _url.substring(_url.lastIndexOf('/') + 1);
            String _pathLocal = GestorRecursos.getPathDir(context, false);
            if(com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(context, _url) || com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(context, _fileName)
                    || com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(_pathLocal, _fileName)){
                _exists = true;
            }
        }else{
            String _fileName = getFileNameFromURL(context, isTablet, _url, true);
            if(GestorRecursos.existsFileInAssets(context, _fileName) ||
                    GestorRecursos.existsFileInSD(context, _fileName, false) ||
                    GestorRecursos.existsFileInSD(context, String.valueOf(_url.hashCode()), true))
            {
                _exists = true;
            }
        }
        return _exists;
    }

    /**
     * Locks tablets to landscape and phones to portrait.
     */
    public static void setOrientation(boolean isTablet, Activity context){
        if (isTablet)
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Applies the fixed default colour through the two-argument overload.
     */
    public static void setStatusBarColor(Activity context) {
        setStatusBarColor(context, 0x464646);
    }

    /**
     * Only Lollipop and later can colour the status bar. The window must draw system bar
     * backgrounds and must not be translucent, so the flags are changed before the colour is set.
     * Earlier releases ignore the call.
     */
    public static void setStatusBarColor(Activity context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Integer arithmetic multiplies before dividing. Example: a 1080-pixel width gives 1080*36/100
     * = 388, since 388.8 is truncated.
     */
    public static int getWidthFichaInfoWidth(Context context) {
        Point _screen = Helper.getScreenSize(context);
        //36% de la anchura
        int _widthScreen = _screen.x;
        _widthScreen = _widthScreen * 36/100;
        return _widthScreen;
    }

    /**
     * Sorts density into the scale factors 1, 2, 4 or 8. Below 2 gives 1, 2 up to but not
     * including 3 gives 2, 3 through 4 gives 4, and anything above gives 8. Example: 2.625 gives 2
     * and 3.5 gives 4. NaN fails every comparison and gives 8.
     */
    public static int getScaleDevice(float screenDensity) {
        int _screenDensity;
        if(screenDensity < 2){
            _screenDensity = 1;
        }else  if((screenDensity >= 2) && (screenDensity < 3)) {
            _screenDensity = 2;
        } else   if((screenDensity >= 3) && (screenDensity <= 4)){
            _screenDensity = 4;
        }else{
            _screenDensity = 8;
        }
        return _screenDensity;
    }

    /**
     * Initialises the Facebook SDK with the given context, then starts an AccessTokenTracker and
     * returns it. The tracker keeps listening for token changes until the caller calls
     * stopTracking on it.
     */
    public AccessTokenTracker initFacebook(Context applicationContext) {

        FacebookSdk.sdkInitialize(applicationContext);
        AccessTokenTracker mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        mAccessTokenTracker .startTracking();

        return mAccessTokenTracker;
    }


    /**
     * Reads the SDK application id from the manifest's meta-data. It returns null when the package
     * lookup fails, or when the manifest has no meta-data, which shows up as the caught
     * NullPointerException.
     */
    public static String getFacebookMetadata(Context context) {
        String _facebookMetadata =  null;
        // Obtenemos la variable.
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                _facebookMetadata = app.metaData.getString("com.facebook.sdk.ApplicationId");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return _facebookMetadata;
    }

    /**
     * Needs the window token of the focused view. With nothing focused, the keyboard is left as it
     * is.
     */
    public static void hideSoftKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);

        }else {
            return Html.fromHtml(html);
        }
    }
}
