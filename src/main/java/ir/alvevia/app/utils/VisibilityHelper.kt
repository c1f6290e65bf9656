package ir.alvevia.app.utils

import android.view.View

/**
 * Shows or hides views; a null view is left alone.
 */
object VisibilityHelper {

    @JvmStatic
    fun VISIBLE(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun GONE(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun INVISIBLE(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /**
     * Hides the given views one after another, in the order given.
     */
    @JvmStatic
    fun setViewsGoneSequentially(vararg views: View?) {
        for (view in views) GONE(view)
    }
}
