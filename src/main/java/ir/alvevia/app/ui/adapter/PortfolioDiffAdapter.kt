/*
 * Shows portfolio rows, one per StockModel, in a RecyclerView, using a ListAdapter that diffs each
 * submitted list against the current one on a background thread. SampleItemDiffCallback matches
 * rows by isin and checks a few price and profit fields to decide which rows to rebind. Each
 * CustomViewHolder looks up its views once, then binds text, colours and a progress ring in
 * fillOutViews. Row taps go to onItemListener with the name layout, and taps on the expand icon go
 * to it with the position only.
 */
package ir.alvevia.app.ui.adapter

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.progressindicator.CircularProgressIndicator

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.interfaces.OnItemListenerWithView
import ir.alvevia.app.utils.Calculator
import ir.alvevia.app.utils.TextFormatter

import kotlin.math.abs

/**
 * The listener is held in a public var, so it can be replaced after construction, and later clicks
 * reach the new one.
 */
class PortfolioDiffAdapter(var onItemListener: OnItemListenerWithView) :
    ListAdapter<StockModel, PortfolioDiffAdapter.CustomViewHolder>(SampleItemDiffCallback()) {

    private val textFormatter: TextFormatter = TextFormatter()

    /**
     * The row layout is inflated with attachToRoot false, because the RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_portfolio, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        getItem(position)?.let { item ->
            with(holder) {
                bindTo(item, onItemListener, textFormatter)
            }
        }
    }

    /**
     * ArrayList.clone gives a shallow copy, so the adapter gets its own list instance. Later adds
     * or removes on the caller's ArrayList do not change currentList, and ListAdapter does not
     * skip the list as the same instance it already holds.
     */
    @Suppress("UNCHECKED_CAST")
    fun submitNewList(list: ArrayList<StockModel>?) {
        super.submitList(list?.clone() as List<StockModel>)
    }

    /**
     * This is a read-only view of currentList, so it reflects only the last list whose diff has
     * finished.
     */
    val list: List<StockModel> get() = currentList

    /**
     * Views are looked up once per holder and reused each time a recycled holder is bound to a new
     * item.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These remember the section this holder last expanded, so expandHeight can collapse it
         * before opening another.
         */
        private var expandedImg: ImageView? = null
        private var expandedLayout: LinearLayout? = null

        private val txtName: TextView = itemView.findViewById(R.id.tv_name)
        private val txtCount: TextView = itemView.findViewById(R.id.tv_count)
        private val txtBestRequest: TextView = itemView.findViewById(R.id.tv_best_request)
        private val txtCupcp: TextView = itemView.findViewById(R.id.tv_cupcp)
        private val txtProfitLoss: TextView = itemView.findViewById(R.id.tv_profit_loss)
        private val txtTotalProfitLoss: TextView = itemView.findViewById(R.id.tv_total_profit_loss)
        private val txtTotalProfitLossPercent: TextView =
            itemView.findViewById(R.id.tv_total_profit_loss_percent)
        private val txtTodayWorth: TextView = itemView.findViewById(R.id.tv_today_worth)
        private val imgExpand: ImageView = itemView.findViewById(R.id.img_expand)
        private val imgState: ImageView = itemView.findViewById(R.id.img_state)
        private val llName: LinearLayout = itemView.findViewById(R.id.ll_name)
        private val llParent: LinearLayout = itemView.findViewById(R.id.ll_parent)
        private val cpiPortfo: CircularProgressIndicator = itemView.findViewById(R.id.cpi_portfo)
        private val tvPortfoPercent: TextView = itemView.findViewById(R.id.tv_portfo_percent)

        fun bindTo(
            stockItem: StockModel,
            onItemListener: OnItemListenerWithView,
            textFormatter: TextFormatter
        ) {
            // Alternate row background on odd positions
            if (adapterPosition and 1 != 0) {
                llParent.setBackgroundColor(G.background)
            } else {
                // The background is cleared on even positions because a recycled holder keeps the
                // colour from its previous position.
                llParent.background = null
            }

            val calculator = Calculator.getInstance()
            llParent.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it stays
                // correct after rows move.
                onItemListener.onItemSelect(adapterPosition, llName)
            }

            // If filling fails, the exception is only printed, and views set after the failing
            // step keep their previous content.
            try {
                fillOutViews(
                    stockItem,
                    calculator!!,
                    textFormatter,
                    onItemListener
                )
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        private fun fillOutViews(
            stockItem: StockModel,
            calculator: Calculator,
            textFormatter: TextFormatter,
            onItemListener: OnItemListenerWithView,
        ) {
            // Text Color
            txtProfitLoss.setTextColor(stockItem.todayProfitLossByLastPriceColor)
            txtTotalProfitLoss.setTextColor(stockItem.profitLossColor)
            txtTotalProfitLossPercent.setTextColor(stockItem.profitLossColor)

            // Set Values
            txtName.text = stockItem.full.i.s
            // Spaces are removed from ncs before getState picks the state drawable.
            imgState.setImageDrawable(textFormatter.getState(stockItem.full.i.ncs.replace(" ", "")))
            txtCount.text = textFormatter.addThousandSeparatorInt(stockItem.portfolio.remainVolume)
            txtBestRequest.text = textFormatter.addThousandSeparatorDouble(stockItem.full.t.cup)
            // Only the absolute value is shown, and the sign comes through the colour set next:
            // -2.5 shows as "2.5 %".
            txtCupcp.text = "${abs(stockItem.full.t.cupcp.toFloat())} %"
            txtCupcp.setTextColor(stockItem.cupcpColor)
            txtProfitLoss.text =
                textFormatter.addThousandSeparatorLong(stockItem.todayProfitLossByLastPriceToShow)
            txtTotalProfitLoss.text =
                textFormatter.addThousandSeparatorLong(stockItem.profitLossToShow)
            // The minus is removed from the string before formatting to one decimal, so -12.34
            // becomes "12.3 %".
            txtTotalProfitLossPercent.text =
                "${String.format("%.1f", stockItem.profitLossPercent.toString().replace("-", "").toDouble())} %"
            // This tests the length of the string form, minus sign included. 1234567 has seven
            // characters and is abbreviated, while 999999 gets thousand separators.
            if (stockItem.sellNetValue.toString().length > 6)
                txtTodayWorth.text = textFormatter.abbreviation(stockItem.sellNetValue)
            else
                txtTodayWorth.text = textFormatter.addThousandSeparatorLong(stockItem.sellNetValue)

            imgExpand.setOnClickListener {
                // Only the position is meaningful here, and both string arguments are empty.
                onItemListener.onItemClick("", adapterPosition, "")
            }

            // The ring receives the integer part of the rounded value, so a rounded 37.5 shows
            // "37.5 %" as text and 37 as progress.
            val percentage = calculator.roundDouble(stockItem.potfoPercentage, 1)
            tvPortfoPercent.text = "$percentage %"
            cpiPortfo.progress = percentage.toInt()
        }

        /**
         * This opens the layout by animating its height from the measured height to G.HEIGHT over
         * 200 ms, and rotates the icon 180 degrees. A different layout that is already open is
         * collapsed first, so only one stays open per holder.
         */
        private fun expandHeight(linearLayout: LinearLayout, imageView: ImageView) {
            if (expandedLayout != null && expandedLayout != linearLayout) {
                collapseHeight(expandedLayout!!, expandedImg!!)
            }
            imageView.rotation = 180f
            linearLayout.visibility = View.VISIBLE
            val animator =
                ValueAnimator.ofInt(linearLayout.measuredHeight, G.HEIGHT)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val layoutParams = linearLayout.layoutParams
                layoutParams.height = value
                // The layout params are assigned back so the view requests a new layout on each
                // animation frame.
                linearLayout.layoutParams = layoutParams
            }
            animator.duration = 200
            animator.start()
            expandedLayout = linearLayout
            expandedImg = imageView
        }

        /**
         * This animates the height down to 0 and resets the icon rotation. expandedLayout is not
         * cleared here.
         */
        private fun collapseHeight(linearLayout: LinearLayout, imageView: ImageView) {
            imageView.rotation = 0f
            val animator = ValueAnimator.ofInt(linearLayout.measuredHeight, 0)
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val layoutParams = linearLayout.layoutParams
                layoutParams.height = value
                linearLayout.layoutParams = layoutParams
            }
            val runnable = Runnable {
                linearLayout.visibility = View.GONE
                val lp = linearLayout.layoutParams
                lp.height = 0
                linearLayout.layoutParams = lp
            }
            // The delay equals the animation duration, so the view is hidden and its height set to
            // 0 once the shrink has finished.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 200)
            animator.duration = 200
            animator.start()
        }
    }

    class SampleItemDiffCallback : DiffUtil.ItemCallback<StockModel>() {
        override fun areItemsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            // isin is the row identity, so a stock whose other fields change is updated in place
            // rather than removed and inserted.
            return oldItem.full.i.isin == newItem.full.i.isin
        }

        /**
         * Only the fields below are compared. Any exception falls through to true, so the row is
         * treated as unchanged and is not rebound.
         */
        override fun areContentsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            try {
                if (oldItem.full.i.cp != newItem.full.i.cp) {
                    return false
                } else if (oldItem.full.t.cup != newItem.full.t.cup) {
                    return false
                } else if (oldItem.full.bl.getOrNull(0)?.bp != newItem.full.bl.getOrNull(0)?.bp) {
                    return false
                } else if (oldItem.full.bl.getOrNull(0)?.sp != newItem.full.bl.getOrNull(0)?.sp) {
                    return false
                } else if (oldItem.full.bl.getOrNull(0)?.bv != newItem.full.bl.getOrNull(0)?.bv) {
                    return false
                } else if (oldItem.full.bl.getOrNull(0)?.sv != newItem.full.bl.getOrNull(0)?.sv) {
                    return false
                } else if (oldItem.todayProfitLossByLastPrice != newItem.todayProfitLossByLastPrice) {
                    return false
                } else if (oldItem.profitLoss != newItem.profitLoss) {
                    return false
                } else if (oldItem.sellNetValue != newItem.sellNetValue) {
                    return false
                }
            } catch (ignore: Exception) {
            }
            // This is reached when all listed fields match or an exception occurred.
            return true
        }
    }
}
