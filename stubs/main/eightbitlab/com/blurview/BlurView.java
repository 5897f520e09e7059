// Stand-in for BlurView (com.github.Dimezis:BlurView): draws the target's content behind it, scaled down and back up (a cheap blur), under the overlay colour.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private ViewGroup target;
    private float radius = 16f;
    private int overlayColor;
    private boolean blurEnabled = true;
    private boolean drawing;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) { this(context, null); }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView) {
        this.target = rootView;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.radius = radius;
        invalidate();
        return this;
    }

    public BlurView setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    public BlurView setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        invalidate();
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) { return this; }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurEnabled && target != null && !drawing && getWidth() > 0 && getHeight() > 0) {
            // Scale the area behind this view down by the radius, then draw it back up: a blur.
            int scale = Math.max(1, Math.round(radius));
            int w = Math.max(1, getWidth() / scale);
            int h = Math.max(1, getHeight() / scale);
            Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(small);
            int[] mine = new int[2];
            int[] theirs = new int[2];
            getLocationInWindow(mine);
            target.getLocationInWindow(theirs);
            c.scale(1f / scale, 1f / scale);
            c.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
            drawing = true;
            try {
                target.draw(c);
            } finally {
                drawing = false;
            }
            canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            small.recycle();
        }
        if (overlayColor != 0) canvas.drawColor(overlayColor);
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the target also draws this view when it sits inside it: skip that pass.
        if (drawing) return;
        super.draw(canvas);
    }
}
