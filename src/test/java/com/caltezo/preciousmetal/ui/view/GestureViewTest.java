/*
 * Drives a gesture-pattern view with synthetic touches on a 3x3 grid and records each finish
 * callback as "result pattern" in the shared results list, which is cleared between phases. The
 * reported pattern is the md5 of the cell indices in draw order, so cells 0, 1, 2, 5 give
 * md5("0125"). The three phases cover a set-up of two equal draws, a three-cell draw with a null
 * pattern, and a wrong draw followed by a right one.
 */
package com.caltezo.preciousmetal.ui.view;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.util.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureViewTest {
    private final List<String> results = new ArrayList<>();

    /** Set-up takes a pattern twice (md5 of the cell indices); too few points are refused; verify tells right from wrong. */
    @Test
    public void setsAndVerifiesPattern() throws Exception {
        GestureView set = view();
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        String md5 = CryptoUtils.md5("0125");
        assertEquals("1002 " + md5 + ", 1008 " + md5, String.join(", ", results));

        results.clear();
        draw(view(), 0, 1, 2);
        assertEquals("1006 null", results.get(0));

        results.clear();
        GestureView verify = view();
        // Mode and stored pattern are set straight on the fields, skipping a set-up phase; the
        // stored value is the digest, not the cells.
        verify.mode = GestureView.MODE_RESET;
        verify.pattern = new StringBuffer(md5);
        draw(verify, 0, 3, 6, 7);
        Thread.sleep(700);
        draw(verify, 0, 1, 2, 5);
        assertEquals("1005 " + CryptoUtils.md5("0367") + ", 1004 " + md5, String.join(", ", results));
    }

    private GestureView view() {
        GestureView v = new GestureView(RuntimeEnvironment.getApplication());
        // The width is fixed at 700, so draw gets a column unit of 100; the height is left to the
        // view.
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 700, v.getMeasuredHeight());
        v.setOnGestureFinishListener((result, pattern) -> results.add(result + " " + pattern));
        return v;
    }

    /** Touches the cells in order: cell i is in column i % 3 and row i / 3. */
    private static void draw(GestureView v, int... cells) {
        float w = v.getWidth() / 7f, h = v.getHeight() / 6f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Columns sit at 1.5, 3.5 and 5.5 width units and rows at 1, 3 and 5 height units.
            // Cell 5 at width 700 gives x = 550 and y = 3h.
            float x = w * ((cells[i] % 3) * 2 + 1.5f), y = h * ((cells[i] / 3) * 2 + 1);
            v.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP ends the gesture; the finish callback's entry is expected after this.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
