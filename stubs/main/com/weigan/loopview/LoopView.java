// Stand-in for LoopView (com.weigan:loopview): the wheel picker view a layout declares; the app sets nothing on it.
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoopView extends View {
    public LoopView(Context context) { super(context); }

    public LoopView(Context context, AttributeSet attrs) { super(context, attrs); }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
