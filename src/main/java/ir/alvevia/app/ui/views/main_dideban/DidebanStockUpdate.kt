package ir.alvevia.app.ui.views.main_dideban

import ir.alvevia.app.models.StockModel

/**
 * Hands freshly received stocks to [DidebanFragment.handleStockUpdate].
 */
internal fun DidebanFragment.onStocksUpdated(stocks: List<StockModel>) {
    // Passes the list through unchanged, with no filtering here.
    handleStockUpdate(stocks)
}
