// Part of the XPopup stand-in (com.github.li-xiaojun:XPopup): hands the builder's options to a popup.
package com.lxj.xpopup.core;

public final class PopupOptions {
    private PopupOptions() {}

    public static void apply(BasePopupView view, boolean touchOutside, boolean backPressed, boolean autoDismiss, int offsetY) {
        view.dismissOnTouchOutside = touchOutside;
        view.dismissOnBackPressed = backPressed;
        view.autoDismiss = autoDismiss;
        view.offsetY = offsetY;
    }
}
