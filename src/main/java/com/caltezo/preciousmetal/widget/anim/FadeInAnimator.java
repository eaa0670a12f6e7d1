/*
 * Adds nothing to BaseAnimator, so starting it plays the inherited AnimatorSet with no children
 * added.
 */
package com.caltezo.preciousmetal.widget.anim;

public final class FadeInAnimator extends BaseAnimator{

    public FadeInAnimator(){
        super();
    }
}
