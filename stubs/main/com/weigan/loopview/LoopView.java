// Stand-in for LoopView (com.weigan:loopview): the wheel picker view a layout declares; it keeps its items and the selected index,
// draws the selected item in the middle with its neighbours above and below, and a drag or a tap on a neighbour moves the selection.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private final List<String> items = new ArrayList<>();
    private int selectedItem;
    private boolean loop = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int downItem;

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

    private float rowHeight() { return getResources().getDisplayMetrics().density * 40; }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 18);
        float row = rowHeight(), mid = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = mid + (i - selectedItem) * row;
            if (y < -row || y > getHeight() + row) continue;
            paint.setColor(i == selectedItem ? Color.WHITE : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /**
     * Rows jump with the finger and stop at once; the library's LoopView also flings and animates
     * the wheel into place.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downItem = selectedItem;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            float moved = downY - event.getY();
            int steps = event.getAction() == MotionEvent.ACTION_UP && Math.abs(moved) < rowHeight() / 2
                    ? Math.round((event.getY() - getHeight() / 2f) / rowHeight()) // a tap on a row picks it
                    : Math.round(moved / rowHeight());
            int to = downItem + steps;
            setCurrentPosition(loop ? to : Math.max(0, Math.min(items.size() - 1, to)));
        }
        return true;
    }
}
