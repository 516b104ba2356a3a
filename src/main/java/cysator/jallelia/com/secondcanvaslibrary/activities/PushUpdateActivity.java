/*
 * Runs a database update popup after a push and then routes the user by the push request's type.
 * With a connection, the update fragment is placed once the layout is ready and reports back
 * through onUpdateDBOK or onNoNeedUpdateDB. Without one, the screen closes straight away, just as
 * when no update is needed. Either way updateDBOK finishes the screen and redirectToActivity may
 * open the home screen.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateDBFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class PushUpdateActivity extends Activity implements MainInterfaces.OnUpdateDBFragmentListener {
    private PushRequest mPushRequest = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_bottom_top_in, 0);

        // The push request is restored from saved state on recreation, otherwise taken from the
        // intent extras under "pushRequest".
        if (savedInstanceState!= null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        } else {
            mPushRequest = getIntent().getExtras().getParcelable("pushRequest");
        }

        if (Helper.isConnected(this)) {
            setContentView(R.layout.activity_pushdialog);
            boolean _IsTablet = getResources().getBoolean(R.bool.isTablet);
            Helper.setOrientation(_IsTablet, this);
            Helper.setStatusBarColor(this);

            FrameLayout _panelVelo = (FrameLayout)findViewById(R.id.panelVelo);
            // Posting defers adding the fragment until the view's message queue runs it, after
            // onCreate has returned.
            _panelVelo.post(new Runnable() {
                @Override
                public void run() {
                    configUpdateDB(savedInstanceState);
                }
            });

        } else {
            // Offline, no update runs and an Update push does not open the home screen.
            updateDBOK(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private void configUpdateDB(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout)findViewById(R.id.flContent);
        if (_frame != null)
        {
            // On recreation the fragment manager restores the fragment already in flContent, so
            // only a first start creates one.
            if (savedInstanceState != null)
                return;

            UpdateDBFragment _firstFragment = UpdateDBFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.flContent,_firstFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pushRequest",mPushRequest);
    }

    private void redirectToActivity(boolean redirectToHomeOnUpdate) {
        // Compra passes the id parsed as an integer, so it must hold decimal digits ("17" gives
        // 17). Exposicion opens home with no arguments. Gymkhana and any type not listed open
        // nothing. Update opens home only when redirectToHomeOnUpdate is true, which happens after
        // a real update.
        if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Compra) {
            Helper.openIntentHome(this, null, Integer.valueOf(mPushRequest.getId()),null);
        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Exposicion) {
            Helper.openIntentHome(this,null,null,null);
        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Gymkhana) {
            // Gymkhana pushes open nothing
        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Update) {
            if (redirectToHomeOnUpdate)
                Helper.openIntentHome(this,null,null,null);
        }
    }

    @Override
    public void onUpdateDBOK() {
        updateDBOK(true);
    }

    @Override
    public void onNoNeedUpdateDB() {
        updateDBOK(false);
    }

    private void updateDBOK(boolean redirectToHomeOnUpdate) {
        // The screen is marked finishing first; the redirect is then started from it while it is
        // still alive.
        finish();
        redirectToActivity(redirectToHomeOnUpdate);
    }
}
