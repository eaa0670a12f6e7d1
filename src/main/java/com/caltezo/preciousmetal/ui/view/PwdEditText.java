/*
 * Draws a row of six bordered cells on a white background and fills one black dot per typed
 * character, handing the text to a listener once it reaches six characters. The constructor
 * prepares the dot and border paints. onTextChanged records the text length and requests a redraw.
 * onDraw then lays out the cells from the current view size and draws as many dots as that stored
 * length.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.caltezo.preciousmetal.R;

public class PwdEditText extends EditText {

    // 外边框与内边框的间距
    private final int padding = 0;
    // 实心点的半径
    private final int dotRadius = 15;
    // 分割线颜色
    private Paint borderPaint;
    // 实心点画笔
    private Paint dotPaint;

    // 输入框宽高
    private int viewWidth;
    private int viewHeight;

    // 方格矩形
    private Rect cellRect;
    // 密码输入个数
    private int textLength;
    // 输入密码最大个数
    private final int maxLength = 6;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 实心圆点
        dotPaint = new Paint();
        dotPaint.setColor(Color.BLACK);
        // 设置实心
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.gray_cc));
        borderPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在大小改变的时候又绘制
        viewWidth = getWidth();
        viewHeight = getHeight();

        Paint bg_Paint = new Paint();
        bg_Paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, bg_Paint);
        // 方格的宽度
        int cellWidth = (viewWidth + padding) / maxLength;

        for (int i = 0; i < maxLength; i++) {
            // 绘制六个方格
            int left = (cellWidth + padding) * i;
            int right = left + cellWidth;
            // The 2-pixel inset keeps the stroked top and bottom edges of each cell inside the
            // view.
            int top = 2;
            int bottom = viewHeight - 2;
            cellRect = new Rect(left, top, right, bottom);
            canvas.drawRect(cellRect, borderPaint);
        }

        // 绘制当前实心点个数
        for (int i = 0; i < textLength; i++) {
            // 实心圆平分方格，还要留出边距
            float cx = cellWidth * i + cellWidth / 2 + padding * i;
            float cy = viewHeight / 2;
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // 获取文本的长度用于绘制实心和空心的个数
        textLength = text.toString().length();
        // 只有长度为6.及输入完毕后才触发接口回调
        invalidate();
        // This check runs on every change, so the listener fires each time an edit leaves exactly
        // six characters, including a second time after one is deleted and retyped.
        if (textLength == maxLength) {
            if (inputFinishListener != null) {
                inputFinishListener.onInputFinished(text.toString());
            }
        }
    }

    /**
     * 6位验证码的输入完毕后的回调方法
     */
    private InputFinishListener inputFinishListener;

    public void setOnInputFinishListener(InputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public interface InputFinishListener {
        void onInputFinished(String text);
    }
}
