/*
 * Keeps a second label equal to 100 minus the whole number typed into the watched field.
 */
package ir.alvevia.app.ui.views.club

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class ClubActivityInviteTextWatcher(private val txtPercentFriend : TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The friend's share is whatever remains of 100 percent; non-numeric input is ignored
        try {
            // For example, typing 30 sets the label to 70, while empty text fails to parse and
            // leaves the label unchanged.
            txtPercentFriend.text = (100 - s.toString().toInt()).toString()
        } catch (ex : Exception) {
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
