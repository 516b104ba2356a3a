/*
 * Application object that fills shared static settings in Constantes when it is constructed. On
 * start it picks the app language and records database versions through HelperIdiomas.
 */
package cysator.jallelia.com.cysator;

import android.app.Application;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.HelperIdiomas;

public class MuseoSecondCanvasApplication extends Application {


    /**
     * Runs when the process creates the application, before onCreate and before any activity, so
     * these static fields are set before other components start.
     */
    public MuseoSecondCanvasApplication() {

        //region constantes
        Constantes.AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER = "com.secondcanvas.appliedartsbudapest".concat(".gmailattach.provider");
        Constantes.MARKETACTUAL = Enumeraciones.Tienda.GooglePlay;
        Constantes.base64EncodedPublicKey = "";
        //endregion

        Constantes.ASSET_DATABASE_VERSIONS = new LinkedHashMap<>();
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // set Default Idiome App
        String _currentLanguaje = SettingsHelperDB.getLanguage(this);

        // An empty stored setting means no language has been chosen yet, so the device locale's
        // language code is used instead.
        if (TextUtils.isEmpty(_currentLanguaje)) {
            _currentLanguaje = Locale.getDefault().getLanguage();
        }

        this.setCurrentLanguaje(_currentLanguaje);
    }


    private void setCurrentLanguaje(String _currentLanguaje) {

        // Only en and hu are accepted. Any other code, for example a device language of es, falls
        // back to hu.
        if (_currentLanguaje.equals("en") || _currentLanguaje.equals("hu")) {
            Constantes.IDIOMA_DEFAULT_APLICACION = _currentLanguaje;
        } else {
            Constantes.IDIOMA_DEFAULT_APLICACION = "hu";
        }

        HelperIdiomas.setDataBaseVersionHU(this, 3);
        HelperIdiomas.setDataBaseVersionEN(this, 3);

    }

}
