package cysator.jallelia.com.secondcanvaslibrary.util.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import cysator.jallelia.com.secondcanvaslibrary.beans.RegistroDeviceJSON;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;

public class UtilPush {


    private static final String TAG = UtilPush.class.getName();

    /**
     * Properties
     **/
    public static final String PREF_PROPERTY_REG_ID = "registration_id";
    public static final String PREF_GOOGLEPLAY_REG = "googleplayreg";

    public static void setRegistrationId(Context context, String regtId) {
        SharedPreferences _prefs = context.getSharedPreferences(
                UtilPush.class.getSimpleName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = _prefs.edit();
        _editor.putString(PREF_PROPERTY_REG_ID, regtId);
        _editor.apply();
    }

    public static void setInstallationGooglePlayAsked(Context context, boolean isGooglePlayAsked) {
        SharedPreferences _prefs = context.getSharedPreferences(
                UtilPush.class.getSimpleName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = _prefs.edit();
        _editor.putBoolean(PREF_GOOGLEPLAY_REG, isGooglePlayAsked);
        _editor.apply();
    }


    /**
     * Obtiene un valor desde preferencia es si se ha preguntado al usuario
     * @param context contexto de la aplicacion
     * @return true o false
     */
    public static Boolean isInstallationGooglePlayAsked(Context context ) {
        SharedPreferences _prefs = context.getSharedPreferences( UtilPush.class.getSimpleName(), Context.MODE_PRIVATE);
        return _prefs.getBoolean(PREF_GOOGLEPLAY_REG, false);
    }


    /**
     * Recupera el id de registro almacenado en la preferencias del sistema
     * @param context contexto de la aplicacón
     * @return credencial de registro del teléfono
     */
    public static  String getRegistrationId(Context context) {
        SharedPreferences _prefs = context.getSharedPreferences(UtilPush.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = _prefs.getString(PREF_PROPERTY_REG_ID, "");

        if (TextUtils.isEmpty(registrationId)) {
            registrationId = "";
        }
        return registrationId;
    }


    /**
     * Elimina de preferencia el dato asociado al DEVICE id de google
     * @param context contexto de la app
     */
    public static void removeRegistrationId(Context context){
        SharedPreferences _prefs = context.getSharedPreferences(UtilPush.class.getSimpleName(),  Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _prefs.edit();
        _editor.remove(PREF_PROPERTY_REG_ID);
        _editor.apply();
    }



    /**parseo de la respuesta json de la llamada
     *
     * @param ins stream de entrada al fichero json
     * @return true si el código de error es 0 o 602
    * */
    private static boolean parseJSON(InputStream ins) {
        Reader reader = null;
        RegistroDeviceJSON post = null;
        boolean ret = false;
        try {
            reader = new InputStreamReader(ins);
            Gson gson = new Gson();
            post = gson.fromJson(reader, RegistroDeviceJSON.class);

            if (post != null && (post.error == 0 || post.error ==602)) /*registro comprobado*/
                ret = true;
             else /*error en el registro*/
                ret = false;


        } catch (Exception e) {
            Log.e(TAG, "Failed to parse JSON due to: " + e);
            ret = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
        return ret;
    }


    /**
     * Devuelve si se ha registrado correctamente el device Id de google en el webservice
     * @return true si se ha registrado correctamente el device Id
     */
    public static boolean registerDeviceIDTask(Context context, String hashProyecto, String newRegid) {

        String _currentLang= SettingsHelperDB.getLanguage(context);
        String _oldRegid = UtilPush.getRegistrationId(context);
        return registerDeviceIDTask(context, hashProyecto,newRegid,_oldRegid,_currentLang);
    }


    public static boolean registerDeviceIDTask(Context context, String hashProyecto, String newRegid,String oldRegid,String currentLang ) {

        boolean ret=false;
        String _url = String.format("https://www.pushserver.example:3001/addDevice?idp=%1$s&token=%2$s&oldtoken=%3$s&lang=%4$s&type=1",
                hashProyecto,newRegid,oldRegid, currentLang);

        URL url = null;
        try {
            url = new URL(_url);
        } catch (MalformedURLException e) {
            Log.d(TAG, "URL incorrecta registro dispositivo gcm: " + e.getMessage());
        }
        if(url!=null) {
            HttpURLConnection urlConnection = null;
            InputStream _stream = null;
            try { //comprobamos que la url devuelve un 200 en caso contrario no se procesa
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    _stream = urlConnection.getInputStream();
                    ret=UtilPush.parseJSON(_stream);
                    if(ret)
                        UtilPush.setRegistrationId(context, newRegid);

                } else {
                    Log.d(TAG, "Error registro dispositivo gcm");
                }
            } catch (IOException ex) {
                Log.d(TAG, "Error registro dispositivo gcm:" + ex.getMessage());

            } finally {
                if (_stream != null)
                    try {
                        _stream.close();
                    } catch (IOException e) {
                    }

                if (urlConnection != null)
                    urlConnection.disconnect();
            }

        }
        return ret;
    }




}
