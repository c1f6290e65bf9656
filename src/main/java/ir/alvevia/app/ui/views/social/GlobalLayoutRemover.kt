package ir.alvevia.app.ui.views.social

import android.view.ViewTreeObserver
import android.widget.LinearLayout

// Remove the GlobalLayoutListener to avoid callbacks being called multiple times
class GlobalLayoutRemover(private val imageView: LinearLayout) :
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Unregisters itself on the first layout pass, so it runs only once.
     */
    override fun onGlobalLayout() {
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
