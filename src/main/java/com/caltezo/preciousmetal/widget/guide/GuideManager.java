/*
 * Runs a five-step walkthrough, showing each step as a GuideOverlay that highlights an anchor view
 * and places a tip layout near it. One shared instance holds the anchors list, the current step
 * and the cancelled and paused flags. Callers must fill anchors up to index 3 before showStep
 * reaches those steps. A step's next button only dismisses its overlay, and the overlay's dismiss
 * callback shows the following step, so steps run in order until the last one calls onFinish or a
 * cancel stops the chain. GuidePageListener reshows a deferred step once a pager's scrolling goes
 * idle.
 */
package com.caltezo.preciousmetal.widget.guide;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil;
import com.caltezo.preciousmetal.widget.guide.model.Tip;
import com.caltezo.preciousmetal.widget.guide.listener.OverlayListener;

import java.util.List;

public final class GuideManager {

    private GuideManager(Activity activity) {
        this.activity = activity;
    }

    public List<View> anchors;
    private Activity activity;
    public boolean paused;
    public StepListener listener;
    public int step;
    public boolean cancelled;
    public GuideOverlay overlay;
    /**
     * Holds the last pager scroll state seen by GuidePageListener.
     */
    public static int scrollState;

    /**
     * When set, the current step is shown again at the next idle scroll state, and the flag is
     * cleared at that point.
     */
    public static boolean pendingNext;

    /**
     * Holds one layout per step, and its length of five bounds the walk: the last index hides the
     * cancel button, and finishing it calls onFinish.
     */
    private static int[] guideLayouts = new int[] {R.layout.guide_1, R.layout.guide_2, R.layout.guide_3, R.layout.guide_4, R.layout.guide_5};
    /**
     * Gives the highlight shape for each step, passed as addHighlight's second argument; indices
     * line up with guideLayouts.
     */
    private static int[] guideAnchors = new int[] {0, 4, 4, 2, 0};
    private static GuideManager instance;

    /**
     * Creates the shared instance lazily; the activity passed on later calls is ignored until a
     * finished walk clears instance.
     */
    public static GuideManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GuideManager(activity);
        }
        return instance;
    }

    /**
     * @param stepIndex 从0开始
     */
    public final void showStep(final int stepIndex) {
        // Recorded first so the cancel listener and GuidePageListener can read which step is
        // showing.
        step = stepIndex;
        int guideLayout = guideLayouts[stepIndex];

        final View guideView = View.inflate(activity, guideLayout, null);
        final View v_cancel = View.inflate(activity, R.layout.guide_cancel, null);


        GuideOverlay.GuideOverlayBuilder guideOverlayBuilder = new GuideOverlay.GuideOverlayBuilder(activity);
        switch (stepIndex){
            case 0:
                int[] location0 = new int[2];
                View anchor0 = anchors.get(stepIndex);
                // The anchor's screen position sets the tip's top margin: for step 0 the tip
                // starts 40dp, converted by DensityUtil, above the anchor's top edge.
                anchor0.getLocationOnScreen(location0);
                guideOverlayBuilder.addHighlight(anchor0, guideAnchors[stepIndex])
                        .addTip(guideView, location0[1] - DensityUtil.dp2px(activity, 40.0F), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 1:
            case 2:
                int[] location1 = new int[2];
                View anchor1 = anchors.get(stepIndex);
                anchor1.getLocationOnScreen(location1);
                // Steps 1 and 2 put the tip 10dp below the anchor's bottom edge, taken as its
                // screen top plus its height.
                guideOverlayBuilder.addHighlight(anchor1, guideAnchors[stepIndex])
                        .addTip(guideView, location1[1] + anchor1.getHeight() + DensityUtil.dp2px(activity, 10.0F), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 3:
                int[] location2 = new int[2];
                View anchor2 = anchors.get(stepIndex);
                anchor2.getLocationOnScreen(location2);
                // Both specs are 0, an unspecified measure, so the tip's natural height is known
                // before it is attached; the tip then sits that height plus 5dp above the anchor.
                guideView.measure(0, 0);
                guideOverlayBuilder.addHighlight(anchor2, guideAnchors[stepIndex])
                        .addTip(guideView, location2[1] - DensityUtil.dp2px(activity, 5.0F) - guideView.getMeasuredHeight(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 4:
                // The last step highlights a new View that is never attached, not an anchor, and
                // its tip fills the overlay from the top.
                guideOverlayBuilder
                        .addHighlight(new View(activity), guideAnchors[stepIndex])
                        .addTip(guideView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
        }
        // Every step also carries the cancel layout as an extra tip.
        guideOverlayBuilder.tips.add(new Tip(v_cancel));
        // With both flags false, GuideOverlay attaches no touch listener, so only the next and
        // cancel buttons end a step.
        guideOverlayBuilder.clickThrough = false;
        guideOverlayBuilder.cancelable = false;

        // Nothing here sets the builder's button, so it stays null and show adds no button.
        this.overlay = new GuideOverlay(guideOverlayBuilder.activity, guideOverlayBuilder.highlights, guideOverlayBuilder.tips,
                guideOverlayBuilder.texts, guideOverlayBuilder.button, guideOverlayBuilder.cancelable, guideOverlayBuilder.clickThrough);

        // Every guide layout must contain tv_next, and guide_cancel must contain tv_cancel;
        // otherwise findViewById returns null and these calls throw.
        guideView.findViewById(R.id.tv_next).setOnClickListener(NextClickListener.create(this));
        View tvCancel = v_cancel.findViewById(R.id.tv_cancel);
        if (stepIndex == guideLayouts.length - 1){
            tvCancel.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(CancelClickListener.create(this));

        // Dismissal drives the sequence, and stepIndex is captured per overlay, so each callback
        // advances from the step that overlay was built for.
        this.overlay.listener = new OverlayListener() {
            @Override
            public final void onDismiss() {
                // A cancelled or paused walk stops here without calling onFinish.
                if (!cancelled && !paused) {
                    if (stepIndex + 1 < guideLayouts.length) {
                        showStep(stepIndex + 1);
                    } else {
                        if (listener != null) {
                            listener.onFinish(guideLayouts.length);
                        }
                        // Clearing these lets the next getInstance start a fresh walk bound to a
                        // new activity.
                        activity = null;
                        instance = null;
                    }
                }
            }
        };
        this.overlay.show();
    }

    /**
     * 页面滚动停止后，继续显示等待中的引导步骤
     */
    public static final class GuidePageListener extends TabLayout.TabLayoutOnPageChangeListener {

        public GuidePageListener(TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            scrollState = state;

            if (scrollState == 0) {  // 0：空闲状态
                // Shows the current step again, not the next one; pendingNext is cleared first so
                // later idle events do not repeat it.
                if (instance != null && pendingNext) {
                    pendingNext = false;
                    instance.showStep(instance.step);
                }
            }
        }
    }

    /**
     * onCancel receives the one-based number of the cancelled step, and onFinish receives the
     * total step count.
     */
    public interface StepListener {
        void onCancel(int step);

        void onFinish(int step);
    }

}
