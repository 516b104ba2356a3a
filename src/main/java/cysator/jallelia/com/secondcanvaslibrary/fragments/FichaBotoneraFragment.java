/*
 * Shows a row of four image buttons (info, viewing modes, audio and details) for one item. A
 * BotoneraConfig, an optional Storytelling array and an optional audio URL, all passed through the
 * fragment arguments, decide which buttons appear and what they do. Some buttons forward clicks
 * straight to the host's OnBotoneraFichaFragmentListener. The modes button, and the details button
 * when there are several storytellings, instead open a small popup dialog that positionDialog
 * places above the button. The current mode and the last chosen storytelling code are kept in
 * fields, so a reopened dialog marks them again, and the host can read or set the mode. While a
 * popup is open the other buttons are disabled. Dismissing or cancelling the popup re-enables
 * them, and hiding the fragment or destroying its view closes any open popup.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeBottom;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeMedium;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeTop;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaBotoneraFragment extends Fragment
{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_CONFIG = "config_param";
    private static final String ARG_PARAM_STORYTELLINGS = "storytelling_param";
    private static final String ARG_PARAM_URLAUDIO = "urlAudio_param";

    /**
     * Set directly by the caller and may stay null. It is notified only by the fade animations
     * that onCreateAnimator attaches a listener to.
     */
    public CallBack mCallBack;
    private BotoneraConfig mConfig;
    private String mURLAudio;
    private Storytelling [ ] mStoryTellings;
    private MainInterfaces.OnBotoneraFichaFragmentListener mListener;
    /**
     * Starts as Normal. selectMode and setMode update it, and onDismissModeDialog reads it to
     * notify the listener and choose the modes icon.
     */
    private Enumeraciones.ModoCuadro mModoActual = Enumeraciones.ModoCuadro.Normal;
    /**
     * mIbInfo and mIbModes are looked up on every onCreateView, even when their container is
     * hidden, so they are never null once the view exists. mIbAudio and mIbDetails are looked up
     * only when their container stays visible, which is why every use of them checks for null.
     */
    private ImageButton mIbInfo, mIbModes, mIbAudio, mIbDetails;
    /**
     * These hold the open popups so that onHiddenChanged and onDestroyView can close them. Each
     * click replaces them with a new dialog.
     */
    private Dialog mDialogDetails, mDialogModes;
    /**
     * Holds the storytelling code last chosen in the multi-storytelling popup. It is null until
     * the first choice and is used to mark that row when the popup is built again.
     */
    private Integer mMultiStorytellingActual = null;

    /**
     * Both transits use fade animations, but the callback listener is attached to different
     * animations. On a close transit it goes on the exit fade, and on any other transit on the
     * enter fade. For example, adding with TRANSIT_FRAGMENT_OPEN and enter true gives fade_in with
     * callbacks, while removing with TRANSIT_FRAGMENT_CLOSE and enter false gives fade_out with
     * callbacks.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
    {
        Animator anim = null;

        switch (transit)
        {
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:

                if (enter)
                {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
                }
                else
                {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
                    anim.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            if(mCallBack != null)
                            {
                                mCallBack.onAnimationStarted();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            if(mCallBack != null)
                            {
                                mCallBack.onAnimationStopped();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                }

                break;

            default:

                if (enter)
                {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
                    anim.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            if(mCallBack != null)
                            {
                                mCallBack.onAnimationStarted();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            if(mCallBack != null)
                            {
                                mCallBack.onAnimationStopped();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                }
                else
                {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
                }

                break;
        }

        return anim;
    }

    /**
     * The three values go into the arguments so that onCreate can read them back if the fragment
     * is recreated. The storytellings and the URL may be null, but the config is used without a
     * null check in every config method, so a null config fails in onCreateView.
     */
    public static FichaBotoneraFragment newInstance(BotoneraConfig config, Storytelling [ ] storytellings, String urlAudio)
    {
        FichaBotoneraFragment fragment = new FichaBotoneraFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_CONFIG, config);
        args.putParcelableArray(ARG_PARAM_STORYTELLINGS, storytellings);
        args.putString(ARG_PARAM_URLAUDIO, urlAudio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            mConfig = getArguments().getParcelable(ARG_PARAM_CONFIG);
            Parcelable [ ] _arrStorytellings = getArguments().getParcelableArray(ARG_PARAM_STORYTELLINGS);

            // After unparcelling, getParcelableArray can return a plain Parcelable[] rather than a
            // Storytelling[], so the items are copied one by one into a new typed array. Entries
            // that are not Storytelling are skipped, which leaves the trailing slots of that array
            // null.
            if(_arrStorytellings instanceof Storytelling [ ])
            {
                mStoryTellings = (Storytelling[]) _arrStorytellings;
            }
            else if(_arrStorytellings != null)
            {
                mStoryTellings = new Storytelling[_arrStorytellings.length];

                int _idx = 0;
                for(Parcelable _obj : _arrStorytellings)
                {
                    if(_obj instanceof Storytelling)
                    {
                        Storytelling _st = (Storytelling)_obj;
                        mStoryTellings[_idx] = _st;
                        ++_idx;
                    }
                }
            }

            mURLAudio = getArguments().getString(ARG_PARAM_URLAUDIO);
        }
    }

    /**
     * The order matters. configDetails assigns mIbDetails, so configImageDetail must run after it.
     * configAudio and configDetails both read mStoryTellings independently.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View _view = inflater.inflate(R.layout.fragment_ficha_botonera, container, false);

        configInfo(_view);
        configModes(_view);
        configAudio(_view, mStoryTellings);
        configDetails(_view, mStoryTellings);

        configImageDetail ();

        return _view;
    }

    /**
     * Only applies when there is exactly one storytelling and the details button was looked up.
     * The icon is chosen by storytelling type, and any other type keeps the icon from the layout.
     * For AudioGuia and AudioTour the container was already hidden by configDetails, so the icon
     * is set on a button that is not shown.
     */
    private void configImageDetail ()
    {
        if(mStoryTellings != null)
        {
            if(mStoryTellings.length == 1 && mIbDetails != null)
            {
                Storytelling _st = mStoryTellings[0];

                switch (_st.getnCodTipoStorytelling())
                {
                    case Travels:

                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.detalle));

                        break;

                    case AudioGuia:

                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.audio));

                        break;

                    case AudioTour:

                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.audiotour));

                        break;
                }
            }
        }
    }

    /**
     * When modes are disabled only the container is hidden, and mIbModes still refers to the
     * button. That is why setButtonModeSelected and the other button helpers can use it without a
     * null check.
     */
    private void configModes(View _view)
    {
        FrameLayout _flModes = (FrameLayout) _view.findViewById(R.id.flModes);
        mIbModes = (ImageButton) _view.findViewById(R.id.ibModes);

        if(mConfig.isModosVisible())
        {
            mIbModes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogModes = getModesDialog (v);   //Se guarda el diálogo para poder cerrarlo al ocultar el fragment

                    if (mDialogModes != null)
                    {
                        Window _window = mDialogModes.getWindow();

                        if (_window != null)
                        {
                            // The net effect of these three calls is that every button is first
                            // re-enabled, and then all but the modes button are disabled and the
                            // modes button is marked selected. The popup's dismiss or cancel
                            // listener reverses this.
                            disabledButtonExceptThis (v);
                            enableAllButtons ();
                            setButtonModeSelected(true);

                            // The decor view starts fully transparent and fades to opaque over 500
                            // ms. The animation is set up before show, so the fade plays as the
                            // window appears.
                            _window.getDecorView().setAlpha(0f);

                            _window.getDecorView()
                                .animate()
                                .alpha(1f)
                                .setDuration(500);

                            mDialogModes.show();
                        }
                    }

                }
            });
        }
        else
        {
            _flModes.setVisibility(View.GONE);
        }
    }

    /**
     * The other buttons are disabled only while the listener call runs synchronously. They are
     * re-enabled immediately after it returns.
     */
    private void configInfo(View _view)
    {
        FrameLayout _flInfo = (FrameLayout) _view.findViewById(R.id.flInfo);
        mIbInfo = (ImageButton) _view.findViewById(R.id.ibInfo);

        if(mConfig.isInfoVisible())
        {
            mIbInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    disabledButtonExceptThis (v);

                    if(mListener != null) mListener.onInfoSelected ();

                    enableAllButtons ();
                }
            });
        }
        else
        {
            _flInfo.setVisibility(View.GONE);
        }
    }

    /**
     * There are three cases. With more than one storytelling the button opens a popup list. With
     * exactly one, an AudioTour or AudioGuia type hides the details button, and any other type
     * reports that storytelling's code. With a null or empty array the listener receives a null
     * code.
     */
    private void configDetails(View _view, final Storytelling [ ] storytellings)
    {
        FrameLayout _flDetails = (FrameLayout) _view.findViewById(R.id.flDetails);

        if(!mConfig.isDetailsVisible())
        {
            _flDetails.setVisibility(View.GONE);
        }
        else
        {
            mIbDetails = (ImageButton) _view.findViewById(R.id.ibDetails);

            if (storytellings != null && storytellings.length > 1)
            {
                mIbDetails.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built again on every click. It is then shown only if both
                        // the dialog and its window exist.
                        mDialogDetails = getMultiStoryTellingDialog (v, storytellings);   //Se guarda el diálogo para poder cerrarlo al ocultar el fragment

                        if (mDialogDetails != null)
                        {
                            Window _window = mDialogDetails.getWindow ();

                            if (_window != null)
                            {
                                disabledButtonExceptThis (v);
                                enableAllButtons ();
                                setButtonDetailsSelected (true);

                                _window.getDecorView ().setAlpha (0f);

                                _window.getDecorView ().animate ()
                                        .alpha (1f)
                                        .setDuration (500);

                                mDialogDetails.show ();
                            }
                        }
                    }
                });
            }
            else if(storytellings != null &&  storytellings.length == 1)
            {
                final Storytelling _storytelling = storytellings[0];

                if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour
                    || _storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia)
                {
                    _flDetails.setVisibility(View.GONE);
                }
                else
                {
                    mIbDetails.setOnClickListener (new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(mListener != null) mListener.onDetailsSelected(_storytelling.getnCodStorytelling());
                        }
                    });
                }
            }
            else
            {
                mIbDetails.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if(mListener != null) mListener.onDetailsSelected(null);
                    }
                });
            }
        }
    }

    /**
     * The audio button visibility is decided in two steps. First comes the storytelling content. A
     * null array leaves the container as in the layout. An empty array keeps it only when
     * mURLAudio is not empty. More than one storytelling hides it. A single storytelling keeps it
     * only for an AudioGuia with a non-empty attachment. Second comes the config flag. For
     * example, a single Travels item hides the button even when isAudioVisible is true.
     */
    private void configAudio(View _view, final Storytelling [ ] storytellings)
    {
        FrameLayout _flAudio = (FrameLayout) _view.findViewById(R.id.flAudio);

        //Si nos han pasado storytellings hemos de mirar si según el Audio asociado se muestra el botón
        if(storytellings != null)
        {
            if(storytellings.length > 1)
            {
                //Con más de un storytelling no se muestra el botón de audio
                _flAudio.setVisibility(View.GONE);
            }
            else if(storytellings.length == 1)
            {
                Storytelling _storytelling = storytellings[0];

                if(_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.Travels)
                {
                    //Si se trata de un travel entonces no hay que mostrar el boton, solamente el de detalles
                    _flAudio.setVisibility(View.GONE);
                }
                else if(_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia && !TextUtils.isEmpty(_storytelling.getcAdjunto()))
                {
                    //OK. Hay un audio guía con su cAdjunto, así que se muestra el botón
                }
                else
                {
                    //No hay que mostrar el botón
                    _flAudio.setVisibility(View.GONE);
                }
            }
            else
            {
                //Tratamos con mURLAudio
                if (TextUtils.isEmpty(mURLAudio))
                {
                    //No hay audio
                    _flAudio.setVisibility(View.GONE);
                }
            }
        }

        //Hemos decidido que se va a mostrar el botón. Pero según el Config se ha de mostrar o no
        if(_flAudio.getVisibility() != View.GONE)
        {
            mIbAudio = (ImageButton) _view.findViewById(R.id.ibAudio);

            if (mConfig.isAudioVisible())
            {
                mIbAudio.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        disabledButtonExceptThis (v);

                        if (mListener != null)
                        {
                            // The first storytelling's attachment takes priority over mURLAudio.
                            // If neither is usable, the listener is not called at all. The second
                            // argument is null because no storytelling code applies here.
                            Storytelling _storytelling = (storytellings != null && storytellings.length > 0) ? storytellings[0] : null;

                            if(_storytelling != null && _storytelling.getnCodTipoStorytelling () == Enumeraciones.TipoMultiStorytelling.AudioGuia && !TextUtils.isEmpty(_storytelling.getcAdjunto()))
                            {
                                mListener.onAudioSelected(_storytelling.getcAdjunto(), null);
                            }
                            else if(!TextUtils.isEmpty(mURLAudio))
                            {
                                mListener.onAudioSelected(mURLAudio, null);
                            }
                        }

                        enableAllButtons ();
                    }
                });

                // The icon follows the config's isAudioTour flag, not the storytelling type.
                if (mConfig.isAudioTour())
                {
                    mIbAudio.setImageResource(R.drawable.audiotour);
                }
                else
                {
                    mIbAudio.setImageResource(R.drawable.audio);
                }
            }
            else
            {
                _flAudio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing true disables the audio, details and info buttons and marks the modes button as
     * selected. Passing false reverses that. The enabled state of the modes button itself is not
     * changed.
     */
    private void setButtonModeSelected(boolean selected)
    {
        if (mIbAudio != null) mIbAudio.setEnabled(!selected);
        if (mIbDetails != null) mIbDetails.setEnabled(!selected);

        mIbInfo.setEnabled(!selected);
        mIbModes.setSelected(selected);
    }

    /**
     * This mirrors setButtonModeSelected for the details popup. Passing true disables audio, info
     * and modes and marks details as selected, and passing false restores them.
     */
    private void setButtonDetailsSelected(boolean selected)
    {
        if (mIbAudio != null) mIbAudio.setEnabled(!selected);

        mIbInfo.setEnabled(!selected);
        mIbModes.setEnabled(!selected);
        if(mIbDetails != null) mIbDetails.setSelected(selected);
    }

    /**
     * Builds one row per storytelling. The row class depends on the index: the first row is a top
     * row, the last is a bottom row and the rest are middle rows, so three items give Top, Medium,
     * Bottom and two give Top, Bottom. Returns null when the view has no context or the dialog has
     * no window.
     */
    private Dialog getMultiStoryTellingDialog(final View view, final Storytelling [ ] storytellings)
    {
        Dialog _dialogDetails = null;

        final Context _context = view.getContext ();

        if (_context != null)
        {
            _dialogDetails = new Dialog (_context);

            final Window _window = _dialogDetails.getWindow();
            if(_window != null)
            {
                // The no-title feature has to be requested before setContentView. The platform
                // throws if a feature is requested after the content has been added.
                _dialogDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
                _dialogDetails.setCanceledOnTouchOutside(true);

                _dialogDetails.setContentView(R.layout.alert_item_mode_storytelling);

                final ScrollView _SvMain = (ScrollView) _dialogDetails.findViewById(R.id.svMain);
                final LinearLayout _llMain = (LinearLayout) _dialogDetails.findViewById(R.id.llMain);

                for (int _idx = 0; _idx < storytellings.length; _idx++)
                {
                    final Storytelling _storytelling = storytellings [ _idx ];
                    String _text = "";
                    ViewItemModeBase _ctrlToAdd;

                    // The row label is the storytelling name in upper case, or an empty string
                    // when there is no name.
                    if (!TextUtils.isEmpty(_storytelling.getcNomStorytelling()))
                    {
                        _text = _storytelling.getcNomStorytelling().toUpperCase();
                    }

                    Drawable _drawable = getDrawableStoryTelling(_storytelling);

                    if (_idx == 0)
                    {
                        _ctrlToAdd = new ViewItemModeTop(getActivity(), _drawable, _text);
                    }
                    else if (_idx == storytellings.length - 1)
                    {
                        _ctrlToAdd = new ViewItemModeBottom(getActivity(), _drawable, _text);
                    }
                    else
                    {
                        _ctrlToAdd = new ViewItemModeMedium(getActivity(), _drawable, _text);
                    }

                    // Final copies of the dialog reference let the anonymous listeners capture it.
                    final Dialog _dialog = _dialogDetails;

                    _ctrlToAdd.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The tag read here is the storytelling code set on the row a few
                            // lines below. It is stored and used to mark the row before the popup
                            // closes.
                            selectModeMultiStorytelling (_llMain, (Integer) v.getTag());

                            // The popup is closed 50 ms later, so the listener calls below run
                            // before it disappears.
                            onDismissMultiStorytellingDialog(v, _dialog);

                            // Audio types report their attachment together with their code, and
                            // Travels reports only its code. Any other type is marked as chosen
                            // but reported to nobody.
                            if(_storytelling.getnCodTipoStorytelling () == Enumeraciones.TipoMultiStorytelling.AudioGuia || _storytelling.getnCodTipoStorytelling () == Enumeraciones.TipoMultiStorytelling.AudioTour)
                            {
                                if(mListener != null) mListener.onAudioSelected(_storytelling.getcAdjunto(), _storytelling.getnCodStorytelling());
                            }
                            else if (_storytelling.getnCodTipoStorytelling () == Enumeraciones.TipoMultiStorytelling.Travels)
                            {
                                if(mListener != null) mListener.onDetailsSelected(_storytelling.getnCodStorytelling());
                            }

                        }
                    });

                    // selectModeMultiStorytelling compares this tag with the chosen code to decide
                    // which row is selected.
                    _ctrlToAdd.setTag(_storytelling.getnCodStorytelling());

                    _llMain.addView(_ctrlToAdd);
                }

                // The transparent window background lets the rounded row backgrounds show without
                // a dialog frame around them.
                _window.setBackgroundDrawable(new ColorDrawable (Color.TRANSPARENT));

                final Dialog _dialog = _dialogDetails;

                // Posting defers the sizing until llMain has been through a layout pass.
                // positionDialog then moves the window, and the width and height it returns are
                // applied to the ScrollView.
                _llMain.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Integer [ ] _dimensions = positionDialog (view, _context, _dialog, _window, _llMain);

                        int _width = _dimensions [ 0 ];
                        int _height = _dimensions [ 1 ];

                        ViewGroup.LayoutParams _params = _SvMain.getLayoutParams();

                        _params.width = _width;
                        _params.height = _height;

                        _SvMain.setLayoutParams(_params);
                    }
                });

                // Marks the previously chosen storytelling when the popup is built again.
                if(mMultiStorytellingActual != null)
                {
                    selectModeMultiStorytelling (_llMain, mMultiStorytellingActual);
                }

                // Dismiss and cancel both restore the other buttons and clear the selected state
                // of the details button.
                _dialogDetails.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        setButtonDetailsSelected(false);
                    }
                });

                _dialogDetails.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        setButtonDetailsSelected(false);
                    }
                });

                // Covers the case where the fragment stopped being visible between the click and
                // the show. The popup is then closed at once and the button state is reset.
                _dialogDetails.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {
                        if(!FichaBotoneraFragment.this.isVisible())
                        {
                            dialog.dismiss ();
                            setButtonDetailsSelected(false);
                        }
                    }
                });
            }
            else
            {
                _dialogDetails = null;
            }

        }

        return _dialogDetails;
    }

    /**
     * Maps a storytelling type to its icon. Any other type returns null.
     */
    private Drawable getDrawableStoryTelling(Storytelling _storytelling)
    {
        Drawable _drawable = null;

        switch (_storytelling.getnCodTipoStorytelling())
        {
            case Travels:

                _drawable = getResources().getDrawable(R.drawable.detalle);

                break;

            case AudioGuia:

                _drawable = getResources().getDrawable(R.drawable.audio);

                break;

            case AudioTour:

                _drawable = getResources().getDrawable(R.drawable.audiotour);

                break;
        }

        return _drawable;
    }

    /**
     * The mode rows come from a fixed layout. Each row is hidden or enabled by its config flag,
     * and its background shape depends on its position among the visible rows. Returns null only
     * when the button has no context.
     */
    private Dialog getModesDialog (final View view)
    {
        Dialog _dialogModes = null;

        final Context _context = view.getContext();

        if(_context != null)
        {
            _dialogModes = new Dialog(_context);
            _dialogModes.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _dialogModes.setCanceledOnTouchOutside(true);

            _dialogModes.setContentView(R.layout.alert_item_mode);

            final RelativeLayout _rlModeIR = (RelativeLayout) _dialogModes.findViewById(R.id.rlModeIR);
            final RelativeLayout _rlModeUV = (RelativeLayout) _dialogModes.findViewById(R.id.rlModeUV);
            final RelativeLayout _rlModeXRay = (RelativeLayout) _dialogModes.findViewById(R.id.rlModeXRay);
            final RelativeLayout _rlModeNormal = (RelativeLayout) _dialogModes.findViewById(R.id.rlModeNormal);

            View _vwModeIR = _dialogModes.findViewById(R.id.vwModeIR);
            View _vwModeUV = _dialogModes.findViewById(R.id.vwModeUV);
            View _vwModeXRay = _dialogModes.findViewById(R.id.vwModeXRay);

            TextView _tvModeNormal = (TextView) _dialogModes.findViewById(R.id.tvModeNormal);
            TextView _tvModeIR = (TextView) _dialogModes.findViewById(R.id.tvModeIR);
            TextView _tvModeUV = (TextView) _dialogModes.findViewById(R.id.tvModeUV);
            TextView _tvModeXRay = (TextView) _dialogModes.findViewById(R.id.tvModeXRay);

            int _numItems = 0;
            int _positionNormal = -1;
            int _positionIR = -1;
            int _positionUV = -1;
            int _positionXRay = -1;

            // The labels from the layout are upper-cased in place. Empty labels are left
            // unchanged.
            if (!TextUtils.isEmpty(_tvModeNormal.getText())) _tvModeNormal.setText(_tvModeNormal.getText().toString().toUpperCase());
            if (!TextUtils.isEmpty(_tvModeIR.getText())) _tvModeIR.setText(_tvModeIR.getText().toString().toUpperCase());
            if (!TextUtils.isEmpty(_tvModeUV.getText())) _tvModeUV.setText(_tvModeUV.getText().toString().toUpperCase());
            if (!TextUtils.isEmpty(_tvModeXRay.getText())) _tvModeXRay.setText(_tvModeXRay.getText().toString().toUpperCase());

            // Positions are counted in the order Normal, IR, UV, XRay and only for visible rows.
            // For example, with Normal and XRay enabled, numItems is 2, Normal gets 0, XRay gets
            // 1, and IR and UV stay at -1.
            if (mConfig.isModoNormalVisible ()) { _positionNormal = _numItems; ++_numItems;}
            if (mConfig.isModoInfrarojoVisible ()) { _positionIR = _numItems; ++_numItems;}
            if (mConfig.isModoUltravioletaVisible ()) { _positionUV = _numItems; ++_numItems;}
            if (mConfig.isModoRayosXVisible ()) { _positionXRay = _numItems; ++_numItems;}

            setModeContainerBackground (_rlModeNormal, _numItems, _positionNormal);
            setModeContainerBackground (_rlModeIR, _numItems, _positionIR);
            setModeContainerBackground (_rlModeUV, _numItems, _positionUV);
            setModeContainerBackground (_rlModeXRay, _numItems, _positionXRay);

            // A click marks the row and updates mModoActual through selectMode, then schedules the
            // close and the notification through the modes button. Disabled rows are hidden; IR,
            // UV and XRay also hide their matching separator view.
            if (mConfig.isModoNormalVisible ())
            {
                final Dialog _dialog = _dialogModes;
                _rlModeNormal.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectMode(Enumeraciones.ModoCuadro.Normal, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);

                        onDismissModeDialog(view, _dialog);
                    }
                });
            }
            else
            {
                _rlModeNormal.setVisibility(View.GONE);
            }

            if (mConfig.isModoRayosXVisible ())
            {
                final Dialog _dialog = _dialogModes;

                _rlModeXRay.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectMode(Enumeraciones.ModoCuadro.RayosX, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);

                        onDismissModeDialog(view, _dialog);
                    }
                });
            }
            else
            {
                _rlModeXRay.setVisibility(View.GONE);
                _vwModeXRay.setVisibility(View.GONE);
            }

            if (mConfig.isModoInfrarojoVisible ())
            {
                final Dialog _dialog = _dialogModes;

                _rlModeIR.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectMode(Enumeraciones.ModoCuadro.Infrarojo,  _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);

                        onDismissModeDialog(view, _dialog);
                    }
                });
            }
            else
            {
                _rlModeIR.setVisibility(View.GONE);
                _vwModeIR.setVisibility(View.GONE);
            }

            if (mConfig.isModoUltravioletaVisible())
            {
                final Dialog _dialog = _dialogModes;

                _rlModeUV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        selectMode(Enumeraciones.ModoCuadro.Ultravioleta,  _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);

                        onDismissModeDialog(view, _dialog);
                    }
                });
            }
            else
            {
                _rlModeUV.setVisibility(View.GONE);
                _vwModeUV.setVisibility(View.GONE);
            }

            final ScrollView _SvMain = (ScrollView) _dialogModes.findViewById(R.id.svMain);
            final LinearLayout _llMain = (LinearLayout) _dialogModes.findViewById(R.id.llMain);
            final Window _window = _dialogModes.getWindow();
            // The window is used here without the null check that the multi-storytelling popup
            // performs.
            _window.setBackgroundDrawable(new ColorDrawable (Color.TRANSPARENT));

            final Dialog _dialog = _dialogModes;
            // This uses the same deferred sizing and placement as the multi-storytelling popup.
            _llMain.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Integer [ ] _dimensions = positionDialog (view, _context, _dialog, _window, _llMain);

                    int _width = _dimensions [ 0 ];
                    int _height = _dimensions [ 1 ];

                    ViewGroup.LayoutParams _params = _SvMain.getLayoutParams();

                    _params.width = _width;
                    _params.height = _height;

                    _SvMain.setLayoutParams(_params);
                }
            });

            //Marcamos el modo actual en el diálogo
            selectMode(mModoActual, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);
            
            // Dismiss and cancel both restore the other buttons and clear the selected state of
            // the modes button.
            _dialogModes.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    setButtonModeSelected(false);
                }
            });

            _dialogModes.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setButtonModeSelected(false);
                }
            });

            // If the fragment is no longer visible when the popup appears, the popup is closed at
            // once.
            _dialogModes.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    if(!FichaBotoneraFragment.this.isVisible())
                    {
                        dialog.dismiss ();
                        setButtonModeSelected(false);
                    }
                }
            });
        }

        return _dialogModes;
    }

    /**
     * A position of -1 leaves the background untouched. A single visible row gets the standalone
     * shape. Otherwise the first row gets the top shape, the last row the bottom shape and the
     * rest the middle shape. For example, with 3 rows, position 0 is top, 1 is middle and 2 is
     * bottom.
     */
    private void setModeContainerBackground(RelativeLayout rl, int numItems, int position)
    {
        Context _context = rl.getContext();

        if(position != -1)
        {
            if (numItems == 1)
            {
                rl.setBackground(Helper.getDrawable (R.drawable.bkg_menu_modes_selector, _context));
            }
            else
            {
                if (position == 0)
                {
                    rl.setBackground(Helper.getDrawable (R.drawable.bkg_menu_modes_sup_selector, _context));
                }
                else if (position < numItems - 1)
                {
                    rl.setBackground(Helper.getDrawable (R.drawable.bkg_menu_modes_mid_selector, _context));
                }
                else
                {
                    rl.setBackground(Helper.getDrawable (R.drawable.bkg_menu_modes_inf_selector, _context));
                }
            }
        }
    }

    /**
     * Runs 50 ms later on the button's handler. By then selectMode has already stored the new
     * mode, so the listener and the icon both use the chosen mode.
     */
    private void onDismissModeDialog(View view, final Dialog dialog)
    {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                if(mListener != null) mListener.onModoChanged(mModoActual);

                switch (mModoActual)
                {
                    case Normal:
                        mIbModes.setImageResource(R.drawable.vision);
                        break;

                    case Infrarojo:
                        mIbModes.setImageResource(R.drawable.infrarrojos);
                        break;

                    case RayosX:
                        mIbModes.setImageResource(R.drawable.rayosx);
                        break;

                    case Ultravioleta:
                        mIbModes.setImageResource(R.drawable.ultravioleta);
                        break;
                }
            }
        }, 50);
    }

    /**
     * This closes the popup 50 ms later. Any listener calls made in the click handler have already
     * run by then.
     */
    private void onDismissMultiStorytellingDialog(View view, final Dialog dialog)
    {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 50);
    }

    /**
     * Intended for the host. It updates the stored mode and the icon without notifying the
     * listener. mIbModes must already be set, so this can only be called after onCreateView.
     */
    public void setMode (Enumeraciones.ModoCuadro modo)
    {
        this.mModoActual = modo;

        switch (mModoActual)
        {
            case Normal:
                mIbModes.setImageResource(R.drawable.vision);
                break;

            case Infrarojo:
                mIbModes.setImageResource(R.drawable.infrarrojos);
                break;

            case RayosX:
                mIbModes.setImageResource(R.drawable.rayosx);
                break;

            case Ultravioleta:
                mIbModes.setImageResource(R.drawable.ultravioleta);
                break;
        }
    }

    /**
     * Stores the code and marks exactly the rows whose tag equals it, clearing the selection on
     * all others. The comparison uses the Integer tag, so an untagged row is never selected.
     */
    private void selectModeMultiStorytelling(LinearLayout llMain, int modeSelected)
    {
        mMultiStorytellingActual = modeSelected;

        for (int _idx = 0; _idx < llMain.getChildCount (); _idx++)
        {
            View _view = llMain.getChildAt(_idx);

            _view.setSelected(mMultiStorytellingActual.equals(_view.getTag()));
        }
    }

    /**
     * All four rows are cleared before one is marked, so only one row appears selected. The mode
     * is stored even when it comes from the existing value during preselection.
     */
    private void selectMode(Enumeraciones.ModoCuadro modoActual, RelativeLayout rlModeNormal,  RelativeLayout rlModeXRay, RelativeLayout rlModeIR, RelativeLayout rlModeUV)
    {
        rlModeNormal.setSelected(false);
        rlModeXRay.setSelected(false);
        rlModeIR.setSelected(false);
        rlModeUV.setSelected (false);

        switch (modoActual)
        {
            case Normal:
                rlModeNormal.setSelected(true);
                break;

            case Infrarojo:
                rlModeIR.setSelected(true);
                break;

            case RayosX:
                rlModeXRay.setSelected (true);
                break;

            case Ultravioleta:
                rlModeUV.setSelected(true);
                break;
        }

        mModoActual = modoActual;
    }

    /**
     * Places the popup window above the button and returns {width, height} for the ScrollView. The
     * result stays {0, 0} when the context or the decor view is missing.
     */
    private Integer [ ] positionDialog(final View btn, Context context, Dialog dialog, Window window, LinearLayout llMain)
    {
        int _height = 0;
        int _width = 0;

        if(context != null)
        {
            Point _screenDimensiones = Helper.getScreenSize (context);

            int [ ] _loc = new int[2];
            btn.getLocationInWindow(_loc);

            View _decorView = window.getDecorView ();

            if(_decorView != null)
            {
                // A measure spec built from zero uses the UNSPECIFIED mode, so the measured width
                // is the natural width of the content.
                _decorView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));

                // The height is the decor view's current laid-out height, while the width comes
                // from the measurement above.
                _height = _decorView.getHeight();

                boolean _isWidthGreaterThanscreen = _decorView.getMeasuredWidth () > _screenDimensiones.x;

                // Content wider than the screen is limited to the screen width minus llMain's side
                // margins. For example, a 1080 screen with margins of 20 and 20 gives 1040. The
                // cast assumes llMain sits inside a LinearLayout.
                if(_isWidthGreaterThanscreen)
                {
                    LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) llMain.getLayoutParams();

                    _width = _screenDimensiones.x - _params.leftMargin - _params.rightMargin;
                }
                else
                {
                    _width = _decorView.getMeasuredWidth();
                }

                WindowManager.LayoutParams _params = dialog.getWindow().getAttributes();

                // Gravity TOP|START makes x and y offsets from the top-left corner of the screen.
                _params.gravity = Gravity.TOP | Gravity.START;

                // This centres the popup on the button. For example, a button at x 500 and 100
                // wide with a 300-wide popup gives 500 + 50 - 150 = 400. If 400 plus the measured
                // width passes a screen width of 1080, the popup is centred on screen instead:
                // (1080 - 300) / 2 = 390.
                _params.x = _loc[0] + btn.getMeasuredWidth() / 2 - _width / 2;

                if(_params.x + _decorView.getMeasuredWidth() > _screenDimensiones.x)
                {
                    _params.x = (_screenDimensiones.x - _width) /2;
                }

                // This places the popup above the button. For example, a button at y 1500, 120
                // tall, with a status bar of 60 and a popup 400 tall gives 1500 - 120 + 60 - 400 =
                // 1040. With the button at y 300 the result is -160, so the popup is pinned to the
                // top and its height shrinks to 300 - 60 = 240.
                _params.y = _loc[1] - btn.getHeight () + Helper.getStatusBarHeight(context) - _height;

                if(_params.y < 0)
                {
                    _height = _loc[1] - btn.getHeight () / 2;
                    _params.y = 0;
                }

                window.setAttributes(_params);
            }
        }

        return new Integer [ ] {_width, _height};
    }

    /**
     * Older platforms call only this variant. On newer ones the framework's onAttach(Context) also
     * calls it, so the listener is assigned twice to the same object. A host that does not
     * implement the listener makes attaching throw.
     */
    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnBotoneraFichaFragmentListener) {
            mListener = (MainInterfaces.OnBotoneraFichaFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBotoneraFichaFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnBotoneraFichaFragmentListener) {
            mListener = (MainInterfaces.OnBotoneraFichaFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBotoneraFichaFragmentListener");
        }
    }

    /**
     * Clearing the listener is why every click handler checks it for null.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Compares by identity. Only the passed button stays or becomes enabled; every other button
     * that exists is disabled. Passing a view that is none of the four disables all of them.
     */
    private void disabledButtonExceptThis(View btnToAvoid)
    {
        if(mIbAudio != null)
        {
            if(btnToAvoid != mIbAudio)
            {
                mIbAudio.setEnabled (false);
            }
            else
            {
                mIbAudio.setEnabled(true);
            }
        }

        if(mIbDetails != null)
        {
            if(btnToAvoid != mIbDetails)
            {
                mIbDetails.setEnabled (false);
            }
            else
            {
                mIbDetails.setEnabled(true);
            }
        }

        if(btnToAvoid != mIbInfo)
        {
            mIbInfo.setEnabled (false);
        }
        else
        {
            mIbInfo.setEnabled(true);
        }

        if(btnToAvoid != mIbModes)
        {
            mIbModes.setEnabled (false);
        }
        else
        {
            mIbModes.setEnabled(true);
        }
    }

    /**
     * Every button that exists is enabled, whatever its selected state. setButtonModeSelected or
     * setButtonDetailsSelected then decide which ones stay disabled.
     */
    private void enableAllButtons()
    {
        if(mIbAudio != null) mIbAudio.setEnabled (true);
        if(mIbDetails != null) mIbDetails.setEnabled (true);
        mIbInfo.setEnabled (true);
        mIbModes.setEnabled (true);
    }

    public Enumeraciones.ModoCuadro getModoActual ()
    {
        return mModoActual;
    }

    /**
     * Open popups are dismissed before the view goes away. Their dismiss listeners still run and
     * reset the button states on the old views.
     */
    @Override
    public void onDestroyView()
    {
        if(mDialogDetails != null)
        {
            mDialogDetails.dismiss();
            mDialogDetails = null;
        }

        if(mDialogModes != null)
        {
            mDialogModes.dismiss();
            mDialogModes = null;
        }

        super.onDestroyView();
    }

    /*
        Al ocultar el fragment se cierran los diálogos que estén abiertos
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Dismissing here fires each popup's dismiss listener, which restores the buttons. Nulling
        // the fields keeps onDestroyView from dismissing the same popup again.
        if(hidden)
        {
            if(mDialogDetails != null)
            {
                mDialogDetails.dismiss();
                mDialogDetails = null;
            }

            if(mDialogModes!= null)
            {
                mDialogModes.dismiss();
                mDialogModes = null;
            }
        }
    }

    /**
     * The host implements this and assigns it to mCallBack to learn when the enter fade of a
     * non-close transit, or the exit fade of a close transit, starts and ends.
     */
    public interface CallBack
    {
        void onAnimationStarted ();
        void onAnimationStopped ();
    }
}
