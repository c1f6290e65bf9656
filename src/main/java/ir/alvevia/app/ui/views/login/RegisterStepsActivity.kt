/*
 * Runs a multi-step registration screen. On create it requests a login, uses the returned token to
 * ask for the party's registration status, and opens the step that status names. Each step is a
 * fragment placed in one frame. Its Boolean callback either moves forward through handleFragments
 * or goes back through onBack, and the non-null fragment fields record which step is showing. Each
 * step change also updates the step indicator, progress bar, icon, title and an animated counter.
 * Several view-model responses each trigger the next call, and all of them use the token stored by
 * the login observer.
 */
package ir.alvevia.app.ui.views.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.layer_net.stepindicator.StepIndicator
import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.utils.MarketTime
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Acts as a CoroutineScope on the main thread, tied to its own job, so any coroutine launched from
 * it ends when the activity is destroyed.
 */
class RegisterStepsActivity : AppCompatActivity() , CoroutineScope {

    private var captchaModel: CaptchaModel? = null
    private lateinit var stepIndicator: StepIndicator
    /**
     * Typed as plain Fragment because it comes from AccountListRegisterFragment.newInstance. Like
     * the other step fields, it is non-null only while its step is the one on screen.
     */
    private var accountFragment: Fragment? = null
    private var contactFragment: ConnectionsRegisterFragment? = null
    private var documentFragment: DocumentsRegisterFragment? = null
    private var profileFragment: ProfileDataRegisterFragment? = null
    private var servicesFragment: ContractsRegisterFragment? = null
    private var quizFragment: OnlineQuizRegisterFragment? = null
    private var sejamFragment: SejamFragment? = null
    private lateinit var tvtitle: TextView
    private lateinit var tvProgress: TextView
    private lateinit var lpi: LinearProgressIndicator
    private lateinit var btnFinish: Button
    private lateinit var imgIcon: ImageView
    private lateinit var animationView: LottieAnimationView
    private lateinit var tvAdmin: TextView
    private var tvWarning: TextView? = null
    private lateinit var tvState: TextView
    private lateinit var pbLoading: ProgressBar
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private var backPressedTime:Long = 0
    /**
     * Assigned only by onFinish's toast branch. The cancel branch can only run after that branch
     * has run once, because backPressedTime starts at 0, so the toast is always set before it is
     * cancelled.
     */
    private lateinit var toast: Toast
    /**
     * Read from the launching intent. It decides whether leaving needs a double press and whether
     * the finish button reopens HomeActivity.
     */
    private var fromHome = false
    private lateinit var marketTime: MarketTime
    private var btnContiniue: Button?=null
    private var llCode: LinearLayout?=null
    private lateinit var rvSnack: RecyclerView
    /**
     * Backing list shared with SnackAdapter. It must exist before initSnackRecycler runs, which is
     * why onCreate creates it first.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var loginLiveData: LiveData<LoginModel>
    private lateinit var loginObserver: Observer<LoginModel>
    private lateinit var model: LoginModel
    /**
     * Set only by the login observer. Every later observer and step callback reads it with !!, so
     * each of them must run after a login response has arrived.
     */
    private var token: String ?= null
    private var imgCaptcha: ImageView?=null
    private var llLoading: LinearLayout?=null
    private var edtCaptcha: EditText?=null
    private var edtPassword: EditText?=null
    private var edtCode: EditText ?=null
    private var edtPasswordRepeat: EditText ?=null
    private var imgRefresh: ImageView?=null
    private var nationalId: String = ""


    // Parent job of this activity's coroutine scope, cancelled in onDestroy
    private var job: Job = Job()
    /**
     * Main dispatcher plus the activity's job: coroutines run on the UI thread and are cancelled
     * together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    /**
     * Two-press exit. A press within 2000 ms of the previous one cancels the toast and finishes.
     * Otherwise it shows the toast and restarts the window. Example: a press at 10000 ms shows the
     * toast, and a press at 11500 ms finishes because 12000 > 11500. A press at 12500 instead
     * shows the toast again and moves the window.
     */
    private fun onFinish() {
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            toast.cancel()
            finish()
        } else {
            toast = Toast.makeText(this, "برای خروج دوباره دکمه برگشت رو بزنید", Toast.LENGTH_SHORT)
            toast.show()
            backPressedTime = System.currentTimeMillis()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job stops every coroutine started in this scope.
        job.cancel()
    }


    /**
     * Sets up in this order: back handling, view model, login observer and request, views, then
     * the response observers that move between steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_steps)

        // A missing extra yields false. Any exception while reading it also leaves fromHome false.
        try {
            fromHome=intent.getBooleanExtra("fromHome",false)
        } catch (e: Exception) {
        }

        // An always-enabled callback, so every system back press goes to onBack instead of the
        // default fragment back-stack pop.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })

        // Scoped to this activity, so the same view model and its LiveData survive configuration
        // changes.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]



        marketTime = MarketTime.getInstance()


        loginLiveData = wSViewModel.loginResponse
        // Start of the status chain: a non-null login result stores the token and model, then
        // requests the registration status handled further down.
        loginObserver = Observer { loginModel ->

            if (loginModel!=null){
                token = loginModel.token
                model=loginModel
                wSViewModel.partyRegisterStatus(token!!)
            }
        }

        loginLiveData.observe(this, loginObserver)

        // Sends the login request whose response the observer above consumes.
        wSViewModel.callLogin("","",0,"","",false,false)

        messageQueue = ArrayList()


        animationView = findViewById(R.id.animationView)
        imgIcon = findViewById(R.id.img_icon)
        btnFinish = findViewById(R.id.btn_finish)

        // If the screen was opened with fromHome, it starts HomeActivity with a "check" extra
        // before closing. Otherwise it just closes.
        btnFinish.setOnClickListener {
            if (fromHome) {
                val intent = Intent(
                    this@RegisterStepsActivity,
                    HomeActivity::class.java
                )
                intent.putExtra("check", true)
                startActivity(intent)
                finish()
            } else {
                finish()
            }

        }

        lpi = findViewById(R.id.lpi)
        tvState = findViewById(R.id.tv_state)
        tvAdmin = findViewById(R.id.tv_admin)
        pbLoading = findViewById(R.id.pb_loading)
        rvSnack = findViewById(R.id.rv_snack)

        tvtitle = findViewById(R.id.tv_title)
        tvProgress = findViewById(R.id.tv_progress)
        stepIndicator = findViewById(R.id.step_indicator)
        // Initial header state: step 0, empty progress bar and counter "0". The counter text must
        // always stay an integer string, because each step passes its parsed value to
        // animateNumberChange.
        stepIndicator.currentStepPosition = 0

        lpi.progress = 0
        imgIcon.setImageResource(R.drawable.sejam)
        tvProgress.text = "0"
        initSnackRecycler()

        // Chooses the first step from customer info: existing personal info skips straight to the
        // profile step, otherwise the sejam step opens.
        wSViewModel.customerInfoResponse().observe(this) {
            it?.run {

                if (result.personalInfo != null) {
                    handleFragments("profile")
                } else {
                    handleFragments("sejam")
                }
            }

        }

        // Each result starts the next request: sejam profile, then save customer, then save
        // signature. A signature response finally opens the profile step.
        wSViewModel.sejamProfileResponse().observe(this) {
            wSViewModel.saveCustomer(token!!)
        }

        wSViewModel.saveCustomerResponse().observe(this) {
            wSViewModel.saveSignature(token!!)
        }

        wSViewModel.saveSignatureResponse().observe(this) {
            handleFragments("profile")
        }

        // Maps the status "result" to a step: 0 fetches customer info, 1 opens docs, 2 verifies
        // services and opens services, 3 opens services, 4 opens quiz, and 6 shows the finished
        // screen. Any other value matches no branch, so the screen stays as it was.
        wSViewModel.partyRegisterStatusResponse().observe(this) {
            it?.run {
                val jsonObject = JSONObject(string())
                // The body reads only once; it is let go, so a re-created screen waits for its own
                // answer instead of reading this one again as empty.
                wSViewModel.partyRegisterStatusResponse().value = null
                // getInt throws if "result" is missing or not a number.
                val result = jsonObject.getInt("result")

                when(result){
                    0->
                    {
                        wSViewModel.customerInfo(token!!,model.refreshToken,model.isSpecial)
                    }

                    1->
                    {
                        handleFragments("docs")
                    }

                    2->
                    {
                        wSViewModel.verifyServices(token!!)
                        handleFragments("services")

                    }

                    3->
                    {
                        handleFragments("services")
                    }

                    4->
                    {
                        handleFragments("quiz")
                    }

                    // Same finished state as completing the quiz, except the icon is left
                    // unchanged. The counter animates from its current text to 8.
                    6->{
                        animationView.visibility = VISIBLE
                        stepIndicator.currentStepPosition = 7
                        lpi.progress = 100
                        pbLoading.visibility = GONE
                        tvAdmin.visibility = VISIBLE
                        tvState.text="مراحل ثبت نام تکمیل شد"
                        tvtitle.text="در انتظار تایید مدیر سیستم"
                        btnFinish.visibility = VISIBLE
                        animateNumberChange(tvProgress.text.toString().toInt(), 8)
                    }
                }
            }
        }
        
        
        // Any document-upload verification response triggers service verification with the stored
        // token.
        wSViewModel.verifyUploadDocumentResponse().observe(this){
            wSViewModel.verifyServices(token!!)
        }

        wSViewModel.verifyServicesResponse().observe(this) {

        }


    }



    /**
     * Binds messageQueue to the snack list. Selecting an item removes it. The try swallows a
     * position that is no longer in range.
     */
    private fun initSnackRecycler() {


        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {

                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {

                }


            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }
        })
        val layoutManager = LinearLayoutManager(this)

        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = layoutManager
        // A null item animator turns off the list's insert and remove animations.
        rvSnack.itemAnimator = null
    }


    private fun handleSnack(data: HashMap<String, String>) {

        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }


    /**
     * Opens one step. It builds a new fragment whose callback, on true, opens the next step and
     * then removes itself and clears its field; on false, it calls onBack. The fragment replaces
     * the frame content and is added to the back stack, then the header updates. Order and
     * indicator positions: sejam 0, profile 1, contact 2, bank 3, docs 4, services 5, quiz 6,
     * finished 7. The counter shows position plus one. Unknown step names do nothing.
     */
    private fun handleFragments(step: String) {
        when (step) {
            "sejam"->
            {
                sejamFragment = SejamFragment {
                    if (it) {
                        // The next step opens first, and only then is this fragment removed, so
                        // the frame holds the new step by the time the removal commits.
                        handleFragments("profile")
                        if (sejamFragment != null) {
                            supportFragmentManager.beginTransaction().remove(sejamFragment!!)
                                .commit()
                            sejamFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, sejamFragment!!, step).addToBackStack(null)
                    .commit()
                lpi.progress = 0
                stepIndicator.currentStepPosition = 0
                imgIcon.setImageResource(R.drawable.sejam)
                // Sejam counts as step 1 on the counter but leaves the progress bar at 0.
                animateNumberChange(tvProgress.text.toString().toInt(), 1)
                tvtitle.text = "تاییدیه سجام"

            }
            "profile" -> {
                // Receives fromHome, unlike the other step fragments.
                profileFragment = ProfileDataRegisterFragment(fromHome) {
                    if (it) {
                        handleFragments("contact")
                        if (profileFragment != null) {
                            supportFragmentManager.beginTransaction().remove(profileFragment!!)
                                .commit()
                            profileFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, profileFragment!!, step).addToBackStack(null)
                    .commit()
                stepIndicator.currentStepPosition = 1
                imgIcon.setImageResource(R.drawable.id)
                animateNumberChange(tvProgress.text.toString().toInt(), 2)
                lpi.progress = 12
                tvtitle.text = "اطلاعات هویتی"
            }
            "contact" -> {
                contactFragment = ConnectionsRegisterFragment{
                    if (it) {
                        handleFragments("bank")
                        if (contactFragment != null) {
                            supportFragmentManager.beginTransaction().remove(contactFragment!!)
                                .commit()
                            contactFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, contactFragment!!, step).addToBackStack(null)
                    .commit()
                stepIndicator.currentStepPosition = 2
                imgIcon.setImageResource(R.drawable.communication)
                animateNumberChange(tvProgress.text.toString().toInt(), 3)
                lpi.progress = 25
                tvtitle.text = "اطلاعات ارتباطی"
            }
            "bank" -> {
                accountFragment = AccountListRegisterFragment.newInstance {

                    if (it) {
                        handleFragments("docs")
                        if (accountFragment != null) {
                            supportFragmentManager.beginTransaction().remove(accountFragment!!)
                                .commit()
                            accountFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, accountFragment!!, step).addToBackStack(null)
                    .commit()
                stepIndicator.currentStepPosition = 3
                animateNumberChange(tvProgress.text.toString().toInt(), 4)
                imgIcon.setImageResource(R.drawable.bank)
                lpi.progress = 38
                tvtitle.text = "اطلاعات بانکی"
            }
            "docs" -> {
                documentFragment = DocumentsRegisterFragment{
                    if (it) {
                        handleFragments("services")
                        // Requests upload verification once documents are done. Its response in
                        // turn triggers verifyServices.
                        wSViewModel.verifyUploadDocument(token!!,"null","null","null","null")

                        if (documentFragment != null) {
                            supportFragmentManager.beginTransaction().remove(documentFragment!!)
                                .commit()
                            documentFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, documentFragment!!, "document")
                    .addToBackStack(null).commit()
                stepIndicator.currentStepPosition = 4
                imgIcon.setImageResource(R.drawable.upload)
                animateNumberChange(tvProgress.text.toString().toInt(), 5)
                lpi.progress = 50
                tvtitle.text = "بارگزاری مدارک"
            }
            "services" -> {
                servicesFragment = ContractsRegisterFragment {
                    if (it) {
                        handleFragments("quiz")
                        if (servicesFragment != null) {
                            supportFragmentManager.beginTransaction().remove(servicesFragment!!)
                                .commit()
                            servicesFragment = null
                        }
                    } else {
                        onBack()
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, servicesFragment!!, step)
                    .addToBackStack(null)
                    .commit()
                stepIndicator.currentStepPosition = 5
                imgIcon.setImageResource(R.drawable.contract)
                animateNumberChange(tvProgress.text.toString().toInt(), 6)
                lpi.progress = 63
                tvtitle.text = "قراردادها"
            }
            "quiz" -> {
                // Last step. On success it removes itself and shows the finished state in place of
                // opening another fragment: indicator 7, counter 8, full progress bar and the
                // finish button.
                quizFragment = OnlineQuizRegisterFragment {
                    if (it){
                        if (quizFragment != null) {
                            supportFragmentManager.beginTransaction().remove(quizFragment!!)
                                .commit()
                            quizFragment = null
                        }

                        animationView.visibility = VISIBLE
                        stepIndicator.currentStepPosition = 7
                        imgIcon.setImageResource(R.drawable.wait)
                        animateNumberChange(tvProgress.text.toString().toInt(), 8)
                        lpi.progress = 100
                        pbLoading.visibility = GONE
                        tvAdmin.visibility = VISIBLE
                        tvState.text="مراحل ثبت نام تکمیل شد"
                        tvtitle.text="در انتظار تایید مدیر سیستم"
                        btnFinish.visibility = VISIBLE
                    }else{
                        onBack()
                    }

                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_frame_register, quizFragment!!, step)
                    .addToBackStack(null)
                    .commit()
                stepIndicator.currentStepPosition = 6
                imgIcon.setImageResource(R.drawable.quiz)
                animateNumberChange(tvProgress.text.toString().toInt(), 7)
                lpi.progress = 88
                tvtitle.text = "آزمون آنلاین"

            }
        }

    }


    /**
     * Checks the step fields in a fixed order, and the first non-null one decides. Normally only
     * one is set, because moving forward clears the previous field. Profile, or no step at all
     * (such as the sejam step, whose field is not checked), leaves the screen: with a double press
     * when fromHome is set, directly otherwise. Any other step removes its fragment, clears its
     * field and reopens the step before it. Example: back on services removes it and opens docs
     * again.
     */
    fun onBack() {

        if (profileFragment != null) {
            if (fromHome) {
                onFinish()
            } else {
                finish()
            }
        } else if (contactFragment != null) {
            supportFragmentManager.beginTransaction().remove(contactFragment!!).commit()
            contactFragment = null
            handleFragments("profile")
        } else if (accountFragment != null) {
            supportFragmentManager.beginTransaction().remove(accountFragment!!).commit()
            accountFragment = null
            handleFragments("contact")
        } else if (documentFragment != null) {
            supportFragmentManager.beginTransaction().remove(documentFragment!!).commit()
            documentFragment = null
            handleFragments("bank")
        }
        else if (servicesFragment != null) {
            supportFragmentManager.beginTransaction().remove(servicesFragment!!).commit()
            servicesFragment = null
            handleFragments("docs")
        }
        else if (quizFragment != null) {
            supportFragmentManager.beginTransaction().remove(quizFragment!!).commit()
            quizFragment = null
            handleFragments("services")
        }
        else {
            if (fromHome) {
                onFinish()
            } else {
                finish()
            }
        }
    }


    /**
     * Two 300 ms animations run one after the other, 600 ms in total. The counter slides 50 px
     * down while showing fromValue, then slides from 50 px above back into place showing toValue.
     * The text is rewritten on every animation frame. Callers pass the text currently shown, so a
     * call made during a running animation starts from whatever number is visible at that moment.
     */
    private fun animateNumberChange(fromValue: Int, toValue: Int) {
        // Animate out the old number
        val moveOut = ObjectAnimator.ofFloat(tvProgress, "translationY", 0f, 50f)
        moveOut.duration = 300
        moveOut.addUpdateListener {
            // Update the text while the animation is running
            tvProgress.text = fromValue.toString()
        }

        // Animate in the new number
        val moveIn = ObjectAnimator.ofFloat(tvProgress, "translationY", -50f, 0f)
        moveIn.duration = 300
        moveIn.interpolator = DecelerateInterpolator()
        moveIn.addUpdateListener {
            // Update the text while the animation is running
            tvProgress.text = toValue.toString()
        }

        // Play the animations sequentially
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(moveOut, moveIn)
        animatorSet.start()
    }

}
