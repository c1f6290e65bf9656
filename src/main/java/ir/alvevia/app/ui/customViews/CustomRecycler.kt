/*
 * A RecyclerView that writes a debug log line under the tag CustomRecycler each time
 * requestLayout, invalidate or onLayout runs, then defers to the standard behaviour unchanged.
 */
package ir.alvevia.app.ui.customViews

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

class CustomRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    override fun requestLayout() {
        Log.d("CustomRecycler", "requestLayout is called")
        super.requestLayout()
    }

    override fun invalidate() {
        Log.d("CustomRecycler", "invalidate is called")
        super.invalidate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.d("CustomRecycler", "onLayout is called")
        super.onLayout(changed, l, t, r, b)
    }
}
