/*
 * A single shared (String) -> Unit callback whose invoke ignores its argument.
 */
package ir.alvevia.app.ui.views

internal object HomeActivityNoOpIsinCallback : (String) -> Unit {
    override fun invoke(isin: String) {
    }
}
