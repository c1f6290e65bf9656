/*
 * Animator listener that chains a view animation after an animator. When the animator it is
 * attached to ends, it starts the given RotateAnimation on the LinearLayout. Its start, cancel and
 * repeat callbacks only write debug logs tagged "Animation".
 */
package ir.alvevia.app.ui.views.social

import android.animation.Animator
import android.util.Log
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

class SizeAnimatorListener(
    private val imageView: LinearLayout,
    private val rotationAnimator: RotateAnimation
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Size animation started
        Log.d("Animation", "Size animation started")
    }

    override fun onAnimationEnd(animation: Animator) {
        // Start rotation animation
        imageView.startAnimation(rotationAnimator)
        // Size animation ended
        Log.d("Animation", "Size animation ended")
    }

    /**
     * Animator.cancel also calls onAnimationEnd afterwards, so the rotation starts after a cancel
     * as well.
     */
    override fun onAnimationCancel(animation: Animator) {
        // Size animation cancelled
        Log.d("Animation", "Size animation cancelled")
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Size animation repeated
        Log.d("Animation", "Size animation repeated")
    }
}
