/*
 * Shows an image through a matrix that the user can pinch to zoom and drag to pan. onMeasure sets
 * the zoom limits and a starting zoom by comparing the measured view with a fixed 480x180 base
 * size scaled by display density. Every gesture then goes through reDraw, which clamps zoom,
 * recenters, clamps the pan offset and rebuilds the matrix, in that order. Touch handling and
 * ScaleListener share scaleFactor and the offsets. Drags are ignored while a pinch runs and until
 * its last finger lifts.
 */
package android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class DynamicResizableImageView extends android.support.v7.widget.AppCompatImageView {


    /**
     * Base image size in dp; times density it gives the image's pixel size at scaleFactor 1.
     */
    final int IMAGE_WIDTH = 480;
    final int IMAGE_HEIGHT = 180;


    float posX;
    float posY;

    float lastTouchX;
    float lastTouchY;
    float lastOffsetX;
    float lastOffsetY;


    /**
     * Set once two pointers are seen and cleared only by a single-pointer ACTION_UP, so leftover
     * fingers after a pinch cannot pan.
     */
    boolean isScale;

    float maxScaleFactor;
    float minScaleFactor;

    float scaleFactor = 1.f;
    ScaleGestureDetector gestureDetector;


    int imageWidth;
    int imageHeight;


    float density;

    /**
     * User pan added on top of the centred position posX/posY and clamped by checkMaxPosition.
     */
    float offsetX;
    float offsetY;


    public DynamicResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        density = context.getResources().getDisplayMetrics().density;

        offsetX = 0.f;
        offsetY = 0.f;

        this.setScaleType(ImageView.ScaleType.MATRIX);
        // Runs before any measure, so the matrix is scale 1 at the origin until onMeasure sets
        // real values.
        editMatrix();
    }

    public DynamicResizableImageView(Context context) {
        super(context);

        gestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        density = context.getResources().getDisplayMetrics().density;

        offsetX = 0.f;
        offsetY = 0.f;

        this.setScaleType(ImageView.ScaleType.MATRIX);
        editMatrix();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The sizes this pass has just measured; the last layout's sizes would still be 0 (or
        // stale) here.
        imageHeight = getMeasuredHeight();
        imageWidth = getMeasuredWidth();

        if (imageWidth == 0 || imageHeight == 0) return;

        minScaleFactor =  imageWidth*0.8f / (density * IMAGE_WIDTH);
        // Truncates to two decimals: a 1080 px wide view at density 3 gives 864/1440 = 0.6, and a
        // starting zoom of 0.75.
        minScaleFactor =  (int)(minScaleFactor * 100) / 100.f;

        maxScaleFactor = imageHeight*1.5f / (density *IMAGE_HEIGHT);
        maxScaleFactor = (int)(maxScaleFactor * 100) / 100.f;

        // The starting zoom fits the image width to the view, so each new measure pass drops any
        // user zoom.
        scaleFactor = imageWidth / (density * IMAGE_WIDTH);
        scaleFactor = (int)(scaleFactor * 100) / 100.f;

        reDraw();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (gestureDetector != null) gestureDetector.onTouchEvent(ev);

        final int action = ev.getAction();

        if (ev.getPointerCount() > 1) isScale = true;

        // Lifting the last finger after a pinch ends it and consumes the event.
        if (isScale && ev.getPointerCount() == 1 && (action & MotionEvent.ACTION_MASK)  == MotionEvent.ACTION_UP) {
           isScale  = false;
            return true;
        }

        if (gestureDetector.isInProgress() || isScale) return true;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float tempX = ev.getX();
                final float tempY = ev.getY();

                lastTouchX = tempX;
                lastTouchY = tempY;

                // Stored so each move measures from the drag start, not from the previous move.
                lastOffsetX = offsetX;
                lastOffsetY = offsetY;

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final float tempX = ev.getX();
                final float tempY = ev.getY();

                float dx = tempX - lastTouchX;
                float dy = tempY - lastTouchY;

                dx = lastOffsetX + dx;
                dy = lastOffsetY + dy;

                // The check is on the total offset: from offset 0, a 3 px drag leaves it
                // unchanged.
                if (Math.abs(dx) > 5) offsetX = dx;
                if (Math.abs(dy) > 5) offsetY = dy;

                reDraw();

                break;
            }
        }
        return true;
    }

    private void reDraw() {
        // Zoom is clamped first because the centring depends on it, and the centring must come
        // before the offset clamp, which reads posX/posY.
        checkMaxScale();
        calculatePos();
        checkMaxPosition();
        editMatrix();
    }

    private void calculatePos() {
        // Negative when the scaled image is larger than the view. A 1620 px image in a 1080 px
        // view gives -270.
        posX = (imageWidth - (density * IMAGE_WIDTH) * scaleFactor)/2.f;
        posY = (imageHeight - (density * IMAGE_HEIGHT) * scaleFactor)/2.f;
    }

    private void checkMaxScale() {
        if (scaleFactor < minScaleFactor) {
            scaleFactor = minScaleFactor;
        } else if (scaleFactor > maxScaleFactor) {
            scaleFactor = maxScaleFactor;
        }
    }

    private void checkMaxPosition() {

        float width =  (density * IMAGE_WIDTH) * scaleFactor;
        float height =  (density * IMAGE_HEIGHT) * scaleFactor;

        // Check Offset X
        if (imageWidth >= width) {
            // With posX -270 and width 1620 in 1080, the offset stays within [-270, 270], so
            // neither edge moves inside the view.
            offsetX = 0.f;
        } else if ((posX + offsetX) > 0.f) {
            offsetX = -posX;
        } else if ((posX + width+ offsetX) < imageWidth) {
            offsetX = imageWidth - width - posX;
        }

        // Check Offset Y
        if (imageHeight >= height) {
            offsetY = 0.f;
        } else if ((posY + offsetY) > 0.f) {
            offsetY = -posY;
        } else if ((posY + height + offsetY) < imageHeight) {
            offsetY = imageHeight - height - posY;
        }
    }

    private void editMatrix() {
        Matrix matrix = new Matrix();
        matrix.reset();
        // Translation is applied after scaling, so offsets stay in view pixels whatever the zoom.
        matrix.setScale(scaleFactor, scaleFactor);
        matrix.postTranslate(posX + offsetX, posY + offsetY);
        setImageMatrix(matrix);
        invalidate();
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Kept unrounded, so the small steps of a slow pinch add up.
            scaleFactor *= detector.getScaleFactor();
            // reDraw clamps the running product to the min/max limits.
            reDraw();

            return true;
        }
    }
}
