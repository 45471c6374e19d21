/*
 * Animator listener reduced to one hook: onAnimationDone runs whether the animation ends or is
 * cancelled, while start and repeat are ignored, so subclasses write only the finishing code.
 */
package com.galtadex.core.transition;

import android.animation.Animator;

public abstract class AnimationEndListener implements Animator.AnimatorListener {
    public abstract void onAnimationDone(Animator animator);

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationDone(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationDone(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
