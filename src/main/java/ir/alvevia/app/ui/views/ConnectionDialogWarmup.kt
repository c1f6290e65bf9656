/*
 * Retry dialog shown over WarmUpActivity when the connection fails. Tapping the button shows a
 * progress frame and calls login through the shared view model. A login token then leads to the
 * time service, and success restarts WarmUpActivity. A null login result or a 401 time error sends
 * the user to LoginActivity. Being offline or getting any other error runs a shake-and-vibrate
 * warning that re-enables the button.
 */
package ir.alvevia.app.ui.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.TimeModel
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.utils.NetworkHelper

class ConnectionDialogWarmup(
    var c: WarmUpActivity,
    var wSViewModel: WebServiceViewModel
) : Dialog(c) {
    var d: Dialog? = null
    private lateinit var flTry: FrameLayout
    private lateinit var yes: SansButton
    private lateinit var token: String
    private lateinit var networkHelper: NetworkHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkHelper = NetworkHelper.getInstance(G.context)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.connection_dialog)
        flTry = findViewById(R.id.fl_try)
        yes = findViewById(R.id.btn_try)
        yes.setOnClickListener {
            flTry.visibility = View.VISIBLE
            // Disabling the button stops another tap from starting a second request until
            // onShakeImage enables it again or the dialog closes.
            yes.isEnabled = false
            callLoginService()
        }
        // The warning plays once, 100 ms after creation, before any retry is made.
        Handler().postDelayed({ onShakeImage() }, 100)
    }

    private fun callLoginService() {
        // When offline, no request is sent and the warning resets the button and hides the
        // progress frame.
        if (networkHelper.isOnline)
            run {
                wSViewModel.callLogin("", "", 0, "", "", false, false)
                // LiveData observers bound to the activity only deliver while it is active and are
                // removed when it is destroyed.
                wSViewModel.loginResponse.observe(c as LifecycleOwner) { loginModel: LoginModel? ->
                    if (loginModel != null) {
                        // callTimeService reads this lateinit token, so it must be set before that
                        // call.
                        token = loginModel.token
                        callTimeService()
                    } else {
                        // A null login result counts as failure: the dialog closes, LoginActivity
                        // opens and the current activity finishes.
                        dismiss()
                        c.startActivity(Intent(c, LoginActivity::class.java))
                        c.finish()
                    }
                }
            }
        else onShakeImage()
    }

    private fun callTimeService() {
        wSViewModel.callTime(token)
        // Any time response, even null, counts as success; its value is ignored and WarmUpActivity
        // is started anew.
        wSViewModel.getTimeResponse().observe(c as LifecycleOwner) { timeModel: TimeModel? ->
            dismiss()
            c.startActivity(Intent(c, WarmUpActivity::class.java))
            c.finish()
        }
        wSViewModel.timeError.observe(c as LifecycleOwner) { code: Int? ->
            if (code != null) {
                // A 401 clears the stored login through removeLoginSP before going to
                // LoginActivity; any other non-null code shows the warning so the user can retry,
                // and null is ignored.
                if (code == 401) {
                    wSViewModel.removeLoginSP()
                    dismiss()
                    c.startActivity(Intent(c, LoginActivity::class.java))
                    c.finish()
                } else {
                    onShakeImage()
                }
            }
        }
    }

    private fun onShakeImage() {
        // The retry controls are reset first: the button is enabled again and the progress frame
        // is hidden.
        yes.isEnabled = true
        flTry.visibility = View.GONE
        val animation = AnimationUtils.loadAnimation(G.context, R.anim.shake)
        val txtWarn = findViewById<TextView>(R.id.txt_warn)
        val imgCloud = findViewById<ImageView>(R.id.img_cloud)
        imgCloud.setColorFilter(G.red)
        imgCloud.startAnimation(animation)
        // Three 50 ms pulses fire at 0, 200 and 400 ms, and the red tint on the cloud image is
        // cleared at 500 ms, after the last pulse.
        G.VIB.vibrate(50)
        Handler().postDelayed({ G.VIB.vibrate(50) }, 200)
        Handler().postDelayed({ G.VIB.vibrate(50) }, 400)
        Handler().postDelayed({ imgCloud.colorFilter = null }, 500)
    }
}
