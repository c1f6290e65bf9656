/*
 * Runs the screen where a user enters the code they were sent, a new password and its repeat, then
 * submits them through WebServiceViewModel. On success it fetches the server time with the
 * returned token, stores it in MarketTime and moves on to RegisterStepsActivity. onCreate wires
 * the views and starts a five-minute countdown that closes the screen when it ends. It also sets
 * up show/hide toggles for both password fields, a live match warning, and three LiveData
 * observers that drive the request chain. Validation and server errors are queued in messageQueue,
 * which backs the snack RecyclerView through handleSnack.
 */
package ir.alvevia.app.ui.views.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.VisibilityHelper

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * As a CoroutineScope, coroutines launched on this activity run on the main dispatcher and stop
 * when job is cancelled in onDestroy.
 */
class SetPasswordActivity : AppCompatActivity(), CoroutineScope {

    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var btnContiniue: Button
    private lateinit var llLoading: LinearLayout

    private lateinit var edtCode: EditText
    private lateinit var edtPassword: EditText
    private lateinit var edtPasswordRepeat: EditText

    private lateinit var imgLock: ImageView
    private lateinit var imgEye: ImageView
    private lateinit var imgLockRepeat: ImageView
    private lateinit var tvWarning: TextView
    private lateinit var imgEyeRepeat: ImageView
    /**
     * Filled from the intent extra "id" and sent with every set-password request.
     */
    private var nationalId: String = ""
    /**
     * Set from the set-password response and passed straight to callTime.
     */
    private var token: String? = null

    /**
     * Each entry holds "message" and "type" keys; this same list instance is handed to
     * SnackAdapter, so every change to it must be followed by a matching notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var rvSnack: RecyclerView

    private lateinit var marketTime: MarketTime
    private lateinit var tvPhone:TextView
    private lateinit var tvBack: TextView
    private lateinit var phone: String
    /**
     * Kept nullable as a field so onDestroy can cancel it even though it is created inside
     * onCreate.
     */
    private var countDownTimer: CountDownTimer? = null

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cancelling the timer here stops onFinish from calling finish() on an already destroyed
     * activity; cancelling job stops any coroutines launched on this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        job.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        marketTime = MarketTime.getInstance()
        imgEye = findViewById(R.id.img_eye)
        tvPhone = findViewById(R.id.tv_phone)
        tvBack = findViewById(R.id.tv_back)
        tvBack.setOnClickListener {
            finish()
        }
        imgLock = findViewById(R.id.img_lock)
        imgEyeRepeat = findViewById(R.id.img_eye_repeat)
        imgLockRepeat = findViewById(R.id.img_lock_repeat)
        val btnSend = findViewById<Button>(R.id.btn_send)
        // btnSend stays disabled; its text only serves as the countdown display.
        btnSend.isEnabled = false
        // Counts 300000 ms in 1000 ms ticks. Example: with 125000 ms left, minutes = 2 and seconds
        // = 125 % 60 = 5, so the button shows "02:05".
        countDownTimer = object : CountDownTimer(300000, 1000) {
            // 5 minutes to millis
            override fun onTick(millisUntilFinished: Long) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                // show the remaining time on the button
                btnSend.text = String.format("%02d:%02d", minutes, seconds)
            }

            override fun onFinish() {
                // the code has expired, leave the screen
                finish()
            }
        }.start()

        // edtPassword is assigned further down in onCreate, which works because this lambda only
        // runs on a click after onCreate has finished. Switching to plain text means the password
        // is visible, shown by imgLock appearing in place of imgEye; the caret is then moved to
        // the end of the existing text.
        imgEye.setOnClickListener {
            edtPassword.inputType = InputType.TYPE_CLASS_TEXT
            edtPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEye.visibility = View.GONE
            imgLock.visibility = View.VISIBLE
            edtPassword.text?.let { it1 -> edtPassword.setSelection(it1.length) }
        }

        // Reverses the imgEye toggle by masking the text again and swapping the icons back;
        // imgLock being GONE is the state the touch listener reads as masked.
        imgLock.setOnClickListener {
            edtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edtPassword.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEye.visibility = View.VISIBLE
            imgLock.visibility = View.GONE
            edtPassword.text?.let { it1 -> edtPassword.setSelection(it1.length) }
        }

        // Same show toggle as imgEye, applied to the repeat field and its own icon pair.
        imgEyeRepeat.setOnClickListener {
            edtPasswordRepeat.inputType = InputType.TYPE_CLASS_TEXT
            edtPasswordRepeat.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEyeRepeat.visibility = View.GONE
            imgLockRepeat.visibility = View.VISIBLE
            edtPasswordRepeat.text?.let { it1 -> edtPasswordRepeat.setSelection(it1.length) }
        }

        imgLockRepeat.setOnClickListener {
            edtPasswordRepeat.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edtPasswordRepeat.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            imgEyeRepeat.visibility = View.VISIBLE
            imgLockRepeat.visibility = View.GONE
            edtPasswordRepeat.text?.let { it1 -> edtPasswordRepeat.setSelection(it1.length) }
        }

        edtPassword = findViewById(R.id.edt_password)
        edtPasswordRepeat = findViewById(R.id.edt_password_repeat)
        edtCode = findViewById(R.id.edt_code)
        llLoading = findViewById(R.id.ll_loading)
        btnContiniue = findViewById(R.id.btn_continue)
        messageQueue = ArrayList()
        rvSnack = findViewById(R.id.rv_snack)
        tvWarning = findViewById(R.id.tv_warning)
        tvWarning.visibility = View.GONE
        val intent = intent
        // The "id" and "phone" extras are required; a missing key gives the string "null" through
        // toString rather than a Kotlin null.
        nationalId = intent.extras!!.getString("id").toString()
        phone = intent.extras!!.getString("phone").toString()
        tvPhone.text = phone

        // Acts only when this field is non-empty. If the repeat field also has text, the warning
        // is shown in green on a match and red otherwise. If the repeat field is empty, the red
        // text is set without changing visibility, and clearing a field leaves the last message in
        // place.
        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.isNotEmpty()) {
                    if (edtPasswordRepeat.length() > 0){
                        tvWarning.visibility = View.VISIBLE
                        if (edtPassword.text.toString() == edtPasswordRepeat.text.toString()) {
                            tvWarning.text = "رمز عبور و تکرار آن باهم برابر هستند"
                            tvWarning.setTextColor(resources.getColor(R.color.green))
                        } else {
                            tvWarning.text = "رمز عبور و تکرار آن باهم برابر نیستند"
                            tvWarning.setTextColor(resources.getColor(R.color.red))
                        }
                    }else{
                        tvWarning.text = "رمز عبور و تکرار آن باهم برابر نیستند"
                        tvWarning.setTextColor(resources.getColor(R.color.red))
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })

        // Mirror of the watcher above for the repeat field, with the emptiness check applied to
        // edtPassword instead.
        edtPasswordRepeat.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.isNotEmpty()) {
                    if (edtPassword.length() > 0){
                        tvWarning.visibility = View.VISIBLE
                        if (edtPassword.text.toString() == edtPasswordRepeat.text.toString()) {
                            tvWarning.text = "رمز عبور و تکرار آن باهم برابر هستند"
                            tvWarning.setTextColor(resources.getColor(R.color.green))
                        } else {
                            tvWarning.text = "رمز عبور و تکرار آن باهم برابر نیستند"
                            tvWarning.setTextColor(resources.getColor(R.color.red))
                        }
                    }else{
                        tvWarning.text = "رمز عبور و تکرار آن باهم برابر نیستند"
                        tvWarning.setTextColor(resources.getColor(R.color.red))
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })

        // On ACTION_UP, reapplies the input type that matches the current toggle: imgLock GONE
        // means the masked state. Returning false lets the EditText still handle the touch for
        // focus and caret placement.
        edtPassword.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (imgLock.visibility == View.GONE)
                    edtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                 else
                    edtPassword.inputType = InputType.TYPE_CLASS_TEXT
            }
            false
        }

        // Same touch handling for the repeat field, keyed to imgLockRepeat.
        edtPasswordRepeat.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (imgLockRepeat.visibility == View.GONE)
                    edtPasswordRepeat.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else
                    edtPasswordRepeat.inputType = InputType.TYPE_CLASS_TEXT
            }
            false
        }

        initSnackRecycler()

        // Only after validation passes, the button is hidden and the loading view shown. The
        // request then carries password, repeat, code and nationalId in that order.
        btnContiniue.setOnClickListener {
            if (checkLoginFields()) {
                VisibilityHelper.VISIBLE(llLoading)
                btnContiniue.visibility = View.GONE
                wSViewModel.callSetPassword(edtPassword.text.toString(),edtPasswordRepeat.text.toString(),edtCode.text.toString(),nationalId)
            }
        }

        // The loading state is kept here; it is only cleared once the time response arrives, so
        // the two requests appear as one step.
        wSViewModel.setPasswordResponse().observe(this) {
            this.token = it.token
            wSViewModel.callTime(token!!)
        }

        // Puts the button back and pushes the server message into the snack list as an error.
        wSViewModel.setPasswordErrorResponse().observe(this) {
            VisibilityHelper.GONE(llLoading)
            btnContiniue.visibility = View.VISIBLE
            val map = HashMap<String, String>()
            map["message"] = it
            map["type"] = "error"
            handleSnack(map)
        }

        // Ends the chain. It records the server time, restores the views, opens
        // RegisterStepsActivity with "fromHome" set to true, and finishes so back does not return
        // to this screen.
        wSViewModel.getTimeResponse().observe(this) {
            marketTime.setTime(it.time)
            VisibilityHelper.VISIBLE(btnContiniue)
            VisibilityHelper.GONE(llLoading)
            val registerIntent = Intent(this, RegisterStepsActivity::class.java)
            registerIntent.putExtra("fromHome", true)
            startActivity(registerIntent)
            finish()
        }

    }


    /**
     * Checks password, repeat and code in that order and reports only the first empty one,
     * returning false so no request is made.
     */
    private fun checkLoginFields(): Boolean {
        if (edtPassword.text.isEmpty()) {
            val map = HashMap<String, String>()
            map["message"] = "رمز عبور را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        }
        if (edtPasswordRepeat.text.isEmpty()) {
            val map = HashMap<String, String>()
            map["message"] = "تکرار رمز عبور را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        }
        if (edtCode.text.isEmpty()) {
            val map = HashMap<String, String>()
            map["message"] = "کد ارسال شده را وارد کنید"
            map["type"] = "error"
            handleSnack(map)
            return false
        }
        return true
    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    private fun hideKeyboard(v: View) {
        val inputMethodManager = v.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Tapping a snack calls onItemSelect with its position. That entry is removed from
     * messageQueue and the adapter is told. An out-of-range position is ignored because the
     * exception is caught. Clearing itemAnimator turns off RecyclerView animations for these
     * inserts and removals.
     */
    private fun initSnackRecycler() {
        val onItemListener = object : OnItemListener {
            override fun onItemSelect(selected: Int) {
                try {
                    messageQueue.removeAt(selected)
                    snackAdapter.notifyItemRemoved(selected)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {}
        }
        snackAdapter = SnackAdapter(messageQueue, onItemListener)
        val linearLayoutManager = LinearLayoutManager(this)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        rvSnack.itemAnimator = null

    }

    /**
     * Both branches append at the end, since on an empty list index 0 equals the size. Example:
     * with two queued messages the new one goes to index 2 and notifyItemInserted(2) is sent.
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.isNotEmpty()) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)

        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

}
