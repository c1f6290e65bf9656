/*
 * Fills the ChartActivity's candlestick chart from a list of RealTimeCandleModel objects that
 * already hold high, low, open and close. The same list feeds both the x-axis formatter and the
 * candles, so label i and candle i come from one element. The chart gets styled data, a no-data
 * message when the list is empty, or is cleared on an exception, and the loading view is hidden
 * after each of these. Unlike the history listener, it leaves isLoading unchanged.
 */
package ir.alvevia.app.ui.views.stock

import android.graphics.Color
import android.graphics.Paint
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
import ir.alvevia.app.utils.GraphXAxisValueFormatter
import ir.alvevia.app.utils.VisibilityHelper

/**
 * Implements Function1 so an instance can be passed wherever a one-argument function is expected,
 * such as ObserverFunctionAdapter.
 */
class CandleLoadedListener(private val xAxis: XAxis, private val activity: ChartActivity) :
    Function1<List<RealTimeCandleModel>?, Unit> {

    override fun invoke(candleLoaded: List<RealTimeCandleModel>?) {
        // A null list does nothing, and the loading view stays visible.
        if (candleLoaded != null) {
            try {
                val candleEntries: MutableList<CandleEntry> = ArrayList()

                xAxis.valueFormatter = GraphXAxisValueFormatter(candleLoaded, 1, 555, activity.expirationType)
                for (i in candleLoaded.indices) {
                    // Each candle's x is its list index, for example 0.0 for the first element.
                    val icandle = i.toFloat()
                    val ihigh: Float = candleLoaded[i].high.toFloat()
                    val ilow: Float = candleLoaded[i].low.toFloat()
                    val iopen: Float = candleLoaded[i].open.toFloat()
                    val iclose: Float = candleLoaded[i].close.toFloat()
                    candleEntries.add(CandleEntry(icandle, ihigh, ilow, iopen, iclose))
                }
                // An empty list skips the data set and shows the no-data text instead.
                if (candleEntries.size > 0) {
                    // A null stockModel throws here. The catch below then clears the chart.
                    val stockName: String = activity.stockModel!!.full.i.s
                    val set1 = CandleDataSet(candleEntries, stockName)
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
                    // Setting data replaces any earlier candles, and resetZoom with invalidate
                    // shows the full new range.
                    activity.candleStickChart.data = data
                    activity.candleStickChart.resetZoom()
                    activity.candleStickChart.invalidate()
                } else {
                    activity.candleStickChart.clear()
                    activity.candleStickChart.setNoDataText("دیتایی برای نمایش وجود ندارد")
                    activity.candleStickChart.setNoDataTextColor(ContextCompat.getColor(G.context, R.color.grey))
                    activity.candleStickChart.resetZoom()
                    activity.candleStickChart.invalidate()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // The chart is cleared without the no-data text, and the code after the catch
                // still hides the loading view.
                activity.candleStickChart.clear()
            }
            VisibilityHelper.GONE(activity.llLoading)
        }
    }
}
