/*
 * Runs the registration screen, where a user enters a national code, a phone number, a branch and
 * a captcha answer, then moves on to setting a password. Every server call goes through
 * WebServiceViewModel, and the activity reacts by observing its LiveData results for the captcha,
 * the branch list, register success and register error. The captcha model and the chosen branch
 * code are kept in fields until the continue button sends them in one register call. Errors and
 * validation messages are added to a list that backs a RecyclerView of snack messages.
 */
package ir.alvevia.app.ui.views.login

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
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

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.GetBranchesByFilterModel
import ir.alvevia.app.ui.adapter.BranchAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.customViews.NormalSansEditText
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountFragment
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.VisibilityHelper

import java.util.HashMap
import java.util.Objects

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class RegisterActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backing list for snackAdapter, which holds this same list, so each change must be followed
     * by an adapter notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    /**
     * Holds the last captcha loaded, whose salt and hash are sent with the user's answer; stays
     * null until the first captcha response arrives.
     */
    private var captchaModel: CaptchaModel? = null
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var imgRefresh: ImageView
    private lateinit var imgCaptcha: ImageView
    private lateinit var edtCaptcha: NormalSansEditText
    private lateinit var edtNational: EditText
    private lateinit var edtPhone: EditText
    private lateinit var btnContiniue: android.widget.Button
    private lateinit var llLoading: LinearLayout
    private lateinit var btnLogin: TextView
    private lateinit var rvSnack : RecyclerView
    private lateinit var tvBranch : TextView
    /**
     * Branch id sent to the register call as a string; set by the branch-list observer and by
     * picks in the bottom sheet.
     */
    private var branchCode : Int = 0
    private lateinit var  accountTypesList : List<GetBranchesByFilterModel.Result>
    private lateinit var  marketTime: MarketTime



    private var edtPassword: EditText? = null
    private var edtUsername: NormalSansEditText? = null
    private var selectedBranch: String? = "0"
    private var id: String = ""
    private var error: String = ""

    /**
     * Combines the main dispatcher with job, so coroutines started in this scope run on the UI
     * thread and stop when onDestroy cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    private var job: Job = Job()

    /**
     * Cancelling job here ends any coroutine still running in this activity's scope once the
     * screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        wSViewModel = ViewModelProvider(this!!).get(WebServiceViewModel::class.java)

        imgRefresh = findViewById(R.id.img_refresh)
        imgRefresh.setOnClickListener {
            callCaptchaService()
            imgRefresh.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.rotate_indefinitely
                )
            )
        }
        imgCaptcha = findViewById(R.id.img_captcha)
        edtCaptcha = findViewById(R.id.edt_captcha)
        edtNational = findViewById(R.id.edt_national)
        edtPhone = findViewById(R.id.edt_phone)
        btnContiniue = findViewById(R.id.btn_continue)
        llLoading = findViewById(R.id.ll_loading)
        btnLogin = findViewById(R.id.btn_login)

        messageQueue = ArrayList()
        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()

        // Registration is sent only when the fields are non-empty, the captcha answer parses as an
        // Int and a captcha has loaded; for example, an answer of "12a" gives null from
        // toIntOrNull, so nothing is sent and no message is shown.
        btnContiniue.setOnClickListener {
            val captchaAnswer = edtCaptcha.text.toString().toIntOrNull()
            val currentCaptcha = captchaModel
            if (checkLoginFields() && captchaAnswer != null && currentCaptcha != null) {
                // Shows the loading view in place of the button; the register response or error
                // observer swaps them back.
                VisibilityHelper.VISIBLE(llLoading)
                btnContiniue.visibility = View.GONE
                wSViewModel.callRegister(edtPhone.text.toString(),edtNational.text.toString(),branchCode.toString(),captchaAnswer,currentCaptcha.salt,currentCaptcha.hashedCaptcha)
            }
        }
        btnLogin.setOnClickListener {
            finish()

        }
        // The captcha response is observed with a safe call, so if it is null no captcha image is
        // ever bound.
        val captchaResponse = wSViewModel.captchaResponse
        captchaResponse?.observe(this) { model ->
            Log.d("captcha response",model!!.captchaByteData.toString())

            captchaModel = model
            // Decodes the Base64 payload with flag 0, the default mode, into image bytes and then
            // a bitmap, and stops the spin that callCaptchaService started.
            val imageAsBytes: ByteArray = Base64.decode(captchaModel!!.captchaByteData, 0)
            val bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
            imgCaptcha.setImageBitmap(bitmap)
            imgRefresh.clearAnimation()
        }
        tvBranch = findViewById(R.id.tv_branch)
        val accountTypesResponse =
            wSViewModel.branchesByFilterResponse
        // When the list is non-empty, branchCode becomes 3, and tvBranch shows the title of the
        // entry whose id is 3, if there is one; an empty list leaves branchCode unchanged.
        accountTypesResponse.observe(this) { model ->
            accountTypesList = model.result
            for (i in 0 until model.result.size) {
                // Branch 3 is preselected and its title shown
                branchCode = 3

                if (model.result[i].id == 3)
                {

                    tvBranch.setText( model.result[i].title)
                }
            }
        }
        val registerResponse = wSViewModel.registerResponse
        // On success the response body is not read; the national code is passed as the "id" extra
        // and the phone as "phone" to SetPasswordActivity.
        registerResponse.observe(this) { body ->
            VisibilityHelper.GONE(llLoading)
            btnContiniue.visibility = View.VISIBLE

            val toy = Intent(this, SetPasswordActivity::class.java)
            toy.putExtra("id", edtNational.text.toString() )
            toy.putExtra("phone", edtPhone.text.toString() )
            startActivity(toy)
        }
        val registerError = wSViewModel.registerError
        // After an error, the message is queued as an error snack, the old answer is cleared and a
        // new captcha is fetched, so the next try uses a fresh salt and hash.
        registerError.observe(this) { message ->
            btnContiniue.visibility = View.VISIBLE
            VisibilityHelper.GONE(llLoading)
            handleSnack(hashMapOf( Pair("message", message!!),Pair("type", "error")))
            edtCaptcha.setText("")
            callCaptchaService()
        }
        // Both requests start on create; their results arrive through the observers registered
        // above.
        callCaptchaService()
        wSViewModel.getBranchesByFilter()
        val llBranch = findViewById<LinearLayout>(R.id.ll_branch)
        llBranch.setOnClickListener {
            // The sheet opens only after the branch list has arrived and holds at least one entry.
            if (::accountTypesList.isInitialized && accountTypesList.isNotEmpty()){
                NewAccountFragment.hideKeyboard(this@RegisterActivity)
                showBottomSheetAccountType(accountTypesList as ArrayList<GetBranchesByFilterModel.Result>)
            }
        }
    }
    /**
     * Shows the branches in a bottom sheet; tapping a row copies that branch's title to tvBranch
     * and its id to branchCode, which the next register call sends.
     */
    private fun showBottomSheetAccountType(gatewaysModelList: ArrayList<GetBranchesByFilterModel.Result>) {
        val bottomSheetDialog = BottomSheetDialog(Objects.requireNonNull(this@RegisterActivity)!!, R.style.BottomSheetDialog)
        // Resizes the window for the soft keyboard and asks for the keyboard to stay visible while
        // the sheet is open.
        bottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_gateway, null))
        val rvSheet: RecyclerView? = bottomSheetDialog.findViewById(R.id.rv_gateway)
        val adapter = BranchAdapter(gatewaysModelList , object : OnItemListener {
            override fun onItemSelect(position: Int) {

                tvBranch.setText( gatewaysModelList[position].title)
                branchCode = gatewaysModelList[position].id

                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

            }
        })

        val layoutManager = LinearLayoutManager(this)
        Objects.requireNonNull(rvSheet)!!.adapter = adapter
        rvSheet!!.layoutManager = layoutManager
        rvSheet.itemAnimator = null
        adapter.setDataSource(gatewaysModelList)


        bottomSheetDialog.show()

    }
    /**
     * Requests a new captcha and starts the rotate animation, which the captcha observer clears
     * once the image is decoded.
     */
    private fun callCaptchaService() {
        wSViewModel.callCaptcha()
        imgRefresh.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.rotate_indefinitely
            )
        )
    }


    /**
     * Checks the national code, then the phone, then the captcha for emptiness in that order; the
     * first empty one queues its error message and returns false, so only one message appears per
     * tap.
     */
    private fun checkLoginFields(): Boolean {
        if (edtNational.text.length == 0) {
            handleSnack(hashMapOf( Pair("message", "کد ملی را وارد کنید"),Pair("type", "error")))

            return false
        }
        if (edtPhone.text.length == 0) {
            handleSnack(hashMapOf( Pair("message", "شماره همراه را وارد کنید"),Pair("type", "error")))

            return false
        }
        if (edtCaptcha.text!!.length == 0) {
            handleSnack(hashMapOf( Pair("message", "کد امنیتی را وارد کنید"),Pair("type", "error")))

            return false
        }

        return true
    }
    /**
     * Hides the soft keyboard for the window this view is attached to.
     */
    private fun View.hideKeyboard() {
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
  /**
   * Connects snackAdapter to messageQueue; selecting a snack removes it from the list by position,
   * and a failing removal is ignored.
   */
  private fun initSnackRecycler() {

        val listener: OnItemListener = object : OnItemListener {
            override fun onItemSelect(position: Int) {

                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(
                        position
                    )
                } catch (e: Exception) {

                }

            }
            override fun onItemClick(type: String, position: Int, price: String) {

            }
        }
        snackAdapter = SnackAdapter(
            messageQueue,
            listener
        )
        val layoutManagerCompletedOrder = LinearLayoutManager(this)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = layoutManagerCompletedOrder
        rvSnack.itemAnimator = null
    }
    /**
     * Both branches append to the end of the list: with three messages the new one goes to index 3
     * and row 3 is announced, and with none it goes to index 0.
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size>0){
            messageQueue.add(messageQueue.size,data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        }
        else{
            messageQueue.add(0,data)
            snackAdapter.notifyItemInserted(0)

        }


    }
}
