/*
 * Callback for a two-thumb seek bar that reports the current min and max on each change and at the
 * start and end of touch tracking.
 */
package ir.alvevia.app.utils

/**
 * The interface for change event
 */
interface OnDoubleValueSeekBarsChangeListener {
    fun onValueChanged(seekBar: DoubleValueSeekBarViews?, min: Int, max: Int, fromUser: Boolean)

    fun onStartTrackingTouch(seekBar: DoubleValueSeekBarViews?, min: Int, max: Int)

    fun onStopTrackingTouch(seekBar: DoubleValueSeekBarViews?, min: Int, max: Int)
}
