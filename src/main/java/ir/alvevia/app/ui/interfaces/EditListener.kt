package ir.alvevia.app.ui.interfaces

interface EditListener {
    /**
     * Any of the order fields may be absent.
     */
    fun onItemSelect(
        isin: String?,
        orderSide: Int?,
        price: Double?,
        remainedVolume: Double?,
        serialNumber: Long?,
        type: Int?,
        date: String?
    )

    fun onCardSelect(position: String?)
}
