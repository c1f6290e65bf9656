/*
 * Drives the login screen: it collects a username, password and numeric captcha, sends them
 * through WebServiceViewModel, and reacts to the LiveData responses it observes. A successful
 * password login either continues at once or, when the server reports two-factor enabled, switches
 * the form into an OTP mode with a 60-second resend countdown. Every successful path stores a
 * token and then requests the server time, which seeds MarketTime and opens HomeActivity. A
 * fingerprint path requests a challenge, shows a BiometricPrompt, rebuilds an AES key from an
 * RSA-wrapped copy held in shared preferences and the Android keystore, and sends a hash of the
 * challenge and key. Messages go into a queue shown by a RecyclerView, and views are bound in
 * onCreate, so the handlers assume onCreate has already run.
 */
package ir.alvevia.app.ui.views.login

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.customViews.NormalSansEditText
import ir.alvevia.app.ui.customViews.SansButton
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.ConnectionDialogLogin
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.utils.CbcEncryption
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.SharedPreferenceHelper

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Serves as its own CoroutineScope on the main dispatcher, tied to job, while the network calls
 * below launch in lifecycleScope.
 */
class LoginActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Parent of coroutineContext; cancelling it in onDestroy cancels anything launched through
     * this activity's own scope.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var wSViewModel: WebServiceViewModel
    /**
     * Username prefilled from the id extra; the text "null" that toString gives for a missing
     * extra is turned back into an empty string.
     */
    private var userId: String = ""
    /**
     * Text of the error extra. It stays the string "null" when the extra is absent, and onCreate
     * compares against that text to decide whether to show it.
     */
    private var error: String = ""

    private lateinit var edtUsername: NormalSansEditText
    private lateinit var edtOtp: EditText
    private lateinit var tvCounter: TextView
    private lateinit var btnBack: ImageView
    private lateinit var flMain: FrameLayout
    private lateinit var flOtp: FrameLayout
    private lateinit var flPass: FrameLayout
    private lateinit var llUser: LinearLayout
    private lateinit var edtPassword: EditText
    private lateinit var imgLock: ImageView
    private lateinit var imgEye: ImageView
    private lateinit var edtCaptcha: NormalSansEditText
    private lateinit var imgCaptcha: ImageView
    private lateinit var btnLogin: SansButton
    private lateinit var llLoading: LinearLayout
    private lateinit var imgBack: ImageView
    /**
     * Set from the add extra. It hides the register, forgot-password and fingerprint controls, is
     * passed to both login calls, and makes the time response clear G.runFromScratch.
     */
    private var addUser: Boolean = false

    private lateinit var marketTime: MarketTime

    /**
     * Backing list shared with SnackAdapter. handleSnack appends to it and item selection removes
     * from it, each followed by the matching notify call so adapter positions stay in step with
     * the list.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var rvSnack: RecyclerView
    /**
     * Chooses what btnLogin does: password login when false, OTP submission when true. It is set
     * true when the server asks for two-factor and reset by btnBack.
     */
    private var isOtp: Boolean = false
    /**
     * At most one countdown runs, because startCountdown cancels any previous timer before
     * replacing it.
     */
    private var timer: CountDownTimer? = null
    private lateinit var llDesc: LinearLayout
    /**
     * Last successful login response, from either the password or the OTP path.
     */
    private var loginModel: LoginModel? = null
    /**
     * Filled by the captcha observer; its salt and hashedCaptcha are sent with each login so the
     * server can check the typed captcha.
     */
    private lateinit var captchaModel: CaptchaModel

    /**
     * Set by password, OTP or biometric success just before callTimeService, which reads it with a
     * non-null assertion.
     */
    private var token: String? = null
    /**
     * Server challenge for fingerprint login; a successful fingerprint goes on to hashing and
     * biometricLogin only once this has arrived.
     */
    var challenge: String? = null
    /**
     * Set when the device reports no fingerprint feature.
     */
    private var noFingerPrint: Boolean = false

    /**
     * True between sending the biometric login request and receiving its success response.
     */
    private var biometricRequestDone = false
    private var aesCipher: Cipher? = null

    /**
     * The biometric cancel sits in a try because biometricPrompt is lateinit and is only assigned
     * once the fingerprint prompt has been shown, so reading it before then throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            job.cancel()
        } catch (e: Exception) {
        }
        // Drops this activity's observers from the captcha LiveData, when the ViewModel exposes
        // one.
        this.wSViewModel.captchaResponse?.removeObservers(this)
        try {
            biometricPrompt.cancelAuthentication()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        coroutineContext.cancel()
        // Stops the OTP countdown so onTick no longer writes to tvCounter after the activity is
        // gone.
        timer?.cancel()
        hideKeyboard()
    }


    /**
     * Hides the soft keyboard using the window token of whichever view has focus; with nothing
     * focused it does nothing.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Reads the Finger flag from shared preferences; the fingerprint button proceeds only when it
     * is true.
     */
    private fun recallFinger(): Boolean {
        return SharedPreferenceHelper()
            .recallBoolean("Finger", G.context)
    }

    /**
     * Binds views, wires listeners and registers every LiveData observer. The fingerprint checks
     * run before wSViewModel is assigned; the button listener that uses wSViewModel runs only
     * after onCreate has returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Bound before checkBiometricSupport, which may hide it when there is no fingerprint
        // hardware.
        authenticateButton = findViewById(R.id.btn_finger)
        checkBiometricSupport()
        // Called for its side effect of setting keyAvailable from whether the keystore holds the
        // G.FINGERPRINT alias; the returned key is discarded here.
        getKeyFromKeyStore()

        // Both the Finger preference and a key in the keystore are required; otherwise the same
        // message asking the user to enable fingerprint in settings after login is queued. The
        // challenge request and the prompt start together, so the prompt's success handler checks
        // that the challenge has arrived.
        authenticateButton.setOnClickListener {
            if (recallFinger()) {
                if (keyAvailable) {
                    this.wSViewModel.requestChallenge()
                    showBiometricPrompt()
                } else {
                    handleSnack(
                        hashMapOf(
                            "message" to "ابتدا پس\u200c از ورود، از  قسمت تنظیمات\u200c اثر\u200cانگشت را فعال کنید",
                            "type" to "error"
                        )
                    )
                }
            } else {
                handleSnack(
                    hashMapOf(
                        "message" to "ابتدا پس\u200c از ورود، از  قسمت تنظیمات\u200c اثر\u200cانگشت را فعال کنید",
                        "type" to "error"
                    )
                )
            }
        }

        // ViewModelProvider returns the same WebServiceViewModel for this activity across
        // configuration changes.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        // Only the exact value "disconnected" opens the connection dialog; other values are
        // ignored.
        this.wSViewModel.connectionLiveDataResponse.observe(this)
        {
            if (it == "disconnected") {
                try {
                    showConnectionDialog()
                } catch (e: Exception) {
                }
            }
        }

        this.wSViewModel.requestChallengeResponse().observe(this)
        {
            challenge = it.challengeKey
        }

        // Biometric success follows the same route as a password login: it stores the token, sets
        // G.BIOMETRIC_LOGIN and continues to the time request.
        this.wSViewModel.biometricLoginResponse().observe(this)
        {
            G.BIOMETRIC_LOGIN = true
            biometricRequestDone = false
            token = it.token
            callTimeService()
        }

        // Shows the server error and clears loading, then 500 ms later queues a second snack
        // pointing to username and password login, so the two messages appear in that order.
        this.wSViewModel.biometricErrorResponse().observe(this)
        {
            handleSnack(
                hashMapOf(
                    "message" to it.errorMessage,
                    "type" to "error"
                )
            )
            showLoading(false)
            Handler(Looper.getMainLooper()).postDelayed({
                handleSnack(
                    hashMapOf(
                        "message" to "لطفا با شناسه کاربری و رمز عبور وارد شوید",
                        "type" to "message"
                    )
                )
            }, 500)
        }

        marketTime = MarketTime.getInstance()
        messageQueue = ArrayList<HashMap<String, String>>()

        edtOtp = findViewById(R.id.edt_otp)
        flOtp = findViewById(R.id.fl_otp)
        flPass = findViewById(R.id.fl_pass)
        llUser = findViewById(R.id.ll_user)
        tvCounter = findViewById(R.id.tv_counter)
        btnBack = findViewById(R.id.btn_back)
        // Acts only after the countdown has finished and onFinish has set the resend label; while
        // counting, the label shows seconds and taps do nothing.
        tvCounter.setOnClickListener {
            if (tvCounter.text == "ارسال مجدد") {
                onResend()
                startCountdown()
            }
        }
        // Returns from OTP mode to the password form, clearing the captcha field, fetching a fresh
        // captcha and restoring the login button label.
        btnBack.setOnClickListener {
            showLoading(false)
            edtCaptcha.setText("")
            isOtp = false
            btnLogin.text = "ورود"
            callCaptchaService()
            llUser.visibility = View.VISIBLE
            flPass.visibility = View.VISIBLE
            flOtp.visibility = View.GONE
            btnBack.visibility = View.GONE
        }
        llDesc = findViewById(R.id.ll_desc)
        rvSnack = findViewById(R.id.rv_snack)

        initSnackRecycler()

        val mainBackGround = findViewById<LinearLayout>(R.id.ll_background)
        flMain = findViewById(R.id.fl_main)

        imgCaptcha = findViewById(R.id.img_captcha)

        imgEye = findViewById(R.id.img_eye)
        imgLock = findViewById(R.id.img_lock)
        val imgRefresh = findViewById<ImageView>(R.id.img_refresh)

        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }

        edtUsername = findViewById(R.id.edt_username)
        edtPassword = findViewById(R.id.edt_password)
        edtCaptcha = findViewById(R.id.edt_captcha)

        // On finger lift, sets inputType to match the eye and lock icons: with imgLock hidden the
        // password stays masked, otherwise it is plain text. Returning false lets the EditText
        // still handle the touch as usual.
        edtPassword.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (imgLock.visibility == View.GONE) {
                    edtPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    edtPassword.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
            false
        }

        llLoading = findViewById(R.id.ll_loading)
        btnLogin = findViewById(R.id.btn_login)

        val tvRegister = findViewById<Button>(R.id.tv_register)
        val tvForget = findViewById<TextView>(R.id.tv_forget_pass)

        tvRegister.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    RegisterActivity::class.java
                )
            )
        }

        // Routes the same button to the password login or the OTP submission according to isOtp.
        btnLogin.setOnClickListener {
            if (!isOtp) {
                callLoginService()
            } else {
                callOtpService()
            }
        }

        tvForget.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ForgetPasswordActivity::class.java
                )
            )
        }

        // Tapping the background hides the keyboard opened for this window.
        mainBackGround.setOnClickListener { v ->
            hideKeyboard(v)
        }

        // The refresh icon keeps spinning until the captcha observer receives a new image and
        // calls clearAnimation.
        imgRefresh.setOnClickListener {
            callCaptchaService()
            val rotate =
                AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely)
            imgRefresh.startAnimation(rotate)
        }

        // imgEye and imgLock toggle as a pair so exactly one is visible, which the touch listener
        // above reads. After the inputType change, gravity is set again and the cursor goes after
        // the last character.
        imgEye.setOnClickListener {
            edtPassword.inputType = InputType.TYPE_CLASS_TEXT
            edtPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEye.visibility = View.GONE
            imgLock.visibility = View.VISIBLE
            edtPassword.text?.length?.let { edtPassword.setSelection(it) }
        }

        // Masks the password again and swaps the icons back.
        imgLock.setOnClickListener {
            edtPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edtPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEye.visibility = View.VISIBLE
            imgLock.visibility = View.GONE
            edtPassword.text?.length?.let { edtPassword.setSelection(it) }
        }

        // The first captcha request can start before its observer is attached below, since
        // LiveData hands its latest value to an observer once it becomes active.
        callCaptchaService()

        // Success without two-factor keeps the response and token and continues to the time
        // request. With two-factor the form switches to OTP mode with a new captcha and a
        // 60-second countdown. On failure the captcha is renewed and cleared, and the server
        // message is shown.
        this.wSViewModel.loginResponse.observe(this)
        { response: LoginModel ->
            if (response.isSuccess) {
                if (!response.twoFactorEnabled) {
                    loginModel = response
                    token = response.token

                    val deviceSpecs = JSONObject()
                    try {
                        deviceSpecs.put("OS_VERSION", System.getProperty("os.version"))
                        deviceSpecs.put("RELEASE", Build.VERSION.RELEASE)
                        deviceSpecs.put("DEVICE", Build.DEVICE)
                        deviceSpecs.put("MODEL", Build.MODEL)
                        deviceSpecs.put("BRAND", Build.BRAND)
                        deviceSpecs.put("PRODUCT", Build.PRODUCT)
                        deviceSpecs.put("DISPLAY", Build.DISPLAY)
                        deviceSpecs.put("HARDWARE", Build.HARDWARE)
                        deviceSpecs.put("MANUFACTURER", Build.MANUFACTURER)

                        URLEncoder.encode(
                            deviceSpecs.toString(),
                            StandardCharsets.UTF_8.toString()
                        )


                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    callTimeService()
                } else {
                    showLoading(false)
                    edtCaptcha.setText("")
                    isOtp = true
                    btnLogin.text = "ثبت کد و ورود"
                    callCaptchaService()
                    llUser.visibility = View.GONE
                    flPass.visibility = View.GONE
                    flOtp.visibility = View.VISIBLE
                    startCountdown()
                    btnBack.visibility = View.VISIBLE
                }
            } else {
                callCaptchaService()
                edtCaptcha.setText("")
                handleSnack(
                    hashMapOf(
                        "message" to response.errorMessage,
                        "type" to "error"
                    )
                )
                showLoading(false)
            }
        }

        // OTP success continues to the time request as the non-two-factor branch above does.
        // Failure renews the captcha and shows the error while the form stays in OTP mode.
        this.wSViewModel.loginOtpResponse.observe(this)
        { response: LoginModel ->
            if (response.isSuccess) {
                loginModel = response
                token = response.token

                val deviceSpecs = JSONObject()
                try {
                    deviceSpecs.put("OS_VERSION", System.getProperty("os.version"))
                    deviceSpecs.put("RELEASE", Build.VERSION.RELEASE)
                    deviceSpecs.put("DEVICE", Build.DEVICE)
                    deviceSpecs.put("MODEL", Build.MODEL)
                    deviceSpecs.put("BRAND", Build.BRAND)
                    deviceSpecs.put("PRODUCT", Build.PRODUCT)
                    deviceSpecs.put("DISPLAY", Build.DISPLAY)
                    deviceSpecs.put("HARDWARE", Build.HARDWARE)
                    deviceSpecs.put("MANUFACTURER", Build.MANUFACTURER)

                    URLEncoder.encode(
                        deviceSpecs.toString(),
                        StandardCharsets.UTF_8.toString()
                    )


                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }


                callTimeService()
            } else {
                callCaptchaService()
                edtCaptcha.setText("")
                handleSnack(
                    hashMapOf(
                        "message" to response.errorMessage,
                        "type" to "error"
                    )
                )
                showLoading(false)
            }
        }

        // Observed only when the ViewModel exposes a captcha LiveData. Each response's
        // captchaByteData is Base64-decoded with default flags and decoded into a bitmap for
        // imgCaptcha.
        if (this.wSViewModel.captchaResponse != null) {
            this.wSViewModel.captchaResponse!!.observe(this)
            { response: CaptchaModel ->
                captchaModel = response
                val imageByte = Base64.decode(captchaModel.captchaByteData, 0)
                val bitmap =
                    BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
                imgCaptcha.setImageBitmap(bitmap)
                imgRefresh.clearAnimation()
            }
        }

        // The time response ends every login path: it seeds MarketTime, opens HomeActivity with
        // check set to true, and finishes this activity so Back does not return to it.
        this.wSViewModel.getTimeResponse().observe(this)
        {
            marketTime.setTime(it.time)

            val intent = Intent(
                this,
                HomeActivity::class.java
            )
            // Only when adding another account is G.runFromScratch cleared before HomeActivity
            // starts.
            if (addUser)
                G.runFromScratch = false

            intent.putExtra("check", true)
            startActivity(intent)
            finish()
        }

        this.wSViewModel.timeError.observe(this)
        {
            // Any error code, 401 included, clears the loading state here.
            if (it != null)
                showLoading(false)
        }
        // Intent extras configure the screen. A missing id or error extra becomes the string
        // "null" through toString, which is why both are compared with that text.
        try {
            val intent = intent
            addUser = intent.getBooleanExtra("add", false)
            if (addUser) {
                imgBack.visibility = View.VISIBLE
                tvForget.visibility = View.GONE
                tvRegister.visibility = View.GONE
                llDesc.visibility = View.GONE
                authenticateButton.visibility = View.GONE
                btnLogin.text = "افزودن حساب کاربری"
            }
            userId = intent.getStringExtra("id").toString()
            if (userId == "null")
                userId = ""
            if (userId.isNotEmpty()) {
                edtUsername.setText(userId)
            }

            error = intent.getStringExtra("error").toString()
            // When an error extra was passed, an account-expired message is queued first and the
            // passed error itself 500 ms later.
            if (error != "null") {
                handleSnack(
                    hashMapOf(
                        "message" to "زمان حساب منقضی شده است",
                        "type" to "error"
                    )
                )
                Handler(Looper.getMainLooper()).postDelayed({
                    handleSnack(
                        hashMapOf(
                            "message" to error,
                            "type" to "error"
                        )
                    )

                }, 500)
            }

        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Posts to the main looper with no delay, so the dialog appears after the current observer
     * callback returns. Back presses and outside touches cannot dismiss it, and its window
     * background is transparent.
     */
    private fun showConnectionDialog() {
        Handler(Looper.getMainLooper()).postDelayed({
            val dialog = ConnectionDialogLogin(this, wSViewModel)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            //make background transparent
            with(dialog.window) {
                this!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
            }
            dialog.show()
        }, 0)
    }

    /**
     * Requires token to be set; every caller assigns it just before calling.
     */
    private fun callTimeService() {
        this.wSViewModel.callTime(
            this.token!!
        )
    }

    /**
     * Runs in lifecycleScope, so the request is cancelled with the activity. Failures are only
     * logged, and the previous captcha image stays on screen.
     */
    private fun callCaptchaService() {
        lifecycleScope.launch {
            try {
                this@LoginActivity.wSViewModel.callCaptcha()
            } catch (e: Exception) {
                Log.e("LoginActivity", "Error in Captcha Service: ${e.message}")
            }
        }
    }

    /**
     * Reads the fields at once but sends them 100 ms later on the main looper. If no captcha has
     * arrived by then, loading is cleared and a new captcha is requested instead of sending. The
     * captcha text is sent as an Int, together with the captcha's salt and hashedCaptcha.
     */
    private fun callLoginService() {
        if (checkLoginFields()) {
            val username = edtUsername.text.toString()
            val password = edtPassword.text.toString()
            val captcha = edtCaptcha.text.toString()
            showLoading(true)

            Handler(Looper.getMainLooper()).postDelayed({
                if (!::captchaModel.isInitialized) {
                    showLoading(false)
                    callCaptchaService()
                    return@postDelayed
                }
                this.wSViewModel.callLogin(
                    username, password, captcha.toInt(),
                    captchaModel.salt, captchaModel.hashedCaptcha,
                    true, addUser
                )
            }, 100)
        }
    }

    /**
     * Sends the username and password again along with the OTP and the current captcha, also after
     * 100 ms.
     */
    private fun callOtpService() {
        if (checkOtpFields()) {
            val username = edtUsername.text.toString()
            val password = edtPassword.text.toString()
            val captcha = edtCaptcha.text.toString()
            val otp = edtOtp.text.toString()
            showLoading(true)

            Handler(Looper.getMainLooper()).postDelayed({
                this.wSViewModel.callLoginOtp(
                    username, password,
                    otp, captcha.toInt(), captchaModel.salt,
                    captchaModel.hashedCaptcha, true, addUser
                )
            }, 100)
        }
    }

    /**
     * Disabling btnLogin while loading blocks a second submission until a response handler calls
     * showLoading(false).
     */
    private fun showLoading(loading: Boolean) {
        if (loading) {
            llLoading.visibility = View.VISIBLE
            btnLogin.isEnabled = false
        } else {
            llLoading.visibility = View.GONE
            btnLogin.isEnabled = true
        }
    }

    /**
     * Checks username, then password, then captcha, and reports only the first empty one. For
     * example, with both username and captcha empty, only the username message is shown.
     */
    private fun checkLoginFields(): Boolean {
        return if (edtUsername.text!!.isEmpty()) {
            handleSnack(
                hashMapOf(
                    "message" to "نام کاربری را وارد کنید",
                    "type" to "error"
                )
            )
            false
        } else if (edtPassword.text!!.isEmpty()) {
            handleSnack(
                hashMapOf(
                    "message" to "رمز عبور را وارد کنید",
                    "type" to "error"
                )
            )
            false
        } else if (edtCaptcha.text!!.isEmpty()) {
            handleSnack(
                hashMapOf(
                    "message" to "کد امنیتی را وارد کنید",
                    "type" to "error"
                )
            )
            false
        } else true
    }

    /**
     * In OTP mode only the code and captcha are checked, since username and password were
     * validated before the switch.
     */
    private fun checkOtpFields(): Boolean {
        return if (edtOtp.text!!.isEmpty()) {
            handleSnack(
                hashMapOf(
                    "message" to "کد ارسال شده را وارد کنید",
                    "type" to "error"
                )
            )
            false
        } else if (edtCaptcha.text!!.isEmpty()) {
            handleSnack(
                hashMapOf(
                    "message" to "کد امنیتی را وارد کنید",
                    "type" to "error"
                )
            )
            false
        } else true
    }

    /**
     * Hides the keyboard for the window of the given view rather than the focused one.
     */
    private fun hideKeyboard(v: View) {
        val inputMethodManager =
            v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Selecting a snack removes it, and the try absorbs an out-of-range position such as a second
     * tap on an item already removed. With itemAnimator set to null, inserts and removals show
     * without animation.
     */
    private fun initSnackRecycler() {
        snackAdapter =
            SnackAdapter(messageQueue, object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    try {
                        messageQueue.removeAt(position).also { snackAdapter!!.notifyItemRemoved(position) }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Item clicks have no effect on this screen.
                override fun onItemClick(type: String, position: Int, price: String) {}
            })
        val mLayoutManager = LinearLayoutManager(this@LoginActivity)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = mLayoutManager
        rvSnack.itemAnimator = null
    }

    /**
     * Both branches add at index size and notify that single insertion; with two items queued, the
     * new one goes to index 2. Each map carries a message key and a type key, and this screen uses
     * error or message as the type.
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter!!.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter!!.notifyItemInserted(0)
        }
    }

    /**
     * Assigned only in showBiometricPrompt.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var authenticateButton: ImageView

    /**
     * Builds a new prompt on each call, allows the device credential as a fallback, and runs
     * callbacks on the main executor so they can update views.
     */
    private fun showBiometricPrompt() {
        // build prompt info
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("ورود با اثر انگشت")
            .setDescription("برای ادامه با اثر انگشت وارد شوید")
            .setDeviceCredentialAllowed(true)
            .build()

        // build biometric dialog box
        biometricPrompt =
            BiometricPrompt(
                this, ContextCompat.getMainExecutor(this),
                object : BiometricPrompt.AuthenticationCallback() {
                    // When the challenge is present, the AES key is rebuilt from the keystore and
                    // its raw bytes are Base64-encoded. CbcEncryption.computeHash then combines
                    // the trimmed challenge and trimmed encoded key as UTF-8 bytes, and the result
                    // is sent through biometricLogin. The trim removes the line break that Base64
                    // with flags 0 appends. Without a challenge, only the success snack appears.
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        handleSnack(
                            hashMapOf(
                                "message" to "اثر انگشت با موفقیت شناسایی شد",
                                "type" to "message"
                            )
                        )
                        if (challenge != null) {
                            val key = getKeyFromKeyStore()
                            if (key == null) {
                                handleSnack(
                                    hashMapOf(
                                        "message" to "ابتدا پس\u200c از ورود، از  قسمت تنظیمات\u200c اثر\u200cانگشت را فعال کنید",
                                        "type" to "error"
                                    )
                                )
                                return
                            }
                            val encodedKey: ByteArray = key.encoded
                            val encString = convertByteArrayToString(encodedKey)

                            val encrypt = CbcEncryption()
                            val hash = encrypt.computeHash(
                                checkNotNull(challenge)
                                    .trim { it <= ' ' }.toByteArray(charset("UTF-8")),
                                encString.trim { it <= ' ' }.toByteArray(charset("UTF-8"))
                            )

                            showLoading(true)
                            lifecycleScope.launch {
                                biometricLogin(this@LoginActivity, hash)
                            }

                            biometricRequestDone = true
                        }
                    }

                    // Called for each rejected attempt while the prompt stays open, so several
                    // error snacks can queue up.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        handleSnack(
                            hashMapOf(
                                "message" to "اثر انگشت شناسایی نشد",
                                "type" to "error"
                            )
                        )
                    }
                })
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Flags 0 is Base64.DEFAULT, which wraps lines and ends the output with a newline; the caller
     * trims it.
     */
    private fun convertByteArrayToString(encryptedWithAES: ByteArray): String {
        val encryptString = Base64.encodeToString(encryptedWithAES, 0)
        return encryptString
    }

    /**
     * Returns false when there is no secure lock screen, USE_BIOMETRIC is not granted, or there is
     * no fingerprint feature. Only the last case hides the fingerprint button and sets
     * noFingerPrint.
     */
    private fun checkBiometricSupport(): Boolean {
        val keyguardManager =
            getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isKeyguardSecure) {
            notifyUser()
            return false
        }
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.USE_BIOMETRIC
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            notifyUser()
            return false
        }

        return if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            true
        } else if (!packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {

            noFingerPrint = true
            authenticateButton.visibility = View.GONE

            return false
        } else true
    }

    /**
     * Reflects the last getKeyFromKeyStore call: true whenever the alias exists, even if
     * unwrapping the stored key afterwards fails.
     */
    private var keyAvailable = false

    //Convert bytes to secret key
    private fun getKeyFromKeyStore(): Key? {
        // Loads the Android keystore. When the G.FINGERPRINT alias exists, it Base64-decodes the
        // wrapped key saved under G.FINGERPRINT_DATA, decrypts it with that alias's private key
        // using RSA/ECB/PKCS1Padding, and wraps the result as an AES key. It returns null when the
        // alias is missing or any step throws.
        val ALIAS = G.FINGERPRINT
        try {
            // Assigns the shared keyStore field that getPrivateKey reads, so this must run before
            // getPrivateKey.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            if (keyStore.containsAlias(ALIAS)) {
                keyAvailable = true

                try {
                    Log.d("fingerprint", "key available")
                    val aesEncryptedString: String = SharedPreferenceHelper()
                        .recallString(
                            G.FINGERPRINT_DATA,
                            context = G.context
                        )


                    val encryptionBytes = Base64.decode(aesEncryptedString, Base64.DEFAULT)

                    val cipherRsa: Cipher =
                        Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
                    cipherRsa.init(Cipher.DECRYPT_MODE, getPrivateKey())
                    val decryptionBytes = cipherRsa.doFinal(encryptionBytes)
                    Log.d("fingerPrint", decryptionBytes.size.toString())
                    // The key length equals the decrypted byte count; for example, 32 decrypted
                    // bytes give a 256-bit AES key.
                    return SecretKeySpec(decryptionBytes, 0, decryptionBytes.size, "AES")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                keyAvailable = false
            }
        } catch (e: Exception) {
            Log.d("fingerprint", "key error")
            Log.e("fingerprint", Log.getStackTraceString(e))

        }
        return null
    }

    /**
     * Calling getPrivateKey before this is assigned throws UninitializedPropertyAccessException,
     * which its catch turns into a null return.
     */
    private lateinit var keyStore: KeyStore
    /**
     * Returns the private key of the G.FINGERPRINT entry. When the entry is missing or is not a
     * private-key entry, the cast throws, the exception is caught and the result is null.
     */
    private fun getPrivateKey(): PrivateKey? {
        try {
            val entry: KeyStore.PrivateKeyEntry =
                keyStore.getEntry(G.FINGERPRINT, null) as KeyStore.PrivateKeyEntry
            val privateKey: PrivateKey = entry.privateKey
            val publicKey: PublicKey = entry.certificate.publicKey
            return privateKey
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Counts 60000 ms in 1000 ms ticks and shows whole seconds rounded down, so 42500 ms left
     * shows 42. When it finishes, the label becomes the resend text that the counter's click
     * listener checks for.
     */
    private fun startCountdown() {
        timer?.cancel()

        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                tvCounter.text = "$seconds ثانیه"
            }

            override fun onFinish() {
                // زمانی که تایمر تمام شود
                tvCounter.text = "ارسال مجدد"
            }
        }.start()
    }

    /**
     * Requests a new code through callVerificationOtp, passing the username field text as the
     * phone number and the password field text as the national code.
     */
    private fun onResend() {
        val phoneNumber = edtUsername.text.toString()
        val nationalCode = edtPassword.text.toString()
        this.wSViewModel.callVerificationOtp(
            phoneNumber,
            nationalCode
        )
    }


    private fun notifyUser() {

    }

}
