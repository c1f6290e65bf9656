/*
 * Shows StockModel rows in a RecyclerView and lets ListAdapter's DiffUtil pass decide which rows
 * to rebind. Callers push data through submitNewList, which hands a copy to submitList.
 * SampleItemDiffCallback matches rows by full.i.isin and rebinds a row only when a compared field
 * differs. Each bind fills the row from full.t, full.i, the first bl entry, portfolio and
 * sellNetValue, applies color fields already held on the model, and a second later sets six of
 * those views back to G.foreground. Clicks and long clicks report the holder's current position to
 * the OnItemListener.
 */
package ir.alvevia.app.ui.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.ThousandSeparator

class DidebanDataDiffAdapter(onItemListener: OnItemListener) :
    ListAdapter<StockModel, DidebanDataDiffAdapter.CustomViewHolder>(SampleItemDiffCallback()) {

    /**
     * Public and mutable, but each bind captures the listener passed to it, so a replacement
     * reaches only rows bound afterwards.
     */
    var onItemListener = onItemListener
    /**
     * One formatter instance is shared by every holder this adapter binds.
     */
    private val textFormatter = TextFormatter()
    /**
     * The second parameter receives the view type despite its name; every row inflates the same
     * layout, which RecyclerView attaches to the parent later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_dideban_group_data, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        if (getItem(position) != null) {
            val stock = getItem(position)
            holder.bindTo(stock, onItemListener, textFormatter)

        }
    }

    /**
     * Submits a shallow copy so the caller can keep mutating its own ArrayList while ListAdapter
     * diffs in the background. The StockModel objects are shared, so changing one in place and
     * resubmitting compares that object with itself and triggers no rebind; a row refreshes only
     * when it gets a new object.
     */
    fun submitNewList(list: ArrayList<StockModel>, rv: RecyclerView) {
        submitList(list.clone() as List<StockModel>)
        Log.d("submit new list", "updating dideban")
    }

    /**
     * Returns the list whose diff was last applied; right after submitNewList this may still be
     * the previous list, because the diff finishes asynchronously.
     */
    fun getList(): List<StockModel> {
        return currentList
    }

    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvCup:TextView = itemView.findViewById(R.id.tv_cup)
        private var tvCupcp:TextView = itemView.findViewById(R.id.tv_cupcp)
        private var txtTradeVolume:TextView = itemView.findViewById(R.id.tv_trade_volume)
        private var tvBestRequest:TextView = itemView.findViewById(R.id.tv_best_request)
        private var txtRemainVolume:TextView = itemView.findViewById(R.id.tv_remain_volume)
        private var tvTodayWorth:TextView = itemView.findViewById(R.id.tv_today_worth)
        private var tvCp:TextView = itemView.findViewById(R.id.tv_cp)
        private var tvCpcp:TextView = itemView.findViewById(R.id.tv_cpcp)
        private var tvBestSubmit:TextView = itemView.findViewById(R.id.tv_best_submit)
        private var tvBestRequestVolume:TextView = itemView.findViewById(R.id.tv_best_request_volume)
        private var tvBestSubmitVolume:TextView = itemView.findViewById(R.id.tv_best_submit_volume)
        private var tvBfp:TextView = itemView.findViewById(R.id.tv_bfp)
        private var llParent:LinearLayout = itemView.findViewById(R.id.ll_parent)
        @SuppressLint("SetTextI18n")
        fun bindTo(
            stockItem: StockModel,
            onItemListener: OnItemListener,
            textFormatter: TextFormatter
        ) {
            Log.d("populating data", "updating dideban")
            // Tints rows at odd positions, for example position 3, since 3 and 1 is 1, and clears
            // the background otherwise. The clearing branch is needed because a recycled holder
            // may still carry the tint from an odd position.
            if ((absoluteAdapterPosition and 1) != 0) {
                llParent.setBackgroundColor(G.background)
            } else {
                llParent.background = null
            }
            var cup: Double = stockItem.full.t.cup
            var tradeVolume: Long = stockItem.full.t.tnst
            var tradeVolumeAbb = textFormatter.abbreviation(tradeVolume)
            // An empty bl list throws on index 0, and the row then shows 0; the same fallback is
            // repeated below for the other three first-entry values.
            var BestRequestPrice: Double = try { stockItem.full.bl[0].bp } catch (e: Exception) { 0.0 }
            // With no portfolio the row shows 0, but a portfolio whose remainVolume is null throws
            // here, so remainVolume must be set whenever portfolio is.
            var remainVolume =
                if (stockItem.portfolio == null) 0 else stockItem.portfolio!!.remainVolume!!
            var todayWorth = stockItem.sellNetValue.toString()
            // Length is measured on the string form, so 999999 stays as it is while 1234567 is
            // abbreviated; a minus sign counts too, so -123456 is also abbreviated.
            if (todayWorth.length > 6) {
                todayWorth = textFormatter.abbreviation(stockItem.sellNetValue)
            }
            var cp: Double = stockItem.full.i.cp
            var BestSubmitPrice: Double = try {
                stockItem.full.bl[0].sp
            } catch (e: Exception) {
                0.0
            }
            var BestRequestVolume: Long = try {
                stockItem.full.bl[0].bv
            } catch (e: Exception) {
                0L
            }
            var BestSubmitVolume: Long = try {
                stockItem.full.bl[0].sv
            } catch (e: Exception) {
                0L
            }
            val ftp = stockItem.full.i.ftp
            // Colors are taken as already set on the model rather than worked out here from the
            // values shown.
            tvCup.setTextColor(stockItem.cupColor)
            tvBestRequest.setTextColor(stockItem.bpColor)
            tvBestSubmit.setTextColor(stockItem.spColor)
            tvBestRequestVolume.setTextColor(stockItem.bvColor)
            tvBestSubmitVolume.setTextColor(stockItem.svColor)
            tvCp.setTextColor(stockItem.cpColor)
            tvCupcp.setTextColor(stockItem.cupcpColor)
            tvCpcp.setTextColor(stockItem.cpcpColor)
            val views = ArrayList<TextView>()
            views.add(tvCup)
            views.add(tvBestRequest)
            views.add(tvBestSubmit)
            views.add(tvBestRequestVolume)
            views.add(tvBestSubmitVolume)
            views.add(tvCp)
            // Only the six views in the list are reset, after 1000 ms on the main thread; tvCupcp
            // and tvCpcp keep the color set above.
            Handler(Looper.getMainLooper()).postDelayed({
                resetContentColor(views)
            }, 1000)
            tvCup.text = textFormatter.addThousandSeparatorDouble(cup)
            tvCupcp.text = "${stockItem.full.t.formattedCupcp} %"
            txtTradeVolume.text = tradeVolumeAbb
            tvBestRequest.text = textFormatter.addThousandSeparatorDouble(BestRequestPrice)
            txtRemainVolume.text = textFormatter.addThousandSeparatorInt(remainVolume)
            tvTodayWorth.text = todayWorth
            tvCp.text = textFormatter.addThousandSeparatorDouble(cp)
            tvCpcp.text = "${stockItem.full.i.formattedCpcp} %"
            tvBestSubmit.text = textFormatter.addThousandSeparatorDouble(BestSubmitPrice)
            tvBestRequestVolume.text = textFormatter.addThousandSeparatorLong(BestRequestVolume)
            tvBestSubmitVolume.text = textFormatter.addThousandSeparatorLong(BestSubmitVolume)
            tvBfp.text = ftp.toString()
            llParent.setOnClickListener {
                // adapterPosition is read at click time, so it follows moves made after binding,
                // and it can be RecyclerView.NO_POSITION, for example once the item has been
                // removed.
                onItemListener.onItemSelect(adapterPosition)
            }
            llParent.setOnLongClickListener {
                onItemListener.onItemClick("", adapterPosition,"")
                // Returning false leaves the long press unconsumed, so when the finger lifts
                // Android also delivers the normal click, and onItemSelect runs after onItemClick.
                return@setOnLongClickListener false
            }
        }

        /**
         * Colors each view by comparing its current text, after ThousandSeparator.replace, with
         * the value at the same index of data. If the text reads 1250 and the new value is 1300,
         * the view turns G.green; a lower value gives G.red, and an equal one keeps its color.
         * data must not be longer than views.
         */
        private fun checkContentChange(
            views: ArrayList<TextView>,
            data: ArrayList<Double>
        ) {
            for (i in data.indices) {
                val oldText = ThousandSeparator.replace(views[i].text.toString())
                val newValue = data[i]
                // stop once a shown value is no longer a number
                val oldValue = try {
                    oldText!!.toDouble()
                } catch (e: NumberFormatException) {
                    // Returning rather than skipping leaves this view and every later view with
                    // its existing color.
                    return
                }
                if (newValue > oldValue) {
                    views[i].setTextColor(G.green)
                } else if (newValue < oldValue) {
                    views[i].setTextColor(G.red)
                }
            }
        }

        private fun resetContentColor(views: ArrayList<TextView>) {
            for (i in views.indices) {
                views[i].setTextColor(G.foreground)
            }
        }
    }


    class SampleItemDiffCallback : DiffUtil.ItemCallback<StockModel>() {
        override fun areItemsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            // Rows are matched by isin alone, so two entries sharing an isin are treated as one
            // row being updated.
            return oldItem.full.i.isin == newItem.full.i.isin
        }

        /**
         * Only the fields below are compared, and changes elsewhere cause no rebind. Any
         * exception falls through to true, and the fields after it are then
         * never compared.
         */
        override fun areContentsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            try {
                val oldItemCP = oldItem.full.i.cp
                val newItemCP = newItem.full.i.cp
                if (oldItem.full.i.cp != newItem.full.i.cp) {
                    return false
                } else if (oldItem.full.t.cup != newItem.full.t.cup) {
                    return false
                } else if (oldItem.full.bl.getOrNull(0)?.bp!= newItem.full.bl.getOrNull(0)?.bp) {
                    return false
                }
                else if (oldItem.full.bl.getOrNull(0)?.sp!= newItem.full.bl.getOrNull(0)?.sp) {
                    return false
                }
                else if (oldItem.full.bl.getOrNull(0)?.bv!= newItem.full.bl.getOrNull(0)?.bv) {
                    return false
                }
                else if (oldItem.full.bl.getOrNull(0)?.sv!= newItem.full.bl.getOrNull(0)?.sv) {
                    return false
                } else if (oldItem.todayProfitLossByLastPrice!= newItem.todayProfitLossByLastPrice) {
                    return false
                }
                else if (oldItem.profitLoss!= newItem.profitLoss) {
                    return false
                }
                else if (oldItem.sellNetValue!= newItem.sellNetValue) {
                    return false
                }
            } catch (_: Exception) {
            }

            return true
        }
    }
}
