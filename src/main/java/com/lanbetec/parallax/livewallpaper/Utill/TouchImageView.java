/*
 * An ImageView that fits its drawable into the view, then lets the user pinch-zoom between minZoom
 * and maxZoom and drag the zoomed image, all through one Matrix used as the image matrix.
 * onMeasure computes the fitted scale and centring and records the fitted content size. The touch
 * listener feeds each event to a ScaleGestureDetector and translates on drag. Zooms, drags and
 * refits end with fixTranslation, which pulls the image back so a larger image cannot leave the
 * view and a smaller one stays inside it. A touch that moves under 3 pixels counts as a click, and
 * setDisable swallows all touches.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

     /**
      * The only transform; changes made by the listeners are pushed to the view by setImageMatrix
      * at the end of each touch event.
      */
     Matrix matrix;
    /**
     * minimum zoom of the image
     */
    float minZoom;
    /**
     *
     * max zoom for the display of images either horizontally and vertically
     */

    float maxZoom;

    /**
     * current touch mode: 0 none, 1 drag, 2 zoom
     */

    int touchMode = 0;

    /**
     *
     * the current zoom value of the image
     * this value represent scaleX and scaleY of the image view
     */

    float currentZoom;

    /**
     * Displayed size at zoom 1, set by the fit in onMeasure; multiplied by currentZoom it gives
     * the on-screen size that every bounds check uses.
     */
    protected float contentWidth;
    protected float contentHeight;

    /**
     * lastTouchPoint gives per-move drag deltas, while startTouchPoint is kept to tell a tap from
     * a drag.
     */
    PointF lastTouchPoint;
    PointF startTouchPoint;

    /**
     * when true, all touch events are swallowed
     */

    public boolean disabled = false;

    int viewWidth;
    int viewHeight;
    /**
     * Height recorded at the last refit.
     */
    int lastViewHeight;
    ScaleGestureDetector scaleDetector;
    /**
     * Reused buffer for the matrix's 9 values, so fixTranslation allocates nothing.
     */
    float[] matrixValues;

    public TouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setup(context);


    }

    /**
     * this function will set all the default value for the imageview
     * and attach a scale listener and a touch listener for dragging
     *
     */
    private void setup(Context context) {

        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        this.lastTouchPoint = new PointF();
        this.startTouchPoint = new PointF();
        this.minZoom = 1;
        this.maxZoom = 3;
        this.currentZoom = 1f;
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so a pinch sets touchMode to 2 before
                // the drag code below checks it.
                scaleDetector.onTouchEvent(event);
                PointF current = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchPoint.set(current);
                        startTouchPoint.set(lastTouchPoint);
                        // A single finger down starts a drag; onScaleBegin switches the mode to
                        // zoom, so moves during a pinch do not pan.
                        touchMode = 1;
                        break;


                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // Tap test: a start at (100,100) and an end at (102,101) give deltas 2 and
                        // 1, both under 3, so performClick runs.
                        int deltaWidth = (int) Math.abs(current.x - startTouchPoint.x);
                        int deltaHeight = (int) Math.abs(current.y - startTouchPoint.y);
                        if (deltaWidth < 3 && deltaHeight < 3) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            float deltaX = current.x - lastTouchPoint.x;
                            float deltaY = current.y - lastTouchPoint.y;
                            // Along an axis where the zoomed content fits in the view, the drag is
                            // dropped; for example, contentWidth 1080 at zoom 1 in a 1080-wide
                            // view gives fixedX 0.
                            float fixedX = clampDragDelta(deltaX, viewWidth, contentWidth * currentZoom);
                            float fixedY = clampDragDelta(deltaY, viewHeight, contentHeight * currentZoom);
                            matrix.postTranslate(fixedX, fixedY);
                            fixTranslation();
                            lastTouchPoint.set(current.x, current.y);
                        }


                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting a finger after a pinch ends dragging, so the remaining finger
                        // does not pan until a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                }
                // Applied after every event, so changes made by the scale listener also reach the
                // view.
                setImageMatrix(matrix);
                invalidate();
                // Consumes every event, so this view keeps receiving the whole gesture.
                return true;
            }
        });

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamping example: zoom 2.8 times factor 1.2 gives 3.36, clamped to maxZoom 3, and
            // the factor becomes 3/2.8, about 1.071, so the matrix lands exactly on the maximum.
            float scaleFactor = detector.getScaleFactor();
            float previousZoom   = currentZoom;
            currentZoom *= scaleFactor;
            // clamp the zoom value
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = currentZoom / previousZoom;
            } else if (currentZoom < minZoom){
                currentZoom = minZoom;
                scaleFactor = currentZoom / previousZoom;
            }
            // if the scaled content doesn't fill the view, zoom around the view center
            if(contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight){
                matrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
            }else{
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            // Scaling around a focus point can push an edge into the view, so the translation is
            // corrected afterwards.
            fixTranslation();
            return true;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While disabled, events are reported as handled without dispatch, so neither the touch
        // listener nor clicks see them.
        if (!disabled) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }
    /**
     * fits the image into the view when the view size changes
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth =MeasureSpec.getSize(widthMeasureSpec);
        viewHeight =MeasureSpec.getSize(heightMeasureSpec);
        //
        // Refit the image only when the view size changed and no zoom is applied.
        //
        if (lastViewHeight != viewWidth || lastViewHeight != viewHeight) {
            // A zero-sized view has nothing to fit into, so the refit waits for a real size.
            if(viewWidth == 0 || viewHeight == 0) return;

            lastViewHeight = viewHeight;
            // Only an unzoomed image is refit, so resizing does not reset a zoom the user made.
            if (currentZoom == 1){
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }
                //
                // Get the image's width and height
                //
                int imageWidth = drawable.getIntrinsicWidth();
                int imageHeight = drawable.getIntrinsicHeight();
                float scaleX = (float) viewWidth / imageWidth;
                float scaleY = (float) viewHeight / imageHeight;
                // The smaller ratio keeps the whole image visible. For a 1080x1920 view and a
                // 2000x1000 image, the scales are 0.54 and 1.92, so 0.54 is used, giving a
                // 1080x540 image with 690 pixels of space above and below.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);
                // Center the image
                float redundantYSpace = (float) viewHeight - (scale * (float) imageHeight);
                float redundantXSpace = (float) viewWidth - (scale * (float) imageWidth);
                redundantYSpace /= (float) 2;
                redundantXSpace /= (float) 2;
                matrix.postTranslate(redundantXSpace, redundantYSpace);
                // Removing the centring margins leaves the displayed image size; in the example
                // above that is 1080 by 540.
                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);
                setImageMatrix(matrix);
            }
            fixTranslation();
        }

    }

    /**
     * true makes dispatchTouchEvent swallow all touches.
     */
    public void setDisable(boolean disabled){
        this.disabled = disabled;
    }
    /**
     * sets the maximum zoom of the image
     */
    public void setMaxZoom(float maxZoom){
        this.maxZoom = maxZoom;
    }
    /**
     * keeps the image translation within the view bounds
     */
    void fixTranslation(){
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeFixTrans(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = computeFixTrans(transY, viewHeight, contentHeight * currentZoom);

        if(fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }
    /**
     * Returns 0 when the content fits along this axis, so drags cannot move an image smaller than
     * the view.
     */
    float clampDragDelta(float delta, float viewSize, float contentSize){
        if (contentSize <= viewSize){
            return 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings the translation back into range. Larger content may range from
     * viewSize-contentSize to 0, and smaller content from 0 to viewSize-contentSize. For example,
     * view 1080, content 2160 and trans 100 give a range from -1080 to 0, so the result is -100.
     * View 1920, content 540 and trans -10 give a range from 0 to 1380, so the result is 10.
     */
    float computeFixTrans (float trans, float viewSize, float contentSize){
        float minTrans;
        float maxTrans;
        if (contentSize <= viewSize){
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans){
            return -trans + minTrans;
        } else if (trans > maxTrans){
            return -trans + maxTrans;
        }

        return 0;
    }
}
