/*
 * Hosts a share popup. The image address, message, hashtag, idObra value and flags arrive as
 * intent extras or from saved state, and a SocialFragment built from them offers the share
 * targets. The fragment calls back to share through another app, Facebook or Twitter, or to choose
 * offline viewing. Each share shows a veil panel, blocks closing by an outside touch until a
 * result or close event clears it, and records a statistic. Every close goes through finish, which
 * hands the image address and, for the offline choice, an "openOfflineFicha" flag back to the
 * caller.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.fragments.SocialFragment;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.TwitterHelper;

public class SocialActivity extends BasePopUpActivity implements SocialFragment.OnCloseClickListener, SocialFragment.OnActionListener {

    public final static String PARAM_EXTRA_URL_IMAGEN_COMPARTIR = "imgSocial_param";
    public final static String PARAM_EXTRA_TEXTO_COMPARTIR = "textoSocial_param";
    public final static String PARAM_EXTRA_ISGIGAPIXEL = "isgigapixel_param";
    public final static String PARAM_EXTRA_ISMODELO = "isModelo_param";
    public final static String PARAM_EXTRA_HASHTAG = "hashtag_param";
    public final static String PARAM_EXTRA_IDOBRA = "idObra";
    public final static String PARAM_EXTRA_ADD_STORYTELLING = "addStoryTelling_param";
    public final static String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public final static String PARAM_EXTRA_MODELO = "modeloObj";

    /**
     * onActivityResult does not tell these two request codes apart; any returning result resets
     * the popup the same way.
     */
    private final int REQUESTCODE_FACEBOOK_ACTIVITY = 1;
    private final int REQUEST_OTHER_ACTIVITY = 2;
    private final String TAGNAME_SOCIAL = "social";
    private String mUrlImagen;
    private String mMensaje;
    private boolean mIsTablet;
    private boolean mIsModelo = false;
    private boolean mIsGigapixel = false;
    private String mHashTag;
    /**
     * Set only by onOpenOffLine; makes finish add the "openOfflineFicha" extra.
     */
    private boolean mIsOffLine = false;
    /**
     * False while a share is in progress so an outside touch does not close the popup;
     * onActivityResult sets it back to true.
     */
    private boolean mCanDisposeOnTouchOutSide = true;
    /**
     * Veil panel shown while a share target is open and hidden when it returns or closes.
     */
    private FrameLayout mPanelVeloBase;
    private Gigapixel mGigapixel;
    private Modelo mModelo;
    private int mIdObra;
    private boolean mAddStorytelling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        if (savedInstanceState!= null)
        {
            mUrlImagen = savedInstanceState.getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = savedInstanceState.getString(PARAM_EXTRA_TEXTO_COMPARTIR);

            mIsGigapixel = savedInstanceState.getBoolean(PARAM_EXTRA_ISGIGAPIXEL, false);
            mIsModelo = savedInstanceState.getBoolean(PARAM_EXTRA_ISMODELO, false);

            mHashTag = savedInstanceState.getString(PARAM_EXTRA_HASHTAG);
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);

            mAddStorytelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);


        } else {
            mUrlImagen = getIntent().getStringExtra(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = getIntent().getStringExtra(PARAM_EXTRA_TEXTO_COMPARTIR);

            mIsGigapixel = getIntent().getBooleanExtra(PARAM_EXTRA_ISGIGAPIXEL, false);
            mIsModelo = getIntent().getBooleanExtra(PARAM_EXTRA_ISMODELO, false);

            mHashTag = getIntent().getStringExtra(PARAM_EXTRA_HASHTAG);
            // Defaults to -1 when the launching intent carries no id.
            mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA,-1);

            mAddStorytelling = getIntent().getBooleanExtra(PARAM_EXTRA_ADD_STORYTELLING,false);
            mGigapixel = getIntent().getParcelableExtra(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getIntent().getParcelableExtra(PARAM_EXTRA_MODELO);

        }

        setContentView(R.layout.activity_social);
        // The storytelling flag, gigapixel and model are used only when a new SocialFragment has
        // to be created; an existing one is reused as it is.
        drawSocial(mAddStorytelling, mGigapixel, mModelo);

        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
    }

    private void drawSocial(boolean addStorytelling, Gigapixel gigapixel, Modelo modelo) {
        // The veil starts hidden; the share callbacks show it.
        mPanelVeloBase = (FrameLayout) findViewById(R.id.panelVeloBase);
        mPanelVeloBase.setVisibility(View.GONE);
        FragmentManager _fm = getFragmentManager();
        // Runs pending transactions so a fragment restored after recreation can be found by its
        // tag, which keeps a second SocialFragment from being added on top.
        _fm.executePendingTransactions();
        FragmentTransaction _ft = _fm.beginTransaction();


        SocialFragment _SocialFragment = (SocialFragment)_fm.findFragmentByTag(TAGNAME_SOCIAL);
        if (_SocialFragment==null) {
            _SocialFragment = SocialFragment.newInstance(mUrlImagen,mMensaje,mHashTag,mIdObra, gigapixel, modelo, addStorytelling);
            _ft.add(R.id.flContent,_SocialFragment, TAGNAME_SOCIAL);
        }

        _ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, whether the Facebook screen or another app, hides the veil and
        // allows closing by an outside touch again.
        super.onActivityResult(requestCode, resultCode, data);
        mPanelVeloBase.setVisibility(View.GONE);
        mCanDisposeOnTouchOutSide = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR,mUrlImagen);
        outState.putString(PARAM_EXTRA_TEXTO_COMPARTIR,mMensaje);
        outState.putString(PARAM_EXTRA_HASHTAG, mHashTag);
        outState.putBoolean(PARAM_EXTRA_ISGIGAPIXEL,mIsGigapixel);
        outState.putBoolean(PARAM_EXTRA_ISMODELO,mIsModelo);
        outState.putInt(PARAM_EXTRA_IDOBRA,mIdObra);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // An outside touch closes the popup unless a share is in progress; this event arrives only
        // when the window watches outside touches.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (mCanDisposeOnTouchOutSide) {
                finish();
                return true;
            }
        }

        // Every other touch returns false without being passed to the superclass.
        return false;
    }

    @Override
    public void finish() {
        // Every close path ends here, so the caller always gets RESULT_OK with the image address,
        // plus "openOfflineFicha" set to true when the offline option was chosen.
        Intent intent = new Intent();
        intent.putExtra(PARAM_EXTRA_URL_IMAGEN_COMPARTIR,mUrlImagen);
        if (mIsOffLine) {
            intent.putExtra("openOfflineFicha", true);
        }
        setResult(RESULT_OK,intent);
        super.finish();
    }

    private void sendFacebook(String fileasset, String fileName, String mensaje) {
        // Without a connection only a toast is shown; the veil and the touch block set by the
        // caller stay as they are.
        if (!Helper.isConnected(this)) {
            Toast.makeText(this,getResources().getString(R.string.ErrorConexion),Toast.LENGTH_LONG).show();
        } else {
            Intent _intent = new Intent(this, SocialFacebookActivity.class);

            // Only non-empty strings are added, so the Facebook screen sees a missing key rather
            // than an empty value; its result returns to onActivityResult.
            if (!TextUtils.isEmpty(fileasset))
                _intent.putExtra("fileasset",fileasset);

            if (!TextUtils.isEmpty(fileName))
                _intent.putExtra("fileName",fileName);

            if (!TextUtils.isEmpty(mensaje))
                _intent.putExtra("_mensaje",mensaje);

            _intent.putExtra("isModelo",mIsModelo);
            _intent.putExtra("isgigapixel",mIsGigapixel);

            startActivityForResult(_intent,REQUESTCODE_FACEBOOK_ACTIVITY);
        }
    }

    private void sendTwitter(String fileasset, String fileName, String mensaje) {
        if (!Helper.isConnected(this)) {
            Toast.makeText(this,getResources().getString(R.string.ErrorConexion),Toast.LENGTH_LONG).show();
        } else {
            // The throwaway layout exists only to receive the adapter's view; the code relies on
            // enable having put a clickable child at index 0, whose click starts the Twitter flow.
            LinearLayout _view = new LinearLayout(this);

            final TwitterHelper _twitterHelper = new TwitterHelper(this, null, fileasset, fileName, mensaje, mIsTablet);
            _twitterHelper.getSocialAdapter().enable(_view);
            _view.getChildAt(0).performClick();
            // When the Twitter flow closes, the veil is hidden and the helper is disposed.
            _twitterHelper.setOnCloseClickListener(new TwitterHelper.OnCloseClickListener() {
                @Override
                public void onClose() {
                    mPanelVeloBase.setVisibility(View.GONE);
                    _twitterHelper.dispose();
                }
            });
        }
    }

    private void sendEmail(String body, String fileName, ActivityInfo activityInfo) {
        Intent _intent = new Intent(android.content.Intent.ACTION_SEND);
        // Targets the exact activity the user picked, so no chooser is shown.
        final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        _intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Because of FLAG_ACTIVITY_NEW_TASK, Android delivers a cancel result to onActivityResult
        // straight away instead of waiting for the other app to return, which hides the veil at
        // once.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        _intent.setComponent(name);

        _intent.setType("image/*");


        if (!TextUtils.isEmpty(body))
            _intent.putExtra(Intent.EXTRA_TEXT, body);
        _intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://" + Constantes.AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER + "/" + fileName));

        startActivityForResult(_intent,REQUEST_OTHER_ACTIVITY);

        // Records the share under the target's task affinity; onOpenApplication then records a
        // second entry under nameToShare.
        sendEstadisticaShare(activityInfo.taskAffinity);
    }

    @Override
    public void onOpenApplication(String body, String fileName, ActivityInfo activityInfo, String nameToShare) {
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendEmail(body, fileName, activityInfo);
        sendEstadisticaShare(nameToShare);
    }

    @Override
    public void onOpenFacebook(String fileasset, String fileName, String mensaje) {
        // Same preparation as the other share targets; the statistic is recorded under "Facebook"
        // even when no connection stops the share.
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendFacebook(fileasset, fileName, mensaje);
        sendEstadisticaShare("Facebook");
    }

    @Override
    public void onOpenTwitter(String fileasset, String fileName, String mensaje) {
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendTwitter(fileasset, fileName, mensaje);
        sendEstadisticaShare("Twitter");
    }

    /**
     * Does nothing when no statistics executor exists. The gigapixel flag wins over the model
     * flag, so when both are true a gigapixel share is recorded; with neither, an artwork share is
     * recorded.
     */
    private void sendEstadisticaShare(String nameToShare) {
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor!= null) {
            if (mIsGigapixel) {
                _EstadisticasExecutor.sendEstadisticaGigapixelDetailShare(this,nameToShare);
            } else if (mIsModelo) {
                _EstadisticasExecutor.sendEstadisticaModelDetailShare(this,nameToShare);
            } else {
                _EstadisticasExecutor.sendEstadisticaArtworkDetailShare(this, nameToShare);
            }

        }
    }


    @Override
    public void onOpenOffLine() {
        // Sets the offline flag before finish, which needs it to add the "openOfflineFicha" extra.
        mCanDisposeOnTouchOutSide = false;
        mIsOffLine = true;
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }
}
