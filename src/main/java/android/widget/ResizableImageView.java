/*
 * Measures to the full offered width and a height that keeps the drawable's aspect ratio, rounded
 * up; without a drawable it measures normally.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ResizableImageView extends android.support.v7.widget.AppCompatImageView {



    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable mDrawable = getDrawable();
        if (mDrawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width 1000 with a 400x300 drawable gives a height of 750.
            int height = (int) Math.ceil((float) width * (float) mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
