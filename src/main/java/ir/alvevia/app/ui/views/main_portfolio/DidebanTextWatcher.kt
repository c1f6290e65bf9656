/*
 * Enables the continue button with the green ripple background whenever the watched text is
 * non-empty, and disables it with the disabled background when the text is cleared. Only
 * afterTextChanged acts, and it loads drawables through the fragment's context, so the fragment
 * must be attached while text changes.
 */
package ir.alvevia.app.ui.views.main_portfolio

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.core.content.ContextCompat

import ir.alvevia.app.R

class DidebanTextWatcher(
    private val btnContinue: TextView?,
    private val fragment: PortfoFragment
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // Any single character, whitespace included, counts as non-empty and enables the button.
        if (editable.toString().isNotEmpty()) {
            btnContinue?.isEnabled = true
            btnContinue!!.background = ContextCompat.getDrawable(
                fragment.requireContext(),
                R.drawable.ripple_button_green_curved_double
            )
        } else {
            btnContinue?.isEnabled = false
            btnContinue!!.background = ContextCompat.getDrawable(
                fragment.requireContext(),
                R.drawable.ripple_button_disabled_curved_double
            )
        }
    }
}
