package ir.alvevia.app.ui.views

internal object HomeActivityInitViewModelsForStock20 : (String) -> Unit {
    /**
     * The isin argument is ignored; invoking this has no effect.
     */
    override fun invoke(isin: String) {
    }
}
