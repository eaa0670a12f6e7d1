/*
 * Runs the step guide twice on a real activity with four 200 x 80 anchor views. start() takes the
 * manager for the activity, sets its anchors and listener fields directly and shows step 0.
 * overlay() finds the guide's HighlightView among the decor view's children, so each click goes to
 * the overlay on screen. Five next clicks must give "finish 5" and remove the overlay; a second
 * run must get a new manager, and one next then cancel must give "cancel 2".
 */
package com.caltezo.preciousmetal.widget.guide;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.widget.guide.view.HighlightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideManagerTest {
    /**
     * Shared by both runs: index 0 holds the first run's event and index 1 the second's.
     */
    private final List<String> events = new ArrayList<>();

    /** "Next" walks the five steps and reports the finish; "skip" ends the guide at its step. */
    @Test
    public void nextStepsThroughAndCancelStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        List<View> anchors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View v = new View(activity);
            root.addView(v, new LinearLayout.LayoutParams(200, 80));
            anchors.add(v);
        }
        activity.setContentView(root);
        View decor = activity.getWindow().getDecorView();

        GuideManager manager = start(activity, anchors);
        for (int step = 0; step < 5; step++) {
            // The step is checked before each click, so steps 0 through 4 are each seen once.
            assertEquals(step, manager.step);
            overlay(decor).findViewById(R.id.tv_next).performClick();
        }
        assertEquals("finish 5", events.get(0));
        assertNull(overlay(decor));

        GuideManager second = start(activity, anchors);
        // Once the first run has finished, getInstance must hand out a fresh manager, not the
        // finished one.
        assertNotSame(manager, second);
        overlay(decor).findViewById(R.id.tv_next).performClick();
        overlay(decor).findViewById(R.id.tv_cancel).performClick();
        assertEquals("cancel 2", events.get(1));
        assertNull(overlay(decor));
    }

    private GuideManager start(Activity activity, List<View> anchors) {
        GuideManager manager = GuideManager.getInstance(activity);
        manager.anchors = anchors;
        manager.listener = new GuideManager.StepListener() {
            @Override
            public void onCancel(int step) {
                events.add("cancel " + step);
            }

            @Override
            public void onFinish(int step) {
                events.add("finish " + step);
            }
        };
        manager.showStep(0);
        return manager;
    }

    private static View overlay(View decor) {
        android.view.ViewGroup group = (android.view.ViewGroup) decor;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children of the decor view are searched, and null means the guide
            // removed its overlay.
            if (group.getChildAt(i) instanceof HighlightView) return group.getChildAt(i);
        }
        return null;
    }
}
