/*
 * Shows one tiled gigapixel image in a zoomable board view and, when requested, a map view on
 * which a rectangle marks the part of the image currently on screen. The image data and the map
 * flag come from the arguments, or from saved state after recreation. The board is built in
 * onCreateView and the viewport matrix is restored there. The board stays transparent until
 * onStartFullScreenAnimation fades it in, and the map image is loaded only in
 * onEndFullScreenAnimation. Touches pass through a gesture detector before reaching the board, and
 * every pan, centering or travelling step redraws the map rectangle. The host activity must
 * implement the listener interface, which receives taps, moves, download and animation events.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.controls.MapaGigapixel;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;
import com.jallelia.visorlibrary.interfaces.IMapaGigapixelListener;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IGigapixelOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Sits between the host activity and the board view: the board reports animation, centering and
 * download events back through IGigapixelBoardActionListener, and the activity drives travelling,
 * modes and paddings through IGigapixelOperations.
 */
public class VisorGigapixelFragment extends Fragment implements IGigapixelBoardActionListener, OnTouchInfoListener, IGigapixelOperations {

    /**
     * Set in onCreate and saved again in onSaveInstanceState, so it survives recreation. The board
     * and the map both read it.
     */
    private GigapixelData mGigapixelData = null;
    /**
     * The host activity, assigned in onAttach. Every notification checks it for null before use,
     * except the one in dispatchVisorTouchEvent.
     */
    private MainInterfaces.OnVisorGigapixelFragmentListener mListener = null;
    private GigapixelBoardView mCtrlGigapixelBoardView;
    /**
     * Stays null unless mShowMapaGigapixel was true when the view was created, so each map call
     * checks it first.
     */
    private MapaGigapixel mCtrlMapaGigapixel;
    private boolean mIsTablet;
    /**
     * Copy of the descriptor for tile level 0, column 0, row 0, taken the first time the board
     * asks for that tile. Until then it is null. onEndFullScreenAnimation hands it to the map.
     */
    private FileToDownload mFileToDownload;

    /**
     * Preload level passed to the board's first initialize in onCreateView. A configuration change
     * reinitializes with Constantes.GIGAPIXEL_LEVEL_PRELOAD instead.
     */
    private static final int PRELOAD_LEVEL =3;

    private static final String PARAM_EXTRA_SHOW_GIGAPIXEL = "showGigapixel";
    public static String PARAM_EXTRA_DATA = "data";
    public static String PARAM_EXTRA_MATRIX = "matrix";

    private boolean mShowMapaGigapixel = false;

    /**
     * Shared by the board's touch listener and dispatchVisorTouchEvent, so taps are recognised the
     * same way on both touch paths.
     */
    private GestureDetector mGesture;

    /**
     * Factory that stores the image data and map flag in the arguments, where onCreate reads them
     * on a first start.
     */
    public static VisorGigapixelFragment newInstance(GigapixelData data, boolean showGigapixel) {
        VisorGigapixelFragment fragment = new VisorGigapixelFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_EXTRA_DATA, data);
        args.putBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, showGigapixel);
        fragment.setArguments(args);
        return fragment;
    }

    public VisorGigapixelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first, so values from a previous instance override the original
        // arguments. A first start with no arguments would throw on getArguments().
        if (savedInstanceState != null) {
            mGigapixelData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);
            mShowMapaGigapixel = savedInstanceState.getBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, false);
        }
        else {
            mGigapixelData = getArguments().getParcelable(PARAM_EXTRA_DATA);
            mShowMapaGigapixel=getArguments().getBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, false);
        }
        mIsTablet=getResources().getBoolean(R.bool.isTablet);

        // Every handler returns false, so onTouchEvent reports nothing as consumed. Both touch
        // paths then go on to the board's own handling and the move tracking.
        mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            // Runs only after the detector has ruled out a double tap, so a double tap never also
            // fires the single-tap notification.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener!=null)
                    mListener.onVisorGigapixelTapGesture();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Only the second tap's release zooms, once: its press also reaches the board,
                // whose touch-down stops any animation.
                if (e.getActionMasked() != MotionEvent.ACTION_UP)
                    return false;
                if (mCtrlGigapixelBoardView!=null)
                    mCtrlGigapixelBoardView.doubleZoom(new PointF((int)e.getX(),(int)e.getY()));
                if (mListener != null)
                    mListener.onVisorGigapixelDoubleTapGesture();
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PARAM_EXTRA_DATA, mGigapixelData);
        outState.putBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, mShowMapaGigapixel);
        if (mCtrlGigapixelBoardView != null) {
            float[] matrixValues = new float[9];
            mCtrlGigapixelBoardView.getCurrentMatrix().getValues(matrixValues);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, matrixValues);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops every tile bitmap and initializes the board again from the same data, so tiles are
        // requested again for the new configuration.
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.disposeAllBitmaps();
            mCtrlGigapixelBoardView.initialize(mGigapixelData, Constantes.GIGAPIXEL_LEVEL_PRELOAD, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visor_gigapixel, container, false);
        final Context context = getActivity();
        // Below Android N (API 24) the whole fragment view is drawn in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mCtrlGigapixelBoardView = (GigapixelBoardView) view.findViewById(R.id.ctrlGigapixelBoardView);
        // Returning false at the end lets the board's own onTouchEvent still handle every event,
        // so this listener only watches the gesture. It never blocks it.
        mCtrlGigapixelBoardView.setOnTouchListener(new View.OnTouchListener() {
                                                       // Last pointer position and the total path length in
                                                       // pixels since the last ACTION_DOWN.
                                                       public float xPrec, yPrec;
                                                       public double total;

                                                       @Override
                                                       public boolean onTouch(View v, MotionEvent event) {
                                                           if (mGesture.onTouchEvent(event))
                                                               return true;

                                                           // A new gesture resets the total path length, so the
                                                           // move threshold counts from each touch-down.
                                                           if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                                                               xPrec = event.getX();
                                                               yPrec = event.getY();
                                                               total = 0f;
                                                               if (mListener!=null)
                                                                   mListener.onVisorGigapixelTouchDown();
                                                           }
                                                           else
                                                           if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                                                               // Adds the straight-line length of each step to the
                                                               // total. For example, two moves of (3, 4) pixels add
                                                               // 5 each, giving 10. Once the total passes 30 dp,
                                                               // every later move in the same gesture notifies the
                                                               // listener. The map rectangle is redrawn on every
                                                               // move, whatever the total.
                                                               float x = (event.getX() - xPrec);
                                                               float y = (event.getY() - yPrec);
                                                               double l = Math.sqrt(x * x + y * y);
                                                               total += l;
                                                               xPrec = event.getX();
                                                               yPrec = event.getY();

                                                               if (total>Helper.dpToPx(getActivity(), 30)) {
                                                                   if (mListener != null)
                                                                       mListener.onVisorGigapixelTouchMove();
                                                               }
                                                               drawRectangleMapa();
                                                           }


                                                           return false;
                                                       }
                                                   });
        mCtrlGigapixelBoardView.setActionListener(this);
        // Restores the viewport saved in onSaveInstanceState. A fresh start, or a state saved
        // without a board, uses an identity matrix instead.
        float[] matrixValues = savedInstanceState != null ? savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX) : null;
        if (matrixValues != null) {
            Matrix currentMatrix = new Matrix();
            currentMatrix.setValues(matrixValues);
            mCtrlGigapixelBoardView.setMatrix(currentMatrix);
        } else
            mCtrlGigapixelBoardView.setMatrix(new Matrix());

        // The map is looked up only when requested and placed 25 dp below the action bar height,
        // measured from the top of its RelativeLayout parent.
        if (mShowMapaGigapixel) {
            mCtrlMapaGigapixel = (MapaGigapixel) view.findViewById(R.id.ctrlMapaGigapixel);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mCtrlMapaGigapixel.getLayoutParams();
            layoutParams.topMargin= Helper.getActionBarHeight(context)+ Helper.dpToPx(context, 25);
            mCtrlMapaGigapixel.setLayoutParams(layoutParams);
        }

        // The board starts fully transparent after initialize. onStartFullScreenAnimation later
        // fades it to opaque.
        mCtrlGigapixelBoardView.initialize(mGigapixelData, PRELOAD_LEVEL, true);
        mCtrlGigapixelBoardView.setAlpha(0f);
        mCtrlGigapixelBoardView.setDownloaderBitmapListener(new IDownloaderBitmap() {
            // Builds a tile URL from the base URL, with spaces escaped as %20, plus
            // "level_x_y.jpg". For example, level 2, column 3, row 1 appends "2_3_1.jpg".
            // Locale.US keeps the digits ASCII. The local source is looked up in order: first the
            // SD check on the full URL, then an asset with the bare file name, then the file in
            // the local resource directory. If none is found, the descriptor has no local path.
            // When the fragment is detached and there is no context, it returns null.
            @Override
            public FileToDownload getUrlBitmap(FileToDownload fileToDownload, int level, int indexX, int indexY) {
                FileToDownload fileToDownloadResult = null;
                final Context context = getActivity();
                if (context != null) {
                    String url = fileToDownload.getUrl().replace(" ", "%20").concat(String.format(Locale.US, "%d_%d_%d.jpg", level, indexX, indexY));
                    String fileNameOnly = url.substring(url.lastIndexOf('/') + 1);
                    String pathLocal = GestorRecursos.getPathDir(context, false);
                    if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(context, url))
                        fileToDownloadResult = new FileToDownload(url, null);
                    else if (com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(context, fileNameOnly))
                        fileToDownloadResult = new FileToDownload(url, "file:///android_asset/".concat(fileNameOnly));
                    else if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(pathLocal, fileNameOnly)) {
                        String pathLocalFinal = GestorRecursos.getPathFile(context, fileNameOnly, false);
                        fileToDownloadResult = new FileToDownload(url, pathLocalFinal);
                    } else
                        fileToDownloadResult = new FileToDownload(url, null);

                    // Only the top-left tile of level 0 is remembered, as a clone, for the map
                    // image.
                    if (indexX == 0 && indexY == 0 && level == 0)
                        mFileToDownload = fileToDownloadResult.clone();
                }

                return fileToDownloadResult;
            }
        });
        return view;
    }

    /**
     * Reads the scale and origin from the board's live matrix. The overload below is used directly
     * during travelling, where the animation supplies both values for each frame.
     */
    private void drawRectangleMapa() {
        Matrix m = mCtrlGigapixelBoardView.getCurrentMatrix();
        float currentScale = com.jallelia.visorlibrary.util.Helper.getScaleFactor(m);
        PointF originPoint = com.jallelia.visorlibrary.util.Helper.getOriginPoint(m);
        drawRectangleMapa(currentScale, originPoint);
    }

    private void drawRectangleMapa(float currentScale, PointF originPoint) {
        // Does nothing until the map exists and reports itself ready. Before onReadyToDraw fires,
        // pan updates are simply dropped.
        if (mCtrlMapaGigapixel != null && mCtrlMapaGigapixel.isMapaGigapixelReady()) {
            // Converts the viewport into map pixels by taking the origin and view size as
            // fractions of the scaled picture. Example: a 10000 px wide picture at scale 0.5 is
            // 5000 px wide. An origin x of -1000 gives -0.2, and a 1000 px view gives 0.2. On a
            // 200 px map that makes left 40 and right 40 + 40 = 80. The values are truncated to
            // int.
            float realWidth = mCtrlGigapixelBoardView.getWidthPicture() * currentScale;
            float realHeight = mCtrlGigapixelBoardView.getHeightPicture() * currentScale;
            float scaleX = (originPoint.x) / realWidth;
            float scaleY = (originPoint.y) / realHeight;
            float scaleXX = (mCtrlGigapixelBoardView.getWidth()) / realWidth;
            float scaleXY = (mCtrlGigapixelBoardView.getHeight()) / realHeight;
            float widthMapa = mCtrlMapaGigapixel.getWidth();
            float heightMapa = mCtrlMapaGigapixel.getHeight();

            Rect rectangle = new Rect();
            rectangle.left = -(int) (widthMapa * (scaleX));
            rectangle.top = -(int) (heightMapa * (scaleY));
            rectangle.right = (int)(rectangle.left + widthMapa * scaleXX) ;
            rectangle.bottom =(int)( rectangle.top + heightMapa * scaleXY);

            mCtrlMapaGigapixel.drawRectangle(rectangle);
        }
    }

    @Override
    public void executeTravelling(Hotspot hotspot, int duration, Enumerations.TravellingHorizontalAlign horizontalAlign,
                                  Enumerations.TravellingVerticalAlign verticalAlign, final OnActionTravellingListener listener) {
        // A null alignment means centring on that axis, in both travelling overloads.
        Enumerations.TravellingHorizontalAlign horizontalAlign2 = horizontalAlign == null ? Enumerations.TravellingHorizontalAlign.CENTER : horizontalAlign;
        Enumerations.TravellingVerticalAlign verticalAlign2 = verticalAlign == null ? Enumerations.TravellingVerticalAlign.CENTER : verticalAlign;

        if (mCtrlGigapixelBoardView != null) {
            // The wrapper redraws the map rectangle on each frame from the scale and origin the
            // animation reports. At the end it redraws once more from the board's final matrix,
            // then forwards start and end to the caller's listener when there is one.
            mCtrlGigapixelBoardView.executeTravelling(hotspot, duration, horizontalAlign2, verticalAlign2, new OnActionTravellingListener() {
                @Override
                public void onStartTravelling() {
                    if (listener != null)
                        listener.onStartTravelling();
                }

                @Override
                public void onTravelling(float scale, PointF m) {
                    drawRectangleMapa(scale, m);
                }

                @Override
                public void onEndTravelling() {
                    drawRectangleMapa();
                    if (listener != null)
                        listener.onEndTravelling();
                }
            });
        }
    }

    /**
     * Forwards to the board's refresh.
     */
    public void refreshGigapixel(){
        mCtrlGigapixelBoardView.refresh();
    }

    @Override
    public void executeTravelling(PointF originFinal, float scaleFinal, int duration, Enumerations.TravellingHorizontalAlign horizontalAlign,
                                  Enumerations.TravellingVerticalAlign verticalAlign, final OnActionTravellingListener listener) {
        Enumerations.TravellingHorizontalAlign horizontalAlign2 = horizontalAlign == null ? Enumerations.TravellingHorizontalAlign.CENTER : horizontalAlign;
        Enumerations.TravellingVerticalAlign verticalAlign2 = verticalAlign == null ? Enumerations.TravellingVerticalAlign.CENTER : verticalAlign;

        // Same wrapping as the hotspot overload, but it travels to an explicit origin and scale.
        // This overload does not check the board for null first.
        mCtrlGigapixelBoardView.executeTravelling(originFinal, scaleFinal, duration, horizontalAlign2, verticalAlign2, new OnActionTravellingListener() {
            @Override
            public void onStartTravelling() {
                if (listener != null)
                    listener.onStartTravelling();
            }

            @Override
            public void onTravelling(float scale, PointF m) {
                drawRectangleMapa(scale, m);
            }

            @Override
            public void onEndTravelling() {
                drawRectangleMapa();
                if (listener != null)
                    listener.onEndTravelling();
            }
        });
    }

    @Override
    public void onDragEndEvent(float scale, PointF m) {
    }

    @Override
    public void stopCurrentTravelling() {
        // Redraws after stopping so the map rectangle matches wherever the animation halted.
        mCtrlGigapixelBoardView.stopCurrentTravelling();
        drawRectangleMapa();
    }

    @Override
    public void executeMode(Mode newMode) {
        // The board is invalidated so it redraws with the new mode.
        mCtrlGigapixelBoardView.updateModeGigapixel(newMode);
        mCtrlGigapixelBoardView.invalidate();
    }

    @Override
    public Matrix getCurrentMatrix() {
        return mCtrlGigapixelBoardView.getCurrentMatrix();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the board's resources when the fragment is destroyed. The view may already be
        // gone by then, but the field still holds the board.
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.dispose();
    }

    @Override
    public void onStartImagesInternetDownload() {
        if (mListener != null)
            mListener.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onEndImagesInternetDownload() {
        if (mListener != null)
            mListener.onGigapixelInternetDownloadImagesEnd();
    }

    @Override
    public void onStartCentering() {
    }

    /**
     * Centering redraws from the board's current matrix; the scale and origin passed in are not
     * used.
     */
    @Override
    public void onCentering(float scale, PointF m) {
        drawRectangleMapa();
    }

    @Override
    public void onEndCentering() {
        drawRectangleMapa();
    }

    @Override
    public void onStartFullScreenAnimation() {
        // Fades the board in with the default animator duration. The host learns of the
        // full-screen start only once the fade has ended.
        mCtrlGigapixelBoardView.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null)
                    mListener.onVisorGigapixelStartFullScreenAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * After the host is notified, the map gets its image from the remembered top-left tile. When
     * the map reports it is ready, it gets its border and a first rectangle.
     */
    @Override
    public void onEndFullScreenAnimation() {
        if (mListener != null)
            mListener.onVisorGigapixelEndFullScreenAnimation();

        if (mCtrlMapaGigapixel != null) {
            // loading mapa de gigapixel
            mCtrlMapaGigapixel.setMapaGigapixelListener(new IMapaGigapixelListener() {
                @Override
                public void onReadyToDraw() {
                    mCtrlMapaGigapixel.setBackgroundResource(R.drawable.border_mapa_gigapixel);
                    drawRectangleMapa();
                }
            });

            mCtrlMapaGigapixel.setURLImage(mGigapixelData, mFileToDownload, mIsTablet);
        }
    }

    @Override
    public void onEndScalingAnimation() {
    }

    @Override
    public void onStartScalingAnimation() {
    }

    @Override
    public void setCustomPaddingBottom(int customHeightPaddingBottom) {
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.setCustomPaddingBottom(customHeightPaddingBottom);
    }

    @Override
    public void setCustomPaddingRight(int customWidthPaddingRight) {
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.setCustomPaddingRight(customWidthPaddingRight);
    }

    /**
     * Zeroes both custom paddings before centering, so the centering uses the full board area.
     */
    @Override
    public void removeCustomPaddingsAndCenter(float duration) {
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.setCustomPaddingRight(0);
            mCtrlGigapixelBoardView.setCustomPaddingBottom(0);

            mCtrlGigapixelBoardView.centerPostZoom(duration);
        }
    }

    @Override
    public void setVisibleMapaGigapixel(boolean isVisible) {
        // Sets the start alpha to the opposite of the target and then animates to the target over
        // 300 ms. Because of this the fade always runs from fully hidden or fully shown, even if
        // the map was already at the target. It does nothing while the map is absent or not ready.
        if (mCtrlMapaGigapixel != null && mCtrlMapaGigapixel.isMapaGigapixelReady()) {
            mCtrlMapaGigapixel.setAlpha(isVisible ? 0 : 1);
            mCtrlMapaGigapixel.animate().setDuration(300).alpha(isVisible ? 1f : 0f);
        }
    }

    @Override
    public void dispatchVisorTouchEvent(MotionEvent event) {
        if (mGesture.onTouchEvent(event))
            return;

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
            mListener.onVisorGigapixelTouchMove();

        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.onTouchEvent(event);
    }

    /**
     * Kept for platform versions whose Fragment calls onAttach with an Activity. Both overloads
     * enforce the same listener contract and throw if the host does not implement it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        if (!(context instanceof MainInterfaces.OnVisorGigapixelFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement OnVisorGigapixelFragmentListener");
        } else {
            mListener = (MainInterfaces.OnVisorGigapixelFragmentListener) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        if (!(context instanceof MainInterfaces.OnVisorGigapixelFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement OnVisorGigapixelFragmentListener");
        } else {
            mListener = (MainInterfaces.OnVisorGigapixelFragmentListener) context;
        }
    }

    @Override
    public Bitmap getScreenShot() {
        // Captures the board view's current contents as a bitmap through
        // Helper.loadBitmapFromView.
        Bitmap screenshot = Helper.loadBitmapFromView(mCtrlGigapixelBoardView);

        return screenshot;
    }
}
