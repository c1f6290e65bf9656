/*
 * Shows the same retry dialog over LoginActivity, where a retry asks the view model for a captcha
 * instead of logging in. The button shows the progress frame, disables itself and then makes the
 * request. A non-null captcha only closes the dialog, which leaves the user on LoginActivity. A
 * null captcha opens WarmUpActivity and finishes LoginActivity. When offline, and right after
 * creation, onShakeImage re-enables the button with visual and vibration feedback.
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
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.utils.NetworkHelper

class ConnectionDialogLogin (var c: LoginActivity, var wSViewModel: WebServiceViewModel) : Dialog(c) {
    
    var d: Dialog? = null
    private lateinit var networkHelper: NetworkHelper
    private lateinit var token: String
    private lateinit var flTry: FrameLayout
    private lateinit var yes: SansButton
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkHelper = NetworkHelper.getInstance(G.context)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.connection_dialog)
        
        flTry = findViewById(R.id.fl_try)
        yes = findViewById(R.id.btn_try)
        
        // Disabling the button until onShakeImage or a captcha result blocks repeated requests
        // while one is pending.
        yes.setOnClickListener {
            flTry.visibility = View.VISIBLE
            yes.isEnabled = false
            callLoginService()
            
        }
        
        // The delayed feedback also makes the dialog open with its button enabled.
        Handler().postDelayed({
            onShakeImage()
        }, 100)
    }
    
    private fun callLoginService() {
        // Offline taps send nothing and only replay the feedback.
        if (networkHelper.isOnline) {
            wSViewModel.callCaptcha()
            // There is no busy flag here, so every delivery, including one to an observer left
            // from an earlier retry, runs a branch; both branches dismiss the dialog.
            wSViewModel.captchaResponse?.observe(c, Observer<CaptchaModel?> { t ->
                    if (t != null) {
                        dismiss()
                    } else {
                        dismiss()
                        c.startActivity(Intent(c, WarmUpActivity::class.java))
                        c.finish()
                    }
            })
        } else {
            onShakeImage()
        }
    }
    
    /**
     * Clears the busy state and plays the failure cue: red tint and shake on the cloud,
     * G.VIB.vibrate(50) three times 200 ms apart, and the tint removed after 500 ms.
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
