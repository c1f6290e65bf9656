/*
 * Shows a list of StockModel rows, each with a name, a state icon and a striped background,
 * through a ListAdapter that diffs each new list against the previous one. Callers pass a fresh
 * ArrayList to submitNewList, which hands a copy to ListAdapter. SampleItemDiffCallback matches
 * rows by full.i.isin and checks a fixed set of fields to decide whether a matched row must be
 * rebound. onBindViewHolder then passes each item, with the listener and one shared TextFormatter,
 * to CustomViewHolder.bindTo, which fills the views and forwards taps and long presses to
 * onItemListener.
 */
package ir.alvevia.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

class DidebanDataTitleDiffAdapter(
    private var contexts: Context,
    var onItemListener: OnItemListener
) : ListAdapter<StockModel, DidebanDataTitleDiffAdapter.CustomViewHolder>(SampleItemDiffCallback()) {


    /**
     * One formatter is created per adapter and shared by every holder through bindTo.
     */
    private val textFormatter = TextFormatter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_dideban_group_data_title,
            parent,
            false
        )
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.bindTo(getItem(position), contexts, onItemListener, textFormatter)
    }


    /**
     * The copy gives ListAdapter a new list instance on each call, since it skips a list identical
     * to the current one. ArrayList.clone is shallow, so the StockModel objects are shared, and a
     * change is only detected when the caller puts new objects in the list.
     */
    fun submitNewList(list: ArrayList<StockModel>, rv: RecyclerView) {
        super.submitList(list.clone() as List<StockModel>)
    }

    class SampleItemDiffCallback : DiffUtil.ItemCallback<StockModel>() {
        /**
         * Rows are identified by full.i.isin alone, so two entries with the same value are treated
         * as one item and only their contents are compared.
         */
        override fun areItemsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            return oldItem.full.i.isin == newItem.full.i.isin
        }

        /**
         * Returns false at the first differing field. A change in a field not checked here leaves
         * the row as it is.
         */
        override fun areContentsTheSame(oldItem: StockModel, newItem: StockModel): Boolean {
            // Any exception during the comparison counts as "same", so the row is not rebound.
            return try {
                if (oldItem.full.i.cp != newItem.full.i.cp) {
                    return false
                }

                if (oldItem.full.t.cup != newItem.full.t.cup) {
                    return false
                }
                // Only the first entry of full.bl is compared, and getOrNull(0) turns an empty
                // list into null. Two empty lists count as equal, while an empty old list and a
                // new one whose first bp is 1000 give null != 1000 and a rebind.
                if (oldItem.full.bl.getOrNull(0)?.bp != newItem.full.bl.getOrNull(0)?.bp) {
                    return false
                }
                if (oldItem.full.bl.getOrNull(0)?.sp != newItem.full.bl.getOrNull(0)?.sp) {
                    return false
                }
                if (oldItem.full.bl.getOrNull(0)?.bv != newItem.full.bl.getOrNull(0)?.bv) {
                    return false
                }
                if (oldItem.full.bl.getOrNull(0)?.sv != newItem.full.bl.getOrNull(0)?.sv) {
                    return false
                }
                if (oldItem.todayProfitLossByLastPrice != newItem.todayProfitLossByLastPrice) {
                    return false
                }
                if (oldItem.profitLoss != newItem.profitLoss) {
                    return false
                }
                if (oldItem.sellNetValue != newItem.sellNetValue) {
                    return false
                }
                // Name and ncs are checked because bindTo shows them directly.
                if (oldItem.full.i.s != newItem.full.i.s || oldItem.full.i.ncs != newItem.full.i.ncs) {
                    return false
                }
                true

            } catch (e: Exception) {
                true
            }
        }
    }


    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)

        private val llParent = itemView.findViewById<LinearLayout>(R.id.ll_parent)

        private val imgState = itemView.findViewById<ImageView>(R.id.img_state)

        @SuppressLint("SetTextI18n")
        fun bindTo(
            stockItem: StockModel,

            context: Context,
            onItemListener: OnItemListener,
            textFormatter: TextFormatter
        ) {

            // Odd positions (1, 3, 5) get G.background. Even ones have their background cleared,
            // which also removes the colour a recycled view kept from an odd row.
            if ( adapterPosition and 1 != 0) {
                llParent.setBackgroundColor(G.background)
            } else {
                llParent.background = null
            }

            tvName.text = stockItem.full.i.s.toString()

            // getState receives ncs with every space removed, e.g. "A B" becomes "AB".
            val ncsString = stockItem.full.i.ncs.replace(" ", "")
            imgState?.setImageDrawable(textFormatter.getState(ncsString))


            // adapterPosition is read when the event fires, not at bind time, so the listener gets
            // the row's position after any later moves.
            llParent.setOnClickListener {
                onItemListener.onItemSelect(adapterPosition)
            }

            // The long press is reported through onItemClick with empty strings. Returning false
            // marks the long press as not consumed.
            llParent.setOnLongClickListener {
                onItemListener.onItemClick("", adapterPosition, "")
                false
            }


        }
    }
}
