/*
 * A 3x3 pattern-lock grid. onLayout builds the nine cells once from the first nonzero size, and
 * onTouchEvent marks each cell whose circle a down or move point falls inside, appending its index
 * the first time it is hit. On lift, mode decides the outcome: MODE_SET accepts four or more
 * cells, hashes the digit string with CryptoUtils.md5, stores the hash in pattern, reports it and
 * switches to MODE_VALID, while MODE_VALID and MODE_RESET hash the drawn pattern the same way and
 * compare it with pattern. Mismatches and patterns that are too short disable input and show error
 * colors, and a Timer clears the grid 500 ms later. inputEnabled and isChecking together choose
 * the draw colors.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.CryptoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GestureView extends View {

    /**
     * Last finger position; while input is enabled, drawPath extends the line from the last cell
     * to it.
     */
    private int touchX;
    private int touchY;
    // 所有9个点数组
    private GestureCell[] cells;
    // 已选中的点
    private List<Integer> selectedCells = new ArrayList<>();
    /**
     * Set when a pattern is evaluated and cleared on mismatch or cancel; if both this and
     * inputEnabled are false, onDraw uses the error color.
     */
    private boolean isChecking;
    private int strokeWidth = 4;
    private boolean lineVisible = true;
    private Path path = new Path();

    /**
     * While false, touches are ignored but still consumed, and drawPath ends the line at the last
     * cell.
     */
    private boolean inputEnabled = true;
    /**
     * A new Timer is created for each failure; its task runs off the UI thread, so it redraws with
     * postInvalidate.
     */
    private Timer resetTimer;

    private final int colorNormal = getResources().getColor(R.color.gesture_pwd_ring_not_selected);
    private final int colorError = getResources().getColor(R.color.gesture_pwd_ring_outside_error);
    private final int colorSelected = getResources().getColor(R.color.gesture_pwd_ring_internal_selected);

    // 模式
    //设置手势
    public static final int MODE_SET = 1001;
    //验证手势
    public static final int MODE_VALID = 1002;
    //修改手势
    public static final int MODE_RESET = 1003;

    //取消操作
    public static final int RESULT_CANCEL = 1006;

    //手势密码设置成功
    public static final int RESULT_SET_OK = 1002;
    //手势密码修改成功
    public static final int RESULT_RESET_OK = 1004;
    //手势密码修改失败
    public static final int RESULT_RESET_FAIL = 1005;
    //手势密码验证成功
    public static final int RESULT_VALID_OK = 1008;
    //手势密码验证失败
    public static final int RESULT_VALID_FAIL = 1007;
    // 模式
    public int mode = MODE_SET;
    /**
     * Holds the md5 hash of the stored pattern. In MODE_VALID and MODE_RESET it must already
     * contain the expected hash before a gesture; MODE_SET overwrites it.
     */
    public StringBuffer pattern = new StringBuffer();
    private Paint ringPaint = new Paint();
    private Paint dotPaint;
    private Paint pathPaint;

    public GestureView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(4.0f);
        ringPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(strokeWidth);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context) {
        this(context, null);
    }

    /**
     * 设置选中的点和连线是否可见
     */
    public void setLineVisibility(boolean visibility) {
        lineVisible = visibility;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height is 0.85 times the width, rounded, using the width's measure mode; a width of 1000
        // gives 850.
        int height = (int) (0.85 * width + 0.5f);
        height = MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width is split into sevenths and the height into sixths. Column centers fall at 1.5,
        // 3.5 and 5.5 sevenths and row centers at 1, 3 and 5 sixths, giving equal margins on each
        // side; with a width of 700, centers x are about 150, 350 and 550 and the radius is 60.
        // Cells are created only once, so a later size change doesn't move them.
        int w = getWidth() / 7;
        int h = getHeight() / 6;
        if (cells == null && w > 0 && h > 0) {
            cells = new GestureCell[9];
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    GestureCell gesturePoint = new GestureCell();
                    gesturePoint.index = j * 3 + k;
                    gesturePoint.centerX = w * (k * 2 + 1.5f) + 0.5f;
                    gesturePoint.centerY = h * (j * 2 + 1) + 0.5f;
                    gesturePoint.radius = w * 0.6f;
                    cells[j * 3 + k] = gesturePoint;
                }
            }
        }
    }

    private OnGestureFinishListener gestureListener;

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        gestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inputEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // A cell counts as hit when the touch point is strictly inside its radius.
                    // contains compares boxed Integers by value, so each index is stored once, in
                    // the order it was first reached.
                    for (int i = 0; i < cells.length; i++) {
                        GestureCell cellTmp = cells[i];
                        // 触点是否落在圆内
                        float dx = touchX - cellTmp.centerX;
                        float dy = touchY - cellTmp.centerY;
                        boolean touched = Math.sqrt(dx * dx + dy * dy) < cellTmp.radius;
                        if (touched) {
                            cells[i].selected = true;
                            if (!selectedCells.contains(cells[i].index)) {
                                selectedCells.add(cells[i].index);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Outside MODE_VALID, fewer than four cells counts as a cancel; in MODE_VALID
                    // a pattern of any length is compared.
                    if (selectedCells.size() >= 4 || mode == MODE_VALID) {
                        isChecking = true;
                        //验证操作
                        switch (mode) {
                            case MODE_SET:  //保存手势密码
                                inputEnabled = true;
                                // Cell indices are concatenated as digits, so the path 0, 1, 2, 5
                                // becomes "0125" before hashing.
                                pattern = new StringBuffer();
                                for (int j = 0; j < selectedCells.size(); j++) {
                                    pattern.append(selectedCells.get(j));
                                }
                                pattern = new StringBuffer(CryptoUtils.md5(pattern.toString()));
                                if (gestureListener != null && selectedCells.size() > 0) {
                                    gestureListener.onGestureResult(RESULT_SET_OK, pattern.toString());
                                }
                                // After a successful set, the grid is cleared at once, with no
                                // delay, and the next gesture is checked against the new hash.
                                mode = MODE_VALID;
                                touchY = 0;
                                touchX = 0;
                                for (int i = 0; i < 9; i++) {
                                    cells[i].selected = false;
                                }
                                selectedCells.clear();
                                path.reset();
                                inputEnabled = true;
                                postInvalidate();

                                break;
                            case MODE_RESET:    //修改密码
                            case MODE_VALID:    //比对密码
                                // On a match, nothing here re-enables input or clears the grid, so
                                // the matched pattern stays drawn in the selected color.
                                inputEnabled = false;
                                StringBuffer psbTmp = new StringBuffer();
                                for (int j = 0; j < selectedCells.size(); j++) {
                                    psbTmp.append(selectedCells.get(j));
                                }
                                psbTmp = new StringBuffer(CryptoUtils.md5(psbTmp.toString()));
                                if (pattern.toString().equals(psbTmp.toString())) {
                                    if (gestureListener != null && selectedCells.size() > 0) {
                                        if (mode == MODE_VALID) { //验证操作
                                            gestureListener.onGestureResult(RESULT_VALID_OK, psbTmp.toString());
                                        } else if (mode == MODE_RESET) {  //
                                            gestureListener.onGestureResult(RESULT_RESET_OK, psbTmp.toString());
                                        }
                                    }
                                } else {
                                    // Clearing isChecking while input is off switches onDraw to
                                    // error colors. RESULT_RESET_FAIL carries the drawn hash, and
                                    // RESULT_VALID_FAIL carries null.
                                    isChecking = false;
                                    if (gestureListener != null && selectedCells.size() > 0) {
                                        if (mode == MODE_VALID) {   //验证操作
                                            gestureListener.onGestureResult(RESULT_VALID_FAIL, null);
                                        } else if (mode == MODE_RESET) {    //修改密码
                                            gestureListener.onGestureResult(RESULT_RESET_FAIL, psbTmp.toString());
                                        }
                                    }
                                    inputEnabled = false;
                                    resetTimer = new Timer();
                                    // After 500 ms this clears the selection and re-enables input
                                    // on the timer thread.
                                    resetTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            touchY = 0;
                                            touchX = 0;
                                            for (int i = 0; i < 9; i++) {
                                                cells[i].selected = false;
                                            }
                                            selectedCells.clear();
                                            path.reset();
                                            inputEnabled = true;
                                            postInvalidate();
                                        }
                                    }, 500);
                                }
                                break;
                        }

                    } else {
                        // A too-short pattern is reported as a cancel only if at least one cell
                        // was touched, and it is shown in error colors for 500 ms.
                        isChecking = false;
                        if (gestureListener != null && selectedCells.size() > 0) {
                            gestureListener.onGestureResult(RESULT_CANCEL, null);
                        }
                        inputEnabled = false;
                        resetTimer = new Timer();
                        resetTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                touchY = 0;
                                touchX = 0;
                                for (int i = 0; i < 9; i++) {
                                    cells[i].selected = false;
                                }
                                selectedCells.clear();
                                path.reset();
                                inputEnabled = true;
                                postInvalidate();
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }
            // Redraws after every handled event, so moves update the trailing line.
            invalidate();
        }
        // Returns true even while input is disabled, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int len = cells.length;
        for (int i = 0; i < len; i++) {
            // In the error state, selected cells get a dot and a ring even when lineVisible is
            // false; otherwise hiding lines also hides which cells were picked.
            if (!inputEnabled && !isChecking) {
                if (cells[i].selected == true) {
                    drawDot(cells[i], canvas, colorError);
                    drawRing(cells[i], canvas, colorError);
                } else {
                    drawRing(cells[i], canvas, colorNormal);
                }
            } else {
                if (cells[i].selected == true) {
                    if (lineVisible) {
                        drawDot(cells[i], canvas, colorSelected);
                        drawRing(cells[i], canvas, colorSelected);
                    } else {
                        drawRing(cells[i], canvas, colorNormal);
                    }
                } else {
                    drawRing(cells[i], canvas, colorNormal);
                }
            }
        }
        if (!inputEnabled && !isChecking) {
            drawPath(canvas, colorError);
        } else {
            drawPath(canvas, colorSelected);
        }
    }

    private void drawRing(GestureCell point, Canvas canvas, int color) {
        ringPaint.setColor(color);
        canvas.drawCircle(point.centerX, point.centerY, point.radius, ringPaint);
    }

    /**
     * The path is rebuilt on every draw from selectedCells, but it is painted only when
     * lineVisible is true.
     */
    private void drawPath(Canvas canvas, int color) {
        path.reset();
        int len = selectedCells.size();

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                int index = selectedCells.get(i);
                float centerX = cells[index].centerX;
                float centerY = cells[index].centerY;
                if (i == 0) {
                    path.moveTo(centerX, centerY);
                } else {
                    path.lineTo(centerX, centerY);
                }
            }

            // 移动的点跟着手指画线
            if (inputEnabled) {
                path.lineTo(touchX, touchY);
            } else {
                // With input disabled, the tail ends on the last selected cell, so the path stops
                // there instead of following the finger.
                path.lineTo(cells[selectedCells.get(selectedCells.size() - 1)].centerX,
                        cells[selectedCells.get(selectedCells.size() - 1)].centerY);
            }
            pathPaint.setColor(color);
            if (lineVisible) {
                canvas.drawPath(path, pathPaint);
            }
        }
    }

    private void drawDot(GestureCell point, Canvas canvas, int color) {
        dotPaint.setColor(color);
        // The dot radius is a third of the ring radius.
        canvas.drawCircle(point.centerX, point.centerY, point.radius / 3, dotPaint);
    }

    final class GestureCell {
        float centerX;
        float centerY;
        float radius;
        /**
         * Equal to the cell's position in the cells array, which drawPath relies on when it maps
         * stored indices back to cells.
         */
        Integer index;
        boolean selected;
    }

    /**
     * 解锁完成
     */
    public interface OnGestureFinishListener {
        /**
         * 手势处理结果
         *
         * @param result  结果码，见RESULT_*常量
         * @param pattern 手势密码字符串，取消或验证失败时为null
         */
        void onGestureResult(int result, String pattern);
    }
}
