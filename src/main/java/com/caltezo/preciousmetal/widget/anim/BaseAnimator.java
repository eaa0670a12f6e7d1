/*
 * Base for animators that share one AnimatorSet; start applies the duration, one second unless
 * changed, to the whole set and starts it.
 */
package com.caltezo.preciousmetal.widget.anim;

import android.animation.AnimatorSet;

public abstract class BaseAnimator {
    public AnimatorSet animatorSet = new AnimatorSet();

    public long duration = 1000L;

    public final void start(){
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
