// Stand-in for LoopView (com.weigan:loopview): the wheel picker view a layout declares; it keeps its items and the selected index.
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private final List<String> items = new ArrayList<>();
    private int selectedItem;
    private boolean loop = true;

    public LoopView(Context context) { super(context); }

    public LoopView(Context context, AttributeSet attrs) { super(context, attrs); }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public final void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        if (selectedItem >= this.items.size()) selectedItem = 0;
        invalidate();
    }

    public final void setNotLoop() { loop = false; }

    public final void setInitPosition(int initPosition) {
        if (initPosition >= 0 && initPosition < items.size()) selectedItem = initPosition;
    }

    /** Scrolls the wheel to position (wrapping only while the wheel loops). */
    public void setCurrentPosition(int position) {
        if (items.isEmpty()) return;
        if (loop) position = ((position % items.size()) + items.size()) % items.size();
        if (position >= 0 && position < items.size()) {
            selectedItem = position;
            invalidate();
        }
    }

    public final int getSelectedItem() { return selectedItem; }
}
