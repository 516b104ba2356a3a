/*
 * Abstract splash screen that controls entry to the app. onCreate records a start time; on Android
 * M and later it then requests six permissions if any is missing. Once they are granted, or
 * straight away on older versions, it checks Google Play services. Every path that continues ends
 * in gotoIntent, which posts gotoHome on a Handler so the splash stays up at least five seconds
 * from startup. Subclasses implement gotoHome and may call startNotificationManager when told that
 * push is usable.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

public abstract class BaseSplashActivity extends Activity {

    /**
     * Request code for the Play services error dialog. It shares the value 1 with the permission
     * code below, but the two arrive in different callbacks.
     */
    private final int INSTALL_GOOGLEPLAYSERVICES_REQUEST = 1;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    private final int ELAPSETIME_UNTIL_EXIT_MILIS = 5 * 1000;
    /**
     * Created on the main thread together with the activity, so posted runnables run on the main
     * thread. onDestroy clears it so gotoHome does not fire after the activity is gone.
     */
    private Handler mHandler = new Handler();
    private long startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        boolean _isTablet = getResources().getBoolean(R.bool.isTablet);

        // Set Orientation
        Helper.setOrientation(_isTablet, this);

        // Set status bar color
        Helper.setStatusBarColor(this, Color.BLACK);

        this.InitializeUI();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void InitializeUI() {

        // Start of the splash timer read by getTimeToExit. It is taken before the permission
        // prompt, so time spent in the prompt counts toward the minimum.
        startTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Runtime permissions exist only from M on. The result comes back in
            // onRequestPermissionsResult, which then goes on to verifyGooglePlayServices.
            if (!this.checkPermissionsApp()) {

                String[] _perms = new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WAKE_LOCK,
                        "com.android.vending.CHECK_LICENSE"
                };

                requestPermissions(_perms, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

            } else {
                this.verifyGooglePlayServices();
            }

        } else {
            this.verifyGooglePlayServices();
        }
    }

    /**
     * True only when each of the six permissions is granted.
     */
    private boolean checkPermissionsApp() {

        return (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "com.android.vending.CHECK_LICENSE") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Schedules gotoHome after whatever remains of the minimum splash time and passes on whether
     * push registration should start.
     */
    private void gotoIntent(final boolean needStartNotificationManager) {

        long mTimeToExit = this.getTimeToExit();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoHome(needStartNotificationManager);
            }
        }, mTimeToExit);
    }

    private long getTimeToExit() {

        long elapseTime = System.currentTimeMillis() - this.startTime;
        // Example: 1,200 ms elapsed gives a delay of 3,800 ms, while 7,000 ms elapsed gives 0, so
        // gotoHome is posted to run at once.
        return (elapseTime < ELAPSETIME_UNTIL_EXIT_MILIS) ? ELAPSETIME_UNTIL_EXIT_MILIS - elapseTime : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Pre-filled with GRANTED so that a permission missing from the returned arrays
                // counts as granted. The loop then overwrites entries with the real results.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WAKE_LOCK, PackageManager.PERMISSION_GRANTED);
                perms.put("com.android.vending.CHECK_LICENSE", PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // All six must be granted to continue. A single denial shows a toast and closes
                // the splash without reaching gotoHome.
                if (perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
                        && perms.get("com.android.vending.CHECK_LICENSE") == PackageManager.PERMISSION_GRANTED) {

                    this.verifyGooglePlayServices();

                } else {

                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();

                    this.finish();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the Play services error dialog shown in verifyGooglePlayServices. RESULT_OK
        // enables push registration, and any other result still continues, only without it.
        if (requestCode == INSTALL_GOOGLEPLAYSERVICES_REQUEST) {

            boolean _needStartNotificationManager = false;
            if (resultCode == RESULT_OK) {
                _needStartNotificationManager = true;
            }

            this.gotoIntent(_needStartNotificationManager);
        }

    }

    /**
     * Returns true only when Play services are available, and then schedules gotoHome. Otherwise
     * the dialog or toast is shown only the first time, using the flag stored through UtilPush.
     * Later launches show neither and go on to home without push registration.
     */
    private boolean verifyGooglePlayServices() {

        boolean _gotoIntent = true;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {

            // The flag is written before anything is shown, so dismissing the dialog or leaving
            // the app still counts as having been asked.
            boolean isGooglePlayAsked = UtilPush.isInstallationGooglePlayAsked(this);
            if (!isGooglePlayAsked) {

                UtilPush.setInstallationGooglePlayAsked(this, true);

                if (googleAPI.isUserResolvableError(result)) {
                    // gotoIntent is not called in this branch; the flow goes on in
                    // onActivityResult when a result arrives for this request code.
                    googleAPI.getErrorDialog(this, result, INSTALL_GOOGLEPLAYSERVICES_REQUEST).show();
                } else {
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_LONG).show();
                    this.gotoIntent(false);
                }
            } else {
                this.gotoIntent(false);
            }

            _gotoIntent = false;

        } else {
            this.gotoIntent(true);
        }

        return _gotoIntent;
    }

    /**
     * Starts push registration only when a language is stored in settings and the parameter
     * idproyecto has a non-empty value; otherwise it does nothing.
     */
    protected void startNotificationManager() {

        String language = SettingsHelperDB.getLanguage(this);

        if (!TextUtils.isEmpty(language)) {

            String _hashProyecto = DBHelper.getParamValue(this, "idproyecto");

            if (!TextUtils.isEmpty(_hashProyecto)) {
                NotificationManager _notificationManager = new NotificationManager(this, Constantes.GOOGLE_PROJECT_ID, _hashProyecto);
                _notificationManager.startRegistration();
            }
        }
    }


    /**
     * Called on the main thread once the splash delay ends. The flag is true when Play services
     * were available or the install dialog returned RESULT_OK.
     */
    public abstract void gotoHome(boolean needStartNotificationManager);
}
