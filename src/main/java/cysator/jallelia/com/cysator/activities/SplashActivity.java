/*
 * Launcher splash screen built on BaseSplashActivity. It starts Fabric Answers only when the
 * manifest has an io.fabric.ApiKey meta-data entry. On resume it reports a Google AdWords
 * conversion once per installed version code, using campaign parameters read from DBHelper. When
 * the base class calls gotoHome, it may start push registration first and then hands off to
 * Helper.openIntentUpdateDB.
 */
package cysator.jallelia.com.cysator.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import cysator.jallelia.com.cysator.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.BaseSplashActivity;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class SplashActivity extends BaseSplashActivity {

    /**
     * Key in this activity's private preferences that holds the version code for which the
     * conversion was last reported.
     */
    private static final String LAST_RECORDED_VERSION_KEY = "last_recorded_app_version";


    private static final String  TAG = SplashActivity.class.getCanonicalName();


    ////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////// Parameters for ADWORKS conversion tracking /////////////////////////
    private static String PARAMNAME_IDCONVERSIONADWORKS= "id";
    /**
     * These keys, together with the id key above, are looked up in the campaign parameter map that
     * DBHelper returns for the AdWords campaign type.
     */
    private static String PARAMNAME_LABELCONVERSIONADWORKS = "etiqueta";
    private static String PARAMNAME_VALUECONVERSIONADWORKS = "value";
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String _twitterMetadata = getTwitterMetadata();
        // Answers is set up only when an API key was found. getTwitterMetadata returns null when
        // the entry, or the whole meta-data bundle, is absent.
        if (!TextUtils.isEmpty(_twitterMetadata)) {
            Fabric.with(this, new Answers());
        }

        setContentView(R.layout.activity_splash);

    }

    @Override
    public void gotoHome(boolean needStartNotificationManager) {

        // The base class passes true when Play services were available or the install dialog
        // returned RESULT_OK, so push registration starts only in those cases.
        if (needStartNotificationManager) {
            startNotificationManager();
        }

        Helper.openIntentUpdateDB(this, null);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume, but sendCampaniaAdsWorks itself skips the report once the current
        // version has been recorded.
        this.sendCampaniaAdsWorks();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    private void sendCampaniaAdsWorks(){

        SharedPreferences _prefs = this.getPreferences(Context.MODE_PRIVATE);
        int currentAppVersion = 0;

        try{
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentAppVersion = packageInfo.versionCode;

            int lastRecordedAppVersion = _prefs.getInt(LAST_RECORDED_VERSION_KEY,-1);
            // The stored value defaults to -1, so a first install always reports. Example:
            // versionCode 3 against -1 reports and stores 3, and the next resume compares 3 > 3
            // and skips.
            if (currentAppVersion > lastRecordedAppVersion) {
                HashMap<String,String> _params = DBHelper.getCampaniasParameters(this, Enumeraciones.TipoCampania.GoogleAdwords);

                // The version is stored only after a report, so when there are no campaign
                // parameters the check repeats on each resume.
                if (_params.size() > 0) {

                    String _idConversion = _params.get(PARAMNAME_IDCONVERSIONADWORKS);
                    String _labelConversion = _params.get(PARAMNAME_LABELCONVERSIONADWORKS);
                    String _valueConversion = _params.get(PARAMNAME_VALUECONVERSIONADWORKS);

                    AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), _idConversion, _labelConversion, _valueConversion, true);

                    SharedPreferences.Editor editor = _prefs.edit();
                    editor.putInt(LAST_RECORDED_VERSION_KEY, currentAppVersion);
                    editor.commit();

                }
            }


        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w("MyApp", e.getMessage());
        }
    }

    private String getTwitterMetadata() {

        String _facebookMetadata = null;

        try {
            ApplicationInfo app;
            app = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; that case goes to the
            // NullPointerException handler and leaves the result null.
            _facebookMetadata = app.metaData.getString("io.fabric.ApiKey");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return _facebookMetadata;
    }


}
