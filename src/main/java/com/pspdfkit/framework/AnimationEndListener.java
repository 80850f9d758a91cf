/*
 * Forwards the end of an animation to the callback held by the given ViewAnimationHelper, calling
 * its onAnimationFinished once the animator reports it has ended.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final ViewAnimationHelper viewAnimator;

    AnimationEndListener(ViewAnimationHelper animator) {
        this.viewAnimator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.viewAnimator.callback.onAnimationFinished();
    }
}
