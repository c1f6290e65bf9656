/*
 * One treemap entry: volume sets its area, the sign of change its color.
 */
package ir.alvevia.app.ui.views.marketMap

data class MarketItem(
    val symbol: String,
    val volume: Long,
    val change: Float
)
