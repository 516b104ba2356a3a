/*
 * A horizontal row of page dots, one ImageView per page, with the active page drawn using
 * navimg_on and the rest using navimg_off. How many dots can show is capped by how many dot widths
 * fit across the screen, worked out once after the first layout pass. configIndicadores sets the
 * page count and active index and rebuilds every child. setIndicadorActivo only swaps drawables on
 * the children that already exist. When one dot or none would show, the whole row is set to GONE.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class IndicadoresPagina extends LinearLayout {
    /**
     * Used as padding on every side of each dot, so two neighbouring dots are 4 + 4 = 8 dp apart.
     */
    private final int DISTANCE_BETWEEN_INDICATORS_DIPS = 4;
    int marginDrawable;
    /**
     * Zero until the first layout callback, so any drawing before then shows no dots and hides the
     * row; the callback redraws with the real cap.
     */
    int numMaxIndicadores = 0;
    private int numIndicadores = 0;
    private int indicadorActivo = 0;
    Handler mHandler = new Handler();
    Drawable dragOn;
    Drawable dragOff;

    public IndicadoresPagina(Context context) {
        super(context);

        init();
    }

    public IndicadoresPagina(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rebuilds from scratch: all children are removed and recreated for the capped count.
     */
    private void drawIndicadores() {

        removeAllViews();

        int mNumIndicadores = getNumeroIndicadores();

        if (mNumIndicadores > 1) {

            setVisibility(VISIBLE);

            for (int i = 0; i < mNumIndicadores; i++) {

                ImageView mImg = new ImageView(getContext());

                // WRAP_CONTENT sizing; spacing between dots comes from the padding set below, not
                // from margins.
                ViewGroup.MarginLayoutParams mParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mImg.setLayoutParams(mParams);

                boolean mIsSelected = i == indicadorActivo;
                mImg.setImageDrawable(getDrawableToPaint(mIsSelected));

                mImg.setPadding(marginDrawable, marginDrawable,
                        marginDrawable, marginDrawable);

                mImg.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                mImg.setSelected(i == indicadorActivo);
                addView(mImg);
            }
        }
        else{
            setVisibility(GONE);
        }
    }

    /**
     * Requires the Context to be an Activity because of the cast. The screen width in pixels is
     * divided by the wider dot drawable; a 1080 px screen with 24 px dots gives a cap of 45.
     * Padding is not part of this division.
     */
    private void calcNumMaxIndicators(){

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int mMaxWidthDrawable = Math.max(dragOn.getBounds().width(), dragOff.getBounds().width());
        numMaxIndicadores = mDisplayMetrics.widthPixels/mMaxWidthDrawable;

        drawIndicadores();
    }

    /**
     * Only swaps drawables on existing children and adds or removes none; an active index at or
     * past the visible count lights no dot.
     */
    private void refreshStateIndicadores(){
        int mNumIndicadores = getNumeroIndicadores();

        if (mNumIndicadores > 1){
            for (int i=0; i<getChildCount(); i++){
                ImageView mImg = (ImageView) getChildAt(i);
                boolean mIsSelected = i == indicadorActivo;
                mImg.setImageDrawable(getDrawableToPaint(mIsSelected));
            }
        }
    }

    /**
     * The index is zero-based and not range-checked; a value outside the visible dots leaves every
     * dot off.
     */
    public void configIndicadores(int _numIndicadores, int _indicadorActivo){

        numIndicadores = _numIndicadores;
        indicadorActivo = _indicadorActivo;

        drawIndicadores();
    }

    public void setIndicadorActivo(int _indicadorActivo){
        indicadorActivo = _indicadorActivo;
        refreshStateIndicadores();
    }

    private int getNumeroIndicadores() {
        // With 10 pages and a cap of 8, only 8 dots are drawn.
        int mNumIndicadores = Math.min(numIndicadores, numMaxIndicadores);
        return mNumIndicadores;
    }

    private void init() {

        // In the layout editor, setup is skipped, so no listener is registered and no dots are
        // drawn.
        if (!isInEditMode()){

            marginDrawable = Helper.dpToPx(getContext(), DISTANCE_BETWEEN_INDICATORS_DIPS);

            ViewTreeObserver vto = getViewTreeObserver();
            // The listener removes itself after its first call, so the cap is measured only once;
            // removeOnGlobalLayoutListener exists only from Jelly Bean on, and older versions use
            // the earlier method name.
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {

                            calcNumMaxIndicators();
                            drawIndicadores();
                            ViewTreeObserver obs = getViewTreeObserver();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                obs.removeGlobalOnLayoutListener(this);
                            } else {
                                obs.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
            );

            // Bounds are set to the intrinsic size because calcNumMaxIndicators reads
            // getBounds().width(), which is zero until setBounds is called. This happens inside
            // init, before any layout callback can run.
            dragOn = getContext().getResources().getDrawable(R.drawable.navimg_on);
            dragOn.setBounds(0, 0, dragOn.getIntrinsicWidth(), dragOn.getIntrinsicHeight());

            dragOff = getContext().getResources().getDrawable(R.drawable.navimg_off);
            dragOff.setBounds(0, 0, dragOff.getIntrinsicWidth(), dragOff.getIntrinsicHeight());
        }
    }

    private Drawable getDrawableToPaint(boolean _selected){
        return _selected ? dragOn : dragOff ;
    }
}
