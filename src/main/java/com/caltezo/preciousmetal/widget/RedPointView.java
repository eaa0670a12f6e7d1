/*
 * Draws a red circle badge, optionally with a white count inside it. With dotOnly, the default,
 * only the circle is drawn. Otherwise the count is drawn capped at 99, and nothing is drawn while
 * the count is 0 or less. setNum updates the count, makes the view visible and redraws it.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.preciousmetal.R;

public class RedPointView extends View {
    /**
     * Badge count from attribute index 1, defaulting to 0.
     */
    private int num;
    private boolean dotOnly = true; //是否只显示红点
    private Paint paint;
    private int viewWidth, viewHeight;
    private Context context;

    public RedPointView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedPointView);
            dotOnly = ta.getBoolean(0, true);
            num = ta.getInt(1, 0);
            ta.recycle();
        }
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In count mode a non-positive count draws nothing, but the view keeps its size and
        // visibility.
        if (!dotOnly && num <= 0) {
            return;
        }
        float x = viewWidth / 2;
        float y = viewHeight / 2;
        // The radius is half the height: a 40 by 40 view gets a circle of radius 20 centred at
        // (20, 20) that touches all four edges.
        float radius = viewHeight / 2;
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fd4646"));
        canvas.drawCircle(x, y, radius, paint);

        if (!dotOnly) { // num > 0
            Rect rect = new Rect(0, 0, viewWidth, viewHeight);
            // Stroke width is one twentieth of the height, with a minimum of 1: a 40px view gets
            // 2, a 15px view gets 1.
            paint.setStrokeWidth(viewHeight / 20 > 0 ? viewHeight / 20 : 1);
            paint.setColor(Color.WHITE);
            // Text size is three quarters of the height, so a 40px view uses 30px text.
            paint.setTextSize(viewHeight * 3 / 4);

            // Counts above 99 are shown as 99, which keeps the text to two digits.
            String text = String.valueOf(num > 99 ? 99 : num);
            float txtWidth = paint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Same vertical centring as PriceShortcutView: (height - fontBottom - fontTop) / 2.
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            canvas.drawText(text, viewWidth / 2 - txtWidth / 2, baseline, paint);
        }
    }

    public void setNum(int num) {
        // Visibility is forced on every call, even when the new count is 0 in count mode, where
        // onDraw then draws nothing.
        this.setVisibility(View.VISIBLE);
        this.num = num;
        invalidate();
    }

}
