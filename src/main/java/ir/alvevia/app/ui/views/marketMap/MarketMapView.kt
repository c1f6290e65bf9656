/*
 * Draws a treemap of market items. Setting marketData triggers invalidate, and onDraw lays the
 * items out over the view's full bounds with squarifiedTreemap. Each rectangle is filled green,
 * red or gray by the sign of change, and its symbol is written in white at a fixed offset from its
 * top-left corner. The layout takes items in order of falling volume, places them as strips along
 * the longer side of the space still free, and shrinks that space after each strip.
 */
package ir.alvevia.app.ui.views.marketMap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MarketMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var marketData: List<MarketItem> = emptyList()
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (marketData.isEmpty()) return

        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

        for ((rect, item) in squarifiedTreemap(marketData, bounds)) {
            paint.style = Paint.Style.FILL
            paint.color = when {
                item.change > 0 -> Color.parseColor("#2ecc71") // green
                item.change < 0 -> Color.parseColor("#e74c3c") // red
                else -> Color.GRAY
            }
            canvas.drawRect(rect, paint)

            // draw symbol text
            paint.color = Color.WHITE
            paint.textSize = 28f
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText(item.symbol, rect.left + 10, rect.top + 40, paint)
        }
    }

    /**
     * Simple squarified treemap layout algorithm
     */
    fun squarifiedTreemap(items: List<MarketItem>, bounds: RectF): List<Pair<RectF, MarketItem>> {
        val result = mutableListOf<Pair<RectF, MarketItem>>()
        val sorted = items.sortedByDescending { it.volume }
        var total = sorted.sumOf { it.volume.toDouble() }.toFloat()

        var x = bounds.left
        var y = bounds.top
        var width = bounds.width()
        var height = bounds.height()

        var row = mutableListOf<MarketItem>()

        fun layoutRow(horizontal: Boolean) {
            val sum = row.sumOf { it.volume }
            // The strip's thickness is its share of the volume not yet placed, e.g. sum 60 of 100 over a
            // 500 px side gives 300 px.
            val rowSize = if (total <= 0f) 0f else if (horizontal) height * (sum / total) else width * (sum / total)
            total -= sum.toFloat()

            var posX = if (horizontal) x else x
            var posY = if (horizontal) y else y

            for (item in row) {
                // Each item's length along the strip is its share of the strip's volume. When the
                // strip's volume is zero, its items split the length evenly.
                val ratio = if (sum.toFloat() > 0f) item.volume / sum.toFloat() else 1f / row.size
                val size = if (horizontal) width * ratio else height * ratio
                val rect = if (horizontal)
                    RectF(posX, y, posX + size, y + rowSize)
                else
                    RectF(x, posY, x + rowSize, posY + size)

                result.add(rect to item)

                posX += size
                posY += size
            }

            // Shrinking the free area here makes the next strip start past this one.
            if (horizontal) y += rowSize else x += rowSize
            if (horizontal) height -= rowSize else width -= rowSize
            row.clear()
        }

        // Items are grouped strictly in pairs, so each strip holds two items and an odd last item
        // gets a strip alone. For example, with bounds of 400x200 and volumes 50, 30 and 20, the
        // first pair fills a 400x160 strip split into 250 and 150 px. That leaves 400x40, which
        // the 20 item fills entirely.
        for (item in sorted) {
            row.add(item)
            if (row.size >= 2) {
                layoutRow(horizontal = width >= height)
            }
        }

        if (row.isNotEmpty()) layoutRow(horizontal = width >= height)

        return result
    }
}
