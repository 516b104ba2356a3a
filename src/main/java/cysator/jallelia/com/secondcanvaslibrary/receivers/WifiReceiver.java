package cysator.jallelia.com.secondcanvaslibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cysator.jallelia.com.secondcanvaslibrary.R;

/**
 * Clase que contiene el objeto base para el acceso a los metodos de recibir la informacion de los receivers de Wifi.
 */
public abstract class WifiReceiver extends BroadcastReceiver {

    /**
     * Static, so the lost state is shared by every instance and subclass. It starts false, so a
     * connected broadcast shows no toast and calls no onConnected until a disconnect has been seen
     * first.
     */
    private static boolean mIsConnectionLost = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only an active Wi-Fi or mobile network counts as connected. No active network, or any
        // other network type, goes to the disconnected branch.
        boolean _isConnected = false;
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                _isConnected = true;
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                _isConnected = true;
        }

        if (_isConnected) {
            if (mIsConnectionLost) {
                Toast.makeText(context, context.getResources().getString(R.string.ConexionKey), Toast.LENGTH_LONG).show();
                mIsConnectionLost = false;
                onConnected();
            }
        } else {
            // This runs on every broadcast without Wi-Fi or mobile, even when the connection is
            // already marked as lost.
            Toast.makeText(context, context.getResources().getString(R.string.noConexionKey), Toast.LENGTH_LONG).show();
            mIsConnectionLost = true;
            onDisconnected();
        }
    }

    /**
     * Cuando esta conectado entra en este metodo
     */
    protected abstract void onConnected();

    /**
     * Cuando esta desconectado entra en este metodo
     */
    protected abstract void onDisconnected();
}
