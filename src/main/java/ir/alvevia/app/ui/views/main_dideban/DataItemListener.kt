/*
 * Routes taps on dideban data rows to the fragment. Each tapped row is read as the StockModel at
 * that position in reserveList.
 */
package ir.alvevia.app.ui.views.main_dideban

import ir.alvevia.app.G
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.interfaces.OnItemListener

class DataItemListener(
    private val fragment: DidebanFragment
) : OnItemListener {

    override fun onItemSelect(position: Int) {
        val list = fragment.reserveList

        if(list != null && list.size > position) {
            // A select opens the symbol screen for the row's isin. A position past the end of the
            // list does nothing.
            val isin = (list[position] as StockModel).isin
            fragment.openStockFragment(isin)
        }
    }

    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
        val list = fragment.reserveList

        if (list != null) {
            val isin = (list[position] as StockModel).isin
            // A click opens the dideban bottom sheet with the isin and the symbol from full.i.s.
            // The 50 ms vibration runs even when reserveList is null.
            fragment.showBottomSheetDideban(isin, (list[position] as StockModel).full.i.s)
        }
        G.VIB.vibrate(50)
    }



}
