/*
 * Shows a retry dialog over HomeActivity that restarts the session once the network is back. A tap
 * on the button shows the progress frame and disables the button, then requests a login through
 * the view model. A login result leads to a time request made with the returned token. A time
 * response opens WarmUpActivity; a null login result or a 401 time error opens LoginActivity; any
 * other error re-enables the retry. onCreate must run first, because the lateinit views used by
 * the click handler and by onShakeImage are set there.
 */
package ir.alvevia.app.ui.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.TimeModel
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.utils.NetworkHelper

class ConnectionDialog (var c: HomeActivity, var wSViewModel: WebServiceViewModel) : Dialog(c) {
    var d: Dialog? = null
    /**
     * Set once a time response has been handled, so later deliveries to the time observer do
     * nothing.
     */
    private var busyTime: Boolean = false
    /**
     * Each retry adds another login observer; this flag lets only the first delivery act, and only
     * a non-401 time error clears it for the next attempt.
     */
    private var busyLogin: Boolean = false
    private lateinit var flTry: FrameLayout
    private lateinit var yes: SansButton
    private lateinit var networkHelper: NetworkHelper
    /**
     * Assigned from the login response just before callTimeService reads it.
     */
    private lateinit var token: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkHelper = NetworkHelper.getInstance(G.context)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.connection_dialog)

        flTry = findViewById(R.id.fl_try)
        yes = findViewById(R.id.btn_try)

        // The button stays disabled and the progress frame stays visible until onShakeImage resets
        // them, so taps cannot start overlapping requests.
        yes.setOnClickListener {
            flTry.visibility = View.VISIBLE
            yes.isEnabled = false
            callLoginService()

        }

        // Runs the failure feedback 100 ms after creation, so the dialog opens with a shaking
        // cloud and an enabled button.
        Handler().postDelayed({
            onShakeImage()
        }, 100)
    }

    private fun callLoginService() {
        // When offline, no request is sent and the feedback resets the button at once.
        if (networkHelper.isOnline) {
            wSViewModel.callLogin("","",0,"","",false,false)
            // The activity is the lifecycle owner, so the observer outlives dismiss() until the
            // activity is destroyed.
            wSViewModel.loginResponse.observe(c, Observer<LoginModel?> { t ->
                if (!busyLogin) {
                    busyLogin = true
                    // A null login result is treated as no usable session.
                    if (t != null) {
                        token = t.token
                        callTimeService()
                    } else {
                        dismiss()
                        c.startActivity(Intent(c, LoginActivity::class.java))
                        c.finish()
                    }
                }
            })
        } else {
            onShakeImage()
        }
    }

    private fun callTimeService() {
        wSViewModel.callTime(token)
        // The value is not checked, so any delivery, null included, counts as success.
        wSViewModel.getTimeResponse().observe(c, Observer<TimeModel?> { t ->
            if (!busyTime) {
                busyTime = true
                dismiss()
                c.startActivity(Intent(c, WarmUpActivity::class.java))
                c.finish()
            }
        })
        // Only 401 clears the saved login and goes back to LoginActivity. Other codes re-enable
        // the button so the user can retry.
        wSViewModel.timeError.observe(c, Observer<Int?> { t ->
            if (t == 401) {
                wSViewModel.removeLoginSP()
                dismiss()
                c.startActivity(Intent(c, LoginActivity::class.java))
                c.finish()
            } else if (t != null) {
                busyLogin = false
                onShakeImage()
            }
        })
    }

    /**
     * Restores the idle state and signals failure: red tint and shake on the cloud,
     * G.VIB.vibrate(50) at 0, 200 and 400 ms, and the tint cleared at 500 ms.
     */
    private fun onShakeImage() {
        yes.isEnabled = true
        flTry.visibility = View.GONE
        val shakeAnimation: Animation = AnimationUtils.loadAnimation(G.context, R.anim.shake)
        val textMain: TextView = findViewById(R.id.txt_warn)
        val imgTry: ImageView = findViewById(R.id.img_cloud)
        imgTry.setColorFilter(G.red)
        imgTry.startAnimation(shakeAnimation)
        G.VIB.vibrate(50)
        Handler().postDelayed({
            G.VIB.vibrate(50)
        }, 200)
        Handler().postDelayed({
            G.VIB.vibrate(50)
        }, 400)
        Handler().postDelayed({
            imgTry.colorFilter = null
        }, 500)
    }
}
