/*
 * Shows the web page whose address comes in the fragment's arguments inside a WebView, and can
 * turn its own root view by 90 degrees to force a landscape or portrait look. newInstance stores
 * the address and an orientation code in a Bundle, and onCreate reads them back. onCreateView
 * waits for the first global layout, when the view has a real width and height, then applies the
 * rotation and sets up and loads the WebView. Navigations to URLs starting with "madgigapixel"
 * after a page has finished loading become integer hotspot ids for the host activity, which must
 * implement the listener interface or attaching throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

public class VisorEnlaceFragment extends Fragment {
    private static final String TAG = VisorEnlaceFragment.class.getCanonicalName();
    public final static String PARAM_EXTRA_ENLACE = "PARAM_ENLACE";
    public final static String PARAM_EXTRA_ORIENTATION = "PARAM_ORIENTATION";

    private String mParamEnlace;
    private Enumeraciones.TipoOrientacion mParamOrientation;

    /**
     * Set in onAttach from the host activity; hotspot navigations are dropped while it is null.
     */
    private MainInterfaces.OnEnlaceFragmentListener mListener = null;

    private WebView mWebView;

    public VisorEnlaceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param virtualPathTour url a cargar.
     * @return A new instance of fragment VisorEnlaceFragment.
     */
    public static VisorEnlaceFragment newInstance(String virtualPathTour, int currentOrientation) {
        // The orientation is kept as a raw int here and turned into an enum value only in
        // onCreate.
        VisorEnlaceFragment fragment = new VisorEnlaceFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_EXTRA_ENLACE, virtualPathTour);
        args.putInt(PARAM_EXTRA_ORIENTATION, currentOrientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParamEnlace = getArguments().getString(PARAM_EXTRA_ENLACE);
            mParamOrientation = Enumeraciones.TipoOrientacion.fromValue(getArguments().getInt(PARAM_EXTRA_ORIENTATION));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View _view = inflater.inflate(R.layout.fragment_visor_enlace, container, false);

        ViewTreeObserver viewTreeObserver = _view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Setup waits for layout because setRotation needs the measured width and height,
            // which are zero when onCreateView returns.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the work runs once; setRotation calls
                    // requestLayout, and without this each new layout would rotate again and
                    // reload the page.
                    _view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Activity _context = VisorEnlaceFragment.this.getActivity();

                    // The fragment may be detached by the time layout happens, so nothing is done
                    // without an activity.
                    if (_context != null) {
                        VisorEnlaceFragment.this.setRotation(_view, _context);
                        VisorEnlaceFragment.this.fillControls(_view);
                    }
                }
            });
        }

        return _view;
    }

    private void fillControls(View view) {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            // False from onPageStarted until onPageFinished, so matching URLs met while a page is
            // still loading are not intercepted and go to the WebView as usual.
            private boolean mLoaded = false;

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean _return = false;

                if (mLoaded && (url.startsWith("madgigapixel"))) {
                    Uri _uri = Uri.parse(url);
                    String _idHotSpotTemp = _uri.getQueryParameter("id");
                    Integer _idHotSpot = null;
                    try {
                        _idHotSpot = Integer.valueOf(_idHotSpotTemp);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid hotspot id: " + _idHotSpotTemp);
                    }
                    if (mListener != null && _idHotSpot != null) {
                        mListener.openEnlaceHotspotClick(_idHotSpot);
                    }

                    // Returns true even for a bad id, so the WebView never tries to load the
                    // custom URL itself.
                    _return = true;
                }

                return _return;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoaded = true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel(); // Reject pages with invalid certificates
            }
        });

        mWebView.getSettings().setSupportZoom(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setUseWideViewPort(true);
        // 100 means the page starts at 100% scale, with overview mode turned off just above.
        mWebView.setInitialScale(100);

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setPadding(0, 0, 0, 0);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // load online by default

        // Avoid gray background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Alpha 1 out of 255, so the background is almost fully transparent.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        mWebView.loadUrl(mParamEnlace);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnEnlaceFragmentListener) {
            mListener = (MainInterfaces.OnEnlaceFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnEnlaceFragmentListener) {
            mListener = (MainInterfaces.OnEnlaceFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFragmentListener");
        }
    }

    /**
     * Worked case: forced landscape on a portrait screen with a 1080 x 1920 view gives 90 degrees,
     * translation (-420, 420) and layout params of 1920 wide by 1080 high; once laid out and
     * turned about its centre, the view again covers the original 1080 x 1920 area.
     */
    private void setRotation(View view, Activity context) {
        int _currentOrientation = VisorEnlaceFragment.getScreenOrientation(context);

        // -1 means the configuration is neither portrait nor landscape, and no rotation is applied
        // then.
        if (_currentOrientation != -1) {
            Integer _angleTorotate = null;

            if (this.mParamOrientation == Enumeraciones.TipoOrientacion.ForzadoHorizontal
                    && _currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && _currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                _angleTorotate = 90;
            } else if (this.mParamOrientation == Enumeraciones.TipoOrientacion.ForzadoVertical
                    && _currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && _currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                _angleTorotate = -90;
            }

            // Stays null when the screen already matches the forced orientation or when neither
            // forced value was requested.
            if (_angleTorotate != null) {
                int w = view.getWidth();
                int h = view.getHeight();

                view.setRotation(_angleTorotate);

                // Integer division, so an odd difference drops its half pixel.
                view.setTranslationX((w - h) / 2);
                view.setTranslationY((h - w) / 2);

                // Width and height are swapped so that, before rotation, the view has the shape it
                // should show after turning.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = w;
                lp.width = h;
                view.requestLayout();
            }
        }
    }

    /**
     * Combines the configuration orientation with the display rotation to pick an ActivityInfo
     * constant; for example, landscape at ROTATION_270 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
     * and portrait at ROTATION_270 still counts as SCREEN_ORIENTATION_PORTRAIT.
     */
    public static int getScreenOrientation(Activity activity) {
        Display _display = activity.getWindowManager().getDefaultDisplay();
        int rotation = _display.getRotation();
        Configuration config = activity.getResources().getConfiguration();
        int orientation = config.orientation;
        int i = -1;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only ROTATION_0 and ROTATION_270 count as plain portrait; every other rotation maps
            // to reverse portrait.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                i = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                i = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                i = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                i = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }

        // Returns -1 when the orientation is undefined or square.
        return i;
    }
}
