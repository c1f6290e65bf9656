/*
 * Animation listener that only logs a debug message tagged "Animation" when a rotation ends; its
 * start and repeat callbacks do nothing.
 */
package ir.alvevia.app.ui.views.social

import android.util.Log
import android.view.animation.Animation

class RotationAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        // Rotation animation started
    }

    override fun onAnimationEnd(animation: Animation?) {
        Log.d("Animation", "Rotation animation ended")
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // Rotation animation repeated
    }
}
