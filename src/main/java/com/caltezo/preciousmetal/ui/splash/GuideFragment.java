/*
 * Shows the first-run guide as a ViewPager of full-screen images, one per entry in imageResIds,
 * with a page indicator. When the last page is selected, the go button appears and a fade-in
 * animation plays; on any other page the button is hidden. The button's click is handled by
 * GuideFinishClickListener, which leaves the splash flow for MainActivity. The animator field is
 * assigned after the page listener is registered but before a page change can be delivered, so the
 * listener can use it.
 */
package com.caltezo.preciousmetal.ui.splash;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.adapter.GuidePagerAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.widget.PreviewIndicator;
import com.caltezo.preciousmetal.widget.anim.BaseAnimator;
import com.caltezo.preciousmetal.widget.anim.FadeInAnimator;

import java.util.ArrayList;
import java.util.List;

public final class GuideFragment extends BaseFragment {

    /**
     * 资源ID
     */
    private int[] imageResIds = {
            R.drawable.new_features01,
            R.drawable.new_features02,
            R.drawable.new_features03
    };

    private ViewPager viewPager;
    private List<View> pages;
    private PreviewIndicator indicator;
    private TextView goButton;
    private FadeInAnimator animator;


    @Override
    public String getPageName() {
        return "SlideFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.vp_fg_slide);
        indicator = (PreviewIndicator) view.findViewById(R.id.pi_fg_slide);
        goButton = (TextView) view.findViewById(R.id.tv_fg_slide_go);

        //初始化ViewPager的视图集合
        pages = new ArrayList<>();
        // Each image fills the pager and is stretched with FIT_XY, ignoring its aspect ratio.
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageResIds[i]);
            pages.add(imageView);
        }

        //设置ViewPager的适配器和事件监听
        viewPager.setAdapter(new GuidePagerAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //当滑到ViewPager的最后一个视图时显示按钮
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with the pager position.
                indicator.setSelected(position);
                // With three images the count is 3, so the button shows only at position 2.
                if (position == viewPager.getAdapter().getCount() - 1) {
                    goButton.setVisibility(View.VISIBLE);
                    animator.start();
                } else {
                    // Swiping back from the last page hides the button again.
                    goButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //进入MainActivity按钮的监听
        goButton.setOnClickListener(GuideFinishClickListener.create(this));

        animator = new FadeInAnimator();
        animator.duration = 500L;
        BaseAnimator baseAnimator = animator;
        TextView animTarget = goButton;
        // Three animators run together over 500 ms. Alpha jumps from 0 to 1 at the first step and
        // holds, while both scales go 0.3 → 1.05 → 0.9 → 1, giving a small overshoot bounce.
        baseAnimator.animatorSet.playTogether(
                ObjectAnimator.ofFloat(animTarget, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(animTarget, "scaleX", 0.3f, 1.05f, 0.9F, 1),
                ObjectAnimator.ofFloat(animTarget, "scaleY", 0.3f, 1.05f, 0.9F, 1)
        );
    }

}
