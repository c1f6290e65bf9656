package ir.alvevia.app.ui.views.stock

import androidx.lifecycle.Observer
import com.github.mikephil.charting.components.XAxis

/**
 * Observer that draws a trading-view history into the chart of [activity].
 */
internal fun tradingViewHistoryObserver(xAxis: XAxis, activity: ChartActivity): Observer<Any?> =
    ObserverFunctionAdapter(CandleHistoryListener(xAxis, activity))

/**
 * Observer that draws a loaded realtime candle list into the chart of [activity].
 */
internal fun realtimeCandleObserver(xAxis: XAxis, activity: ChartActivity): Observer<Any?> =
    ObserverFunctionAdapter(CandleLoadedListener(xAxis, activity))
