/*
 * A view passes itself, a type string and text to transfer.
 */
package ir.alvevia.app.ui.interfaces

import android.view.View

interface OnTextTransferListener {
    fun onRequestTextTransfer(fromView: View, type: String, text: String)
}
