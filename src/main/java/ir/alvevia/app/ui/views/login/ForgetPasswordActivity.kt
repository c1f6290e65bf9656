/*
 * Runs a two-stage password reset screen backed by WebServiceViewModel. In the first stage the
 * user enters a username and a captcha answer, and callForgetPasswordService sends them with the
 * current captcha's salt and hash. A successful forgetPasswordResponse switches the layout to the
 * second stage, which shows the code, password and repeat fields. callChangePasswordService then
 * sends those values with the same username and a freshly loaded captcha. Captcha images arrive
 * through captchaResponse, and the most recent one is kept in captchaModel for both requests.
 */
package ir.alvevia.app.ui.views.login

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.customViews.CustomSnackBar
import ir.alvevia.app.ui.customViews.NormalSansEditText
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ForgetPasswordActivity : ComponentActivity(), CoroutineScope {


    private var loginModel: LoginModel? = null
    private var captchaModel: CaptchaModel? = null
    private var token:String? = null


    /**
     * The coroutine scope runs on the main thread under this job, so cancelling the job in
     * onDestroy cancels every coroutine started in this scope.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * The views below are bound in onCreate and must not be touched before setContentView and the
     * findViewById calls have run.
     */
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var imgCaptcha:ImageView
    private lateinit var edtUsername:NormalSansEditText
    private lateinit var flMain:FrameLayout
    private lateinit var edtCaptcha:NormalSansEditText
    private lateinit var flCaptcha: FrameLayout
    private lateinit var  edtPassword: EditText
    private lateinit var  edtPasswordRepeat: EditText
    private lateinit var  edtCode: EditText
    private lateinit var  llUserName: LinearLayout
    private lateinit var  llPassword: LinearLayout
    private lateinit var  llPasswordrepeat: LinearLayout
    private lateinit var  llCode: LinearLayout
    private lateinit var  tvWarning: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)

        val llBackGround = findViewById<LinearLayout>(R.id.ll_background)
        imgCaptcha = findViewById(R.id.img_captcha)
        val imgRefresh = findViewById<ImageView>(R.id.img_refresh)


        val btnLogin = findViewById<SansButton>(R.id.btn_login)
        val btnChangePassword = findViewById<SansButton>(R.id.btn_change_password)
        val tvReturntoLogin = findViewById<TextView>(R.id.return_to_login)
        flMain = findViewById(R.id.fl_main)
        edtUsername = findViewById(R.id.edt_username)
        edtCaptcha = findViewById(R.id.edt_captcha)
        flCaptcha = findViewById(R.id.fl_captcha)
         edtPassword = findViewById(R.id.edt_password)
         edtPasswordRepeat = findViewById(R.id.edt_password_repeat)
         edtCode = findViewById(R.id.edt_code)
        llUserName = findViewById(R.id.ll_username)
        llPassword = findViewById(R.id.ll_password)
        llPasswordrepeat = findViewById(R.id.ll_pasword_repeat)
        llCode = findViewById(R.id.ll_code)
        tvWarning = findViewById(R.id.tv_warning)




        // The screen starts in stage one: the warning, password, repeat and code rows and the
        // change button stay hidden until the first request succeeds.
        tvWarning.visibility = View.GONE
        llPassword.visibility = View.GONE
        llPasswordrepeat.visibility = View.GONE
        llCode.visibility = View.GONE

        btnChangePassword.visibility = View.GONE


        btnLogin.setOnClickListener {
            callForgetPasswordService()
        }

        btnChangePassword.setOnClickListener {
            callChangePasswordService()
        }

        // Tapping the background closes the soft keyboard.
        llBackGround.setOnClickListener { v -> hideKeyboard( v) }


        // The refresh icon keeps spinning until the captchaResponse observer receives an image and
        // calls clearAnimation.
        imgRefresh.setOnClickListener {
            callCaptchaService()
            val rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely)
            imgRefresh.startAnimation(rotation)

        }


        tvReturntoLogin.setOnClickListener {
            finish()
        }



        // Loads the first captcha so that captchaModel is usually set before the user can submit.
        callCaptchaService()



        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The warning only becomes visible once both fields hold text. For example,
                // password "abc" with repeat "ab" shows the red text, and typing "c" into either
                // field turns it green. If this field has text but the other is empty, the red
                // text is set but visibility is left as it was. Clearing this field changes
                // nothing, so the last message stays on screen.
                if(s.isNotEmpty()){

                    if(edtPasswordRepeat.length()>0) {
                        tvWarning.visibility = View.VISIBLE

                        val password = edtPassword.text.toString()
                        val passwordRepeat = edtPasswordRepeat.text.toString()

                        if (password == passwordRepeat) {
                            tvWarning.text = "رمز عبور و تکرار ان باهم برابر هستند"
                            tvWarning.setTextColor(resources.getColor(R.color.green))

                            // passwords match
                        } else {
                            tvWarning.text = "رمز عبور و تکرار ان باهم برابر نیستند"
                            tvWarning.setTextColor(resources.getColor(R.color.red))

                            //passwords don't match
                        }
                    }else{
                        tvWarning.text = "رمز عبور و تکرار ان باهم برابر نیستند"
                        tvWarning.setTextColor(resources.getColor(R.color.red))

                    }

                }


            }

            override fun afterTextChanged(s: Editable) {}
        })


        // Mirrors the password watcher, so the message updates whichever field is edited.
        edtPasswordRepeat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()){

                    if(edtPassword.length()>0) {
                        tvWarning.visibility = View.VISIBLE

                        val password = edtPassword.text.toString()
                        val passwordRepeat = edtPasswordRepeat.text.toString()

                        if (password == passwordRepeat) {
                            tvWarning.text = "رمز عبور و تکرار ان باهم برابر هستند"
                            tvWarning.setTextColor(resources.getColor(R.color.green))

                            // passwords match
                        } else {
                            tvWarning.text = "رمز عبور و تکرار ان باهم برابر نیستند"
                            tvWarning.setTextColor(resources.getColor(R.color.red))

                            //passwords don't match
                        }
                    }else{
                        tvWarning.text = "رمز عبور و تکرار ان باهم برابر نیستند"
                        tvWarning.setTextColor(resources.getColor(R.color.red))

                    }

                }
            }

            override fun afterTextChanged(s: Editable) {}
        })



        wSViewModel.forgetPasswordResponse.observe(this)
        {

            // On success the username row and first button are hidden but edtUsername keeps its
            // text, which callChangePasswordService reads later. In both branches a new captcha is
            // requested and the old answer cleared, so the next submission always uses the newest
            // captcha.
            if (it.isSuccess) {
                llPassword.visibility = View.VISIBLE
                llPasswordrepeat.visibility = View.VISIBLE
                llCode.visibility = View.VISIBLE
                btnChangePassword.visibility = View.VISIBLE
                llUserName.visibility = View.GONE
                btnLogin.visibility = View.GONE
                callCaptchaService()
                edtCaptcha.setText("")
            }else{
                callCaptchaService()
                edtCaptcha.setText("")
                showSnack(it.errorMessage)
            }

        }

        wSViewModel.changePasswordWithOtpResponse.observe(this)
        {
            // Any non-null reply counts as success. The message is shown and then the activity
            // finishes.
            if (it != null) {
                showSnack( "رمز عبور با موفقیت تغییر یافت")
                finish()
            }else{
                callCaptchaService()
                edtCaptcha.setText("")
                showSnack("خطا در اتصال به سرور")
            }

        }



        // Each captcha reply replaces captchaModel. Its Base64 image bytes are decoded into a
        // bitmap for display.
        wSViewModel.captchaResponse?.observe(this) {

            captchaModel = it
            val imageByteArray = Base64.decode(it.captchaByteData, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
            imgCaptcha.setImageBitmap(bitmap)
            imgRefresh.clearAnimation()

        }


    }



    private fun callCaptchaService() {

        wSViewModel.callCaptcha()

    }





    /**
     * Checks the stage-one fields before sending the username, the captcha answer and the current
     * captcha's salt and hash.
     */
    private fun callForgetPasswordService() {


        if (checkForgetPassFields()) {

            val username = edtUsername.text.toString()
            // The captcha answer is sent as an Int parsed from the field text.
            val captchaSent = edtCaptcha.text.toString().toInt()
            // If no captcha has arrived yet, a new one is requested and nothing is sent.
            val captcha = captchaModel ?: return callCaptchaService()
            val captchaSalt = captcha.salt
            val captchaHash = captcha.hashedCaptcha

            wSViewModel.callForgetPassword(username,captchaSent,captchaSalt,captchaHash)

        }


    }

    /**
     * Sends the code, the username kept from stage one, both password entries and the captcha
     * values. It runs only after checkChangePassFields accepts the input.
     */
    private fun callChangePasswordService() {
        if (checkChangePassFields()) {

            val otpcode = edtCode.text.toString()
            val userName = edtUsername.text.toString()

            val password = edtPassword.text.toString()
            val repeatPassword = edtPasswordRepeat.text.toString()

            val captchaSent = edtCaptcha.text.toString().toInt()
            // Relies on captchaModel being set, which by stage two has happened through the
            // captcha requests made after the stage-one reply.
            val captchaSalt = captchaModel!!.salt
            val captchaHash = captchaModel!!.hashedCaptcha

            wSViewModel.callChangePasswordWithOtp(otpcode,userName,password,repeatPassword,captchaSent,captchaSalt,captchaHash)

        }
    }


    /**
     * Only the first missing field is reported: the username is checked before the captcha.
     */
    private fun checkForgetPassFields(): Boolean {

        if (edtUsername.text!!.isEmpty()) {
            showSnack( "کد ملی را وارد کنید")
            return false
        }else if (edtCaptcha.text!!.isEmpty()) {
            showSnack( "کد امنیتی را وارد کنید")
            return false
        }else{
            return true
        }
    }

    /**
     * If any of the four required fields is empty, one general message is shown. Only when all are
     * filled are the two passwords compared.
     */
    private fun checkChangePassFields(): Boolean {
        if (edtCode.length()==0||(edtPassword.length()==0 || edtPasswordRepeat.length()==0) ||edtCaptcha.length()==0) {
            showSnack( "فیلد های ضروری را پر کنید")
            return false
        }
        else{
            val password = edtPassword.text.toString()
            val passwordRepeat = edtPasswordRepeat.text.toString()

            if (password == passwordRepeat) {
                return true
            }else{
                showSnack("رمز عبور و تکرار آن برابر نیستند")
                return false
            }

        }
    }


    /**
     * Hides the keyboard using the window token of the view that was tapped.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Attaches the message to flMain with an action button that only dismisses the bar.
     */
    private fun showSnack(msg:String){

        val snackBar = CustomSnackBar.make(flMain, 0)
        snackBar.setText(msg)
        snackBar.setAction("باشه") {
            snackBar.dismiss()
        }
        snackBar.show()
    }
}
