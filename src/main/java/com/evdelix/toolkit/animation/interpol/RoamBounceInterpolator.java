package com.evdelix.toolkit.animation.interpol;

import android.view.animation.BounceInterpolator;

/**
 * ROAM Bounce Interpolator
 * Oscillating spring effect
 */
@SuppressWarnings("unused")
public class RoamBounceInterpolator extends BounceInterpolator {

    private static final String TAG = RoamBounceInterpolator.class.getSimpleName();

    /**
     * The first quarter rises linearly from 0 to 1 (0.25 * 4 = 1).
     */
    private static final float BOUNCE_START = (1 / 4F);
    private static final float BOUNCE_GRADIENT = 4;
    private static final float BOUNCE_TIME = (1 - BOUNCE_START);

    private float bounceGradient;

    /**
     * Create an ROAM Bounce Interpolator (0.8f gradient)
     */
    public RoamBounceInterpolator() {
        this(0.8f);
    }

    /**
     * Create an ROAM Bounce Interpolator
     * @param gradient The maximum extent of the oscillation
     */
    public RoamBounceInterpolator(float gradient) {
        this.bounceGradient = gradient;
    }

    @Override
    public float getInterpolation(float v) {
        if (v <= BOUNCE_START) {
            return v * BOUNCE_GRADIENT;
        } else {
            // Rescales the remaining 0.75 to 0..1, giving one full sine wave that ends back at 1.
            v = (v - BOUNCE_START) / BOUNCE_TIME;
            // With the default 0.8, v = 0.4375 maps to 0.25 and returns 1.8, and v = 0.625 maps to
            // 0.5 and returns 1.
            return 1 + bounceGradient * (float) Math.sin(Math.PI * 2 * v);
        }
    }
}
