// Stand-in for AXrLottieImageView (com.aghajari:AXrLottie): an ImageView that plays an AXrLottieDrawable.
package com.aghajari.rlottie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieDrawable;

public class AXrLottieImageView extends AppCompatImageView {
    private AXrLottieDrawable lottieDrawable;
    private boolean autoRepeat = true;

    public AXrLottieImageView(Context context) { super(context); }

    public AXrLottieImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (lottieDrawable != null) lottieDrawable.setRepeatCount(autoRepeat ? LottieDrawable.INFINITE : 0);
    }

    public void setLottieDrawable(AXrLottieDrawable drawable) {
        lottieDrawable = drawable;
        if (drawable != null) drawable.setRepeatCount(autoRepeat ? LottieDrawable.INFINITE : 0);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof AXrLottieDrawable) {
            setLottieDrawable((AXrLottieDrawable) drawable);
        } else {
            lottieDrawable = null;
            super.setImageDrawable(drawable);
        }
    }

    public AXrLottieDrawable getLottieDrawable() { return lottieDrawable; }

    public void playAnimation() { if (lottieDrawable != null) lottieDrawable.start(); }

    public void stopAnimation() { if (lottieDrawable != null) lottieDrawable.stop(); }

    public boolean isPlaying() { return lottieDrawable != null && lottieDrawable.isRunning(); }
}
