/*
 * Draws a two-thumb range bar and turns drags into new range values. Styled values are read once
 * in init, each setter stores one field and calls invalidate, and onDraw maps the current values
 * to pixels through valueToX between left() and right(). Touches run the other way: onTouchEvent
 * picks a thumb on ACTION_DOWN, then moveThumb turns each x into a value with xToValue, snaps it
 * to that thumb's step, keeps the thumbs from crossing and redraws. The listener hears
 * onStartTrackingTouch once per press, onValueChanged after every move, and onStopTrackingTouch on
 * release or cancel.
 */
package ir.alvevia.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ir.alvevia.app.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A bar between minValue and maxValue with two circles (thumbs) at currentMinValue and
 * currentMaxValue; the part of the bar between them is drawn in fillColor. Styled by the
 * DoubleValueSeekBarViews r2* attributes. A thumb can be dragged; changes go to the listener.
 */
class DoubleValueSeekBarViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Range bounds; when maxValue <= minValue, valueToX puts every value at the left end and
     * xToValue returns minValue.
     */
    private var minValue = 0
    private var maxValue = 100
    /**
     * The setters accept any number here; onDraw orders the pair and valueToX clamps them into the
     * range, but only for drawing.
     */
    private var currentMinValue = 0
    private var currentMaxValue = 100
    /**
     * Snap steps for each thumb, counted from minValue; moveThumb treats 0 or a negative step as
     * 1.
     */
    private var minValueStep = 1
    private var maxValueStep = 1
    /**
     * Read with getDimension, so a styled barHeight, circleRadius or circleTextSize is in pixels.
     */
    private var barHeight = 4f
    private var baseColor = Color.LTGRAY
    private var fillColor = Color.GREEN
    private var circleFillColor = Color.GREEN
    private var circleRadius = 12f
    private var circleTextColor = Color.WHITE
    /**
     * Stays 0 unless styled, and 0 hides the value text inside the thumbs.
     */
    private var circleTextSize = 0f

    /**
     * Paints and the rect are reused on every draw, so onDraw allocates nothing.
     */
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    /** 0 = no thumb, 1 = the min thumb, 2 = the max thumb is being dragged. */
    private var draggedThumb = 0
    private var listener: OnDoubleValueSeekBarsChangeListener? = null

    init {
        if (attrs != null) {
            // The TypedArray is recycled in finally, even if a read throws.
            val a = context.obtainStyledAttributes(attrs, R.styleable.DoubleValueSeekBarViews, defStyleAttr, 0)
            try {
                minValue = a.getInt(R.styleable.DoubleValueSeekBarViews_r2minValue, minValue)
                maxValue = a.getInt(R.styleable.DoubleValueSeekBarViews_r2maxValue, maxValue)
                // The current values default to the bounds just read, so minValue and maxValue
                // must be read first.
                currentMinValue = a.getInt(R.styleable.DoubleValueSeekBarViews_r2CurrentMinValue, minValue)
                currentMaxValue = a.getInt(R.styleable.DoubleValueSeekBarViews_r2CurrentMaxValue, maxValue)
                minValueStep = a.getInt(R.styleable.DoubleValueSeekBarViews_r2minValueStep, minValueStep)
                maxValueStep = a.getInt(R.styleable.DoubleValueSeekBarViews_r2maxValueStep, maxValueStep)
                barHeight = a.getDimension(R.styleable.DoubleValueSeekBarViews_r2barHeight, barHeight)
                baseColor = a.getColor(R.styleable.DoubleValueSeekBarViews_r2baseColor, baseColor)
                fillColor = a.getColor(R.styleable.DoubleValueSeekBarViews_r2fillColor, fillColor)
                circleFillColor = a.getColor(R.styleable.DoubleValueSeekBarViews_r2circleFillColor, circleFillColor)
                circleRadius = a.getDimension(R.styleable.DoubleValueSeekBarViews_r2circleRadius, circleRadius)
                circleTextColor = a.getColor(R.styleable.DoubleValueSeekBarViews_r2circleTextColor, circleTextColor)
                circleTextSize = a.getDimension(R.styleable.DoubleValueSeekBarViews_r2circleTextSize, circleTextSize)
            } finally {
                a.recycle()
            }
        }
        // Centre alignment makes the x passed to drawText the middle of the text, which is the
        // thumb centre.
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * None of the setters clamps, reorders or notifies the listener; they only store the value and
     * request a redraw.
     */
    fun setMinValue(value: Int) {
        minValue = value
        invalidate()
    }

    fun setMaxValue(value: Int) {
        maxValue = value
        invalidate()
    }

    fun setCurrentMinValue(value: Int) {
        currentMinValue = value
        invalidate()
    }

    fun setCurrentMaxValue(value: Int) {
        currentMaxValue = value
        invalidate()
    }

    fun setFillColor(color: Int) {
        fillColor = color
        invalidate()
    }

    fun setCircleFillColor(color: Int) {
        circleFillColor = color
        invalidate()
    }

    /**
     * Passing null stops all callbacks.
     */
    fun setOnRangeSeekBarViewChangeListener(listener: OnDoubleValueSeekBarsChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for the taller of the thumb diameter and the bar, plus vertical padding: radius 12,
        // bar 4 and padding 8 + 8 give 40; resolveSize lets an exact or smaller at-most spec win.
        val wanted = (max(circleRadius * 2, barHeight) + paddingTop + paddingBottom).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    /**
     * The track ends are inset by circleRadius so a thumb at either end is drawn whole inside the
     * padding.
     */
    private fun left(): Float = paddingLeft + circleRadius
    private fun right(): Float = width - paddingRight - circleRadius

    /** The x position of a value; values outside minValue..maxValue sit at the ends. */
    private fun valueToX(value: Int): Float {
        if (maxValue <= minValue) return left()
        // With range 0 to 100, left 20 and right 220, value 25 gives ratio 0.25 and x = 70; value
        // 150 clamps to 100 and gives 220.
        val ratio = (min(max(value, minValue), maxValue) - minValue).toFloat() / (maxValue - minValue)
        return left() + ratio * (right() - left())
    }

    private fun xToValue(x: Float): Int {
        val width = right() - left()
        // A zero or negative track width, as before layout, also yields minValue.
        if (width <= 0f || maxValue <= minValue) return minValue
        val ratio = (min(max(x, left()), right()) - left()) / width
        // Rounds to the nearest value: x = 70.8 on the track above gives ratio 0.254 and value 25.
        return minValue + (ratio * (maxValue - minValue)).roundToInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Vertical centre of the area inside the padding; the bar, thumbs and text are all placed
        // on it.
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // Ordering the pair keeps the fill rect's left edge at or before its right edge even if
        // the current values were set crossed.
        val minX = valueToX(min(currentMinValue, currentMaxValue))
        val maxX = valueToX(max(currentMinValue, currentMaxValue))

        barPaint.color = baseColor
        barRect.set(left(), cy - barHeight / 2, right(), cy + barHeight / 2)
        // The base is drawn with rounded ends; the fill is a plain rect drawn over it.
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint)

        barPaint.color = fillColor
        barRect.set(minX, cy - barHeight / 2, maxX, cy + barHeight / 2)
        canvas.drawRect(barRect, barPaint)

        circlePaint.color = circleFillColor
        // Thumbs are drawn after both bars so they cover the bar ends.
        canvas.drawCircle(minX, cy, circleRadius, circlePaint)
        canvas.drawCircle(maxX, cy, circleRadius, circlePaint)

        if (circleTextSize > 0f) {
            textPaint.color = circleTextColor
            textPaint.textSize = circleTextSize
            // Shifts the baseline so the glyphs are centred on cy: ascent -20 and descent 5 put
            // textY at cy + 7.5.
            val textY = cy - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(currentMinValue.toString(), minX, textY, textPaint)
            canvas.drawText(currentMaxValue.toString(), maxX, textY, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view consumes nothing, so the touch can reach other handlers.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toMin = abs(event.x - valueToX(currentMinValue))
                val toMax = abs(event.x - valueToX(currentMaxValue))
                // The nearer thumb is picked; at equal distance the min thumb wins.
                draggedThumb = if (toMin <= toMax) 1 else 2
                // Keeps a scrolling parent from taking the gesture over during the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, currentMinValue, currentMaxValue)
                // The chosen thumb jumps to the touch point right away, not only on the first
                // move.
                moveThumb(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves happen only after a DOWN here has picked a thumb.
                if (draggedThumb != 0) moveThumb(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Resetting draggedThumb makes the stop callback fire once per press, even if both
                // UP and CANCEL arrive.
                if (draggedThumb != 0) {
                    draggedThumb = 0
                    listener?.onStopTrackingTouch(this, currentMinValue, currentMaxValue)
                }
                return true
            }
        }
        // Other actions, such as extra pointers, go to the base View.
        return super.onTouchEvent(event)
    }

    /** Moves the dragged thumb to x, on its step, without passing the other thumb. */
    private fun moveThumb(x: Float) {
        val value = xToValue(x)
        if (draggedThumb == 1) {
            // xToValue never returns less than minValue, so the integer division snaps down: step
            // 5 and value 23 give 20, which is then capped at currentMaxValue so the thumbs never
            // cross.
            val step = max(minValueStep, 1)
            currentMinValue = min(minValue + (value - minValue) / step * step, currentMaxValue)
        } else {
            val step = max(maxValueStep, 1)
            // Snapped from minValue with its own step (step 10 turns 57 into 50), then held at or
            // above currentMinValue.
            currentMaxValue = max(minValue + (value - minValue) / step * step, currentMinValue)
        }
        invalidate()
        // Fires after every move, even when the snapped value did not change; this view always
        // passes true as the last argument.
        listener?.onValueChanged(this, currentMinValue, currentMaxValue, true)
    }
}
