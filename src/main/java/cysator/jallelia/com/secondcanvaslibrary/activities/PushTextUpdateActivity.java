/*
 * Shows the text of a push notification in a popup. The push request, kept across recreation under
 * "pushRequest", supplies an id that is joined with the stored language into a JSON address. A
 * background task downloads and parses that JSON, and on success a fragment showing the text is
 * added to the layout. The screen closes itself when the language or id is empty, when the
 * download yields nothing, or when the user cancels or asks for details; asking for details also
 * starts the home screen for the text's getIdObra value.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushTextRequest;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.PushTextUpdateFragment;
import cysator.jallelia.com.secondcanvaslibrary.httpexecutor.JSONExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class PushTextUpdateActivity extends Activity {
    private final String TAGNAME_PUSHUPDATE = "PushTextUpdate";

    private PushRequest mPushRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Slides this popup in from the bottom and gives the screen underneath no exit animation.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        boolean _IsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(_IsTablet, this);
        Helper.setStatusBarColor(this);

        setContentView(R.layout.activity_pushdialog_text);
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pushRequest",mPushRequest);
    }

    /**
     * Reads the push request from saved state on recreation and from the launching intent's extras
     * otherwise, so both must carry a "pushRequest" parcelable.
     */
    private void init(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        } else {
            mPushRequest = getIntent().getExtras().getParcelable("pushRequest");
        }

        // An empty language or an empty id closes the screen at once, since no address can be
        // built.
        final String _language = SettingsHelperDB.getLanguage(this);
        if (!TextUtils.isEmpty(_language))
        {
            if (!TextUtils.isEmpty(mPushRequest.getId()))
            {
                // The address is the stored "ruta_push" value followed by id, underscore, language
                // and ".json": a base B with id "42" and language "es" gives B + "42_es.json".
                String _pathUpdateDB = DBHelper.getParamValue(this,"ruta_push");
                final String _urlRequest = _pathUpdateDB
                        .concat(mPushRequest.getId())
                        .concat("_")
                        .concat(_language)
                        .concat(".json");

                // The download runs off the main thread and its result comes back on the main
                // thread in onPostExecute.
                new UpdateDBtask().execute(_urlRequest);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Downloads and parses the text; as an inner class it holds this activity until it completes.
     */
    class UpdateDBtask extends AsyncTask<String,Void,PushTextRequest> {
        @Override
        protected PushTextRequest doInBackground(String... params) {
            String _urlparams = params[0];

            JSONExecutor<PushTextRequest> _executor = new JSONExecutor<PushTextRequest>();
            PushTextRequest _request = null;
            // A failed read is swallowed and leaves the result null, which onPostExecute turns
            // into closing the screen.
            try {
                _request = _executor.execute(_urlparams,PushTextRequest.class);

            } catch (IOException e) {

            }

            return _request;
        }

        @Override
        protected void onPostExecute(PushTextRequest param) {
            super.onPostExecute(param);

            // A result that arrives after this screen was destroyed is dropped: the screen that
            // replaces it downloads the text again.
            if (isDestroyed()) {
                return;
            }

            if (param!= null) {
                configFragment(param);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide animations used when this popup is left or finished.
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);
    }

    private void configFragment(final PushTextRequest param) {
        FragmentManager fm = getFragmentManager();
        // Runs queued fragment transactions first, so the add below is applied on top of an
        // up-to-date fragment state.
        fm.executePendingTransactions();

        PushTextUpdateFragment _fragmentPushUpdate = PushTextUpdateFragment.newInstance(param);
        _fragmentPushUpdate.setOnPushUpdateListener(new PushTextUpdateFragment.OnPushUpdateListener() {
            @Override
            public void onCancel(Fragment fragment) {
                finish();
            }

            @Override
            public void onDetails() {
                finish();

                TaskStackBuilder _stackBuilder = TaskStackBuilder.create(PushTextUpdateActivity.this);
                Intent _intentHome = Helper.getIntentHome(PushTextUpdateActivity.this, param.getIdObra(),null);
                _stackBuilder.addNextIntent(_intentHome);
                _stackBuilder.startActivities();
            }
        });
        FragmentTransaction ft = fm.beginTransaction();
        // The tag lets the shown fragment be looked up later under TAGNAME_PUSHUPDATE.
        ft.add(R.id.flContent,_fragmentPushUpdate,TAGNAME_PUSHUPDATE);
        // The text can arrive after the user left the screen and its state was saved.
        ft.commitAllowingStateLoss();
    }
}
