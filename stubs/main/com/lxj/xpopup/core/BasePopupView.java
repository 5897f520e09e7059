// Stand-in for XPopup's BasePopupView (com.github.li-xiaojun:XPopup): a popup laid over the activity's window with a dimmed background.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    boolean dismissOnTouchOutside = true;
    boolean dismissOnBackPressed = true;
    boolean autoDismiss = true;
    int offsetY;
    private boolean created;
    private boolean showing;
    protected View contentView;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> { if (dismissOnTouchOutside) dismiss(); });
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() { return 0; }

    /** Runs once, after the content is inflated. */
    protected void onCreate() {}

    protected void onShow() {}

    protected void onDismiss() {}

    /** 0: no limit. */
    protected int getMaxHeight() { return 0; }

    protected int getMaxWidth() { return 0; }

    protected abstract int getContentGravity();

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null || showing) return this;
        if (!created) {
            created = true;
            int layout = getImplLayoutId();
            if (layout != 0) {
                contentView = LayoutInflater.from(getContext()).inflate(layout, this, false);
                LayoutParams lp = new LayoutParams(contentView.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentView.getLayoutParams().width,
                        ViewGroup.LayoutParams.WRAP_CONTENT, getContentGravity());
                lp.bottomMargin = -offsetY;
                contentView.setClickable(true);
                addView(contentView, lp);
            }
            onCreate();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        onShow();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView != null && getMaxHeight() > 0) {
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMaxHeight(), MeasureSpec.AT_MOST));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    public void smartDismiss() { dismiss(); }

    public boolean isShow() { return showing; }

    public boolean isDismiss() { return !showing; }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showing) {
            if (dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static final int CENTER = Gravity.CENTER;
    static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
}
