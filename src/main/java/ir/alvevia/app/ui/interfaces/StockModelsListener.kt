/*
 * Receives the StockModel list passed on each onUpdate call.
 */
package ir.alvevia.app.ui.interfaces

import ir.alvevia.app.models.StockModel

interface StockModelsListener {
    fun onUpdate(stocks: List<StockModel>)
}
