/*
 * Keeps a continue button enabled only while edtName holds text. The button's text color switches
 * between foreground when enabled and grey_medium when disabled.
 */
package ir.alvevia.app.ui.views.main_dideban

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import ir.alvevia.app.R

class GroupEditTextWatcher(
    private val edtName: EditText,
    private val btnContiniue: TextView?,
    private val fragment: DidebanFragment
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads edtName.text rather than s, so the check sees the field as it stands after the
        // change. btnContiniue must not be null, or the !! throws.
        if (edtName.text.isNotEmpty()) {
            btnContiniue!!.isEnabled = true
            btnContiniue.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.foreground))
        } else {
            btnContiniue!!.isEnabled = false
            btnContiniue.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.grey_medium))
        }
    }
    override fun afterTextChanged(s: Editable?) {

    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
