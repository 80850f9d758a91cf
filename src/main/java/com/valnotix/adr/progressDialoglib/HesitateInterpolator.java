/*
 * Maps animation progress onto two square-root curves meeting at 0.5, so motion is quick at both
 * ends and slowest midway.
 */
package com.valnotix.adr.progressDialoglib;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
    private static double POW = .5d;

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5)
            return (float) Math.pow(input * 2, POW) * 0.5f;
        else
            return (float) Math.pow((1 - input) * 2, POW) * -0.5f + 1.0f;
    }
}
