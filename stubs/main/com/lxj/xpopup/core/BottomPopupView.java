// Stand-in for XPopup's BottomPopupView (com.github.li-xiaojun:XPopup): a popup at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) { super(context); }

    @Override
    protected int getContentGravity() { return BOTTOM; }
}
