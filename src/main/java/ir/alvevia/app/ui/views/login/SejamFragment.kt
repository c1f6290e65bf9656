/*
 * Runs a two-step verification screen inside the registration flow. On start it calls `callLogin`
 * with empty and zero arguments, keeps the token from the login response and fetches a captcha
 * image. The first press of continue sends the captcha answer to `sejamOtp`. After the OTP
 * arrives, a second press sends the code and the captcha to `sejamProfile`. A successful profile
 * then chains `saveCustomer`, then `saveSignature`, then `param.onNext(true)`. The `token` and
 * `captchaModel` fields, filled by observers, gate every continue press. Whether `llCode` is
 * visible decides which step runs, and every prompt or error is appended to `messageQueue` and
 * shown in `rvSnack`.
 */
package ir.alvevia.app.ui.views.login

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.RegisterPageListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.VisibilityHelper
import kotlinx.coroutines.Job
import java.util.concurrent.TimeUnit

/**
 * `param` is told to advance once the signature is saved. The no-argument constructor below passes
 * a listener that does nothing, for when the framework re-creates the fragment itself.
 */
class SejamFragment(val param:RegisterPageListener) : Fragment() {

    var wSViewModel: WebServiceViewModel? = null
    /**
     * Stays null until a non-null login response arrives, and continue presses are ignored until
     * then.
     */
    private var token:String? = null
    private var model : LoginModel? = null
    private var nationalId:String = ""

    private lateinit var captchaModel: CaptchaModel
    private lateinit var btnContiniue: Button
    private lateinit var view:View
    private lateinit var rvSnack: RecyclerView
    private lateinit var llCode: LinearLayout
    private lateinit var tvWarning: TextView
    private lateinit var edtPassword: EditText
    private lateinit var edtPasswordRepeat: EditText
    private lateinit var edtCode: EditText
    private lateinit var edtCaptcha: EditText
    private lateinit var imgCaptcha: ImageView
    private lateinit var imgRefresh: ImageView
    lateinit var btnSend: Button

    private lateinit var llLoading: LinearLayout
    private lateinit var marketTime: MarketTime
    private lateinit var loginObserver: Observer<LoginModel>
    private lateinit var loginLiveData: LiveData<LoginModel>
    private var job: Job = Job()
    /**
     * Kept so the countdown can be cancelled when a new OTP arrives or when the view is destroyed.
     */
    private var otpTimer: CountDownTimer? = null

    /**
     * Each entry holds "message" and "type" keys. The same list backs `snackAdapter`, so every
     * change here must be followed by an adapter notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter

    constructor() : this(RegisterPageListener { })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.fragment_sejam, container, false)
        // Views must be bound first, because `initViewModel` calls `callCaptchaService`, which
        // animates `imgRefresh`, and the observers write to views.
        initView(view)
        initViewModel()

        return this.view
    }

    override fun onDestroyView() {
        // Stops `onTick` and `onFinish` from touching buttons and layouts after the view is gone.
        otpTimer?.cancel()
        otpTimer = null
        super.onDestroyView()
    }

    private fun initViewModel(){
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        marketTime = MarketTime.getInstance()

        loginLiveData = wSViewModel!!.loginResponse
        // A null login model is ignored, so the last token received is kept.
        loginObserver =
            Observer { model ->
                if (model != null) {
                    token = model.token
                    this.model = model
                }
            }
        loginLiveData.observe(viewLifecycleOwner, loginObserver)
        wSViewModel!!.callLogin("" ,"",0,"","",false, false)
        // This first captcha request is answered in the `captchaResponse` observer below, which
        // fills `captchaModel`.
        callCaptchaService()


        // On OTP success the captcha is refreshed and `llCode` is shown, which switches the next
        // continue press to the profile step.
        wSViewModel!!.sejamOtpResponse().observe(viewLifecycleOwner) { model ->
            btnContiniue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
            callCaptchaService()
            VisibilityHelper.VISIBLE(llCode)
            edtCaptcha.setText("")
            btnContiniue.text = "تایید و ادامه"

            // Five-minute countdown shown on the resend button
            otpTimer?.cancel()
            // Counts down 300000 ms and ticks every 1000 ms.
            otpTimer = object : CountDownTimer(300000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // For 125000 ms left, minutes are 2 and seconds are 125 % 60 = 5, so the text
                    // is "02:05". The `% 60` on minutes has no effect below one hour.
                    val timerText = String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    btnSend.text = timerText
                }
                // On expiry the resend button is disabled and the code section is hidden, so
                // continue goes back to the OTP step. A new captcha is requested without starting
                // the spin animation.
                override fun onFinish() {
                    btnSend.text = "ارسال کد"
                    btnSend.isEnabled = false
                    btnSend.background = G.context!!.getDrawable(R.drawable.ripple_button_disabled)
                    val map: HashMap<String, String> = HashMap()
                    map["message"] = "مجددا کد امنیتی را وارد کنید"
                    map["type"] = "error"
                    handleSnack(map)
                    VisibilityHelper.INVISIBLE(llCode)
                    wSViewModel!!.callCaptcha()
                }
            }.start()
        }

        // Restores the continue button so the user can retry the OTP step after the error is
        // queued.
        wSViewModel!!.sejamOtpErrorResponse().observe(viewLifecycleOwner) { message ->
            btnContiniue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
            val map: HashMap<String, String> = HashMap()
            map["message"] = message!!
            map["type"] = "error"
            handleSnack(map)
        }

        // First link of the chain. The loading view stays visible until the signature response
        // arrives.
        wSViewModel!!.sejamProfileResponse().observe(viewLifecycleOwner){ model ->
            wSViewModel!!.saveCustomer(token!!)
        }


        // A profile error ends the chain, and `saveCustomer` is not called.
        wSViewModel!!.sejamProfileError().observe(viewLifecycleOwner){ message ->
            btnContiniue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
            val map: HashMap<String, String> = HashMap()
            map["message"] = message!!
            map["type"] = "error"
            handleSnack(map)
        }

        wSViewModel!!.saveCustomerResponse().observe(viewLifecycleOwner){
            wSViewModel!!.saveSignature(token!!)
        }


        // Last step of the chain: the UI is restored and the listener is told to move on.
        wSViewModel!!.saveSignatureResponse().observe(viewLifecycleOwner){
            btnContiniue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
            param.onNext(true)

        }


        // When `captchaResponse` is null, no observer is registered. Otherwise the Base64 payload
        // is decoded to a bitmap, and the spin started by the refresh request is stopped.
        wSViewModel!!.captchaResponse?.observe(viewLifecycleOwner) { model: CaptchaModel? ->
            Log.d("captcha response", model!!.captchaByteData.toString())
            captchaModel = model
            val data: ByteArray =
                Base64.decode(captchaModel.captchaByteData, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            imgCaptcha.setImageBitmap(bitmap)
            imgRefresh.clearAnimation()
        }

    }

    private fun initView(v:View) {
        llLoading = v.findViewById(R.id.ll_loading)

        imgRefresh = v.findViewById(R.id.img_refresh)
        // A manual refresh requests a new captcha and spins the refresh icon until the image
        // arrives.
        imgRefresh.setOnClickListener {
            callCaptchaService()
            imgRefresh.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.rotate_indefinitely
                )
            )
        }
        llCode = v.findViewById(R.id.ll_code)
        imgCaptcha = v.findViewById(R.id.img_captcha)

        edtPassword = v.findViewById(R.id.edt_password)
        edtPasswordRepeat = v.findViewById(R.id.edt_password_repeat)
        edtCode = v.findViewById(R.id.edt_code)
        edtCaptcha = v.findViewById(R.id.edt_captcha)

        btnContiniue = v.findViewById(R.id.btn_continue)
        btnSend = v.findViewById(R.id.btn_send)

        messageQueue = ArrayList()
        rvSnack = v.findViewById(R.id.rv_snack)
        tvWarning = v.findViewById(R.id.tv_warning)
        tvWarning.visibility = View.GONE
        initSnackRecycler()

        btnContiniue.setOnClickListener {
            // Both the login token and a loaded captcha are needed, because the salt and the
            // hashed captcha are sent with the answer.
            if (token == null || !this::captchaModel.isInitialized) return@setOnClickListener
            // A visible code section means an OTP was requested, so the code is submitted.
            // Otherwise an OTP is requested.
            if(llCode.visibility == View.VISIBLE){
                if(checkCodeFields()){
                    btnContiniue.visibility = View.GONE
                    llLoading.visibility = View.VISIBLE
                    // The captcha answer is sent as an Int. `checkCodeFields` only ensures it is
                    // non-empty.
                    wSViewModel!!.sejamProfile(
                        Integer.parseInt(edtCaptcha.text.toString()),
                        token!!,
                        captchaModel.salt,
                        captchaModel.hashedCaptcha,
                        edtCode.text.toString()
                    )
                }


            }else{
                if(checkLoginFields()){
                    btnContiniue.visibility = View.GONE
                    llLoading.visibility = View.VISIBLE
                    wSViewModel!!.sejamOtp(
                        Integer.parseInt(edtCaptcha.text.toString()),
                        token!!,
                        captchaModel.salt,
                        captchaModel.hashedCaptcha,
                    )
                }
            }
        }

        // Resending hides the code section and loads a new captcha, so the user must repeat the
        // OTP step to get a new code.
        btnSend.setOnClickListener {
            val map: HashMap<String, String> = HashMap()
            map["message"] = "مجددا کد امنیتی را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            btnSend.isEnabled = false
            btnSend.background = G.context!!.getDrawable(R.drawable.ripple_button_disabled)
            VisibilityHelper.INVISIBLE(llCode)
            wSViewModel!!.callCaptcha()
        }

    }



    /**
     * The spin started here is cleared by the captcha observer once an image is decoded.
     */
    private fun callCaptchaService(){
        wSViewModel!!.callCaptcha()
        imgRefresh.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.rotate_indefinitely
            )
        )
    }




    /**
     * The code is checked before the captcha, so only the first empty field gets a message.
     */
    private fun checkCodeFields():Boolean {
        if(edtCode.text.isEmpty()){
            val map: HashMap<String, String> = HashMap()
            map["message"] = "کد ارسال شده را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        }
        else if(edtCaptcha.text.isEmpty()){
            val map: HashMap<String, String> = HashMap()
            map["message"] = "کد امنیتی را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        } else return true
    }


    /**
     * The OTP step needs only the captcha answer.
     */
    private fun checkLoginFields():Boolean {
        if(edtCaptcha.text.isEmpty()){
            val map: HashMap<String, String> = HashMap()
            map["message"] = "کد امنیتی را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        }else return true
    }


    /**
     * Selecting a message removes it from the queue. An index that is out of range is swallowed by
     * the empty catch.
     */
    private fun initSnackRecycler() {


        val listener =
            object : OnItemListener {
                override fun onItemClick(type: String, position: Int, price: String) {}
                override fun onItemSelect(position: Int) {
                    try {
                        messageQueue.removeAt(position)
                        snackAdapter.notifyItemRemoved(position)
                    } catch (_: Exception) {
                    }
                }
            }
        snackAdapter = SnackAdapter(messageQueue, listener)
        // `LinearLayoutManager` built with only a context uses vertical orientation.
        val horizontalLayoutManager =    LinearLayoutManager(
            context
        )
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = horizontalLayoutManager
        // With no item animator, inserts and removals show at once.
        rvSnack.itemAnimator = null
    }



    /**
     * Both branches append at the end. For an empty list the message goes at index 0; with 2
     * entries it goes at index 2 and `notifyItemInserted(2)` is called.
     */
    fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

}
