package cysator.jallelia.com.secondcanvaslibrary.services;

import android.text.TextUtils;

import com.google.android.gms.iid.InstanceIDListenerService;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

/**
 * Google Play services calls onTokenRefresh when the instance ID token changes.
 */
public class MyInstanceIDService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        //refresh your token that is registered in GCM server send that token to server
        refreshAllTokens();
    }

    private void refreshAllTokens() {

        // The stored registration id is removed first. If no project hash is stored below, the app
        // is left with no registration id.
        UtilPush.removeRegistrationId(this);

        String _hashProyecto = DBHelper.getParamValue(this, "idproyecto");
        // Registration only restarts when the "idproyecto" parameter is non-empty.
        if( !TextUtils.isEmpty(_hashProyecto) ) {
            // Now we just create the client and fire it off.
            NotificationManager _notificationManager = new NotificationManager(MyInstanceIDService.this, Constantes.GOOGLE_PROJECT_ID, _hashProyecto);
            _notificationManager.startRegistration();
        }
    }
}
