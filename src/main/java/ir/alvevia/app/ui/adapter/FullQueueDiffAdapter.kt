/*
 * Shows BestLimitModel order-book rows in a RecyclerView, with a sell and a buy count, volume and
 * price in each row. Callers pass lists to submitNewList, ListAdapter diffs them with
 * SampleItemDiffCallback, and changed rows are rebound through onBindViewHolder and
 * CustomViewHolder.bindTo. On each bind the holder compares the text still on screen with the new
 * numbers and tints each value green if it rose or red if it fell. It then writes the new text and
 * posts a one-second colour reset on the main thread. Price and volume taps go to the
 * OnItemListener with the row's current position.
 */
package ir.alvevia.app.ui.adapter

import android.os.Handler
import android.os.Looper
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
import ir.alvevia.app.models.BestLimitModel
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.ThousandSeparator

import java.math.BigDecimal
import java.math.RoundingMode

class FullQueueDiffAdapter(var onItemListener: OnItemListener) :
    ListAdapter<BestLimitModel, FullQueueDiffAdapter.CustomViewHolder>(SampleItemDiffCallback()) {

    private val textFormatter = TextFormatter()

    class SampleItemDiffCallback : DiffUtil.ItemCallback<BestLimitModel>() {
        // Every pair counts as the same item, so DiffUtil never reports moves, inserts or removals
        // for matched rows; a row only shows as changed at its own position when
        // areContentsTheSame returns false.
        override fun areItemsTheSame(oldItem: BestLimitModel, newItem: BestLimitModel): Boolean {
            return true
        }

        override fun areContentsTheSame(
            oldItem: BestLimitModel,
            newItem: BestLimitModel
        ): Boolean {
            // A throw during the comparison counts as
            // unchanged.
            try {
                // The eight fields are checked in turn, and the first difference ends the check;
                // other model fields are not compared.
                if (oldItem.bpv != newItem.bpv) {
                    return false
                }else if (oldItem.bp != newItem.bp) {
                    return false
                }else if (oldItem.spv != newItem.spv) {
                    return false
                }else if (oldItem.sp != newItem.sp) {
                    return false
                }else if (oldItem.bv != newItem.bv) {
                    return false
                }else if (oldItem.sv != newItem.sv) {
                    return false
                }else if (oldItem.soc != newItem.soc) {
                    return false
                }else if (oldItem.boc != newItem.boc) {
                    return false
                }
            } catch (e: Exception) {

            }
            return true
        }
    }

    /**
     * The clone is a new list instance on each call, so ListAdapter diffs it even when the caller
     * keeps reusing and changing one ArrayList. It is a shallow copy, so the BestLimitModel
     * objects are still shared.
     */
    fun submitNewList(list: ArrayList<BestLimitModel>) {
        val o = list.clone()
        super.submitList(o as List<BestLimitModel>)
    }

    /**
     * Returns the list last committed by the differ, which can still be the previous one while a
     * newer submit is being diffed.
     */
    fun getList(): MutableList<BestLimitModel> {
        return super.getCurrentList()
    }

    companion object {

        /**
         * Rounds to a whole number with halves rounded away from zero, so 2.5 gives 3.0 and -2.5
         * gives -3.0. BigDecimal.valueOf goes through the double's decimal string form.
         */
        fun round(value: Double): Double {
            var bd = BigDecimal.valueOf(value)
            bd = bd.setScale(0, RoundingMode.HALF_UP)
            return bd.toDouble()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = CustomViewHolder(
            layoutInflater.inflate(
                R.layout.row_quote_full,
                parent,
                false
            )
        )

        return viewHolder
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // getItem is called a second time for the bind itself, and a null item leaves the holder's
        // old content in place.
        if (getItem(position) != null) {
            holder.bindTo(getItem(position), onItemListener, textFormatter)
        }
    }

    class CustomViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private var timer: Unit? = null
        /**
         * Main-looper handler, so the delayed colour reset runs on the UI thread.
         */
        private val resetHandler = Handler(Looper.getMainLooper())
        private var resetRunnable: Runnable? = null
        private val tvCountSell: TextView = itemView.findViewById(R.id.tv_count_sell)
        private val tvCountBuy: TextView = itemView.findViewById(R.id.tv_count_buy)
        private val tvVolumeSell: TextView = itemView.findViewById(R.id.tv_volume_sell)
        private val tvVolumeBuy: TextView = itemView.findViewById(R.id.tv_volume_buy)
        private val tvPriceSell: TextView = itemView.findViewById(R.id.tv_price_Sell)
        private val tvPriceBuy: TextView = itemView.findViewById(R.id.tv_price_buy)
        private val llParent: LinearLayout = itemView.findViewById(R.id.ll_parent)

        fun bindTo(
            stockItem: BestLimitModel, onItemListener: OnItemListener, textFormatter: TextFormatter
        ) {

            val holder = this

            // set grey background color for odd rows
            if (adapterPosition and 1 == 0) {
                // Positions 0, 2, 4 and so on take G.grey, and odd positions take G.background.
                llParent.setBackgroundColor(G.grey)
            } else {
                llParent.setBackgroundColor(G.background)
            }

            val views = ArrayList<TextView>()
            views.add(tvCountSell)
            views.add(tvVolumeSell)
            views.add(tvPriceSell)

            views.add(tvCountBuy)
            views.add(tvVolumeBuy)
            views.add(tvPriceBuy)

            // Each value lines up by index with views: count, volume, then price for the sell
            // side, and then the same three for the buy side.
            val data = ArrayList<Long>()
            data.add(stockItem.soc.toLong())
            data.add(stockItem.sv)
            // toLong() drops the fraction, so a price of 1250.7 is compared as 1250.
            data.add(stockItem.sp.toLong())

            data.add(stockItem.boc.toLong())
            data.add(stockItem.bv)
            data.add(stockItem.bp.toLong())

            // This must run before the text assignments below, because it reads the values still
            // shown from the previous bind.
            checkContentChange(views, data, stockItem)

            tvCountSell.text = stockItem.soc.toString()
            tvVolumeSell.text = textFormatter.addThousandSeparatorLong(stockItem.sv.toLong())
            tvPriceSell.text = textFormatter.addThousandSeparatorDouble(stockItem.sp)

            tvCountBuy.text = stockItem.boc.toString()
            tvVolumeBuy.text = textFormatter.addThousandSeparatorLong(stockItem.bv)
            tvPriceBuy.text = textFormatter.addThousandSeparatorDouble(stockItem.bp)

            if (stockItem.spv != null) {
                // changeTextColor does nothing, so a false spv leaves whatever colour
                // checkContentChange set; a null or true spv is skipped.
                if (!stockItem.spv!!) {
                    changeTextColor(tvCountSell)
                    changeTextColor(tvVolumeSell)
                    changeTextColor(tvPriceSell)
                }
            }
            if (stockItem.bpv != null) {
                if (!stockItem.bpv!!) {
                    changeTextColor(tvCountBuy)
                    changeTextColor(tvVolumeBuy)
                    changeTextColor(tvPriceBuy)
                }
            }

            // after one second, reset the change highlight to the normal text colour
            resetRunnable?.let { resetHandler.removeCallbacks(it) }
            val reset = Runnable {

                try {
                    val c = G.foreground

                    // When spv is false, the no-op changeTextColor runs and the sell views keep
                    // their red or green. Otherwise all three sell views go back to G.foreground,
                    // and the buy side follows the same rule with bpv.
                    if (stockItem.spv != null && !stockItem.spv!!) {
                        holder.changeTextColor(holder.tvCountSell)
                        holder.changeTextColor(holder.tvVolumeSell)
                        holder.changeTextColor(holder.tvPriceSell)
                    } else {
                        holder.tvCountSell.setTextColor(c)
                        holder.tvVolumeSell.setTextColor(c)
                        holder.tvPriceSell.setTextColor(c)
                    }
                    if (stockItem.bpv != null && !stockItem.bpv!!) {
                        holder.changeTextColor(holder.tvCountBuy)
                        holder.changeTextColor(holder.tvVolumeBuy)
                        holder.changeTextColor(holder.tvPriceBuy)
                    } else {
                        holder.tvCountBuy.setTextColor(c)
                        holder.tvVolumeBuy.setTextColor(c)
                        holder.tvPriceBuy.setTextColor(c)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            resetRunnable = reset
            resetHandler.postDelayed(reset, 1000)

            // adapterPosition is read when the tap happens, not at bind time, so it follows later
            // moves of the row; for a row no longer in the adapter it is RecyclerView.NO_POSITION.
            tvPriceSell.setOnClickListener {
                onItemListener.onItemClick(
                    "price",
                    adapterPosition,
                    "sell"
                )
            }

            tvPriceBuy.setOnClickListener {
                onItemListener.onItemClick(
                    "price",
                    adapterPosition,
                    "buy"
                )
            }

            tvVolumeSell.setOnClickListener {
                onItemListener.onItemClick(
                    "volume",
                    adapterPosition,
                    "sell"
                )
            }

            tvVolumeBuy.setOnClickListener {
                onItemListener.onItemClick(
                    "volume",
                    adapterPosition,
                    "buy"
                )
            }


        }

        private fun checkContentChange(
            views: ArrayList<TextView>,
            data: ArrayList<Long>,
            viewHolder: BestLimitModel,
        ) {

            val size = views.size
            for (i in 0 until size) {
                // The text shown is passed through ThousandSeparator.replace and then parsed with
                // toLong. An empty result, as on a first bind, skips the view, and an equal value
                // leaves its colour unchanged.
                val a = views[i].text.toString()

                val s = ThousandSeparator.replace(a)
                if (s != "") {
                    if (s != data[i].toString()) {
                        // A fall is red and a rise is green. For example, if 1300 is shown and the
                        // new value is 1250, the view turns red; a new value of 1400 turns it
                        // green.
                        if (s.toLong() > data[i]) {
                            views[i].setTextColor(
                                G.context.resources.getColor(
                                    R.color.red
                                )
                            )
                        } else if (s.toLong() < data[i]) {
                            views[i].setTextColor(
                                G.context.resources.getColor(
                                    R.color.green
                                )
                            )
                        }
                    }
                }

            }

        }

        private fun changeTextColor(textView: TextView) {
            // intentionally does nothing
        }

    }

}
