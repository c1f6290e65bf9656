/*
 * Builds a candlestick chart from a TradingViewHistoryModel and shows it in the ChartActivity's
 * chart. Axis labels come from a list of RealTimeCandleModel objects built from the pt array.
 * Candles come from the parallel t, h, l, o and c arrays, and each candle's x is its array index.
 * After the chart gets data, gets a no-data message or is cleared on an exception, the loading
 * view is hidden and isLoading is reset one second later.
 */
package ir.alvevia.app.ui.views.stock

import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.RealTimeCandleModel
import ir.alvevia.app.models.TradingViewHistoryModel
import ir.alvevia.app.utils.GraphXAxisValueFormatter
import ir.alvevia.app.utils.VisibilityHelper

/**
 * All output goes through the activity's candleStickChart, llLoading and isLoading fields, and
 * labels go through the given xAxis.
 */
internal class CandleHistoryListener(private val xAxis: XAxis, private val activity: ChartActivity) : Function1<TradingViewHistoryModel?, Unit> {
    override fun invoke(history: TradingViewHistoryModel?) {
        // A null history does nothing, so the loading view stays shown and isLoading is not reset.
        if (history != null) {

            try {
                val candleEntries: MutableList<CandleEntry> = ArrayList()
                val candleLoaded: MutableList<RealTimeCandleModel> = ArrayList()

                // Only date is set on each model, and pt is read on its own, so its length need
                // not match t.
                for (i in history.pt.indices) {
                    val model = RealTimeCandleModel()
                    model.date = history.pt[i]
                    candleLoaded.add(model)
                }

                // The formatter is set before the candles are built, so it stays in place even if
                // the loop below throws.
                xAxis.valueFormatter = GraphXAxisValueFormatter(candleLoaded, 1, 555, activity.expirationType)
                // Entry count follows t. If h, l, o or c is shorter, or holds a null, an exception
                // is thrown and caught below, and the chart is cleared.
                for (i in history.t.indices) {
                    // The x position is the index, so the third candle sits at x = 2.0.
                    val icandle = i.toFloat()
                    val ihigh: Float = history.h[i]!!.toFloat()
                    val ilow: Float = history.l[i]!!.toFloat()
                    val iopen: Float = history.o[i]!!.toFloat()
                    val iclose: Float = history.c[i]!!.toFloat()
                    candleEntries.add(CandleEntry(icandle, ihigh, ilow, iopen, iclose))
                }

                // An empty t array leaves no entries and leads to the no-data branch.
                if (candleEntries.size > 0) {
                    // A null stockModel throws here, and the catch clears the chart without
                    // setting the no-data text.
                    val stockName: String = activity.stockModel!!.full.i.s
                    val set1 = CandleDataSet(candleEntries, stockName)
                    // Falling candles are red, rising ones green, and candles with open equal to
                    // close are blue. Bodies are filled and no values are drawn.
                    set1.axisDependency = YAxis.AxisDependency.LEFT
                    set1.shadowColor = Color.GRAY
                    set1.shadowWidth = 0.5f
                    set1.setDrawValues(false)
                    set1.decreasingColor = ContextCompat.getColor(G.context, R.color.red)
                    set1.decreasingPaintStyle = Paint.Style.FILL
                    set1.increasingPaintStyle = Paint.Style.FILL
                    set1.increasingColor = ContextCompat.getColor(G.context, R.color.green)
                    set1.neutralColor = Color.BLUE
                    val dataSets: MutableList<ICandleDataSet> = ArrayList()
                    dataSets.add(set1)
                    val data = CandleData(dataSets)
                    // The whole data object is replaced, and the zoom reset brings the full new
                    // range into view before the redraw.
                    activity.candleStickChart.data = data
                    activity.candleStickChart.resetZoom()
                    activity.candleStickChart.invalidate()
                } else {
                    // Old data is cleared first, so the chart shows the no-data text in grey.
                    activity.candleStickChart.clear()
                    activity.candleStickChart.setNoDataText("دیتایی برای نمایش وجود ندارد")
                    activity.candleStickChart.setNoDataTextColor(ContextCompat.getColor(G.context, R.color.grey))
                    activity.candleStickChart.resetZoom()
                    activity.candleStickChart.invalidate()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // This runs for any failure, and the loading view is still hidden after it.
                activity.candleStickChart.clear()
            }
            VisibilityHelper.GONE(activity.llLoading)
            // A Handler made with no argument posts to the calling thread's Looper, so isLoading
            // stays true for 1000 ms after the chart updates.
            val handler = Handler()

            handler.postDelayed({
                activity.isLoading = false
            }, 1000)
        }
    }
}
