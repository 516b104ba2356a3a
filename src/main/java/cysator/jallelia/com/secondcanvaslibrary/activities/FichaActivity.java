/*
 * Shows the detail screen for one artwork, identified by an integer id. It reads the id, and if
 * the work is purchasable it opens a purchase screen and closes; otherwise it builds the toolbar
 * and passes control to FichaPresenterImpl. The presenter drives the screen through the view
 * methods here. Those methods add, show, hide or remove fragments by fixed tags in named
 * containers: a viewer (gigapixel, 3D model or image) in flVisor, a button bar, an info panel, an
 * audio panel, a details panel, a link viewer and a model loader. Events from those fragments come
 * back through the listener interfaces and mostly go on to the presenter. The details panel lives
 * in the support FragmentManager and every other fragment in the framework FragmentManager; a
 * connectivity receiver registered between onResume and onPause refreshes the gigapixel viewer
 * when the network returns.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.ImageData;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaAudioFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaBotoneraFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaDetallesFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaInfoFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaLoaderModeloFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorEnlaceFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorGigapixelFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorImagenFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorModeloFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFichaViewListener;
import cysator.jallelia.com.secondcanvaslibrary.receivers.WifiReceiver;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.FichaPresenterImpl;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Acts as both the callback target for every hosted fragment and the view the presenter calls back
 * through OnFichaViewListener. Apart from fragment placement, toolbar styling and opening other
 * screens, it holds no screen logic of its own.
 */
public class FichaActivity
        extends AppCompatActivity
        implements
        MainInterfaces.OnBotoneraFichaFragmentListener,
        MainInterfaces.OnRelacionadosAdapterListener,
        MainInterfaces.OnEnlaceFichaAdapterListener,
        MainInterfaces.OnLocalizacionFichaListener,
        MainInterfaces.OnInfoFragmentListener,
        OnFichaViewListener,
        MainInterfaces.OnFichaDetallesFragmentListener,
        MainInterfaces.OnVisorGigapixelFragmentListener,
        MainInterfaces.OnFichaAudioFragmentListener,
        MainInterfaces.OnSocialFichaListener,
        MainInterfaces.OnEnlaceFragmentListener,
        MainInterfaces.OnLoaderModeloFragmentListener,
        MainInterfaces.OnVisorModeloFragmentListener,
        MainInterfaces.OnVisorImagenFragmentListener{

    /**
     * Key of the boolean extra that finish(Boolean) puts in the result intent returned with
     * RESULT_OK.
     */
    public static final String PARAM_EXTRA_UPDATE_FAVORITOS = "param_updatefavoritos";
    /**
     * Used both as the launching intent extra and as the saved-state key, so onCreate reads the
     * artwork id under the same name on first start and after recreation.
     */
    public static final String PARAM_EXTRA_IDOBRA = "param_idObra";
    public static final String PARAM_EXTRA_OPEN_OFFLINE_FICHA = "openOfflineFicha";
    /**
     * Key for the flag that picks the enter animation direction; it is read and saved exactly like
     * the artwork id.
     */
    public static final String PARAM_EXTRA_ISBACK_FICHA = "isBackficha";
    /**
     * Matched in onActivityResult; results returned under any other request code are ignored.
     */
    public static final int REQUESTCODE_SOCIAL_ACTIVITY = 1;
    /**
     * Every fragment tag below is used both when a fragment is added and when it is looked up with
     * findFragmentByTag. Changing a tag in only one place makes the lookups return null, and the
     * related show, hide and remove methods then silently do nothing.
     */
    private final static String TAGNAME_VISORGIGAPIXEL = "fragment_visorgigapixel";
    private final static String TAGNAME_BOTONERA = "fragment_botonera";
    private final static String TAGNAME_INFOFICHA = "fragment_infoficha";
    private final static String TAGNAME_AUDIOFICHA = "fragment_audioficha";
    private final static String TAGNAME_DETALLESFICHA = "fragment_detallesficha";
    private final static String TAGNAME_ENLACE = "fragment_visor_enlace";
    private final static String TAGNAME_LOADERMODELO = "fragmentModelo";
    private final static String TAGNAME_VISORMODELO = "fragment_visormodelo";
    private final static String TAGNAME_VISORIMAGEN = "fragment_visorimagen";
    /**
     * Read from a boolean resource and passed to Helper.setOrientation; drawDetails also uses it
     * to pick the slide direction of the details panel.
     */
    private boolean mIsTablet;
    private int mIdObra;
    private FichaPresenterImpl mPresenter;
    /**
     * Non-null only between onResume and onPause; onResume treats null as the sign that it must
     * register a new receiver.
     */
    private CustomWifiReceiver mReceiver;
    private FrameLayout mFlInfoFicha, mPanelVelo, mFlDetallesFicha, mFlAudioFicha, mPanelSideVelo;
    private ProgressBar mPbItemProgress;
    private ImageButton mIbFavorito, mIbCompartir, mIbBack;
    private View mVwToobarBackground, mVwToolbarline;
    /**
     * Starts false and becomes true the first time drawDetails runs without storytellings; after
     * that, such calls pass false as the third newInstance argument.
     */
    private boolean mIsDetalleSelected;
    private boolean mIsBackIntent = false;
    /**
     * Created during construction, on the main thread, so runnables posted to it run on the UI
     * thread. This includes those posted from the worker threads in onStartSideProgress and
     * onEndSideProgress.
     */
    private Handler mHandler = new Handler();

    /**
     * Restores the id and back flag from the saved bundle when recreating; otherwise it takes them
     * from the intent extras, which must then be non-null. For a purchasable work, it opens the
     * purchase screen and finishes before setContentView, so the views, the toolbar buttons and
     * mPresenter stay null. Otherwise it inflates the layout, looks up the containers, configures
     * the toolbar, and creates the presenter and asks it to load the work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //region Parametros de entrada

        if (savedInstanceState != null)
        {
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
            mIsBackIntent = savedInstanceState.getBoolean(PARAM_EXTRA_ISBACK_FICHA, false);
        }
        else
        {
            mIdObra = getIntent().getExtras().getInt(PARAM_EXTRA_IDOBRA);
            mIsBackIntent = getIntent().getExtras().getBoolean(PARAM_EXTRA_ISBACK_FICHA, false);
        }

        //endregion

        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        // Back navigation slides in from the left and forward navigation from the right; both use
        // the same exit animation.
        if (mIsBackIntent)
            overridePendingTransition(R.anim.slide_left_right_in, R.anim.exitdelay);
        else
            overridePendingTransition(R.anim.slide_right_left_in, R.anim.exitdelay);

        //si la obra es comprable no la deberia poder ver
        boolean _isObraComprable = DBHelper.isObraComprable(FichaActivity.this, mIdObra);
        if (_isObraComprable)
        {
            Helper.openIntentCompras(FichaActivity.this, mIdObra, null, true, null);
            finish();
        }
        else
        {
            setContentView(R.layout.activity_ficha);

            //region buscamos elementos

            mPanelVelo = ((FrameLayout) findViewById(R.id.panelVelo));
            mPbItemProgress = ((ProgressBar) findViewById(R.id.pbItemProgress));
            mFlInfoFicha = (FrameLayout) findViewById(R.id.flInfoFicha);
            mFlAudioFicha = (FrameLayout) findViewById(R.id.flAudioFicha);
            mFlDetallesFicha = (FrameLayout) findViewById(R.id.flDetallesFicha);
            mPanelSideVelo = (FrameLayout) findViewById(R.id.panelSideVelo);

            //endregion

            //region configuracion de elementos

            configToolbar();

            //endregion

            mPresenter = new FichaPresenterImpl(this, FichaActivity.this);
            // The presenter is created only after the views and toolbar buttons exist, and it
            // receives the id read above.
            mPresenter.findItems(mIdObra);
        }
    }

    /**
     * Only the gigapixel viewer is told to free memory; the other fragments get just the
     * framework's own callback.
     */
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        FragmentManager _fm = this.getFragmentManager();
        if (_fm != null)
        {
            VisorGigapixelFragment _fragmentView = (VisorGigapixelFragment) _fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
            if (_fragmentView != null)
            {
                _fragmentView.onLowMemory();
            }
        }
    }

    /**
     * Forwards to the gigapixel viewer's onLowMemory for the six listed levels.
     * TRIM_MEMORY_UI_HIDDEN, and any level not listed, falls through the switch with no action.
     * For example, TRIM_MEMORY_RUNNING_LOW reaches the viewer, but the level sent when the UI is
     * only hidden does not.
     */
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

        switch (level)
        {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
            {
                FragmentManager _fm = this.getFragmentManager();
                if (_fm != null)
                {
                    VisorGigapixelFragment _fragmentView = (VisorGigapixelFragment) _fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
                    if (_fragmentView != null)
                    {
                        _fragmentView.onLowMemory();
                    }
                }
                break;
            }
        }
    }

    /**
     * Saves exactly the two values that onCreate reads back from savedInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putBoolean(PARAM_EXTRA_ISBACK_FICHA, mIsBackIntent);
    }

    /**
     * Hands system back navigation to the presenter with false, while the toolbar back button
     * passes true, so the presenter can tell the two routes apart.
     */
    @Override
    public void onBackPressed()
    {
        mPresenter.finish(false);
    }

    /**
     * Uses the support FragmentManager because drawDetails adds the details fragment there; a
     * lookup in the framework manager would never find it. The fragment's current page is handed
     * to the presenter while the fragment can still be read, so the page is kept after removal.
     */
    @Override
    public boolean removeFichaDetallesFragment()
    {
        boolean result = false;

        final android.support.v4.app.FragmentManager _fm = getSupportFragmentManager();
        if (_fm != null)
        {
            // Flushes queued transactions so that a fragment added or removed just before is seen
            // by the tag lookup; most lookups in this class do the same.
            _fm.executePendingTransactions();

            final FichaDetallesFragment _detallesFragment = (FichaDetallesFragment) _fm.findFragmentByTag(TAGNAME_DETALLESFICHA);
            if (_detallesFragment != null)
            {
                int _CurrentPageDetalle = _detallesFragment.mCurrentPage;
                mPresenter.setCurrentPageDetail(_CurrentPageDetalle);

                // The removal is committed on a later pass of the main loop, so callers get true
                // while the fragment is still attached.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        android.support.v4.app.FragmentTransaction _ft = _fm.beginTransaction();
                        _ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                        _ft.remove(_detallesFragment);
                        _ft.commit();
                    }
                });

                result = true;
            }
        }

        return result;
    }

    /**
     * Hides the info fragment instead of removing it, so drawInfoFicha can show the same instance
     * again later. The callback set here replaces the one drawInfoFicha installed, so the button
     * bar reappears only after the closing animation stops. It stays in place until drawInfoFicha
     * assigns its own callback again.
     */
    @Override
    public boolean removeFichaInfoFragment()
    {
        boolean result = false;

        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();
            final FichaInfoFragment _infoFragment = (FichaInfoFragment) fm.findFragmentByTag(TAGNAME_INFOFICHA);
            if (_infoFragment != null)
            {
                _infoFragment.mCallBack = new FichaInfoFragment.CallBack()
                {
                    @Override
                    public void onAnimationStarted()
                    {

                    }

                    @Override
                    public void onAnimationStopped()
                    {
                        showBotonera();
                    }
                };
                FragmentTransaction _ft = fm.beginTransaction();
                _ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                _ft.hide(_infoFragment);
                // commitAllowingStateLoss lets the hide run even after onSaveInstanceState; in
                // that case the hide is not part of the saved state.
                _ft.commitAllowingStateLoss();
                result = true;
            }
        }

        return result;
    }

    /**
     * Removes the audio fragment with a fade, restores the button bar and toolbar, and asks the
     * presenter to clear the audio. When no audio fragment exists it does nothing and returns
     * false. hideFichaAudioFragment, by contrast, keeps the fragment and only pauses playback.
     */
    @Override
    public boolean removeFichaAudioFragment()
    {
        boolean result = false;

        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();
            FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_audioFragment != null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                ft.remove(_audioFragment);
                ft.commitAllowingStateLoss();
                showBotonera();
                showToolbar();
                mPresenter.clearAudio();
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns true only when the audio fragment exists and its container is visible. In that case
     * it sets the container GONE, marks the fragment not user-visible, brings back the button bar
     * and toolbar, and pauses playback. The fragment stays attached, so drawAudioFicha can make it
     * visible again. In every other case nothing changes and false is returned.
     */
    @Override
    public boolean hideFichaAudioFragment()
    {
        boolean result = true;

        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();
            final FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            boolean _hasAudioFragment = _audioFragment != null;

            if (_hasAudioFragment && mFlAudioFicha.getVisibility() == View.VISIBLE)
            {
                mFlAudioFicha.setVisibility(View.GONE);
                _audioFragment.setUserVisibleHint(false);
                showBotonera();
                showToolbar();
                mPresenter.pauseAudio();
            }
            else
                result = false;
        }
        else
            result = false;

        return result;
    }

    /**
     * Removes the audio panel first, which also asks the presenter to clear the audio. Then it
     * sets RESULT_OK with the favourites flag and calls finish(), which disposes the presenter.
     */
    @Override
    public void finish(Boolean updateFavoritos)
    {
        removeFichaAudioFragment();

        Intent _data = new Intent();
        _data.putExtra(PARAM_EXTRA_UPDATE_FAVORITOS, updateFavoritos);
        setResult(RESULT_OK, _data);
        finish();
    }

    /**
     * Shows the overlay panel and sets the spinner: with showProgress false the overlay stays up
     * but the spinner is GONE. hideVelo hides only the panel and leaves the spinner's visibility
     * untouched.
     */
    @Override
    public void showVelo(boolean showProgress)
    {
        if (mPanelVelo != null)
            mPanelVelo.setVisibility(View.VISIBLE);
        if (showProgress)
            mPbItemProgress.setVisibility(View.VISIBLE);
        else
            mPbItemProgress.setVisibility(View.GONE);
    }

    @Override
    public void hideVelo()
    {
        if (mPanelVelo != null)
            mPanelVelo.setVisibility(View.GONE);
    }

    /**
     * Starts the toolbar fully transparent; showToolbarAlpha fades it in later. It wires the back,
     * favourite and share buttons to the presenter, clears the color filters on their icons, hides
     * the divider line, and applies the transparent gradient background. The button fields are
     * assigned here, so every method that uses them depends on onCreate having reached this call.
     */
    private void configToolbar()
    {
        Toolbar _toolbar = (Toolbar) findViewById(R.id.toolbar);
        _toolbar.setAlpha(0.0f);

        mIbFavorito = (ImageButton) _toolbar.findViewById(R.id.ibFavorito);
        mIbCompartir = (ImageButton) _toolbar.findViewById(R.id.ibCompartir);
        mVwToobarBackground = findViewById(R.id.vwToobarBackground);
        mIbBack = (ImageButton) _toolbar.findViewById(R.id.ibBack);
        mIbBack.getDrawable().setColorFilter(null);
        mIbBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.finish(true);
            }
        });

        mIbFavorito.getDrawable().setColorFilter(null);
        mIbCompartir.getDrawable().setColorFilter(null);

        mVwToolbarline = _toolbar.findViewById(R.id.vwToolbarline);
        mVwToolbarline.setVisibility(View.GONE);

        mIbFavorito.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks for the opposite of the state currently shown. This handler does not change
                // the icon itself; setFavouriteHightlighted does that when called.
                mPresenter.setFavorito(!mIbFavorito.isSelected());
            }
        });

        mIbCompartir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Takes a screenshot from the first viewer found, checking in the order gigapixel,
                // 3D model, image. Each viewer is added to flVisor with replace, which removes
                // whatever was there. With no viewer, or a null screenshot, sharing does nothing.
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {
                    VisorGigapixelFragment _visorFragment = (VisorGigapixelFragment) fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
                    Bitmap _screenShot = null;
                    if (_visorFragment != null)
                        _screenShot = _visorFragment.getScreenShot();
                    else
                    {
                        VisorModeloFragment _visorModeloFragment = (VisorModeloFragment) fm.findFragmentByTag(TAGNAME_VISORMODELO);
                        if (_visorModeloFragment != null)
                            _screenShot = _visorModeloFragment.getScreenShot();
                        else
                        {
                            VisorImagenFragment _visorImagenFragment = (VisorImagenFragment) fm.findFragmentByTag(TAGNAME_VISORIMAGEN);
                            if (_visorImagenFragment != null)
                                _screenShot = _visorImagenFragment.getScreenShot();
                        }
                    }

                    if (_screenShot != null)
                        mPresenter.openSocial(_screenShot);
                }
            }
        });

        setSupportActionBar(_toolbar);

        // 0 selects the gradient branch of configColorActionBar.
        configColorActionBar(0);
    }

    @Override
    public void setBackCerrar()
    {
        mIbBack.setImageResource(R.drawable.cerrar);
    }

    @Override
    public void setBackAtras()
    {
        mIbBack.setImageResource(R.drawable.atras);
    }

    /**
     * Adds the image viewer only if none is tagged yet; replace removes any other viewer in
     * flVisor. While the fragment exists, further calls with new data are ignored. A new viewer is
     * registered with the presenter as the target of info header touches.
     */
    @Override
    public void showVisorImagen(ImageData data)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            VisorImagenFragment _visorFragment = (VisorImagenFragment) fm.findFragmentByTag(TAGNAME_VISORIMAGEN);
            if (_visorFragment == null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                _visorFragment = VisorImagenFragment.newInstance(data);
                ft.replace(R.id.flVisor, _visorFragment, TAGNAME_VISORIMAGEN);
                ft.commitAllowingStateLoss();
                mPresenter.setOnTouchInfoListener(_visorFragment);
            }
        }
    }

    /**
     * Paints flVisor with backgroundColor on every call, even when the viewer already exists and
     * the rest is skipped. A new viewer is registered with the presenter for both touches and
     * gigapixel operations.
     */
    @Override
    public void showVisorGigapixel(GigapixelData data, int backgroundColor, boolean showMapaGigapixel)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            findViewById(R.id.flVisor).setBackgroundColor(backgroundColor);

            VisorGigapixelFragment _visorFragment = (VisorGigapixelFragment) fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
            if (_visorFragment == null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                _visorFragment = VisorGigapixelFragment.newInstance(data, showMapaGigapixel);
                ft.replace(R.id.flVisor, _visorFragment, TAGNAME_VISORGIGAPIXEL);
                ft.commitAllowingStateLoss();
                mPresenter.setOnTouchInfoListener(_visorFragment);
                mPresenter.setGigapixelOperationsListener(_visorFragment);
            }
        }
    }

    /**
     * Passes raw touch events from the info header to the presenter unchanged.
     */
    @Override
    public void onTouchInfoHeader(MotionEvent motionEvent)
    {
        mPresenter.dispatchVisorTouchEvent(motionEvent);
    }

    /**
     * Both the end of a left swipe and an over-scroll of the info panel (OnInfoEndOverScroll) lead
     * to the same presenter request.
     */
    @Override
    public void OnInfoEndSwipeLeftScroll()
    {
        mPresenter.removeFichaInfoFragment();
    }

    /**
     * Follows the same create-once pattern as showVisorGigapixel: the background is applied on
     * every call, and the presenter listeners are attached before the transaction is committed.
     */
    @Override
    public void showVisorModelo3D(Modelo modelo, int backgroundColor)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            findViewById(R.id.flVisor).setBackgroundColor(backgroundColor);

            VisorModeloFragment _visorFragment =
                (VisorModeloFragment) fm.findFragmentByTag(TAGNAME_VISORMODELO);
            if (_visorFragment == null)
            {
                _visorFragment = VisorModeloFragment.newInstance(modelo);
                mPresenter.setModelo3dOperationsListener(_visorFragment);
                mPresenter.setOnTouchInfoListener(_visorFragment);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.flVisor,_visorFragment,TAGNAME_VISORMODELO);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 0 works as a sentinel. It selects the gradient_top layer list with its colorGradient layer
     * set fully transparent (Color.argb(0,0,0,0)), so only the other layers show. Any other value
     * becomes a solid ColorDrawable. Color.TRANSPARENT is also 0, so asking for plain transparency
     * always yields the gradient. The casts require gradient_top to be a layer list holding a
     * GradientDrawable with id colorGradient.
     */
    private void configColorActionBar(int backgroundColor)
    {
        if (backgroundColor == 0)
        {
            LayerDrawable _layerDrawable =
                    (LayerDrawable) Helper.getDrawable(R.drawable.gradient_top, this);
            GradientDrawable _backgroundColor =
                    (GradientDrawable) (_layerDrawable.findDrawableByLayerId(R.id.colorGradient));
            _backgroundColor.setColor(Color.argb(0, 0, 0, 0));
            Helper.setBackgroundDrawable(mVwToobarBackground, _layerDrawable);
        }
        else
            Helper.setBackgroundDrawable(mVwToobarBackground, new ColorDrawable(backgroundColor));
    }

    /**
     * The null check covers the case where no support action bar has been set yet.
     */
    @Override
    public void hideToolbar()
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    /**
     * Adds the pixel value Helper.dpToPx returns for 71 to the share button's right margin;
     * unpaddingRightToolbar subtracts the same value. The calls must be paired, because two
     * padding calls in a row add the offset twice. For example, if dpToPx gives 142, a 32px margin
     * becomes 174px, and goes back to 32px after one unpadding.
     */
    @Override
    public void paddingRightToolbar()
    {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) mIbCompartir.getLayoutParams();
        _params.setMargins(_params.leftMargin, _params.topMargin,
                _params.rightMargin + Helper.dpToPx(this, 71), _params.bottomMargin);
        mIbCompartir.setLayoutParams(_params);
    }

    @Override
    public void unpaddingRightToolbar()
    {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) mIbCompartir.getLayoutParams();
        _params.setMargins(_params.leftMargin, _params.topMargin,
                _params.rightMargin - Helper.dpToPx(this, 71), _params.bottomMargin);
        mIbCompartir.setLayoutParams(_params);
    }

    @Override
    public void showToolbar()
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
    }

    /**
     * Creates the button bar once; while the tagged fragment exists, later calls are ignored even
     * with a different config or audio URL. Nothing happens while the activity is finishing or
     * destroyed. The animation callback only forces a redraw of the content view when the
     * animation stops.
     */
    @Override
    public void drawBotonera(BotoneraConfig config, String urlAudio, Storytelling[] storytellings)
    {
        FragmentManager fm = this.getFragmentManager();

        if (fm != null && !isFinishing() && !isDestroyed())
        {
            fm.executePendingTransactions();

            FichaBotoneraFragment _botoneraFragment = (FichaBotoneraFragment) fm.findFragmentByTag(TAGNAME_BOTONERA);
            if (_botoneraFragment == null)
            {
                _botoneraFragment = FichaBotoneraFragment.newInstance(config, storytellings, urlAudio);
                _botoneraFragment.mCallBack = new FichaBotoneraFragment.CallBack()
                {
                    @Override
                    public void onAnimationStarted()
                    {

                    }

                    @Override
                    public void onAnimationStopped()
                    {
                        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
                    }
                };
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.flButtons, _botoneraFragment, TAGNAME_BOTONERA);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows an existing button bar; does nothing if drawBotonera has not created it yet.
     */
    @Override
    public void showBotonera()
    {
        if (!isFinishing() && !isDestroyed())
        {
            FragmentManager fm = this.getFragmentManager();
            if (fm != null)
            {
                fm.executePendingTransactions();

                final FichaBotoneraFragment _botoneraFragment = (FichaBotoneraFragment) fm.findFragmentByTag(TAGNAME_BOTONERA);
                if (_botoneraFragment != null)
                {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.show(_botoneraFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Hides the bar with the close transition. The fragment stays attached, so its instance and
     * mode remain until showBotonera shows it again.
     */
    @Override
    public void hideBotonera()
    {
        if (!isFinishing())
        {
            FragmentManager fm = this.getFragmentManager();
            if (fm != null)
            {
                fm.executePendingTransactions();
                FichaBotoneraFragment _botoneraFragment = (FichaBotoneraFragment) fm.findFragmentByTag(TAGNAME_BOTONERA);
                if (_botoneraFragment != null)
                {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    ft.hide(_botoneraFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Pushes the mode into the button bar, and getModoActual reads it back from the same fragment.
     * With no bar the mode is dropped and getModoActual returns null.
     */
    @Override
    public void setBotoneraNewMode(Enumeraciones.ModoCuadro modo)
    {
        FragmentManager fm = this.getFragmentManager();

        if (fm != null)
        {
            fm.executePendingTransactions();

            FichaBotoneraFragment _botoneraFragment = (FichaBotoneraFragment) fm.findFragmentByTag(TAGNAME_BOTONERA);
            if (_botoneraFragment != null)
            {
                _botoneraFragment.setMode(modo);
            }
        }
    }

    /**
     * Unlike most lookups here, this one does not flush pending transactions, so a viewer whose
     * add is still queued is not found and the paddings are not applied.
     */
    @Override
    public void setPaddingsGigapixel(final int paddingLeft, final int paddingBottom)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            VisorGigapixelFragment _visorFragment = (VisorGigapixelFragment) fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
            if (_visorFragment != null)
            {
                _visorFragment.setCustomPaddingRight(paddingLeft);
                _visorFragment.setCustomPaddingBottom(paddingBottom);
            }
        }
    }

    /**
     * Passes the fixed argument 40 to the viewer; with no gigapixel viewer the call does nothing.
     */
    @Override
    public void removePaddingsGigapixel()
    {
        FragmentManager fm = this.getFragmentManager();

        if (fm != null)
        {
            VisorGigapixelFragment _visorFragment = (VisorGigapixelFragment) fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
            if (_visorFragment != null)
            {
                _visorFragment.removeCustomPaddingsAndCenter(40);
            }
        }
    }

    /**
     * On the first call it adds a new info fragment with replace. Later calls reuse the tagged
     * fragment, which may have been added hidden by createFragmentInfo or hidden by
     * removeFichaInfoFragment. They reset its scroll with initScroll and show it. infoficha is
     * used only when creating, so new data never reaches an existing fragment. The callback is
     * reassigned on every call.
     */
    @Override
    public void drawInfoFicha(InfoFicha infoficha)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            boolean _isCreated = false;
            FichaInfoFragment _infoFragment = (FichaInfoFragment) fm.findFragmentByTag(TAGNAME_INFOFICHA);
            if (_infoFragment == null)
            {
                _infoFragment = FichaInfoFragment.newInstance(infoficha);
                _isCreated = true;
            }

            _infoFragment.mCallBack = new FichaInfoFragment.CallBack()
            {
                @Override
                public void onAnimationStarted()
                {
                    getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
                }

                @Override
                public void onAnimationStopped()
                {
                    getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
                }
            };

            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (_isCreated)
                ft.replace(R.id.flInfoFicha, _infoFragment, TAGNAME_INFOFICHA);
            else
            {
                _infoFragment.initScroll();
                ft.show(_infoFragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The work is posted to the audio container's message queue, so it runs later on the UI thread
     * rather than inside the caller. urlMp3 and audioTravellings are used only when creating. An
     * existing fragment is just made visible again, which is how a panel hidden by
     * hideFichaAudioFragment comes back. In both cases the fragment is marked user-visible.
     */
    @Override
    public void drawAudioFicha(final String urlMp3, final ArrayList<Detalle> audioTravellings)
    {
        if (mFlAudioFicha != null)
        {
            mFlAudioFicha.post(new Runnable()
            {
                @Override
                public void run()
                {
                    FragmentManager fm = FichaActivity.this.getFragmentManager();
                    if (fm != null)
                    {
                        fm.executePendingTransactions();

                        FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
                        if (_audioFragment == null)
                        {
                            _audioFragment = FichaAudioFragment.newInstance(urlMp3, audioTravellings);
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                            ft.replace(R.id.flAudioFicha, _audioFragment, TAGNAME_AUDIOFICHA);
                            ft.commitAllowingStateLoss();
                            mFlAudioFicha.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mFlAudioFicha.setVisibility(View.VISIBLE);
                        }
                        _audioFragment.setUserVisibleHint(true);
                    }
                }
            });
        }
    }

    /**
     * Always rebuilds the details panel in the support FragmentManager: any existing details
     * fragment is removed and a new one is added at currentPageDetalle. The container is set
     * INVISIBLE first and made VISIBLE with a slide only after the new fragment is attached. The
     * third newInstance argument is true with storytellings, true on the first call without them,
     * and false on every later call without them.
     */
    @Override
    public void drawDetails(ArrayList<Detalle> detalles, int currentPageDetalle, boolean hasStoryTellings)
    {
        final android.support.v4.app.FragmentManager _fm = getSupportFragmentManager();
        if (_fm != null)
        {
            _fm.executePendingTransactions();

            FrameLayout _flDetallesFicha =
                    (FrameLayout) findViewById(R.id.flDetallesFicha);
            _flDetallesFicha.setVisibility(View.INVISIBLE);

            FichaDetallesFragment _detalleFragment =
                    (FichaDetallesFragment) _fm.findFragmentByTag(TAGNAME_DETALLESFICHA);
            if (_detalleFragment != null)
            {
                android.support.v4.app.FragmentTransaction _ft = _fm.beginTransaction();
                _ft.remove(_detalleFragment);
                _ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                _ft.commitAllowingStateLoss();
            }

            if (hasStoryTellings)
                _detalleFragment = FichaDetallesFragment.newInstance(detalles,
                        currentPageDetalle, true);
            else
            {
                if (mIsDetalleSelected)
                    _detalleFragment = FichaDetallesFragment.newInstance(detalles,
                            currentPageDetalle, false);
                else
                {
                    _detalleFragment = FichaDetallesFragment.newInstance(detalles,
                            currentPageDetalle, true);
                    mIsDetalleSelected = true;
                }
            }

            _detalleFragment.mCallBack = new FichaDetallesFragment.CallBack()
            {
                @Override
                public void onAnimationStarted()
                {

                }

                @Override
                public void onAnimationStopped()
                {

                }
            };

            android.support.v4.app.FragmentTransaction _ft = _fm.beginTransaction();
            _ft.replace(R.id.flDetallesFicha, _detalleFragment, TAGNAME_DETALLESFICHA);
            _ft.commitAllowingStateLoss();
            // Runs the queued remove and replace now, so the new fragment is attached before its
            // container is animated in.
            _fm.executePendingTransactions();

            if (_flDetallesFicha != null)
            {
                Animation _anim;
                // Phones slide the panel up from the bottom; tablets slide it in from the right.
                if (!mIsTablet)
                    _anim = AnimationUtils.loadAnimation(this,
                            R.anim.slide_bottom_top_in);
                else
                    _anim = AnimationUtils.loadAnimation(this,
                            R.anim.slide_right_left_in);

                _flDetallesFicha.setVisibility(View.VISIBLE);
                _flDetallesFicha.setAnimation(_anim);
                _flDetallesFicha.animate();
            }
        }
    }

    /**
     * Audio, details and info selections from the button bar go to the presenter unchanged,
     * including a null storytelling code.
     */
    @Override
    public void onAudioSelected(String url, Integer nCodStoryTelling)
    {
        mPresenter.onAudioSelected(url, nCodStoryTelling);
    }

    @Override
    public void onDetailsSelected(Integer nCodStoryTelling)
    {
        mPresenter.onDetailsSelected(nCodStoryTelling);
    }

    @Override
    public void onInfoSelected()
    {
        mPresenter.onInfoSelected();
    }

    /**
     * Only results from the social screen are handled; the data intent is passed on as received
     * and may be null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUESTCODE_SOCIAL_ACTIVITY)
        {
            if (mPresenter != null)
                mPresenter.returnFromSocial(data);
        }
    }

    /**
     * Undoes what tintToolbar and tintButtonsToolbar apply: it clears the icon filters, restores
     * the gradient background and hides the divider line.
     */
    @Override
    public void unTintToolbar()
    {
        unTintButtonsToolbar();
        configColorActionBar(0);

        mVwToolbarline.setVisibility(View.GONE);
    }

    /**
     * Sets a solid background and shows the divider; the icons are tinted separately by
     * tintButtonsToolbar. A color of 0 would pick the gradient branch while still showing the
     * line.
     */
    @Override
    public void tintToolbar(int color)
    {
        configColorActionBar(color);

        mVwToolbarline.setVisibility(View.VISIBLE);
    }

    @Override
    public void unTintButtonsToolbar()
    {
        mIbBack.getDrawable().setColorFilter(null);
        mIbFavorito.getDrawable().setColorFilter(null);
        mIbCompartir.getDrawable().setColorFilter(null);
    }

    @Override
    public void unTintBackButtonToolbar()
    {
        mIbBack.getDrawable().setColorFilter(null);
    }

    /**
     * SRC_ATOP keeps each icon's alpha and paints the color over its opaque pixels.
     */
    @Override
    public void tintButtonsToolbar(int color)
    {
        mIbBack.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mIbFavorito.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mIbCompartir.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Opens the related work, then records a statistic with its name and its id as text. The
     * statistic is skipped when no executor instance is available.
     */
    @Override
    public void onRelacionadoClick(int idObra, String nombreObra)
    {
        Helper.openIntentObra(FichaActivity.this, idObra, false, false, null);
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null)
            _EstadisticasExecutor.sendEstadisticaRelatedArtwork(this, nombreObra, String.valueOf(idObra));
    }

    /**
     * Both finish(Boolean) and the purchasable branch of onCreate end here. mPresenter is null in
     * the purchasable case, so the dispose call is guarded.
     */
    @Override
    public void finish()
    {
        if (mPresenter != null)
            mPresenter.dispose();
        super.finish();
    }

    @Override
    public void onEnlaceFichaClick(String enlace)
    {
        Helper.openIntentEnlace(this, enlace, null);
    }

    /**
     * Passes the current artwork id along with the map id.
     */
    @Override
    public void onLocalizacionFichaClick(int idMapa)
    {
        Helper.openIntentLocalizacionFicha(this, idMapa, mIdObra, null, null);
    }

    @Override
    public void OnScrollHigherChange(boolean isHigher)
    {
        mPresenter.OnScrollHigherChange(isHigher);
    }

    @Override
    public void OnInfoEndOverScroll()
    {
        mPresenter.removeFichaInfoFragment();
    }

    /**
     * The selected state decides how the favourite icon is drawn; the content view is invalidated
     * to force a redraw.
     */
    @Override
    public void setFavouriteHightlighted(boolean isFavorite)
    {
        mIbFavorito.setSelected(isFavorite);
        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
    }

    /**
     * Details panel events reach the presenter only if it exists.
     */
    @Override
    public void onFichaDetallesDetalleEndOverScroll()
    {
        if (mPresenter != null)
            mPresenter.removeFichaDetallesFragment();
    }

    @Override
    public void onFichaDetallesDetalleSelected(int position, Detalle item)
    {
        if (mPresenter != null)
            mPresenter.executeTravellingFichaDetallesDetalle(item);
    }

    @Override
    public void onFichaDetallesLinkNewModeClicked(Enumeraciones.ModoCuadro newMode, Detalle item)
    {
        if (mPresenter != null)
            mPresenter.changeGigapixelNewModeLink(newMode, item);
    }

    @Override
    public void onModoChanged(Enumeraciones.ModoCuadro modo)
    {
        if (mPresenter != null)
            mPresenter.changeGigapixelMode(modo);
    }

    @Override
    public void onFichaAudioExit()
    {
        if (mPresenter != null)
            mPresenter.onFichaAudioExit();
    }

    /**
     * Player control events from the audio fragment are forwarded one to one.
     */
    @Override
    public void onFichaAudioPlay()
    {
        mPresenter.playAudio();
    }

    @Override
    public void onFichaAudioPause()
    {
        mPresenter.pauseAudio();
    }

    @Override
    public void onFichaAudioStart()
    {
        mPresenter.startAudio();
    }

    @Override
    public void onFichaAudioStop()
    {
        mPresenter.stopAudio();
    }

    @Override
    public void onFichaAudioTravelling(Detalle detalle)
    {
        mPresenter.executeTravellingFichaAudio(detalle);
    }

    /**
     * Next and previous both call the same presenter method, which takes no direction argument.
     */
    @Override
    public void onFichaNextAudioTravelling()
    {
        mPresenter.onNextPreviousAudio();
    }

    @Override
    public void onFichaPreviousAudioTravelling()
    {
        mPresenter.onNextPreviousAudio();
    }

    /**
     * These three commands reach the audio fragment's player only if the fragment exists. Pending
     * transactions are not flushed first, so a fragment whose add from drawAudioFicha is still
     * queued misses the command.
     */
    @Override
    public void playAudioPlayer()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_audioFragment != null)
                _audioFragment.playPlayer();
        }
    }

    @Override
    public void pauseAudioPlayer()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_audioFragment != null)
                _audioFragment.pausePlayer();
        }
    }

    @Override
    public void stopAudioPlayer()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            FichaAudioFragment _audioFragment = (FichaAudioFragment) fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_audioFragment != null)
                _audioFragment.stopPlayer();
        }
    }

    /**
     * Looks the fragment up as a plain Fragment and casts it afterwards; this tag is only ever
     * used for a FichaAudioFragment here.
     */
    @Override
    public void showButtonsFragmentAudio()
    {
        FragmentManager _fm = this.getFragmentManager();
        if (_fm != null)
        {
            Fragment _fragmentView = _fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_fragmentView != null)
                ((FichaAudioFragment) _fragmentView).showButtons();
        }
    }

    @Override
    public void hideButtonsFragmentAudio()
    {
        FragmentManager _fm = this.getFragmentManager();
        if (_fm != null)
        {
            Fragment _fragmentView = _fm.findFragmentByTag(TAGNAME_AUDIOFICHA);
            if (_fragmentView != null)
                ((FichaAudioFragment) _fragmentView).hideButtonsLessProgress();
        }
    }

    @Override
    public void hideFavorito()
    {
        mIbFavorito.setVisibility(View.GONE);
    }

    @Override
    public void hideCompartir()
    {
        mIbCompartir.setVisibility(View.GONE);
    }

    @Override
    public void showFavorito()
    {
        mIbFavorito.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCompartir()
    {
        mIbCompartir.setVisibility(View.VISIBLE);
    }

    /**
     * Gigapixel viewer animation and gesture events map one to one onto presenter calls.
     */
    @Override
    public void onVisorGigapixelStartFullScreenAnimation()
    {
        mPresenter.startFullScreenAnimation();
    }

    @Override
    public void onVisorGigapixelEndFullScreenAnimation()
    {
        mPresenter.endFullScreenAnimation();
    }

    @Override
    public void onVisorGigapixelTapGesture()
    {
        mPresenter.doTapGesture();
    }

    @Override
    public void onVisorGigapixelDoubleTapGesture()
    {
        mPresenter.doDoubleTapGesture();
    }

    @Override
    public void onVisorGigapixelTouchMove()
    {
        mPresenter.doVisorGigapixelTouchMove();
    }

    @Override
    public void onVisorGigapixelTouchDown()
    {
        mPresenter.doVisorGigapixelTouchDown();
    }

    /**
     * Shows every overlay container except the viewer and restores the gigapixel viewer's mapa.
     * The audio container changes only when showAudio is true, so an audio panel hidden earlier
     * otherwise stays hidden.
     */
    @Override
    public void showAllElementsLessVisor(boolean showAudio)
    {
        mFlInfoFicha.setVisibility(View.VISIBLE);
        mFlDetallesFicha.setVisibility(View.VISIBLE);

        setVisibleMapaGigapixel(true);

        if (showAudio)
            mFlAudioFicha.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the info and details containers GONE and hides the gigapixel mapa, and hides audio only
     * when hideAudio is true. The fragments stay attached, so showAllElementsLessVisor can bring
     * them back.
     */
    @Override
    public void hideAllElementsLessVisor(boolean hideAudio)
    {
        mFlInfoFicha.setVisibility(View.GONE);
        mFlDetallesFicha.setVisibility(View.GONE);

        setVisibleMapaGigapixel(false);

        if (hideAudio)
            mFlAudioFicha.setVisibility(View.GONE);
    }

    /**
     * Adds the link viewer to flEnlace once, passing orientation.Value(). While one exists,
     * further calls are ignored, so a different URL does not replace it.
     */
    @Override
    public void showNavegador(String cUrlExterna, Enumeraciones.TipoOrientacion orientacion)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();
            VisorEnlaceFragment _enlaceFragment =
                    (VisorEnlaceFragment) fm.findFragmentByTag(TAGNAME_ENLACE);
            if (_enlaceFragment == null)
            {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                _enlaceFragment = VisorEnlaceFragment.newInstance(cUrlExterna, orientacion.Value());
                ft.replace(R.id.flEnlace,_enlaceFragment,TAGNAME_ENLACE);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Strips every '#' before building the hashtag page address, so "#Arte" and "Arte" open the
     * same page.
     */
    @Override
    public void onSocialFichaClick(String hashtag)
    {
        String _url = String.format("https://twitter.com/hashtag/%s",
                hashtag.replace("#", ""));
        Helper.openIntentEnlace(this, _url, null);
    }

    /**
     * Hotspot links open another artwork screen with the same flags as related works, but no
     * statistic is recorded.
     */
    @Override
    public void openEnlaceHotspotClick(int id)
    {
        Helper.openIntentObra(FichaActivity.this, id, false, false, null);
    }

    /**
     * Adds the model loader with the URLs to download only when none is tagged; the transaction
     * comes from getFragmentManager(), the same manager as fm.
     */
    @Override
    public void drawUpdateBundle(ArrayList<String> urlToDownload)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            FichaLoaderModeloFragment _FirstFragment = (FichaLoaderModeloFragment)fm.
                    findFragmentByTag(TAGNAME_LOADERMODELO);

            if (_FirstFragment == null)
            {
                _FirstFragment = FichaLoaderModeloFragment.newInstance(urlToDownload);
                getFragmentManager().beginTransaction().replace(R.id.flLoaderModelo,
                        _FirstFragment,TAGNAME_LOADERMODELO).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the loader if present; with no loader the call does nothing.
     */
    @Override
    public void removeUpdateBundle()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();

            FichaLoaderModeloFragment _FirstFragment = (FichaLoaderModeloFragment)fm.
                    findFragmentByTag(TAGNAME_LOADERMODELO);

            if (_FirstFragment != null)
                getFragmentManager().beginTransaction().remove(_FirstFragment).
                        commitAllowingStateLoss();
        }
    }

    /**
     * Loader and 3D viewer events reach the presenter only if it exists.
     */
    @Override
    public void onLoadedImagesInteraction()
    {
        if (mPresenter != null)
            mPresenter.onLoadedImagesInteraction();
    }

    @Override
    public void onErrorLoadImagesModeloInteraction()
    {
        if (mPresenter != null)
            mPresenter.onErrorLoadImagesModeloInteraction();
    }

    @Override
    public void onVisorModeloTapGesture()
    {
        if (mPresenter != null)
            mPresenter.onVisorModeloTapGesture();
    }

    @Override
    public void onVisorModeloLoadModelError()
    {
        if (mPresenter != null)
            mPresenter.onVisorModeloLoadModelError();
    }

    @Override
    public void onVisorModeloLoadFinished()
    {
        if (mPresenter != null)
            mPresenter.onVisorModeloLoadFinished();
    }

    @Override
    public void onGigapixelInternetDownloadImagesStarted()
    {
        if (mPresenter != null)
            mPresenter.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onGigapixelInternetDownloadImagesEnd()
    {
        if (mPresenter != null)
            mPresenter.onGigapixelInternetDownloadImagesEnd();
    }

    /**
     * The image viewer's download start and end call the same presenter methods as the gigapixel
     * viewer's, so the presenter receives no indication of which viewer sent them.
     */
    @Override
    public void onImagenInternetDownloadImagesStarted()
    {
        if (mPresenter != null)
            mPresenter.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onImagenInternetDownloadImagesEnd()
    {
        if (mPresenter != null)
            mPresenter.onGigapixelInternetDownloadImagesEnd();
    }

    /**
     * A tap on the image viewer triggers the same doTapGesture as a tap on the gigapixel viewer.
     */
    @Override
    public void onVisorImagenTapGesture()
    {
        if (mPresenter != null)
            mPresenter.doTapGesture();
    }

    /**
     * The visibility check runs on the calling thread. A new thread then only posts the change to
     * mHandler, so the view itself is changed on the main thread. Two quick calls can both pass
     * the check and post twice, which has the same effect as one.
     */
    @Override
    public void onStartSideProgress()
    {
        if (mPanelSideVelo.getVisibility() != View.VISIBLE)
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPanelSideVelo.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
    }

    /**
     * Unregisters the receiver registered in onResume and clears the field so that the next
     * onResume registers a new one. App event logging stops only when Helper.getFacebookMetadata
     * is non-empty, the same condition onResume uses to start it. The exit animation is overridden
     * after super.onPause.
     */
    @Override
    protected void onPause()
    {
        unregisterReceiver(mReceiver);
        mReceiver = null;

        if (!TextUtils.isEmpty(Helper.getFacebookMetadata(this)))
            AppEventsLogger.deactivateApp(this);

        super.onPause();
        overridePendingTransition(0, R.anim.slide_left_right_out);
    }

    /**
     * Registers for the CONNECTIVITY_CHANGE broadcast with the DEFAULT category; the receiver
     * refreshes the gigapixel viewer on reconnection. The presenter is resumed after
     * super.onResume, so mPresenter must be non-null here.
     */
    @Override
    protected void onResume()
    {
        if (!TextUtils.isEmpty(Helper.getFacebookMetadata(this)))
            AppEventsLogger.activateApp(this);
        if (mReceiver == null)
        {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            mReceiver = new CustomWifiReceiver(this);
            registerReceiver(mReceiver, filter);
        }
        super.onResume();
        mPresenter.onResume();
    }

    /**
     * Mirrors onStartSideProgress; INVISIBLE keeps the panel's space in the layout, unlike GONE.
     */
    @Override
    public void onEndSideProgress()
    {
        if (mPanelSideVelo.getVisibility() != View.INVISIBLE)
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mPanelSideVelo.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }).start();
    }

    /**
     * Adds a BELOW rule that places the content under the toolbar; nothing in this class removes
     * the rule again.
     */
    @Override
    public void locateVisorUnderActionBar()
    {
        RelativeLayout _rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)_rlContent.getLayoutParams();
        _params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        _rlContent.setLayoutParams(_params);
    }

    /**
     * Narrows the toolbar background to the screen width minus the info panel width, both in
     * pixels from Helper. For example, a 2560px wide screen with a 900px panel gives 1660px. The
     * width is computed once, so a later size change needs another call;
     * enlargeWidthToobarBackground restores MATCH_PARENT.
     */
    @Override
    public void reduceWidthToobarBackground()
    {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)mVwToobarBackground.getLayoutParams();
        Point _screenSize = Helper.getScreenSize(this);
        int _widthFicha = Helper.getWidthFichaInfoWidth(this);
        _params.width = _screenSize.x - _widthFicha;
        mVwToobarBackground.setLayoutParams(_params);
    }

    @Override
    public void enlargeWidthToobarBackground()
    {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)mVwToobarBackground.getLayoutParams();
        _params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mVwToobarBackground.setLayoutParams(_params);
    }

    /**
     * Adds a new info fragment and hides it in the same transaction, replacing any fragment
     * already in flInfoFicha. drawInfoFicha later finds it by tag and shows it.
     */
    @Override
    public void createFragmentInfo(InfoFicha infoficha)
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            FichaInfoFragment _InfoFragment = FichaInfoFragment.newInstance(infoficha);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.flInfoFicha, _InfoFragment, TAGNAME_INFOFICHA);
            ft.hide(_InfoFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Asks the info fragment to send its overscroll; with no info fragment nothing happens.
     */
    @Override
    public void endFichaOverScroll()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            fm.executePendingTransactions();
            FichaInfoFragment _infoFragment = (FichaInfoFragment) fm.findFragmentByTag(TAGNAME_INFOFICHA);
            if (_infoFragment != null)
                _infoFragment.sendOverScroll();
        }
    }

    @Override
    public void setBackVisibility(int visibility)
    {
        mIbBack.setVisibility(visibility);
    }

    private void hideSystemUI()
    {
        // Enables regular immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Drops IMMERSIVE and the two hide flags used by hideSystemUI and keeps the layout flags, so
     * the bars reappear over content laid out the same way.
     */
    private void showSystemUI()
    {
        getWindow().getDecorView().setSystemUiVisibility(
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Fades in the toolbar that configToolbar made fully transparent, using the default animation
     * duration.
     */
    @Override
    public void showToolbarAlpha()
    {
        Toolbar _toolbar = (Toolbar) findViewById(R.id.toolbar);
        _toolbar.animate().alpha(1.0f);
    }

    /**
     * Returns null when the activity is finishing or destroyed, or when no button bar exists, so
     * callers must handle null.
     */
    @Override
    public Enumeraciones.ModoCuadro getModoActual()
    {
        Enumeraciones.ModoCuadro _modoActual = null;
        if (!isFinishing() && !isDestroyed())
        {
            FragmentManager fm = this.getFragmentManager();
            if (fm != null)
            {
                fm.executePendingTransactions();

                FichaBotoneraFragment _botoneraFragment = (FichaBotoneraFragment) fm.findFragmentByTag(TAGNAME_BOTONERA);
                if (_botoneraFragment != null)
                {
                    _modoActual = _botoneraFragment.getModoActual();
                }
            }
        }
        return _modoActual;
    }

    /**
     * Called by CustomWifiReceiver on reconnection; it refreshes only an existing gigapixel
     * viewer.
     */
    public void refreshFragmentGigapixel()
    {
        FragmentManager fm = this.getFragmentManager();
        if (fm != null)
        {
            VisorGigapixelFragment _visorFragment =
                    (VisorGigapixelFragment) fm.findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
            if (_visorFragment != null)
                _visorFragment.refreshGigapixel();
        }
    }

    /**
     * Looks up the gigapixel viewer without flushing pending transactions; with no viewer the call
     * does nothing.
     */
    @Override
    public void setVisibleMapaGigapixel(boolean visible)
    {
        VisorGigapixelFragment _fragmentView = (VisorGigapixelFragment)this.getFragmentManager().findFragmentByTag(TAGNAME_VISORGIGAPIXEL);
        if (_fragmentView != null)
            _fragmentView.setVisibleMapaGigapixel(visible);
    }

    /**
     * Inner receiver holding an explicit reference to the activity. onConnected acts only while
     * the activity is neither finishing nor destroyed, and disconnection is ignored. Instances are
     * created and registered in onResume and unregistered in onPause.
     */
    class CustomWifiReceiver extends WifiReceiver
    {
        FichaActivity recordActivity = null;

        public CustomWifiReceiver(FichaActivity recordActivity)
        {
            this.recordActivity = recordActivity;
        }

        @Override
        protected void onConnected()
        {
            if (recordActivity != null && !recordActivity.isFinishing() &&
                    !recordActivity.isDestroyed())
                recordActivity.refreshFragmentGigapixel();
        }

        @Override
        protected void onDisconnected()
        {
        }
    }
}
