/*
 * Registers a bundled SQLite database description for each supported language. For the language
 * that matches the application's configured default, it also runs a database existence check and
 * stores that language as the saved setting. Each public setter builds a DataBaseVersion from its
 * language enum constant, the caller's version number and a localized display label, then hands it
 * to the shared private routine. That routine writes into the shared
 * Constantes.ASSET_DATABASE_VERSIONS registry keyed by file name, so what the registry holds
 * depends on which setters the caller invokes.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.BaseDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;

public class HelperIdiomas {

    /**
     * Two-letter codes: each one has a matching setDataBaseVersion setter below, and it is the
     * string that setter compares against the default language constant.
     */
    public static final String[] Languages= new String[]{"es","ca","da","de","en","eu","fr","it","nl","pt","zh","sk","hu","lv","pl"};


    /**
     * As in every setter here, the default check is a case-sensitive equals, so a default of "EN"
     * would not match "en" and the database check and language save would be skipped.
     */
    public static  void setDataBaseVersionEN(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("en");
        DataBaseVersion _versionEN= new DataBaseVersion(Enumeraciones.Idiomas.Ingles, version,_isDefault,ctx.getResources().getString(R.string.Ingles));
        setDataBaseVersion(ctx,_isDefault,_versionEN);
    }

    public static  void setDataBaseVersionSK(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("sk");
        DataBaseVersion _versionSK= new DataBaseVersion(Enumeraciones.Idiomas.Eslovaco, version,_isDefault,ctx.getResources().getString(R.string.Eslovaco));
        setDataBaseVersion(ctx,_isDefault,_versionSK);
    }
    public static  void setDataBaseVersionFR(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("fr");
        DataBaseVersion _versionFR= new DataBaseVersion(Enumeraciones.Idiomas.Frances, version,_isDefault,ctx.getResources().getString(R.string.Frances));
        setDataBaseVersion(ctx,_isDefault,_versionFR);
    }
    public static  void setDataBaseVersionEU(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("eu");
        DataBaseVersion _versionEU= new DataBaseVersion(Enumeraciones.Idiomas.Euskera, version,_isDefault,ctx.getResources().getString(R.string.Euskera));
        setDataBaseVersion(ctx,_isDefault,_versionEU);
    }
    public static  void setDataBaseVersionES(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("es");
        // The display label is read from the Context's resources at call time, so it reflects
        // whichever resource configuration is active when the setter runs.
        DataBaseVersion _versionES= new DataBaseVersion(Enumeraciones.Idiomas.Espanol, version,_isDefault,ctx.getResources().getString(R.string.Espanyol));
        setDataBaseVersion(ctx,_isDefault,_versionES);
    }
    public static  void setDataBaseVersionNL(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("nl");
        DataBaseVersion _versionNL= new DataBaseVersion(Enumeraciones.Idiomas.Holandes, version,_isDefault,ctx.getResources().getString(R.string.Holandes));
        setDataBaseVersion(ctx,_isDefault,_versionNL);
    }
    /**
     * Registration happens for every language passed in, while the database check and the language
     * save happen only when isDefault is true.
     */
    private static  void setDataBaseVersion(Context ctx, boolean isDefault,DataBaseVersion _versionDB){
        // The file name embeds the enum's Value(), e.g. a Value() of "xy" gives
        // "2ndcanvas_xy.sqlite"; this same string is the registry key and the name handed to
        // BaseDBHelper.
        String _dbNameName=String.format("2ndcanvas_%s.sqlite", _versionDB.getIdioma().Value());
        // The entry is stored before the default check, so it is registered whether or not the
        // later database check succeeds.
        Constantes.ASSET_DATABASE_VERSIONS.put(_dbNameName, _versionDB);
        if (isDefault){
            try {
                BaseDBHelper  _dBHelper  = new BaseDBHelper(ctx,_dbNameName);
                // An IOException from the check is only printed and execution continues, so the
                // language below is saved even when verification throws.
                _dBHelper.veryfyExistsDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Persists the same Value() used in the file name, so the saved language and the
            // database file name stay in step.
            SettingsHelperDB.saveLanguage(ctx, _versionDB.getIdioma().Value());
        }
    }

    public static  void setDataBaseVersionCA(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("ca");
        DataBaseVersion _versionCA= new DataBaseVersion(Enumeraciones.Idiomas.Catalan, version,_isDefault,ctx.getResources().getString(R.string.Catalan));
        setDataBaseVersion(ctx,_isDefault,_versionCA);
    }

    public static  void setDataBaseVersionDA(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("da");
        DataBaseVersion _versionDA= new DataBaseVersion(Enumeraciones.Idiomas.Danes, version,_isDefault,ctx.getResources().getString(R.string.Danes));
        setDataBaseVersion(ctx,_isDefault,_versionDA);
    }
    public static  void setDataBaseVersionDE(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("de");
        DataBaseVersion _versionDE= new DataBaseVersion(Enumeraciones.Idiomas.Aleman, version,_isDefault,ctx.getResources().getString(R.string.Aleman));
        setDataBaseVersion(ctx,_isDefault,_versionDE);
    }
    public static  void setDataBaseVersionIT(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("it");
        DataBaseVersion _versionIT= new DataBaseVersion(Enumeraciones.Idiomas.Italiano, version,_isDefault,ctx.getResources().getString(R.string.Italiano));
        setDataBaseVersion(ctx,_isDefault,_versionIT);
    }
    public static  void setDataBaseVersionPT(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("pt");
        DataBaseVersion _versionPT= new DataBaseVersion(Enumeraciones.Idiomas.Portugués, version,_isDefault,ctx.getResources().getString(R.string.Portugues));
        setDataBaseVersion(ctx,_isDefault,_versionPT);
    }
    public static  void setDataBaseVersionZH(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("zh");
        DataBaseVersion _versionZH= new DataBaseVersion(Enumeraciones.Idiomas.Chino, version,_isDefault,ctx.getResources().getString(R.string.Chino));
        setDataBaseVersion(ctx,_isDefault,_versionZH);
    }
    public static  void setDataBaseVersionHU(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("hu");
        DataBaseVersion _versionHU= new DataBaseVersion(Enumeraciones.Idiomas.Hungaro, version,_isDefault,ctx.getResources().getString(R.string.Hungaro));
        setDataBaseVersion(ctx,_isDefault,_versionHU);
    }
    public static  void setDataBaseVersionLV(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("lv");
        DataBaseVersion _versionLV= new DataBaseVersion(Enumeraciones.Idiomas.Leton, version,_isDefault,ctx.getResources().getString(R.string.Leton));
        setDataBaseVersion(ctx,_isDefault,_versionLV);
    }
    /**
     * The string saved for the default case is the enum's Value(), not the literal "pl" compared
     * below, so the two must agree for the saved language to match the code that selected it.
     */
    public static  void setDataBaseVersionPL(Context ctx, int version){
        boolean _isDefault= Constantes.IDIOMA_DEFAULT_APLICACION.equals("pl");
        DataBaseVersion _versionPL= new DataBaseVersion(Enumeraciones.Idiomas.Polaco, version,_isDefault,ctx.getResources().getString(R.string.Polaco));
        setDataBaseVersion(ctx,_isDefault,_versionPL);
    }
}
