// Stand-in for XPopup (com.github.li-xiaojun:XPopup): the builder the app uses to show its custom popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupOptions;

public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;
        private boolean autoDismiss = true;
        private int offsetY;

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnTouchOutside(boolean value) { dismissOnTouchOutside = value; return this; }

        public Builder dismissOnBackPressed(boolean value) { dismissOnBackPressed = value; return this; }

        public Builder autoDismiss(boolean value) { autoDismiss = value; return this; }

        public Builder autoFocusEditText(boolean value) { return this; }

        public Builder offsetY(int value) { offsetY = value; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            PopupOptions.apply(popupView, dismissOnTouchOutside, dismissOnBackPressed, autoDismiss, offsetY);
            return popupView;
        }
    }
}
