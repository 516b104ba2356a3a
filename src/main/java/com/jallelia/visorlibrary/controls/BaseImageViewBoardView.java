/*
 * Turns an ImageView into a pannable, pinch-zoomable picture viewer by driving its image through
 * one Matrix that the class owns. A touch gesture snapshots that matrix, and each move event
 * rebuilds the transform from the snapshot. A one-finger drag adds the finger's total offset,
 * clamped so the picture keeps covering the view. A two-finger pinch scales around the fingers'
 * midpoint and is then pulled back between a lower and an upper size. Subclasses supply the
 * picture size and maximum scale, and they receive callbacks when a gesture moves the origin or a
 * pinch ends.
 */
package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jallelia.visorlibrary.util.Helper;

abstract class BaseImageViewBoardView extends ImageView {

    /**
     * Minimum origin shift, in pixels, between onDragEndEvent calls; it stays 0 here, so any
     * nonzero shift of the origin fires the callback.
     */
    private static int DISTANCE_PX_TO_LAUNCH_DRAG_EVENT = 0;
    private static final String TAG = BaseImageViewBoardView.class.getName();
    /**
     * Live transform of the picture; it is null until init runs, and setImageMatrix relies on that
     * to ignore earlier calls.
     */
    private Matrix matrix = null;
    /**
     * Snapshot taken when a finger goes down; every move restores it before applying the offset or
     * scale, so changes do not pile up from one event to the next.
     */
    private Matrix savedMatrix = new Matrix();
    private float oldDist = 1f;
    /**
     * Raw screen position of the first finger at ACTION_DOWN; drag offsets are measured from it.
     */
    private PointF start = new PointF();
    private PointF dragFlag = new PointF(); // La utilizamos para determinar si lanzar un evento para hacer otra lectura (drag event), dependiendo de su posicion, origen y modo
    /**
     * Pinch centre in view coordinates, also used as the pivot for the zoom corrections; it stays
     * at (0,0) until a pinch starts.
     */
    private PointF mid = new PointF();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;

    public abstract float getMaxScale();
    public abstract float getWidthPicture();
    public abstract float getHeightPicture();
    public abstract void onZoomEndEvent(float scale, PointF origin);
    public abstract void onDragEndEvent(float scale, PointF origin);
    public abstract void onTouchDownEvent();

    public BaseImageViewBoardView(Context context) {
        super(context);
        init();
    }

    public BaseImageViewBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseImageViewBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Copies the values into the owned matrix and hands that instance to the ImageView, so
        // getOriginPoint and getScaleFactor read the displayed transform.
        if (matrix != null && this.matrix != null)
        {
            this.matrix.set(matrix);
            super.setImageMatrix(this.matrix);
        }
    }

    private void init(){
        // The MATRIX scale type makes the ImageView draw the image through the image matrix
        // instead of fitting it itself.
        this.setScaleType(ScaleType.MATRIX);
        this.matrix = new Matrix();
        this.setImageMatrix(this.matrix);
    }

    /**
     * Distance between the first two pointers; it is only called after a second pointer has gone
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking strips the pointer index, so actions from secondary fingers match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
            {
                savedMatrix.set(matrix);
                start.set(event.getRawX(), event.getRawY());
                mode = DRAG;
                this.onTouchDownEvent();
            }
            break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            // Lifting any finger ends the gesture, even with one finger still down, so later moves
            // are ignored until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM)
                    this.onZoomEndEvent(this.getScaleFactor(), this.getOriginPoint());
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers under 10 px apart are not treated as a pinch, which also keeps newDist /
                // oldDist from dividing by a tiny number.
                if (oldDist > 10f){
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                {
                    // Partimos de la matriz guardada al iniciar el gesto
                    this.matrix.set(savedMatrix);
                    this.correctDragImage(event.getRawX(), event.getRawY());
                    PointF newDragPoint = this.getOriginPoint();
                    // dragFlag holds the origin at the last callback; once the origin moves past
                    // the threshold, it is updated and onDragEndEvent fires.
                    if (this.length(dragFlag, newDragPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT)
                    {
                        this.dragFlag.set(newDragPoint.x, newDragPoint.y);
                        this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
                    }
                }
                else if (mode == ZOOM){
                    float newDist = spacing(event);
                    if (newDist > 10f){
                        matrix.set(savedMatrix);
                        // Example: fingers 200 px apart at pointer down and 300 px now give a
                        // scale of 1.5, applied to the snapshot around mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y); // if scale > 1 means zoom in...if scale < 1 means zoom out
                        correctZoomImage();
                        PointF newDragPoint = this.getOriginPoint();
                        if (this.length(dragFlag, newDragPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT)
                        {
                            this.dragFlag.set(newDragPoint.x, newDragPoint.y);
                            this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
                        }
                    }
                }
                break;
        }

        setImageMatrix(matrix);

        // Consumido cualquier evento:
        return true;
    }

    /**
     * Metodo para el control del zoom.
     */
    public void correctZoomImage()
    {
        // Implementaremos aqui tambien el maximo y el minimo del zoom:
        float widthTablero = this.getScaleFactor() * this.getWidthPicture();
        float heightTablero = this.getScaleFactor() * this.getHeightPicture();
        // The lower bound is the picture's own size capped by the view, so a small picture can
        // shrink to its natural size but a large one only to the view size.
        float minWidth = Math.min(this.getWidthPicture(), this.getWidth());
        float minHeight = Math.min(this.getHeightPicture(), this.getHeight());
        float maxWidth = this.getWidthPicture() * this.getMaxScale();
        float maxHeight = this.getHeightPicture() * this.getMaxScale();

        // Caso max:
        if (widthTablero > maxWidth && heightTablero > maxHeight)
        {
            // Example with a 1000x800 picture and max scale 4: at scale 5 the size is 5000x4000
            // against 4000x3200, both ratios are 0.8, and the post-scale brings it back to scale
            // 4.
            float xSacrifice = maxWidth/widthTablero;
            float ySacrifice = maxHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }
        // Caso min:
        else if (widthTablero < minWidth && heightTablero < minHeight){
            // Example with a 500x400 view and a 1000x800 picture: at scale 0.3 the size is
            // 300x240, both ratios are about 1.67, and the result is scale 0.5.
            float xSacrifice = minWidth/widthTablero;
            float ySacrifice = minHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }
    }

    private void correctDragImage(float rawX, float rawY)
    {
        // The origin is read after the snapshot was restored, so the clamp works on the position
        // at gesture start plus the finger's total offset.
        PointF originPoint = this.getOriginPoint();

        float scaleFactor = this.getScaleFactor();

        float widthTablero = scaleFactor * this.getWidthPicture();
        float heightTablero = scaleFactor * this.getHeightPicture();

        float incrementX = rawX - this.start.x;
        float incrementY = rawY - this.start.y;

        this.correctDragIncrement(originPoint, incrementX, incrementY, widthTablero, heightTablero);
    }

    /**
     * Returns true if either axis was pinned or clamped; the translation is applied in both cases.
     */
    private boolean correctDragIncrement(PointF originPoint, float incrementX, float incrementY, float widthImage, float heightImage)
    {
        boolean needCorrection = false;

        // A picture no wider than the view keeps its horizontal position for the whole drag.
        if (widthImage <= this.getWidth())
        {
            // La imagen cabe en horizontal: no se desplaza en X.
            incrementX = 0;
            needCorrection = true;
        }
        else{
            // Si el X + W es menor a la vista (Right) es que queda hueco a la derecha.
            // lo corregimos.
            if (originPoint.x + incrementX + widthImage < this.getWidth())
            {
                incrementX = this.getWidth() - originPoint.x - widthImage;
                needCorrection = true;
            }
            // This left-edge check runs after the right-edge one, so when both apply the left edge
            // at 0 wins. Example: a 500 view, a 1000 picture, origin x -400 and offset -200 put
            // the right edge at 400, so the offset becomes -100 and the origin stops at -500.
            if (originPoint.x + incrementX > 0)
            {
                incrementX = -originPoint.x;
                needCorrection = true;
            }
        }

        if (heightImage <= this.getHeight())
        {
            // El top debe ser el mismo.
            incrementY = 0;
            needCorrection = true;
        }
        else{
            // Implementaremos una logica parecida a la del left.
            if (originPoint.y + incrementY + heightImage < this.getHeight())
            {
                incrementY = this.getHeight() - heightImage - originPoint.y;
                needCorrection = true;
            }
            // As on the x axis, the top-edge check runs last and wins over the bottom one.
            if (originPoint.y + incrementY > 0)
            {
                incrementY = -originPoint.y;
                needCorrection = true;
            }
        }

        // postTranslate acts in view coordinates, on top of the snapshot's scale.
        this.matrix.postTranslate(incrementX, incrementY); // create the transformation in the matrix of points

        return needCorrection;
    }

    /**
     * Retorna el factor de escala actual teniendo en cuenta la matriz de imagen
     * @return Valor representativo para la escala actual
     */
    public float getScaleFactor()
    {
        return Helper.getScaleFactor(matrix);
    }
    /**
     * The clamps compare this point with 0 and with the view size as the picture's left and top
     * edges.
     */
    public PointF getOriginPoint()
    {
        return Helper.getOriginPoint(this.matrix);
    }

    private float length(PointF origin, PointF newPoint)
    {
        return (float) Math.sqrt((origin.x - newPoint.x) * (origin.x - newPoint.x) + (origin.y - newPoint.y) * (origin.y - newPoint.y));
    }

    /*
    * Metodo para el control del zoom. Devuelve la matriz generada a partir del estado inicial.
    *
    * */
    public Matrix initZoomImage()
    {
        // Implementaremos aqui tambien el maximo y el minimo del zoom:
        float widthTablero = this.getScaleFactor() * this.getWidthPicture();
        float heightTablero = this.getScaleFactor() * this.getHeightPicture();
        float minWidth = Math.min(this.getWidthPicture(), this.getWidth());
        float minHeight = Math.min(this.getHeightPicture(), this.getHeight());
        // Here the upper bound is the view itself, so an oversized picture is scaled to fit
        // entirely inside it.
        float maxWidth = this.getWidth();
        float maxHeight = this.getHeight();

        // Caso max:
        if (widthTablero > maxWidth || heightTablero > maxHeight)
        {
            // Example with a 500x400 view and a 1000x800 picture at scale 1: both ratios are 0.5,
            // giving scale 0.5 with the picture exactly filling the view.
            float xSacrifice = maxWidth/widthTablero;
            float ySacrifice = maxHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            // The pivot is mid, which is (0,0) unless a pinch has set it.
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }
        else if (widthTablero < minWidth || heightTablero < minHeight){
            float xSacrifice = minWidth/widthTablero;
            float ySacrifice = minHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }

        // Returns the owned matrix itself; setImageMatrix is not called here, so the view shows
        // the result only once that matrix is applied.
        return matrix;
    }
}
