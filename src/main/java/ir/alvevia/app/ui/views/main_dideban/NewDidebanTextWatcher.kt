/*
 * Enables a continue button only while the edited text is non-empty. Its background switches
 * between the green curved ripple and the disabled curved ripple drawable.
 */
package ir.alvevia.app.ui.views.main_dideban

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.core.content.ContextCompat

import ir.alvevia.app.R

class NewDidebanTextWatcher(
    private val btnContinue: TextView?,
    private val fragment: DidebanFragment
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    /**
     * Runs after each edit on the whole text. btnContinue must not be null, because the background
     * line dereferences it with !!, even though isEnabled is set through a safe call.
     */
    override fun afterTextChanged(editable: Editable) {
        if (editable.toString().isNotEmpty()) {
            btnContinue?.isEnabled = true
            btnContinue!!.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ripple_button_green_curved_double)
        } else {
            btnContinue?.isEnabled = false
            btnContinue!!.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ripple_button_disabled_curved_double)
        }
    }
}
