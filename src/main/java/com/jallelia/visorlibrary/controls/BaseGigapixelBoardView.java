package com.jallelia.visorlibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallelia.visorlibrary.util.Helper;

/**
 * Pan and pinch-zoom view over a board drawn through a single Matrix. Subclasses supply the
 * picture size, the max scale and the paddings, and they receive the gesture callbacks.
 */
public abstract class BaseGigapixelBoardView extends View {

    private Matrix matrix = null;
    private Matrix savedMatrix = new Matrix();
    private float oldDist = 1f;
    private PointF start = new PointF();
    private PointF dragFlag = new PointF(); // La utilizamos para determinar si lanzar un evento para hacer otra lectura (drag event), dependiendo de su posicion, origen y modo
    private PointF mid = new PointF();

    // Teniendo en cuenta que se trata de una vista "viva", es decir, desde donde se puede navegar por el tablero, estos son los posibles
    // estados:
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    /**
     * Static, so every instance's init rewrites it and all instances share the last value.
     */
    private static int DISTANCE_PX_TO_LAUNCH_DRAG_EVENT;

    public abstract void onZoomEndEvent(float scale, PointF origin);

    public abstract void onDragEndEvent(float scale, PointF origin);

    public abstract void onTouchUpEvent();

    public abstract void onTouchDownEvent();

    public abstract float getMaxScale();

    public abstract float getWidthPicture();

    public abstract float getHeightPicture();

    public abstract int getCustomPaddingRight();

    public abstract int getCustomPaddingBottom();


    public BaseGigapixelBoardView(Context context)
    {
        super(context);
        init();
    }

    public BaseGigapixelBoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BaseGigapixelBoardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public void setMatrix(Matrix matrix)
    {
        this.matrix = matrix;
    }
    public Matrix getCurrentMatrix()
    {
        return this.matrix;
    }

    private void init(){
        // 40 dp in pixels. The drag and zoom callbacks fire when the origin moves farther than
        // this.
        DISTANCE_PX_TO_LAUNCH_DRAG_EVENT = Helper.dpToPx(this.getContext(), 40);
        this.matrix = new Matrix();
        this.setMatrix(this.matrix);
        invalidate();
    }

    /**
     * Returns 0 with fewer than two pointers, which the callers' 10 px check rejects. Example:
     * pointers at (0,0) and (30,40) are 50 apart.
     */
    private float spacing(MotionEvent event){

        float result = 0.0f;
        if(event.getPointerCount()>=2)
        {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result = (float)Math.sqrt( x * x + y * y );
        }
        return result;
    }

    /**
     * Reads pointers 0 and 1, so it is only called after spacing found two.
     */
    private void midPoint(PointF point, MotionEvent event){

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Primero calculamos el factor de zoom:
        Matrix currentMatrix = new Matrix(this.matrix);
        float scaleFactor = Helper.getScaleFactor(currentMatrix);

        // Aplicamos la matrix a nuestro canvas
        canvas.setMatrix(currentMatrix);

        // Recortamos el area de dibujo a la zona visible de la vista
        setCanvasDrawingRect(scaleFactor, currentMatrix, canvas);
    }

    public void getBoardLocationOnScreen(int[] location)
    {
        // Nos situamos sobre la vista:
        this.getLocationOnScreen(location);
        // Y is shifted up by the status bar height. The drag limits use this same adjusted
        // location.
        location[1] = location[1] - Helper.getStatusBarHeight(this.getContext());
    }

    /**
     * Maps the view's on-screen top-left into board coordinates and sizes the rect by the inverse
     * scale. A 1000 px wide view at scale 2 covers 500 board units.
     */
    private void setCanvasDrawingRect(float currentScale, Matrix currentMatrix, Canvas canvas)
    {
        // Convertimos las dimensiones (width y height) de la vista en coordenadas del canvas:
        // Depende del currentScale aplicado actualmente al tablero
        RectF drawing_rect = new RectF();

        int[] screenLocation = new int[2];
        this.getBoardLocationOnScreen(screenLocation);

        float[] boardLocation = {
                (float)screenLocation[0],
                (float)screenLocation[1]
        };

        // Obtenemos sus margenes teniendo en cuenta el currentMatrix
        boardLocation = getPointerCoords(currentMatrix, boardLocation);

        drawing_rect.left = boardLocation[0];
        drawing_rect.top = boardLocation[1];

        drawing_rect.right = drawing_rect.left + (this.getWidth()/currentScale);
        drawing_rect.bottom = drawing_rect.top + (this.getHeight() / currentScale);

        // The clip is intersected with any earlier clip.
        canvas.clipRect(drawing_rect);
    }

    /**
     * Maps the array in place and returns that same array. If the matrix cannot be inverted,
     * matrixAux stays identity and the points come back unchanged.
     */
    public float[] getPointerCoords(Matrix current_matrix, float[] xy) {

        // Componemos inversa de la matriz actual(matrix):
        Matrix matrixAux = new Matrix();
        current_matrix.invert(matrixAux);

        matrixAux.mapPoints(xy);
        return xy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
            {
                savedMatrix.set(matrix);
                // Dragging uses raw screen coordinates, while the pinch uses the view-local
                // getX/getY.
                start.set(event.getRawX(), event.getRawY());
                this.dragFlag.set(this.getOriginPoint().x, this.getOriginPoint().y);
                mode = DRAG;
                this.onTouchDownEvent();
            }
            break;
            case MotionEvent.ACTION_UP:
                // Always reported on release, also after a pinch or a tap without movement.
                this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
                this.onTouchUpEvent();
                mode = NONE;
                break;
            // Lifting any extra finger ends the gesture. The remaining finger does not drag until
            // the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:

                if (mode == ZOOM)
                    this.onZoomEndEvent(this.getScaleFactor(), this.getOriginPoint());
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                oldDist = spacing(event);
                // Pinches with fingers 10 px apart or closer are ignored and the mode stays
                // unchanged. This keeps newDist / oldDist from blowing up on a tiny start
                // distance.
                if (oldDist > 10f){
                    // Saves the matrix again, so the zoom starts from the current pan rather than
                    // from the one at ACTION_DOWN.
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
                    // Callbacks are throttled. They fire only after the origin moves farther than
                    // the threshold from where the last one fired.
                    if (this.length(dragFlag, newDragPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT)
                    {
                        this.dragFlag.set(newDragPoint.x, newDragPoint.y);
                        this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
                    }
                }
                else if (mode == ZOOM){
                    float newDist = spacing(event);
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // The scale is relative to the spacing at pinch start: 200 px growing to
                        // 300 px gives 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y); // if scale > 1 means zoom in...if scale < 1 means zoom out
                        // Clamping scales around the same midpoint, so the pinch center stays
                        // fixed.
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

        // Redraws after every event. Returning true below is what keeps MOVE and UP events
        // arriving after ACTION_DOWN.
        this.invalidate();

        // Consumido cualquier evento:
        return true;
    }

    /**
     * Retorna el factor de escala actual teniendo en cuenta la matriz de imagen
     * @return Valor representativo para la escala actual
     */
    public float getScaleFactor()
    {
        return Helper.getScaleFactor(matrix);
    }
    public PointF getOriginPoint()
    {
        return Helper.getOriginPoint(this.matrix);
    }

    private float length(PointF origin, PointF newPoint)
    {
        return (float) Math.sqrt((origin.x - newPoint.x) * (origin.x - newPoint.x) + (origin.y - newPoint.y) * (origin.y - newPoint.y));
    }

    /**
     * Metodo para el control del zoom.
     */
    public void correctZoomImage()
    {
        // Implementaremos aqui tambien el maximo y el minimo del zoom:
        float widthTablero = this.getScaleFactor() * this.getWidthPicture();
        float heightTablero = this.getScaleFactor() * this.getHeightPicture();
        float minWidth = Math.max(this.getWidthPicture(), this.getWidth());
        float minHeight = Math.max(this.getHeightPicture(), this.getHeight());
        float maxWidth = Math.max(minWidth, this.getMaxScale() * this.getWidthPicture());
        float maxHeight = Math.max(minHeight, this.getMaxScale() * this.getHeightPicture());

        // Caso max:
        if (widthTablero > maxWidth && heightTablero > maxHeight)
        {
            float xSacrifice = maxWidth/widthTablero;
            float ySacrifice = maxHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }

        // Caso min:
        if (widthTablero < minWidth && heightTablero < minHeight){
            float xSacrifice = minWidth/widthTablero;
            float ySacrifice = minHeight/heightTablero;
            // Nos ajustamos al minimo sacrificado:
            float correctedSacrifice = xSacrifice <= ySacrifice ? xSacrifice : ySacrifice;
            matrix.postScale(correctedSacrifice, correctedSacrifice, mid.x, mid.y);
        }
    }

    private void correctDragImage(float rawX, float rawY)
    {
        PointF originPoint = this.getOriginPoint();

        float scaleFactor = this.getScaleFactor();
        int[] screenLocation = new int[2];
        this.getBoardLocationOnScreen(screenLocation);
        // The board size includes the custom paddings, so the padding area can be dragged into
        // view.
        float widthTablero = scaleFactor * this.getWidthPicture() + this.getCustomPaddingRight();
        float heightTablero = scaleFactor * this.getHeightPicture() + this.getCustomPaddingBottom();

        // Total movement since ACTION_DOWN. The matrix was already reset to savedMatrix, so
        // originPoint is the origin at gesture start.
        float incrementX = rawX - this.start.x;
        float incrementY = rawY - this.start.y;

        correctDragIncrement(originPoint, screenLocation, incrementX, incrementY, widthTablero, heightTablero);
    }

    /**
     * Clamps the drag so the board keeps covering the view. A dimension that fits is locked.
     * Otherwise no gap may open at the left or top edge, or at the right or bottom edge. The
     * bounds come from the view's adjusted screen location, and the increments are the total
     * movement since ACTION_DOWN.
     */
    private boolean correctDragIncrement(PointF originPoint, int[] screenLocation, float incrementX, float incrementY, float widthTablero, float heightTablero)
    {
        boolean needCorrection = false;
        if (widthTablero <= this.getWidth())
        {
            // El tablero cabe en horizontal: no se desplaza en X.
            incrementX = 0;
            needCorrection = true;
        }
        else
        {

            if (this.getCustomPaddingRight() > 0)
            {
                // Caso especial en el que el tablero, sin el padding derecho, cabe en la vista:
                if (widthTablero - this.getCustomPaddingRight() <= this.getWidth())
                {
                    // When the board without its padding fits, a board that is already centered
                    // stays locked in X. Otherwise only the left edge is limited.
                    if (Helper.isHorizontalCentered(this, originPoint, screenLocation))
                    {
                        incrementX = 0;
                        needCorrection = true;
                    }
                    else if (originPoint.x + incrementX > screenLocation[0])
                    {
                        incrementX = screenLocation[0] - originPoint.x;
                        needCorrection = true;
                    }
                }
                else if (originPoint.x + incrementX > screenLocation[0])
                {
                    incrementX = screenLocation[0] - originPoint.x;
                    needCorrection = true;
                }
            }
            else if (originPoint.x + incrementX > screenLocation[0])
            {
                incrementX = screenLocation[0] - originPoint.x;
                needCorrection = true;
            }
            // Example: view at x 0 and width 1000, origin x -500, board width 1400 and increment
            // -300 leave the right edge at 600. The increment becomes 100, so the origin moves to
            // -400 and the right edge sits at 1000.
            if (originPoint.x + incrementX + widthTablero < screenLocation[0] + this.getWidth())
            {
                incrementX = (screenLocation[0] + this.getWidth() - originPoint.x) - widthTablero;
                needCorrection = true;
            }
        }
        if (heightTablero <= this.getHeight())
        {
            // El top debe ser el mismo.
            incrementY = 0;
            needCorrection = true;
        }
        else{

            if (this.getCustomPaddingBottom() > 0)
            {
                // Caso especial en el que el tablero, sin el padding inferior, cabe en la vista:
                if (heightTablero - this.getCustomPaddingBottom() <= this.getHeight())
                {
                    if (Helper.isVerticalCentered(this, originPoint, screenLocation))
                    {
                        incrementY = 0;
                        needCorrection = true;
                    }
                    else if (originPoint.y + incrementY > screenLocation[1])
                    {
                        incrementY = screenLocation[1] - originPoint.y;
                        needCorrection = true;
                    }
                }
                else if (originPoint.y + incrementY > screenLocation[1])
                {
                    incrementY = screenLocation[1] - originPoint.y;
                    needCorrection = true;
                }
            }
            else if (originPoint.y + incrementY > screenLocation[1])
            {
                // Si el Y del originPoint es superior al de la vista (top),
                // Lo corregimos.
                incrementY = screenLocation[1] - originPoint.y;
                needCorrection = true;
            }

            // With bottom padding, the lower limit is pushed down by the soft buttons bar height.
            // The context must be an Activity; otherwise the cast throws ClassCastException.
            if (this.getCustomPaddingBottom() > 0)
            {
                float yWithOffset = originPoint.y + incrementY + heightTablero;
                if (yWithOffset < screenLocation[1] + this.getHeight()
                        + Helper.getSoftButtonsBarHeight((Activity)this.getContext()))
                {
                    // El borde inferior del tablero no puede quedar por encima del limite inferior
                    // de la vista mas la barra de botones software.
                    incrementY = (screenLocation[1] + this.getHeight() - heightTablero - originPoint.y) + Helper.getSoftButtonsBarHeight((Activity)this.getContext());
                    needCorrection = true;
                }
            }
            else if (originPoint.y + incrementY + heightTablero < screenLocation[1] + this.getHeight())
            {
                // Implementaremos una logica parecida a la del left.
                incrementY = (screenLocation[1] + this.getHeight() - heightTablero - originPoint.y);
                needCorrection = true;
            }
        }

        // Applied on top of the savedMatrix restored by the caller, so this translation is the
        // whole drag.
        this.matrix.postTranslate(incrementX, incrementY); // create the transformation in the matrix of points

        return needCorrection;
    }
}
