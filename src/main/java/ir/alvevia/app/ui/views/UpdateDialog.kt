/*
 * Shows an update prompt as a dialog with no title and two buttons, and reports the user's choice
 * through the given OnItemListener. Confirming hands link to whatever app handles an ACTION_VIEW
 * intent and then calls onItemClick. Cancelling calls onItemSelect(0) instead. Either path
 * dismisses the dialog.
 */
package ir.alvevia.app.ui.views

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.utils.NetworkHelper

class UpdateDialog(
    var c: WarmUpActivity,
    var link: String, var listener: OnItemListener) :
    Dialog(c){

    var d: Dialog? = null

    private lateinit var btnCancel: SansButton
    private lateinit var flTry: FrameLayout

    private lateinit var yes: SansButton
    private var token: String? = null

    private var busyLogin: Boolean = false
    private var busyTime: Boolean = false
    private var networkHelper: NetworkHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkHelper = NetworkHelper.getInstance(G.context)
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog)


        flTry = findViewById<View>(R.id.fl_try) as FrameLayout

        btnCancel = findViewById<View>(R.id.btn_cancel) as SansButton
        yes = findViewById<View>(R.id.btn_try) as SansButton

        // Order here: the link opens first, then the listener is told, and the dialog closes last.
        yes!!.setOnClickListener( View.OnClickListener {

            val intent = Intent(Intent.ACTION_VIEW)
            // Uri.parse does not check the string, so a malformed link only fails when
            // startActivity resolves the intent.
            intent.data = Uri.parse(link)

            c.activity.startActivity(intent)
            // The arguments are fixed; the listener learns of the choice from which callback is
            // invoked.
            listener.onItemClick("",0,"")
            dismiss()
        })

        btnCancel!!.setOnClickListener(View.OnClickListener {
            // Cancel uses onItemSelect with position 0, so the listener can tell it apart from
            // confirming.
            listener.onItemSelect(0)

            dismiss() })


    }

}
