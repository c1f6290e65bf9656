/*
 * Dialog for a required update whose single button opens link in a browser with an ACTION_VIEW
 * intent. It then notifies the listener through onItemClick and dismisses itself, so the activity
 * learns the update was started.
 */
package ir.alvevia.app.ui.views

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.FrameLayout
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.utils.NetworkHelper

class ForceUpdateDialog(
    var c: WarmUpActivity,
    var link: String,
    var listener: OnItemListener
) : Dialog(c) {
    var d: Dialog? = null
    private lateinit var flTry: FrameLayout
    private lateinit var yes: SansButton
    private var token: String? = null
    private lateinit var networkHelper: NetworkHelper
    private var busyLogin = false
    private var busyTime = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkHelper = NetworkHelper.getInstance(G.context)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.force_update_dialog)
        flTry = findViewById(R.id.fl_try)
        yes = findViewById(R.id.btn_try)
        yes.setOnClickListener {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(link))
            c.startActivity(browserIntent)
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            listener.onItemClick("", 0, "")
            dismiss()
        }
    }
}
