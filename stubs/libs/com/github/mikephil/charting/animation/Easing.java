// Stand-in for MPAndroidChart (not served by any registry here): the easing options that Chart.animateX takes.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for chart animations. Each option is a TimeInterpolator mapping the elapsed
 * fraction of an animation to the drawn fraction.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        Linear {
            @Override
            public float getInterpolation(float t) {
                return t;
            }
        },
        EaseInCubic {
            @Override
            public float getInterpolation(float t) {
                return t * t * t;
            }
        },
        EaseOutCubic {
            @Override
            public float getInterpolation(float t) {
                float u = t - 1f;
                return u * u * u + 1f;
            }
        }
    }
}
