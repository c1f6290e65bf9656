/*
 * Routes taps on dideban title rows to the fragment, as DataItemListener does for data rows. A
 * select opens the symbol screen, and a click opens the bottom sheet.
 */
package ir.alvevia.app.ui.views.main_dideban

import ir.alvevia.app.G
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.interfaces.OnItemListener

class TitleItemListener(
    private val fragment: DidebanFragment
) : OnItemListener {

    override fun onItemSelect(position: Int) {
        val list = fragment.reserveList
        if( list != null && list.size > position) {
            val isin = (list[position] as StockModel).isin
            fragment.openStockFragment(isin)
        }
    }

    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
        val list = fragment.reserveList
        if (list != null)
            // The bottom sheet gets the row's isin and its symbol from full.i.s. The vibration
            // runs even when reserveList is null.
            fragment.showBottomSheetDideban((list[position] as StockModel).isin, (list[position] as StockModel).full.i.s)
        G.VIB.vibrate(50)
    }

}
