/*
 * Draws a list of strings as a vertical wheel. Entry i sits (i - selected) row heights from the
 * centre, shifted by the drag offset, and it gets smaller and grey as it moves away from the
 * centre. Touch moves change offset; once offset passes half a row the selection steps to the
 * neighbour and offset is corrected by one row, so the text stays under the finger. On release
 * offset goes back to zero and the listener receives the selected entry.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中，上下拖动切换，松手时停在最近的一项并回调 onSelect。
 */
public class PickerView extends View {

    private final List<String> data = new ArrayList<>();
    private int selected;
    private boolean canScroll = true;
    private OnPickerSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, fixed at construction from DensityUtil2.dp2px for 36.
     */
    private final float itemHeight;
    private float lastY;
    /**
     * Drag shift in pixels. It stays within about half a row while the wheel can still step, but
     * at either end it can grow without limit.
     */
    private float offset;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = DensityUtil2.dp2px(context, 36);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        // Keeps the old index if it still fits and otherwise clamps it to the last entry; for
        // example, index 5 with 3 new entries becomes 2. Empty data gives 0, and getSelected then
        // returns null.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        offset = 0;
        invalidate();
    }

    /**
     * Selects the entry equal to item without calling the listener; an unknown item changes nothing.
     */
    public void setSelected(String item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelected() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnSelectListener(OnPickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            // Rows lying more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // scale is 1 at the centre and falls linearly toward 0. For example, with a height of
            // 200 and a 72 px row, a row 86 px away gives 1 - 86/172 = 0.5, so the text size is 14
            // sp.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f + itemHeight));
            paint.setTextSize(DensityUtil2.sp2px(getContext(), 12 + 4 * scale));
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty picker leaves the event to View, so it does not take the gesture.
        if (!canScroll || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Past half an item the neighbour becomes the centre entry.
                while (offset > itemHeight / 2 && selected > 0) {
                    // Dragging down brings earlier entries to the centre; for example, with a 72
                    // px row an offset of 100 moves the selection back one and leaves an offset of
                    // 28.
                    selected--;
                    offset -= itemHeight;
                }
                // Dragging up selects later entries in the same way; at either end the loop stops
                // and offset is left as it is.
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight to the entry chosen during the move, without animation.
                offset = 0;
                invalidate();
                if (listener != null) {
                    // Fires on every release, including a tap with no movement and a cancel.
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        // Returning true for DOWN is what makes MOVE and UP arrive here.
        return true;
    }

    public interface OnPickerSelectListener {
        void onSelect(String item);
    }
}
