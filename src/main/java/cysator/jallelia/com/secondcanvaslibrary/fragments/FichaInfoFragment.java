/*
 * Shows the detail record held in an InfoFicha (author, title, a joined characteristics line, an
 * HTML description and up to six optional sections) and reports scroll, touch and animation events
 * to its host. newInstance stores the record in the arguments, onCreate reads it back with the
 * tablet flag, and onCreateView inflates, sizes, wires and fills the views in that order. The
 * description's HTML is parsed on a background AsyncTask that holds the TextView weakly. Phones
 * watch vertical scrolling for a bounce threshold and a header-height threshold, while tablets
 * turn left-to-right swipes into a callback. The hosting activity must implement
 * MainInterfaces.OnInfoFragmentListener or attaching throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.controls.BounceScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoLinks;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoRelacionados;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoSignoGuias;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoSocial;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoUbicacion;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoVideos;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.OnSwipeGestureListener;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaInfoFragment extends Fragment {

    /**
     * Set only on phones, in configScrollView, to the negated max_bounce_overscroll dimension. It
     * is static, so every instance shares it, and each phone instance rewrites it with the same
     * resource value.
     */
    private static int MAX_BOUNCE_OVERSCROLL;


    /**
     * Picks the animator from the transit type and direction: tablets slide horizontally, phones
     * vertically. For FADE and CLOSE the listener goes on the exit animator, and for every other
     * transit it goes on the enter animator. Example: an OPEN transit entering on a phone loads
     * slide_bottom_top_in and reports start and end to mCallBack. mIsTablet must already be set by
     * onCreate.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim;


        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter){
                    if (mIsTablet) {
                        anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_right_left_in);
                    } else {
                        anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_bottom_top_in);
                    }
                } else {
                    if (mIsTablet) {
                        anim =  AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_left_right_out);
                    } else {
                        anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_top_bottom_out);
                    }

                    // In this branch only the leaving animation notifies mCallBack, and the
                    // entering one runs silently.
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCallBack!=null)
                                mCallBack.onAnimationStarted();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mCallBack!=null)
                                mCallBack.onAnimationStopped();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                }

                break;
            // Covers every transit other than FADE and CLOSE, such as OPEN or NONE. Here only the
            // entering animation notifies mCallBack.
            default:

                if (enter){
                    if (mIsTablet)
                        anim =  AnimatorInflater.loadAnimator(getActivity(),R.animator.slide_right_left_in);
                    else
                        anim =  AnimatorInflater.loadAnimator(getActivity(),R.animator.slide_bottom_top_in);

                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCallBack!=null)
                                mCallBack.onAnimationStarted();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mCallBack!=null)
                                mCallBack.onAnimationStopped();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                }else {
                    if (mIsTablet)
                        anim =  AnimatorInflater.loadAnimator(getActivity(),R.animator.slide_left_right_out);
                    else
                        anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_top_bottom_out);
                }
                break;
        }

        // Every branch assigns anim, so a loaded animator is always returned and never null from
        // this method.
        return anim;
    }


    // Animation
    public CallBack mCallBack;
    /**
     * Receives the start and end of whichever animator onCreateAnimator gave a listener. mCallBack
     * is a public field with no setter and may stay null, which every use checks.
     */
    public interface CallBack {

        void onAnimationStarted();

        void onAnimationStopped();

    }

    //Controls
    private MainInterfaces.OnInfoFragmentListener mListener;
    private TextView mTvAutor;
    private TextView mTvObra;
    private TextView mTvCaracteristica;
    private TextView mTvDescripcion;
    private BounceScrollView mSvMain;
    private View mVMain;

    //Variables
    private static final String ARG_PARAM_INFOFICHA = "infoFicha_param";
    private InfoFicha mInfoObra;
    /**
     * True while the scroll position is below the header threshold in configScrollView, kept so
     * the listener hears only the changes and not every scroll event.
     */
    private boolean mIshigher = false;
    /**
     * Gate for the phone scroll listener. endOverScroll clears it so the over-scroll callback
     * fires once, and initScroll sets it again.
     */
    private boolean mCanScroll = true;
    /**
     * The first onEndExpand only sets this, and later expansions scroll the view. drawRelacionados
     * presets it when there are no related items.
     */
    private boolean mIsRelacionadosExpanded = false;
    private boolean mIsTablet;

    //Controls
    private DetailInfoUbicacion mCtrlUbicacion;
    private DetailInfoRelacionados mCtrlRelacionados;
    private DetailInfoVideos mCtrlVideos;
    private DetailInfoSignoGuias mCtrlSignoGuias;
    private DetailInfoLinks mCtrlLinks;
    private DetailInfoSocial mCtrlSocial;
    private View mSepInf;

    //Listener
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;

    /**
     * Kept so onDestroy can cancel a parse still in flight.
     */
    private ThreadHtml mThreadHtml;

    public FichaInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The record must be Parcelable, and it travels in the arguments Bundle, which the framework
     * keeps when it recreates the fragment.
     */
    public static FichaInfoFragment newInstance(InfoFicha infoFicha) {
        FichaInfoFragment fragment = new FichaInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_INFOFICHA, infoFicha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance. fillControls reads mInfoObra without a null check, so
        // the fragment has to be built through newInstance.
        if (getArguments() != null) {
            mInfoObra = getArguments().getParcelable(ARG_PARAM_INFOFICHA);
        }
        // A resource boolean that picks between the tablet and phone behaviour for layout width,
        // animations and scrolling.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * mTvAutor is assigned before setAutorColor uses it, and mSvMain and mVMain are both assigned
     * before configScrollView runs, because its listeners use them.
     */
    private void findControls(View view) {

        final Context context = getActivity();
        mVMain = view.findViewById(R.id.vMain);
        mTvAutor = (TextView) view.findViewById(R.id.tvAutor);
        setAutorColor();
        mTvObra = (TextView) view.findViewById(R.id.tvObra);
        mTvCaracteristica = (TextView) view.findViewById(R.id.tvCaracteristica);
        mTvDescripcion = (TextView) view.findViewById(R.id.tvDescripcion);


        // One listener shared by every section control through the draw methods. Example:
        // Relacionados expands first, so the flag is only set, and a later expansion of Videos
        // then scrolls down by 50 dp converted to pixels.
        mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() {
            @Override
            public void onEndExpand() {
                if (mIsRelacionadosExpanded) {
                    mSvMain.smoothScrollBy(0, Helper.dpToPx(getActivity(), 50));
                }
                mIsRelacionadosExpanded = true;

            }

            @Override
            public void onEndCollapse() {
            }
        };

        mSvMain = (BounceScrollView) view.findViewById(R.id.svMain);


        mCtrlUbicacion = (DetailInfoUbicacion) view.findViewById(R.id.ctrlUbicacion);
        mCtrlRelacionados = (DetailInfoRelacionados) view.findViewById(R.id.ctrlRelacionados);
        mCtrlVideos = (DetailInfoVideos) view.findViewById(R.id.ctrlVideos);
        mCtrlSignoGuias = (DetailInfoSignoGuias) view.findViewById(R.id.ctrlSignoGuias);
        mCtrlLinks = (DetailInfoLinks) view.findViewById(R.id.ctrlLinks);
        mCtrlSocial = (DetailInfoSocial) view.findViewById(R.id.ctrlSocial);
        mSepInf = view.findViewById(R.id.sepInf);
        // Hidden until fillControls knows whether any section is shown.
        mSepInf.setVisibility(View.GONE);


        // Over-scroll is on only on phones, the same case in which configScrollView watches for
        // positions at or below MAX_BOUNCE_OVERSCROLL.
        if (!mIsTablet) {
            mSvMain.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            mSvMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        configScrollView(view, context, mSvMain);

    }

    /**
     * Reads the "menucolor" parameter from the database. An empty or null value keeps the layout's
     * colour, and Color.parseColor throws IllegalArgumentException on a string it cannot parse. A
     * null activity, when detached, skips all of it.
     */
    private void setAutorColor() {
        Context context = getActivity();
        if (context!=null){
            String menuColor = DBHelper.getParamValue(context,"menucolor");
            if (!TextUtils.isEmpty(menuColor)){
                mTvAutor.setTextColor(Color.parseColor(menuColor));
            }
        }
    }

    /**
     * Phones forward header touches and track the vertical scroll position, and tablets feed
     * touches on mVMain to a swipe detector and then to the scroll view.
     */
    private void configScrollView(View view, final Context context, final BounceScrollView svMain) {

        if (!mIsTablet) {

            // Negated so it can be compared with scroll positions: a dimension of 80 px gives -80,
            // and any top offset of -80 or less ends the over-scroll.
            MAX_BOUNCE_OVERSCROLL = -(int) getResources().getDimension(R.dimen.max_bounce_overscroll);

            final View headerView = view.findViewById(R.id.vwCabecera);

            if (headerView!=null) {

                // Every header touch goes to the listener. On DOWN the scroll view is told not to
                // intercept, so a drag on the header stays with the header, and UP or CANCEL
                // releases that again. Returning true consumes the event even when no listener is
                // attached.
                headerView.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        if (mListener!=null) {
                            mListener.onTouchInfoHeader(event);

                            // ACTION_MASK strips the pointer index bits, so the DOWN, UP and
                            // CANCEL cases also match on multi-touch events.
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    svMain.requestDisallowInterceptTouchEvent(true);
                                    break;

                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    svMain.requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }

            svMain.setOnScrollViewListener(
                    new ObservableScrollView.OnScrollViewListener() {
                        @Override
                        public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
                            // Once endOverScroll has cleared mCanScroll, scroll events are ignored
                            // until initScroll, so OnInfoEndOverScroll fires once per cycle.
                            if (mCanScroll) {
                                if (t <= MAX_BOUNCE_OVERSCROLL) {

                                    endOverScroll();

                                } else {

                                    // Threshold is the header height minus the action bar height.
                                    // Example: with a 600 px header and a 150 px bar, t = 450 or
                                    // more reports false and t below 450 reports true. Each value
                                    // is reported only when it changes.
                                    if (t >= (headerView.getHeight() - Helper.getActionBarHeight(context))) {
                                        if (mIshigher) {
                                            mIshigher = false;
                                            if (mListener != null) {
                                                mListener.OnScrollHigherChange(mIshigher);
                                            }
                                        }
                                    } else {
                                        if (!mIshigher) {
                                            mIshigher = true;
                                            if (mListener != null) {
                                                mListener.OnScrollHigherChange(mIshigher);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            );


        } else {

            // On tablets, a left-to-right swipe is reported as OnInfoEndSwipeLeftScroll after the
            // base class handling runs.
            final OnSwipeGestureListener gestureListener = new OnSwipeGestureListener() {
                @Override
                public void onLeftToRightSwipe(View ViewToSwipe) {

                    super.onLeftToRightSwipe(ViewToSwipe);

                    if (mListener!=null)
                        mListener.OnInfoEndSwipeLeftScroll();
                }
            };

            // Each touch first goes to the swipe detector, then is dispatched to the scroll view,
            // and the scroll view's result is returned, so scrolling keeps working alongside swipe
            // detection.
            mVMain.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureListener.onTouch(v, event);

                    return svMain.dispatchTouchEvent(event);
                }
            });
        }


    }

    /**
     * Calls mListener without a null check, so it must run only while the fragment is attached. It
     * also blocks further handling in the phone scroll listener.
     */
    public void endOverScroll(){
        mListener.OnInfoEndOverScroll();
        mCanScroll = false;
    }

    /**
     * On phones it scrolls back to the top, and 100 ms later, on the UI thread, it ends the
     * over-scroll. Tablets get only the delayed call.
     */
    public void sendOverScroll() {
        if (!mIsTablet)
            mSvMain.smoothScrollTo(0, 0);
        mSvMain.postDelayed(new Runnable() {
            public void run() {
                endOverScroll();
            }
        }, 100);
    }

    /**
     * Phones only: the scroll view is hidden, sent back to the top and re-armed, then shown again
     * 200 ms later, so the jump to the top happens while it is invisible.
     */
    public void initScroll(){
        if (!mIsTablet) {
            mSvMain.setVisibility(View.INVISIBLE);
            mSvMain.smoothScrollTo(0, 0);
            mCanScroll = true;
            mSvMain.postDelayed(new Runnable() {
                public void run() {
                    mSvMain.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Order matters: the tablet width is set on the inflated root, the controls are looked up, and
     * only then filled from mInfoObra.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ficha_info, container, false);
        setWidthDimension(view);
        findControls(view);
        fillControls(mInfoObra);
        return view;
    }

    /**
     * Each draw method returns whether its section is shown, and all six run. OR-ing the results
     * shows the separator when at least one section is visible.
     */
    private void fillControls(InfoFicha infoFicha) {

        boolean hasInfo = false;

        // An empty author leaves the layout's text. Otherwise it is upper-cased with the default
        // locale.
        if (!TextUtils.isEmpty(infoFicha.getcNomAutor()))
            mTvAutor.setText(infoFicha.getcNomAutor().toUpperCase(Locale.getDefault()));
        mTvObra.setText(infoFicha.getcNomObra());

        // Example: chronology "1890", technique "Oil" and empty measurements give "1890. Oil. ",
        // each present part followed by ". ".
        StringBuilder sCaracteristica = new StringBuilder();
        if (!TextUtils.isEmpty(infoFicha.getcCronologia())) {
            sCaracteristica.append(infoFicha.getcCronologia());
            sCaracteristica.append(". ");
        }
        if (!TextUtils.isEmpty(infoFicha.getcNomTecnica())) {
            sCaracteristica.append(infoFicha.getcNomTecnica());
            sCaracteristica.append(". ");
        }
        if (!TextUtils.isEmpty(infoFicha.getcMedidas())) {
            sCaracteristica.append(infoFicha.getcMedidas());
            sCaracteristica.append(". ");
        }

        mTvCaracteristica.setText(sCaracteristica.toString());


        // descripcion

        drawDescripcion(infoFicha.getcDescripcion());


        boolean hasData;

        hasData = drawRelacionados(infoFicha.getRelacionados());
        hasInfo |= hasData;

        hasData = drawVideos(infoFicha.getVideos());
        hasInfo |= hasData;

        hasData = drawSignoGuias(infoFicha.getSignoGuias());
        hasInfo |= hasData;

        hasData = drawLinks(infoFicha.getLinks());
        hasInfo |= hasData;

        hasData = drawSocial(infoFicha.getcTwitterHashtag());
        hasInfo |= hasData;

        hasData = drawUbicacion(infoFicha.getcLocalizacionTexto(), infoFicha.getnCodMapa());
        hasInfo |= hasData;


        mSepInf.setVisibility(hasInfo ? View.VISIBLE : View.GONE);

    }


    /**
     * An empty or null description starts no task and leaves the text view as laid out.
     * THREAD_POOL_EXECUTOR lets this parse run in parallel with other tasks rather than queue
     * behind them.
     */
    private void drawDescripcion(String cDescripcion) {

        if (!TextUtils.isEmpty(cDescripcion)) {

            mThreadHtml = new ThreadHtml(mTvDescripcion);
            mThreadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,cDescripcion);

        }

    }

    /**
     * Static, with a weak reference, so a running parse does not keep the fragment or its views
     * alive.
     */
    private static class ThreadHtml extends AsyncTask<String, Void, Spanned> {

        private WeakReference<TextView> tvTexto;

        ThreadHtml(TextView tvTexto){
            this.tvTexto = new WeakReference<TextView>(tvTexto);
        }

        @Override
        protected Spanned doInBackground(String... params) {
            return Helper.fromHtml(params[0]);
        }

        @Override
        protected void onPostExecute(Spanned stringSpanned) {
            super.onPostExecute(stringSpanned);
            TextView tvTexto = this.tvTexto.get();
            if (tvTexto!=null){
                tvTexto.setText(stringSpanned, TextView.BufferType.SPANNABLE);
                SpannableString urls = new SpannableString(stringSpanned.toString());
                Linkify.addLinks(urls, Linkify.WEB_URLS);
                // The cast holds because the text was set with BufferType.SPANNABLE.
                Spannable texto = (Spannable) tvTexto.getText();
                for (URLSpan span : urls.getSpans(0, urls.length(), URLSpan.class)) {
                    int start = urls.getSpanStart(span);
                    int end = urls.getSpanEnd(span);
                    if (texto.getSpans(start, end, URLSpan.class).length == 0) {
                        texto.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Without LinkMovementMethod the URL spans would show but not respond to taps.
                tvTexto.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * The section appears only with non-empty location text. The map code is passed on as given,
     * may be null, and the section starts collapsed.
     */
    private boolean drawUbicacion(String cLocalizacionTexto, Integer nCodMapa) {

        boolean hasData = false;

        if (!TextUtils.isEmpty(cLocalizacionTexto)) {
            mCtrlUbicacion.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlUbicacion.setVisibility(View.VISIBLE);
            mCtrlUbicacion.setTitle(getResources().getString(R.string.Localizacion).toUpperCase());

            // Example: "room 3" becomes " ROOM 3", with a leading space and upper-case text.
            String sUbicacion = "";
            if (!TextUtils.isEmpty(cLocalizacionTexto)) {
                if (!TextUtils.isEmpty(cLocalizacionTexto)) {
                    sUbicacion += " ";
                }
                sUbicacion += (cLocalizacionTexto).toUpperCase();

            }


            mCtrlUbicacion.setUbicacion(sUbicacion, nCodMapa);
            mCtrlUbicacion.collapse();
            hasData=true;
        } else {
            mCtrlUbicacion.setVisibility(View.GONE);
        }

        return hasData;
    }

    /**
     * The only section expanded at start, and the others collapse. An empty list hides it and
     * presets mIsRelacionadosExpanded, so the first later expansion already scrolls. The list must
     * not be null.
     */
    private boolean drawRelacionados(List<Relacionado> relacionados) {

        boolean hasData = true;

        if (relacionados.size() > 0) {

            mCtrlRelacionados.setVisibility(View.VISIBLE);
            mCtrlRelacionados.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlRelacionados.setTitle(getResources().getString(R.string.Otros).toUpperCase());
            mCtrlRelacionados.setRelacionados(relacionados);
            mCtrlRelacionados.expand();

        } else {

            mIsRelacionadosExpanded = true;
            mCtrlRelacionados.setVisibility(View.GONE);
            hasData = false;


        }

        return hasData;
    }

    /**
     * Shown and collapsed when the list has entries, hidden when empty. The list must not be null.
     */
    private boolean drawVideos(List<EnlaceFicha> videos) {


        boolean hasData = false;

        if (videos.size() > 0) {

            mCtrlVideos.setVisibility(View.VISIBLE);
            mCtrlVideos.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlVideos.setTitle(getResources().getString(R.string.Videos).toUpperCase());
            mCtrlVideos.setVideos(videos);
            mCtrlVideos.collapse();
            hasData = true;

        } else {
            mCtrlVideos.setVisibility(View.GONE);
        }

        return hasData;

    }

    /**
     * Same pattern as drawVideos, titled with the AudioGuias string.
     */
    private boolean drawSignoGuias(List<EnlaceFicha> signoguias) {

        boolean hasData = false;

        if (signoguias.size() > 0) {

            mCtrlSignoGuias.setVisibility(View.VISIBLE);
            mCtrlSignoGuias.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlSignoGuias.setTitle(getResources().getString(R.string.AudioGuias).toUpperCase());
            mCtrlSignoGuias.setSignoGuias(signoguias);
            mCtrlSignoGuias.collapse();
            hasData = true;

        } else {
            mCtrlSignoGuias.setVisibility(View.GONE);
        }

        return hasData;
    }

    /**
     * Same pattern, titled with the Enlaces string, and the list must be non-null.
     */
    private boolean drawLinks(List<EnlaceFicha> links) {

        boolean hasData = false;

        if (links.size() > 0) {

            mCtrlLinks.setVisibility(View.VISIBLE);
            mCtrlLinks.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlLinks.setTitle(getResources().getString(R.string.Enlaces).toUpperCase());
            mCtrlLinks.setLinks(links);
            mCtrlLinks.collapse();
            hasData = true;

        } else {
            mCtrlLinks.setVisibility(View.GONE);
        }

        return hasData;
    }

    /**
     * A non-empty hashtag shows the social section collapsed, while an empty or null one hides it.
     */
    private boolean drawSocial(String twitterHashtag) {


        boolean hasData = false;

        if (!TextUtils.isEmpty(twitterHashtag)){

            mCtrlSocial.setVisibility(View.VISIBLE);
            mCtrlSocial.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlSocial.setTitle(getResources().getString(R.string.Social).toUpperCase());
            mCtrlSocial.setHashTag(twitterHashtag);
            mCtrlSocial.collapse();
            hasData = true;

        } else {
            mCtrlSocial.setVisibility(View.GONE);
        }

        return hasData;
    }

    /**
     * On newer platforms the base onAttach(Context) also calls onAttach(Activity), so both
     * overloads assign the same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnInfoFragmentListener) {
            mListener = (MainInterfaces.OnInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInfoFragmentListener");
        }
    }

    /**
     * Covers older platforms that call only this overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnInfoFragmentListener) {
            mListener = (MainInterfaces.OnInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInfoFragmentListener");
        }
    }

    /**
     * After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a late parse is not
     * applied to this fragment's views. Passing true also interrupts the worker thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThreadHtml!=null){
            mThreadHtml.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Tablets only. The cast needs the container given to inflate to be a FrameLayout, whose
     * layout params the root view carries. The width comes from Helper.getWidthFichaInfoWidth.
     */
    private void setWidthDimension(View view) {
        if (mIsTablet) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            Context context = view.getContext();
            if (context!=null) {
                params.width = Helper.getWidthFichaInfoWidth(view.getContext());
            }
            view.setLayoutParams(params);
        }
    }

}
