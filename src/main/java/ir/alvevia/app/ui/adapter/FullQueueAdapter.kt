/*
 * Shows an order-queue table of BestLimitModel rows, one sell and buy pair per row, and flashes
 * each cell red or green when its value changes. setDataSource replaces the list and rebinds every
 * visible row. During bind, checkContentChange compares each view's current text with the incoming
 * value before the new text is written. It then dims any side whose spv or bpv flag is false and
 * queues a reset on the holder's Handler one second later. Each bind first cancels the reset left
 * by the previous bind of that holder.
 */
package ir.alvevia.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.BestLimitModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.ThousandSeparator
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * structs is the only source for item count and binding, and setDataSource replaces it as a whole.
 */
class FullQueueAdapter(
    private var stockmodel: StockModel,
    private val context: Context,
    private var structs: List<BestLimitModel>,
    private val onItemListener: OnItemListener,
    private val Tab: Int
) : RecyclerView.Adapter<FullQueueAdapter.ViewHolder>() {

    private val textFormatter = TextFormatter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Only Tab == 1 inflates row_quote. Any other value leaves view null, and the !! then
        // throws NullPointerException.
        val view =
            if (Tab == 1)
                layoutInflater.inflate(R.layout.row_quote, parent, false)
            else
                null
        return ViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every holder shares the adapter's formatter.
        holder.bind(structs[position], textFormatter)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun getItemCount(): Int {
        return structs.size
    }

    /**
     * Only stores the model. No notify call follows, so visible rows keep their content until the
     * next rebind.
     */
    fun setStockModel(stockModel: StockModel) {
        this.stockmodel = stockModel


    }

    /**
     * Sets a cell to the G.disabled colour, the dimmed look used for a side whose spv or bpv flag
     * is false.
     */
    private fun changeTextColor(textView: TextView) {
        textView.setTextColor(G.disabled)
    }

    // Colours a cell red or green when its new value is lower or higher than the shown one
    private fun checkContentChange(
        views: ArrayList<TextView>,
        data: ArrayList<Long>,
        viewHolder: BestLimitModel
    ) {
        // Views and data are paired by index. If a cell shows "1,250" and the new value is 1200,
        // the stripped "1250" is greater, so the cell turns red; a new value of 1300 turns it
        // green.
        for (i in views.indices) {
            val value = ThousandSeparator.replace(views[i].text.toString())
            // Empty text, as in a freshly inflated row, is skipped, so a first bind gets no
            // highlight. Equal values keep whatever colour the view already has.
            if (value != "") {
                if (value != data[i].toString()) {
                    if (value.toLong() > data[i]) {
                        views[i].setTextColor(context.resources.getColor(R.color.red))
                    } else if (value.toLong() < data[i]) {
                        views[i].setTextColor(context.resources.getColor(R.color.green))
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataSource(arrayList: ArrayList<BestLimitModel>) {
        // The list is stored by reference, not copied. notifyDataSetChanged rebinds every visible
        // row without diffing, and that rebind is what triggers the highlight comparison.
        this.structs = arrayList
        notifyDataSetChanged()
    }


    /**
     * The holder is inner so it can reach the adapter's context, onItemListener and
     * changeTextColor.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPercentSell: TextView = itemView.findViewById(R.id.tv_percent_sell)
        private val tvPercentbuy: TextView = itemView.findViewById(R.id.tv_percent_buy)
        private val tvCountSell: TextView = itemView.findViewById(R.id.tv_count_sell)
        private val tvCountBuy: TextView = itemView.findViewById(R.id.tv_count_buy)


        private val tvVolumeSell: TextView = itemView.findViewById(R.id.tv_volume_sell)
        private val tvVolumeBuy: TextView = itemView.findViewById(R.id.tv_volume_buy)
        private val tvPriceSell: TextView = itemView.findViewById(R.id.tv_price_Sell)
        private val tvPriceBuy: TextView = itemView.findViewById(R.id.tv_price_buy)

        private val lpiBuy: LinearProgressIndicator = itemView.findViewById(R.id.lpi_buy)
        private val lpiSell: LinearProgressIndicator = itemView.findViewById(R.id.lpi_sell)

        private val llParent: FrameLayout = itemView.findViewById(R.id.ll_parent)

        /**
         * Handler() uses the Looper of the thread that creates the holder, the main thread in
         * onCreateViewHolder, so delayed colour resets run on the UI thread.
         */
        private val handler = Handler()

        fun bind(
            stockItem: BestLimitModel?,
            textFormatter: TextFormatter
        ) {
            // Cancels the reset queued by this holder's previous bind. Without this, a reset
            // holding an earlier item's spv and bpv flags could fire after the view shows a new
            // item.
            handler.removeCallbacksAndMessages(null)
            // Even positions get G.grey and odd ones get G.background, so both branches always set
            // a colour on recycled views.
            if ( adapterPosition and 1 == 0) {
                llParent.setBackgroundColor(G.grey)
            } else {
                llParent.setBackgroundColor(G.background)
            }
            if (stockItem != null) {
                // viewList and dataRowSell follow the same order, count, volume and price for sell
                // then for buy, because checkContentChange pairs them by index.
                val viewList: ArrayList<TextView> = ArrayList()
                viewList.add(tvCountSell)
                viewList.add(tvVolumeSell)
                viewList.add(tvPriceSell)

                viewList.add(tvCountBuy)
                viewList.add(tvVolumeBuy)
                viewList.add(tvPriceBuy)

                val dataRowSell: ArrayList<Long> = ArrayList()
                // The values are converted to Long to match the separator-stripped text that
                // checkContentChange parses.
                dataRowSell.add(stockItem.soc.toLong())
                dataRowSell.add(stockItem.sv.toLong())
                dataRowSell.add(stockItem.sp.toLong())

                dataRowSell.add(stockItem.boc.toLong())
                dataRowSell.add(stockItem.bv.toLong())
                dataRowSell.add(stockItem.bp.toLong())

                // Runs before the new text is set, so each view still shows the previous value to
                // compare against.
                checkContentChange(viewList, dataRowSell, stockItem)


                tvCountSell.text = stockItem.soc.toString()
                tvVolumeSell.text = textFormatter.addThousandSeparatorLong(stockItem.sv)
                tvPriceSell.text = textFormatter.addThousandSeparatorDouble(stockItem.sp)

                tvCountBuy.text = stockItem.boc.toString()
                tvVolumeBuy.text = textFormatter.addThousandSeparatorLong(stockItem.bv)
                tvPriceBuy.text = textFormatter.addThousandSeparatorDouble(stockItem.bp)
                // Percentages are truncated by toInt, e.g. 37.9 gives 37.
                lpiSell.progress = stockItem.itemSellPercentage.toInt()
                lpiBuy.progress = stockItem.itemBuyPercentage.toInt()


                // Only one side is dimmed here. When spv is false the sell cells are dimmed and
                // bpv is not checked; the buy side is dimmed only when spv is true and bpv is
                // false. Dimming replaces any red or green colour just set.
                try {
                    if (!stockItem.spv) {
                        changeTextColor(tvCountSell)
                        changeTextColor(tvVolumeSell)
                        changeTextColor(tvPriceSell)
                    } else if (!stockItem.bpv) {
                        changeTextColor(tvCountBuy)
                        changeTextColor(tvVolumeBuy)
                        changeTextColor(tvPriceBuy)
                    }
                } catch (ex: Exception) {

                }
                // Restore the normal colours a second after the change highlight
                handler.postDelayed({
                    // Each side is handled on its own here. A side whose flag is false stays
                    // dimmed, and the other returns to R.color.foreground, which ends the red or
                    // green highlight.
                    try {
                        val color = context.resources.getColor(R.color.foreground)
                        if (!stockItem.spv) {
                            changeTextColor(tvCountSell)
                            changeTextColor(tvVolumeSell)
                            changeTextColor(tvPriceSell)
                        } else {
                            tvCountSell.setTextColor(color)
                            tvVolumeSell.setTextColor(color)
                            tvPriceSell.setTextColor(color)
                        }
                        if (!stockItem.bpv) {
                            changeTextColor(tvCountBuy)
                            changeTextColor(tvVolumeBuy)
                            changeTextColor(tvPriceBuy)
                        } else {
                            tvCountBuy.setTextColor(color)
                            tvVolumeBuy.setTextColor(color)
                            tvPriceBuy.setTextColor(color)
                        }
                    } catch (ex: Exception) {
                    }
                }, 1000)
                // Price and volume cells report the field name and side, with the position read at
                // click time. Count cells get no listener.
                tvPriceSell.setOnClickListener {
                    onItemListener.onItemClick("price", adapterPosition, "sell")
                }
                tvPriceBuy.setOnClickListener {
                    onItemListener.onItemClick("price", adapterPosition, "buy")
                }
                tvVolumeSell.setOnClickListener {
                    onItemListener.onItemClick("volume", adapterPosition, "sell")
                }
                tvVolumeBuy.setOnClickListener {
                    onItemListener.onItemClick("volume", adapterPosition, "buy")
                }
            } else {
                // With no item, every cell reads "0" in the disabled colour and both bars are
                // empty, so a recycled row keeps no values from its previous item.
                tvCountSell.text = "0"
                tvVolumeSell.text = "0"
                tvPriceSell.text = "0"
                tvCountBuy.text = "0"
                tvVolumeBuy.text = "0"
                tvPriceBuy.text = "0"
                tvCountSell.setTextColor(G.disabled)
                tvCountBuy.setTextColor(G.disabled)
                tvVolumeSell.setTextColor(G.disabled)
                tvVolumeBuy.setTextColor(G.disabled)
                tvPriceSell.setTextColor(G.disabled)
                tvPriceBuy.setTextColor(G.disabled)
                lpiBuy.progress = 0
                lpiSell.progress = 0
            }
        }
    }

    companion object {
        /**
         * Rounds to a whole number with HALF_UP, e.g. 2.5 gives 3.0 and -2.5 gives -3.0.
         * BigDecimal.valueOf works from the double's decimal string form, so 0.5 gives 1.0.
         */
        fun round(value: Double): Double {
            var bd = BigDecimal.valueOf(value)
            bd = bd.setScale(0, RoundingMode.HALF_UP)
            return bd.toDouble()
        }
    }
}
