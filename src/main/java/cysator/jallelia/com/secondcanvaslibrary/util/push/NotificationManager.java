/*
 * Registers the device for push messages. It first checks that Google Play Services is available.
 * If a registration id is already stored, that id is re-sent to the push server through UtilPush
 * in a background task. Otherwise getRegId asks InstanceID for a new token and registers it the
 * same way. The regid field is shared by both paths and is written from the background thread in
 * getRegId.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class NotificationManager {


    private static final String TAG = "TAG_NOTIFICACIONES";
    private final Context context;
    private String regid;
    private final String scope;

    private final String hashProject, googleProjectNumber;


    /**
     * Contructor, recibe el hashProject
     * para registrar el dispositivo en la api rest
     */
    public NotificationManager(Context context, String googleProjectNumber, String hashProject) {
        // Used only as the scope argument to InstanceID.getToken in getRegId.
        scope = "GCM";
        this.context = context;
        this.googleProjectNumber = googleProjectNumber;
        this.hashProject = hashProject;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK
     * and registers it if so.
     */
    public void startRegistration() {
        int checkGooglePlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Any other result, such as services missing or out of date, skips registration with no
        // log or callback.
        if (ConnectionResult.SUCCESS == checkGooglePlayServices) {
            regid = UtilPush.getRegistrationId(context);
            // getRegistrationId returns an empty string when nothing is stored, and that case
            // requests a fresh token.
            if (TextUtils.isEmpty(regid)) {
                getRegId(context, hashProject,googleProjectNumber);
            } else {
                AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        boolean _ret = UtilPush.registerDeviceIDTask(context, hashProject, regid);
                        return _ret;
                    }
                };

                asyncTask.execute();

            }

        }

    }

    /*
    * registra el dispositivo en google gcm y recupera el id si no estaba registrado*/

    private void getRegId(final Context context, final String hashProyecto, final String googleProjectNumber) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean _ret = false;
                try {
                    InstanceID _instanceID = InstanceID.getInstance(context);
                    // getToken is a blocking call, so it runs inside doInBackground.
                    regid = _instanceID.getToken(googleProjectNumber, scope);
                    // The boolean is only returned and onPostExecute ignores it. The only visible
                    // sign of failure is the IOException log below.
                    _ret = UtilPush.registerDeviceIDTask(context, hashProyecto, regid);

                } catch (IOException ex) {
                    String msg = "Error :" + ex.getMessage();
                    Log.e(TAG, msg);
                }

                return _ret;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

            }


        };

        asyncTask.execute();
    }


}
