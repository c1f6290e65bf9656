/*
 * Lets the user pick one of three queue options and turn a continuous mode on or off. Both
 * settings are saved in shared preferences through SharedPreferenceHelper with G.context. Checking
 * a radio button plays its raw GIF with a fade swap and stores its number, 1 to 3. During onCreate
 * the stored number is read back and its button checked. The listeners are already attached by
 * then, so this replays that GIF and saves the same number again. The continuous switch is
 * restored before its listener is attached, so restoring it writes nothing. A login call is also
 * started as soon as the view model is obtained.
 */
package ir.alvevia.app.ui.views

import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.SharedPreferenceHelper
import java.io.InputStream
import java.security.KeyStore
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class QueueSettingActivity : AppCompatActivity() {
    private var flFinger: FrameLayout? = null
    private var tvCounter: TextView? = null
    private lateinit var gifView: GifImageView
    private var txtTheme: TextView? = null
    private var imgCaptcha: ImageView? = null

    private var timer: CountDownTimer? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var requestSubmited = false
    private var token: String? = null
    private var marketTime: MarketTime? = null
    private var twoFactorEnabled = false
    private var txtExpiration: TextView? = null
    private lateinit var wSViewModel: WebServiceViewModel
    private var captchaModel: CaptchaModel? = null
    private var swSwitch: SwitchMaterial? = null
    private var swSwitchTwoFactor: SwitchMaterial? = null
    private var keyStore: KeyStore? = null

    private var swSwitchQueue: SwitchMaterial? = null
    private var calledNow = false

    private lateinit var swSwitchContinuous : SwitchMaterial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue_setting)

        wSViewModel = ViewModelProviders.of(this@QueueSettingActivity).get(WebServiceViewModel::class.java)
        wSViewModel.callLogin("", "", 0, "","", false, false)

        val imgBack = findViewById<ImageView>(R.id.img_back)
        imgBack.setOnClickListener { finish() }

        gifView = findViewById(R.id.gifView)
        val rbOne = findViewById<RadioButton>(R.id.rb_one)
        val rbTwo = findViewById<RadioButton>(R.id.rb_two)
        val rbThree = findViewById<RadioButton>(R.id.rb_three)


        // Only the checked state acts, so a button being unchecked neither shows a GIF nor stores
        // anything.
        rbOne.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showGif(R.raw.one)
                storeQueue(1)
            }
        }

        rbTwo.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                showGif(R.raw.two)
                storeQueue(2)
            }
        }

        rbThree.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showGif(R.raw.three)
                storeQueue(3)
            }
        }

        // Any stored value other than 1 or 2 selects the third option. That includes whatever
        // recallInt gives when nothing was saved, which then stores 3 through the listener. For
        // example, a stored 2 checks rbTwo, shows R.raw.two and writes 2 again.
        if (recallQueue() == 1) {
            rbOne.isChecked = true
        } else if (recallQueue() == 2) {
            rbTwo.isChecked = true
        } else {
            rbThree.isChecked = true
        }


        swSwitchContinuous = findViewById(R.id.sw_switch_continuous)
        // The value is set before the listener exists, so restoring the switch does not write the
        // preference back.
        swSwitchContinuous.isChecked = recallContinuous()
        swSwitchContinuous.setOnCheckedChangeListener { compoundButton, isChecked ->
            storeContinuous(isChecked)
        }
    }

    /**
     * Fades gifView to 10% opacity over 200 ms, swaps in the new GIF when the fade ends, then
     * fades back to full over another 200 ms. A full swap therefore takes about 400 ms plus the
     * GIF load.
     */
    private fun showGif(rawId : Int) {
        val fadeOut = AlphaAnimation(1.0f, 0.1f)
        fadeOut.duration = 200

        val fadeIn = AlphaAnimation(0.1f, 1.0f)
        fadeIn.duration = 200


        // swap the gif once faded out, then fade it back in
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The raw resource is read only after the fade-out, so the old GIF stays visible
                // until the view is almost transparent.
                val inputStream: InputStream = resources.openRawResource(rawId)
                val gifDrawable = GifDrawable(inputStream)
                // The GIF runs at 1.5 times its normal speed, and its looping is limited to a
                // count of 10 rather than left unbounded.
                gifDrawable.setSpeed(1.5f)
                gifDrawable.loopCount = 10

                gifView.setImageDrawable(gifDrawable)
                gifDrawable.start()
                gifView.startAnimation(fadeIn)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
        gifView.startAnimation(fadeOut)
    }
    
    private fun storeQueue(selectedQueue : Int) {
        // The "QueueTouch" key must match the one read in recallQueue, or the saved choice will
        // not be restored.
        SharedPreferenceHelper().saveInt("QueueTouch", selectedQueue, G.context)
    }

    private fun recallQueue() : Int {
        return SharedPreferenceHelper().recallInt("QueueTouch", G.context)
    }

    private fun storeContinuous(continuous : Boolean) {
        // The key is spelled "Continius" and must stay the same here and in recallContinuous.
        // Changing the spelling in only one place would lose the saved value.
        SharedPreferenceHelper().saveBoolean("Continius", continuous, G.context)
    }

    private fun recallContinuous() : Boolean {
        return SharedPreferenceHelper().recallBoolean("Continius", G.context)
    }
}
