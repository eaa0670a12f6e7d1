/*
 * Draws a row of text labels from the PriceShortcutView styleable, each centred in an equal-width
 * segment, and passes a tapped label's text to an OnPriceClickListener. onDraw computes
 * segmentWidth, and onTouchEvent uses it to map a touch's x position to a segment. A click is
 * reported only when the finger goes down and comes up in the same segment, strictly inside the
 * view's height.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.R;

public class PriceShortcutView extends View {

    /**
     * Labels from attribute index 0. They are null when the attribute is unset or the view is
     * built without attributes, and then nothing is drawn or clicked.
     */
    private CharSequence[] labels;
    /**
     * Pixel size from attribute index 1, defaulting to 20. Without an AttributeSet, textSize and
     * textColor stay 0, so the paint gets size 0 and colour 0, which is fully transparent.
     */
    private int textSize;
    private int textColor;
    private Paint paint;
    private int viewWidth, viewHeight;
    /**
     * Width of each label's segment. onDraw sets it and onTouchEvent reads it, so it is 0 until
     * the first draw.
     */
    private int segmentWidth;
    /**
     * Segment index recorded on ACTION_DOWN and compared with the segment on ACTION_UP.
     */
    private int pressedIndex;
    private OnPriceClickListener clickListener;

    public interface OnPriceClickListener {
        void onPriceClick(String price);
    }

    public PriceShortcutView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public PriceShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PriceShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PriceShortcutView);
            labels = ta.getTextArray(0);
            textSize = ta.getDimensionPixelSize(1, 20);
            textColor = ta.getColor(2, getResources().getColor(R.color.black));
            ta.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (labels == null || labels.length == 0) {
            return;
        }
        int height = viewHeight;
        // Integer division: 1000px with 3 labels gives segments of 333px, leaving the last 1px
        // column outside every segment.
        segmentWidth = viewWidth / labels.length;
        for (int i = 0; i < labels.length; i++) {
            String text = labels[i].toString();
            int left = i * segmentWidth;
            int right = (i + 1) * segmentWidth;
            Rect rect = new Rect(left, 0, right, height);
            float txtWidth = paint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Vertically centres the text: a rect from 0 to 100 with font top -30 and bottom 8
            // gives (100 + 0 - 8 + 30) / 2 = 61 as the baseline.
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // Horizontally centres the text in its segment: segment 1 of width 333 ends at 666,
            // and a 40px text starts at 666 - 20 - 166 = 480.
            canvas.drawText(text, right - txtWidth / 2 - segmentWidth / 2, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                pressedIndex = (int) (x / segmentWidth);
                // Returning true on DOWN claims the gesture, so the matching UP is delivered to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
                float x2 = event.getX();
                float y2 = event.getY();
                if (y2 > 0 && y2 < viewHeight) {
                    int index = (int) (x2 / segmentWidth);
                    if (index == pressedIndex && labels != null && index < labels.length) {
                        int i = pressedIndex;
                        if (clickListener != null) {
                            clickListener.onPriceClick(labels[i].toString());
                        }
                        return true;
                    }
                }
                // An UP outside the vertical bounds or in a different segment is reported as not
                // handled.
                return false;
            default:
                // MOVE, CANCEL and other actions go to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    public void setOnPriceClickListener(OnPriceClickListener listener) {
        this.clickListener = listener;
    }

}
