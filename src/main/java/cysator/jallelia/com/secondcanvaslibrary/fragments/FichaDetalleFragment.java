/*
 * Shows one Detalle as a page: a coloured position label, a title, and then a text body or an
 * embedded video. onCreate reads the Detalle and position text from the arguments. onCreateView
 * inflates the layout and, on tablets, feeds swipes on the text to the parent VerticalViewPager;
 * on phones, configSVMain reports pull-down over-scroll to the listener instead. fillControls then
 * routes text either to a background HTML parse into a TextView or to a WebView page with a
 * thumbnail, and routes video ids to an iframe page. The video WebView follows the fragment's
 * pause and resume, and onDestroy blanks and destroys both WebViews and nulls the fields so late
 * callbacks skip them.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.BounceScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomLinkMovementMethod;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.OnSwipeListener;
import cysator.jallelia.com.secondcanvaslibrary.controls.VerticalViewPager;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ImageDownloadListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

/**
 * onCreateView reads mDetalle without a null check, so instances must be built through
 * newInstance, whose arguments onCreate unpacks.
 */
public class FichaDetalleFragment extends Fragment {
	//Name of params.
    private static final String ARG_PARAM_DETALLE = "param_detalle";
    /**
     * Argument key for the position label text, read back in onCreate into mTextPositionDetalle.
     */
    private static final String ARG_PARAM_POSITION_DETALLE = "param_string_position_detalle";
    // Values of params
    private Detalle mDetalle;
    /**
     * Expected to contain a space: getPositionText colours the part before the first space and the
     * rest separately, and without a space that index would be -1.
     */
    private String mTextPositionDetalle;
	/**
	 * Chooses tablet behaviour (swipe paging through the parent pager) over phone behaviour
	 * (bounce scroll with over-scroll callbacks), and is also passed on when building thumbnail
	 * image URLs.
	 */
	private boolean mIsTablet;

    //Listener
    private MainInterfaces.OnFichaDetalleFragmentListener mListener;
	private RelativeLayout mRlTipoVideo;
	private WebView mWebView;
	private TextView mTvPosition;
	private TextView mTvTitulo;
	/**
	 * Only looked up for non-text types, so it stays null for text pages and pauseVideo,
	 * resumeVideo and onDestroy skip it.
	 */
	private WebView mWvVideo;
	private TextView mTvTextoAdjunto;
	private TextView mTvTexto;
	/**
	 * Static, so the last value computed in configSVMain is shared by every instance; it holds a
	 * negative pixel offset compared with scrollY.
	 */
	private static int MAX_BOUNCE_OVERSCROLL;
    /**
     * Kept so onDestroy can cancel a parse that is still running.
     */
    private ThreadHtml mThreadHtml;

    /**
     * The listener is not part of the arguments, so a fragment recreated by the system has none
     * until this is called again; every callback null-checks it.
     */
    public void setListener(MainInterfaces.OnFichaDetalleFragmentListener listener){
        mListener = listener;
    }

    /**
     * The Detalle travels as a Parcelable in the arguments Bundle, so it is restored along with
     * the fragment.
     */
    public static FichaDetalleFragment newInstance(Detalle detalle, String positionText) {
		FichaDetalleFragment fragment = new FichaDetalleFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM_DETALLE, detalle);
		args.putString(ARG_PARAM_POSITION_DETALLE, positionText);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments are re-instantiated through the no-argument constructor, which is why data is
	 * passed through arguments rather than constructor parameters.
	 */
	public FichaDetalleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mDetalle = getArguments().getParcelable(ARG_PARAM_DETALLE);
            mTextPositionDetalle = getArguments().getString(ARG_PARAM_POSITION_DETALLE);
		}

		mIsTablet = getResources().getBoolean(R.bool.isTablet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View _rootView = inflater.inflate(R.layout.listitem_ficha_detalle, container, false);
        mTvPosition = (TextView) _rootView.findViewById(R.id.tvPosition);
		mTvPosition.setClickable(false);
		mTvPosition.setFocusable(false);
		mTvTitulo = (TextView) _rootView.findViewById(R.id.tvTitulo);
		mTvTitulo.setClickable(false);
		mTvTitulo.setFocusable(false);
		mRlTipoVideo = (RelativeLayout) _rootView.findViewById(R.id.rlTipoVideo);

		mTvTextoAdjunto = (TextView) _rootView.findViewById(R.id.tvTextoAdjunto);
        mWebView = (WebView) _rootView.findViewById(R.id.webView);
        mTvTexto = (TextView) _rootView.findViewById(R.id.tvTexto);
        // On tablets the container must be the VerticalViewPager, since the swipe callbacks cast
        // it.
        if(mIsTablet) {
            final OnSwipeListener _listener = new OnSwipeListener(getContext(), 220, 250) {
                @Override
                public boolean onSwipeBottom() {
                    VerticalViewPager _myPager = (VerticalViewPager) container;
                    int currPos = _myPager.getCurrentItem();
                    // Swiping down moves to the previous page; at page 0 nothing moves.
                    if (currPos > 0) {
                        _myPager.setCurrentItem(currPos - 1, true);
                    }
                    return super.onSwipeBottom();
                }

                @Override
                public boolean onSwipeTop() {
                    VerticalViewPager _myPager = (VerticalViewPager) container;
                    int currPos = _myPager.getCurrentItem();
                    // Swiping up moves to the next page, bounded by the adapter count; with 5
                    // pages and currPos 4, 4 < 4 fails and the pager stays put.
                    if (currPos < _myPager.getAdapter().getCount() - 1) {
                        _myPager.setCurrentItem(currPos + 1, true);
                    }
                    return super.onSwipeTop();
                }
            };
            // Resetting disallow-intercept on the container's own touches lets the pager take
            // gestures back once a touch no longer starts on the text.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    container.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
            // Touches on the text are first given to the swipe detector, and the parent is then
            // told not to intercept. Returning false leaves the TextView free to handle the event
            // itself, for example link clicks.
            mTvTexto.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    _listener.onTouch(view, motionEvent);
                    container.requestDisallowInterceptTouchEvent(true);

                    return false;
                }
            });
        }

		// Three layouts: text with a thumbnail uses the WebView and hides the TextView, text
		// without a thumbnail uses the TextView and hides the WebView, and any other type is a
		// video with both hidden.
		if(mDetalle.getnCodTipoFormHotSpot() == Enumeraciones.TipoTravelling.Texto){
			if(!TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())) {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // The name "Android" is what the thumbnail's onClick script in loadTextHtml calls,
                // as Android.openViewer().
                mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");

                mTvTexto.setVisibility(View.GONE);
			}
            else{
                mWebView.setVisibility(View.GONE);
            }
		}
		else{ //Viene video.
			// The video WebView is looked up only in this branch, which configWebView later relies
			// on.
			mWvVideo = (WebView)_rootView.findViewById(R.id.videoView);
            mWebView.setVisibility(View.GONE);
            mTvTexto.setVisibility(View.GONE);
		}

        // Runs before fillControls, so the scroll listeners are in place before any content loads.
        configSVMain(_rootView);

		fillControls();

		return _rootView;
	}

    /**
     * Gives the content WebView the full screen width and a height converted from CSS pixels to
     * device pixels, on the UI thread. With height 300 and density 2.0 the result is 600 px. The
     * view is kept below the title.
     */
    @JavascriptInterface
    public void resize(final float height) {
        final Activity _activity = getActivity();

        if(_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Re-checked inside the Runnable because the fragment may detach, or onDestroy
                    // may null mWebView, before it runs.
                    Activity _activity = getActivity();

                    if (_activity != null && mWebView != null) {
                        RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                        _params.addRule(RelativeLayout.BELOW, R.id.tvTitulo);
                        mWebView.setLayoutParams(_params);
                    }
                }
            });
        }
    }

    /**
     * Phones only: tablets navigate by swiping the pager instead of bouncing.
     */
    private void configSVMain(View view) {
        if(!mIsTablet) {
            final BounceScrollView _sSvMain = (BounceScrollView) view.findViewById(R.id.svMain);
            _sSvMain.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // Negated so it can be compared directly with scrollY, which is negative above the
            // top; a dimension of 80 px gives -80.
            MAX_BOUNCE_OVERSCROLL = -(int) getResources().getDimension(R.dimen.max_bounce_overscroll);

            _sSvMain.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
                }
            });

            _sSvMain.setOnBounceScrollViewListener(new BounceScrollView.OnBounceScrollViewListener() {
                // Makes the end-of-over-scroll event fire at most once per view. Scrolling is also
                // disabled at that point and never re-enabled here.
                boolean _isFinished = false;

                @Override
                public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                    // Only pulls past the top count. With a threshold of -80, scrollY -30 forwards
                    // onDetalleOverScroll, while scrollY -80 or below disables scrolling and fires
                    // onDetalleEndOverScroll once.
                    if (scrollY < 0) {
                        if (scrollY <= MAX_BOUNCE_OVERSCROLL) {
                            if (!_isFinished && mListener != null) {
                                _isFinished = true;
                                _sSvMain.setScrollingEnabled(false);
                                mListener.onDetalleEndOverScroll();
                            }
                        } else if (mListener != null) {
                            mListener.onDetalleOverScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
                        }
                    }
                }
            });
        }
    }

    /**
     * When the hot-spot text is empty, only the position and title are filled; the content views
     * keep the visibility set in onCreateView.
     */
    private void fillControls() {
        mTvPosition.setText(getPositionText());
        mTvTitulo.setText(mDetalle.getcTituloHotSpot());
        // For text types this field is the HTML body; for video types it is the video id placed
        // into the iframe URL.
        if(!TextUtils.isEmpty(mDetalle.getcTextoHotSpot())) {
            if (mDetalle.getnCodTipoFormHotSpot() == Enumeraciones.TipoTravelling.Texto) {
                configTexto();
            } else {
                configVideo(mDetalle.getnCodTipoFormHotSpot());
            }
        }
    }

    private void configTexto() {
        mRlTipoVideo.setVisibility(View.GONE);

        if(TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())) { //No se necesita cargar imagen.
            //Load text with html.
            mThreadHtml = new ThreadHtml(mTvTexto);
            // The thread-pool executor lets this parse run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mThreadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDetalle.getcTextoHotSpot());
        }
        else
        if(mWebView != null) {
            // The hot-spot text is inserted as raw HTML. This text-only page shows at once, and
            // loadTextHtml replaces it with a version that adds the thumbnail row once the image
            // downloads.
            String _textoHtml = String.format("<td colspan='2' style=\"padding-right: 10px;padding-top: 4px;padding-bottom: 20px;\"><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#222222\">%s</font></td>", mDetalle.getcTextoHotSpot());
            // The OpenSansLight face is loaded from the app's assets so the font-family in the
            // cell style resolves.
            mWebView.loadDataWithBaseURL("", "<html><head><style>@font-face {font-family: 'OpenSansLight';src: url('file:///android_asset/fonts/OpenSans/OpenSans-Light.ttf');}</style></head><body style=\"background-color: transparent;\" style='margin:0;padding:0;'> <table  ><tr>"+_textoHtml+"</tr></table  ></body></html>", "text/html", "utf-8", "");

            loadTextHtml();
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		pauseVideo();
	}

	/**
	 * pauseTimers is process-wide in WebView, so it also pauses timers in the content WebView and
	 * in any other WebView.
	 */
	public void pauseVideo() {
		if(mWvVideo != null){
            mWvVideo.onPause();
			mWvVideo.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeVideo();
	}

	/**
	 * Reverses the order used in pauseVideo: timers first, then the view.
	 */
	public void resumeVideo() {
		if(mWvVideo != null){
			mWvVideo.resumeTimers();
			mWvVideo.onResume();
		}
	}

	@Override
	public void onDestroy() {
        if(mTvTexto != null) {
            // Clearing the link listener removes the reference back to this fragment and its
            // mDetalle held by the movement method.
            CustomLinkMovementMethod _CustomLinkMovementMethod = (CustomLinkMovementMethod) mTvTexto.getMovementMethod();
            if (_CustomLinkMovementMethod != null)
                _CustomLinkMovementMethod.setOnCustomLinkMovementMethodListener(null);
        }

		if(mWvVideo != null) {
			// Loading a blank page before destroy stops any playing media. Nulling the field
			// afterwards makes resize, imageDownloaded and the pause/resume methods skip it.
			mWvVideo.loadUrl("about:blank");
			mWvVideo.destroy();
			mWvVideo = null;
		}

		if(mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
            mWebView = null;
        }

        // Stops a pending parse from delivering text after the fragment is gone.
        if(mThreadHtml != null)
            mThreadHtml.cancel(true);

		super.onDestroy();
	}

	/**
	 * Without a connection the video area is hidden, but the attached text below it is still
	 * shown. Unlike the body text, this text is parsed on the main thread.
	 */
	private void configVideo(Enumeraciones.TipoTravelling tipoVideo) {
		if(Helper.isConnected(getActivity())) {
            mRlTipoVideo.setVisibility(View.VISIBLE);

            configWebView(tipoVideo);
		}
		else
		{
			mRlTipoVideo.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mDetalle.getcTextoAdjunto())) {
            Spanned _text;

            // FROM_HTML_MODE_LEGACY exists from API 24 (N), where the one-argument fromHtml is
            // deprecated.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                _text = Html.fromHtml(mDetalle.getcTextoAdjunto(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                _text = Html.fromHtml(mDetalle.getcTextoAdjunto());
            }

            mTvTextoAdjunto.setText(_text);
        }
	}

    /**
     * Alpha 1 out of 255 makes the background almost fully transparent. Types other than the three
     * handled here leave the WebView with no content.
     */
    private void configWebView(Enumeraciones.TipoTravelling tipoVideo) {
        mWvVideo.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWvVideo.setBackgroundColor(Color.argb(1, 0, 0, 0));
        mWvVideo.getSettings().setJavaScriptEnabled(true);
        mWvVideo.setWebChromeClient(new WebChromeClient());

        if (tipoVideo == Enumeraciones.TipoTravelling.YouTube) {
            // loadData is given the iframe markup with the id concatenated straight into the embed
            // URL.
            mWvVideo.loadData(getHTMLYoutube(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
        }
        else
        if (tipoVideo == Enumeraciones.TipoTravelling.DailyMotion) {
            mWvVideo.loadData(getHTMLDailyMotion(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
        }
        else
        if (tipoVideo == Enumeraciones.TipoTravelling.Vimeo) {
            mWvVideo.loadData(getHTMLVimeo(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
        }
    }

	private String getHTMLYoutube(String videoId){
		return "<iframe class=\"youtube-player\" " +
				"style=\"border: 0; width: 100%; height: 95%;padding:0px; margin:0px\" " +
				"id=\"ytplayer\" type=\"text/html\" " +
				"src=\"http://www.youtube.com/embed/" +
				videoId +
                "?fs=0\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" +
				"</iframe>\n";
	}

	private String getHTMLDailyMotion(String videoId){
		// %% prints a literal percent in String.format, and %1$s is the video id.
		return String.format("<iframe frameborder='0' width='100%%' height='100%%' src='http://www.dailymotion.com/embed/video/%1$s'></iframe>", videoId);
	}

	private String getHTMLVimeo(String videoId){
		return String.format("<iframe src='https://player.vimeo.com/video/%1$s' width='100%%' height='100%%' frameborder='0' ></iframe>", videoId);
	}

    /**
     * The digits "1" and "2" mark the order of the template's two placeholders. If 1 comes first,
     * the text before the first space gets the accent colour (the "menucolor" parameter, else
     * #CC0000) and the rest gets #333333; otherwise the colours swap. For "3 / 10", "3" covers
     * [0,1) and " / 10" covers [1,6). If neither digit appears, both indexes are -1 and the else
     * branch is taken.
     */
    private Spannable getPositionText() {
        String _templatePosition = getContext().getString(R.string.posicionDetalle);
        int _positionParam1 = _templatePosition.indexOf("1");
        int _positionParam2 = _templatePosition.indexOf("2");
        int _firstBlankPosition = mTextPositionDetalle.indexOf(" ");

        Spannable _span = new SpannableString(mTextPositionDetalle);
        String _color = null;
        int _colorLeft;
        int _colorRight;
        Context _context = getActivity();

        if(_context != null){
            // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
            // colour string.
            _color = DBHelper.getParamValue(_context, "menucolor");
        }

        if(_positionParam1 < _positionParam2){
            if(!TextUtils.isEmpty(_color))
                _colorLeft = Color.parseColor(_color);
            else
                _colorLeft = Color.parseColor("#CC0000");

            _colorRight = Color.parseColor("#333333");
        }
        else{
            _colorLeft = Color.parseColor("#333333");
            if(!TextUtils.isEmpty(_color))
                _colorRight = Color.parseColor(_color);
            else
                _colorRight = Color.parseColor("#CC0000");
        }

        _span.setSpan(new ForegroundColorSpan(_colorLeft), 0, _firstBlankPosition,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        _span.setSpan(new ForegroundColorSpan(_colorRight), _firstBlankPosition, mTextPositionDetalle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        return _span;
    }

    /**
     * Downloads the thumbnail as a 50 dp square, and on success rebuilds the page with the text
     * row plus a row holding the image and the title. If the download fails, the text-only page
     * from configTexto stays.
     */
    public void loadTextHtml() {
        final Context _context = mWebView.getContext();

        if (_context != null) {
            if(!TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())) {
                String _url = Helper.makeURLImagen(_context, mDetalle.getcURLThumbmnailImagenContent(), mIsTablet);
                // At density 2.0, 50 dp becomes 100 px, used both as the download size and as the
                // img width and height.
                final int _dimenThumbnail = Helper.dpToPx(_context, 50.0F);

                ThumbnailDownloadTask.download(_context, _url, null, _dimenThumbnail, _dimenThumbnail, mIsTablet, false, new ImageDownloadListener() {

                    @Override
                    public void imageDownloaded(String imageUrl, Bitmap downloadedImage) {
                        // Null once onDestroy has run, so a download that finishes late is
                        // ignored.
                        if(mWebView != null) {
                            String _textoHtml = String.format("<td colspan='2' style=\"padding-right: 10px;padding-top: 4px;padding-bottom: 20px;\"><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#222222\">%s</font></td>", mDetalle.getcTextoHotSpot());

                            String _urlImage = getURLImagewebView(_context, imageUrl);
                            // Clicking the image calls WebAppInterface.openViewer through the
                            // "Android" bridge registered in onCreateView.
                            String _imagenHtml = String.format("<td /><img src='%s' width='%d' height='%d' onClick='javascript:Android.openViewer();'/></td>", _urlImage, _dimenThumbnail, _dimenThumbnail);

                            // The title is HTML-escaped, unlike the body text, which is inserted
                            // as markup.
                            String _tituloHtml = String.format("<td valign='top'><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#4c4c4c\">%s</font></td>", mDetalle.getcTitulo() != null ? TextUtils.htmlEncode(mDetalle.getcTitulo()) : "");
                            mWebView.loadDataWithBaseURL("", "<html><head><style>@font-face {font-family: 'OpenSansLight';src: url('file:///android_asset/fonts/OpenSans/OpenSans-Light.ttf');}</style></head><body  style='margin:0;padding:0; background-color: transparent;'> <table  ><tr>" + _textoHtml + "</tr><tr>" + _imagenHtml + _tituloHtml + "</tr></table></body></html>", "text/html", "utf-8", "");
                        }
                    }

                    @Override
                    public void imageDownloadFailed(String imageUrl) {
                    }
                });
            }
        }
    }

    /**
     * Resolves the image in order: a bundled asset, then the SD path with flag true, then the SD
     * path with flag false, and finally the remote URL itself.
     */
    private String getURLImagewebView(Context context, String imageUrl) {
        boolean existsBitmap;
        String _fileAsset = Helper.getFileNameFromURL(context, mIsTablet, imageUrl, true);
        String _url;

        existsBitmap = GestorRecursos.existsFileInAssets(context, _fileAsset);

        if(existsBitmap)
            _url = String.format("file:///android_asset/%s", _fileAsset);
        else if(GestorRecursos.existsFileInSD(context, _fileAsset, true)){
            _url = "file://".concat(GestorRecursos.getPathFile(context, _fileAsset, true));
        }
        else if(GestorRecursos.existsFileInSD(context, _fileAsset, false)){
            _url = "file://".concat(GestorRecursos.getPathFile(context, _fileAsset, false));
        } else {
            _url = imageUrl;
        }
        return _url;
    }

    /**
     * Parses the HTML off the main thread. It holds the TextView weakly so a pending task does not
     * keep a destroyed view alive.
     */
    private class ThreadHtml extends AsyncTask<String, Void, Spanned> {
        private WeakReference<TextView> tvTexto;

        ThreadHtml(TextView tvTexto){
            this.tvTexto = new WeakReference<>(tvTexto);
        }

        @Override
        protected Spanned doInBackground(String... params) {
            Spanned _result;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                _result = Html.fromHtml(params[0], Html.FROM_HTML_MODE_LEGACY);
            } else {
                _result = Html.fromHtml(params[0]);
            }

            return _result;
        }

        @Override
        protected void onPostExecute(Spanned html) {
            super.onPostExecute(html);
            // The view may already have been collected, in which case the result is dropped.
            TextView _tvTexto = tvTexto.get();
            if(_tvTexto != null) {
                _tvTexto.setText(html, TextView.BufferType.SPANNABLE);
                // getContext is null once the fragment is detached, and then the link handler is
                // not installed.
                Context _context = getContext();

                if (_context != null) {
                    CustomLinkMovementMethod _CustomLinkMovementMethod = new CustomLinkMovementMethod(_context);
                    _CustomLinkMovementMethod.setOnCustomLinkMovementMethodListener(new CustomLinkMovementMethod.OnCustomLinkMovementMethodListener() {
                        @Override
                        public void customLinkClicked(int layer) {
                            if(mListener != null)
                                mListener.onLinkNewModeClicked(Enumeraciones.ModoCuadro.fromValue(layer), mDetalle);
                        }
                    });
                    _tvTexto.setMovementMethod(_CustomLinkMovementMethod);
                }
            }
        }
    }

    /**
     * Exposed to page scripts under the name "Android". It holds the Activity passed in
     * onCreateView.
     */
    private class WebAppInterface {
        Activity mContext;

        WebAppInterface(Activity context) {
            mContext = context;
        }

        @JavascriptInterface
        public void openViewer() {
            // Opens the full content image URL, not the thumbnail. Calls from JavaScript arrive on
            // a WebView background thread, not the UI thread.
            Helper.openIntentViewerDetail(mContext, mDetalle.getcURLImagenContent(), null);
        }
    }
}
