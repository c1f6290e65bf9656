/*
 * Drives the app's home screen: three market index readouts, account balance figures, registration
 * prompts and a grid of shortcuts that open other activities. On view creation it observes the
 * web-service login response. Once a token arrives it requests index values, IPO data and
 * registration status. The index response then subscribes the three index ISINs through the shared
 * CreateStockModelTest instance and opens one SignalR channel per index. Balance fields show an
 * animated dot placeholder from loadTexts until the stock model's total-prices LiveData delivers
 * and stopLoadingTexts ends it; onDestroyView removes the stored observers and clears the token.
 */
package ir.alvevia.app.ui.views.main_home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.data.apiService.SignalRIndexServiceNew
import ir.alvevia.app.models.IndexModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.viewmodels.SignalRViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.HomeActivity.SignalRIndexInterface
import ir.alvevia.app.ui.views.club.ClubActivity
import ir.alvevia.app.ui.views.login.RegisterStepsActivity
import ir.alvevia.app.ui.views.main_home.agreement.AgreementActivity
import ir.alvevia.app.ui.views.main_home.brokerChange.BrokerChangeActivity
import ir.alvevia.app.ui.views.main_home.freeze.FreezeActivity
import ir.alvevia.app.ui.views.main_home.ipo.IPOActivity
import ir.alvevia.app.ui.views.main_home.ipo.IPOBookActivity
import ir.alvevia.app.ui.views.main_home.message.MessageActivity
import ir.alvevia.app.ui.views.main_home.ordersBook.OrdersBookActivity
import ir.alvevia.app.ui.views.main_home.payment.PaymentActivity
import ir.alvevia.app.ui.views.main_home.transaction.TransactionActivity
import ir.alvevia.app.ui.views.main_home.unFreeze.UnFreezeActivity
import ir.alvevia.app.ui.views.main_home.withdraw.WithdrawActivity
import ir.alvevia.app.ui.views.social.SocialActivity
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.TextFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The host must be HomeActivity: requireActivity() is cast to it for checkNetwork and
 * homeViewModel in many places, so any other host throws ClassCastException on the first such
 * call.
 */
class HomeFragment : Fragment() {

    /**
     * Built in onViewCreated before the index observer is registered, so the observer can always
     * reach it; it carries the connection ID taken from signalRViewModel.
     */
    private lateinit var signalRIndexService: SignalRIndexServiceNew
    private lateinit var signalRViewModel: SignalRViewModel

    val textFormatter = TextFormatter()
    /**
     * Filled by the login observer and cleared in onDestroyView; callers assert it with !!, so any
     * path reached before login has completed throws.
     */
    private var token: String? = null
    private var homeViewModel: HomeViewModel? = null
    private var wSViewModel: WebServiceViewModel? = null
    private var createStockModel: CreateStockModelTest? = null
    /**
     * Each LiveData is kept together with its observer so onDestroyView can remove exactly the
     * instance that was registered.
     */
    private var loginLiveData: LiveData<LoginModel>? = null
    private var loginObserver: Observer<LoginModel?>? = null
    private var indexObserver: Observer<IndexModel?>? = null
    private var indexLiveData: LiveData<IndexModel>? = null
    private var totalPricesObserver: Observer<Map<String, Long>>? = null
    private var totalPricesLiveData: LiveData<Map<String, Long>>? = null
    private var refresh = false


    private lateinit var tvFaraBursIndex: TextView
    private lateinit var tvFaraBursIndexChange: TextView
    private lateinit var tvFaraBursIndexChangePercent: TextView

    private lateinit var tvTotalIndexSameWeight: TextView
    private lateinit var tvTotalIndexSameWeightChange: TextView
    private lateinit var tvTotalIndexSameWeightChangePercent: TextView
    private lateinit var tvTotalIndex: TextView
    private lateinit var tvTotalIndexChange: TextView
    private lateinit var tvTotalIndexChangePercent: TextView
    private lateinit var tvPurchasePower: TextView
    private lateinit var tvPropertyWorth: TextView
    private lateinit var tvPortfoWorth: TextView
    private lateinit var tvRemainingCredit: TextView
    private lateinit var tvBlockedAmount: TextView
    private lateinit var tvCostBenefit: TextView
    private lateinit var tvRemain: TextView
    private lateinit var sejamLayout: LinearLayout
    private lateinit var btnSejam: Button
    private lateinit var rootView: View
    private lateinit var cvNewUser: CardView
    private lateinit var btnLoginLayout: FrameLayout
    private lateinit var btnLogin: Button
    private lateinit var animationView: LottieAnimationView
    private lateinit var imgBadgeIpo: ImageView
    /**
     * Emits an integer registration state; value 6 hides sejamLayout and shows the login button,
     * and any other non-null value does the reverse.
     */
    private var sejamStatusLiveData: MutableLiveData<Int>? = null
    private var sejamStatusObserver: Observer<Int?>? = null
    /**
     * Parsed from the "result" field of the registration-status response and used only to choose
     * the button label and visibility.
     */
    private var statusNumber: Int = 0
    /**
     * Raw body of the last registration-status response; onResume treats an empty value as "not
     * received yet" and requests it again.
     */
    private var status = ""
    /**
     * Stop flag for the placeholder loop in loadTexts. It is set to true by stopLoadingTexts and
     * reset to false by loadTexts.
     */
    private var isTextReady = false
    /**
     * Coroutine running the placeholder animation, kept so stopLoadingTexts can cancel it.
     */
    private var job: Job? = null


    /**
     * Runs on every resume. If the login response has not arrived yet, token is null, token!!
     * throws and the catch swallows it. In that case the status request is made later by the login
     * observer instead.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (refresh) {
                createStockModel!!.invalidate()
            }
            if (status.isEmpty()){
                wSViewModel?.partyRegisterStatus(token!!)
            }

        } catch (_: Exception) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViews must run before initViewModels. The observers registered there write to views
        // such as animationView, sejamLayout and btnLogin, which must already be assigned.
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        initViews(rootView)
        initViewModels()

        var pullToRef = rootView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)

        // Pull-to-refresh restarts the dot placeholder and clears lastTradingBook, so
        // updateTotalPrices shows zeros until a new book arrives. With a token it re-requests
        // index and IPO data; without one it starts a fresh login.
        pullToRef.setOnRefreshListener {
            loadTexts()
            createStockModel!!.lastTradingBook = null
            createStockModel!!.invalidate()
            if (token != null) {
                callIndexService()
                wSViewModel!!.ipo(token!!)
            } else {
                callLoginService()
            }
            // The spinner is hidden as soon as the requests are issued, not when their responses
            // come back.
            pullToRef.isRefreshing = false
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login response is the entry point of the data chain. Each non-null LoginModel
        // replaces the token and triggers the index, IPO and registration-status requests.
        loginLiveData = wSViewModel!!.loginResponse
        loginObserver = Observer<LoginModel?> {
            if (it != null) {
                token = it.token
                callIndexService()
                wSViewModel!!.ipo(token!!)
                wSViewModel?.partyRegisterStatus(token!!)
            }
        }
        loginLiveData!!.observe(viewLifecycleOwner, loginObserver!!)
        // SignalR index messages arrive through this callback. Each one is handed to
        // signalRIndexUpdate together with this fragment on a new IO-dispatcher coroutine, so the
        // handler does not run on the calling thread.
        val srii: SignalRIndexInterface = object : SignalRIndexInterface {
            override fun update(string: String) {
                CoroutineScope(Dispatchers.IO).launch {
                    signalRIndexUpdate(string, this@HomeFragment)
                }
            }

        }

        val connectionID = signalRViewModel.connectionID
        signalRIndexService = SignalRIndexServiceNew(srii, connectionID)

        indexLiveData = wSViewModel!!.getIndexResponse()
        // For each result the matching views are updated by ISIN. Then the same three ISINs are
        // subscribed in the stock model and on their SignalR channels. Every later index response
        // repeats both the subscriptions and the channel setup.
        indexObserver = Observer<IndexModel?> {
            if (it != null) {
                for (i in 0 until it.result.size) {
                    val result = it.result[i]
                    updateIndexData(result!!)
                }

                // Subscriptions start one second later on the main looper. The catch also covers
                // the case where onDestroyView has already set createStockModel to null.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        createStockModel!!.subscribeSingle("IRXZXOCI0006")
                        createStockModel!!.subscribeSingle("IRX6XTPI0026")
                        createStockModel!!.subscribeSingle("IRX6XTPI0006")

                    } catch (_: Exception) {
                    }
                }, 1000)
                // One channel per index; the channel name is "index-channel" followed by the ISIN,
                // and each has its own listener function.
                signalRIndexService.main(
                    token!!,
                    "index-channelIRXZXOCI0006",
                    ::indexListenerIRXZXOCI0006
                )
                signalRIndexService.main(
                    token!!,
                    "index-channelIRX6XTPI0026",
                    ::indexListenerIRX6XTPI0026
                )
                signalRIndexService.main(
                    token!!,
                    "index-channelIRX6XTPI0006",
                    ::indexListenerIRX6XTPI0006
                )
            }
        }
        indexLiveData!!.observe(viewLifecycleOwner, indexObserver!!)
        // The total-prices map comes from the shared stock model singleton; each non-null emission
        // refreshes the balance panel.
        totalPricesLiveData = createStockModel!!.getTotalPricesLiveData()
        totalPricesObserver = Observer<Map<String, Long>> {
            if (it != null) {
                updateTotalPrices(it)
            }
        }
        totalPricesLiveData!!.observe(viewLifecycleOwner, totalPricesObserver!!)

        // Login is requested last, after all observers are registered, so its response cannot
        // arrive before something is listening.
        callLoginService()
    }


    /**
     * Ends the placeholder and fills the balance views. Property worth is totalPortfoWorth plus
     * buyingPower, for example 1000000 + 250000.0 = 1250000.0 before thousand separators are
     * added. Any exception, such as a missing map key or a null lastTradingBook, writes "0" to all
     * seven views.
     */
    private fun updateTotalPrices(totalPrices: Map<String, Long>?) {
        if (totalPrices != null) {
            stopLoadingTexts()
            try {
                // lastTradingBook is set to null on pull-to-refresh, so until the stock model
                // fills it again this assertion throws and the zero fallback runs.
                val api = createStockModel!!.lastTradingBook!!

                tvPurchasePower.text = textFormatter.addThousandSeparatorDouble(api.buyingPower)
                tvBlockedAmount.text = textFormatter.addThousandSeparatorDouble(api.blockRemain)
                tvRemainingCredit.text = textFormatter.addThousandSeparatorDouble(api.credit)
                tvPortfoWorth.text =
                    textFormatter.addThousandSeparatorLong(totalPrices!!["totalPortfoWorth"])
                tvRemain.text = textFormatter.addThousandSeparatorDouble(api.remain)
                tvPropertyWorth.text = textFormatter.addThousandSeparatorDouble(
                    totalPrices!!["totalPortfoWorth"]!!.toDouble() + api.buyingPower
                )

                // Shown with Long.toString, so unlike the other fields it gets no thousand
                // separators.
                tvCostBenefit.text = totalPrices!!["totalProfitLoss"]!!.toString()
            } catch (ex: Exception) {
                tvPurchasePower.text = "0"
                tvBlockedAmount.text = "0"
                tvRemainingCredit.text = "0"
                tvPortfoWorth.text = "0"
                tvPropertyWorth.text = "0"
                tvCostBenefit.text = "0"
                tvRemain.text = "0"
                ex.printStackTrace()
            }
        }
    }



    /**
     * homeViewModel is shared with the host activity. wSViewModel and signalRViewModel are scoped
     * to this fragment. createStockModel is the process-wide instance returned by getInstance.
     */
    private fun initViewModels() {
        homeViewModel = (requireActivity() as HomeActivity).homeViewModel
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        signalRViewModel = ViewModelProvider(this).get(SignalRViewModel::class.java)
        createStockModel = CreateStockModelTest.getInstance()

        val ipoResponse = wSViewModel!!.ipoResponse()
        // The IPO animation is visible only when the response lists at least one IPO.
        ipoResponse.observe(viewLifecycleOwner){
            val count = it.ipo.size
            animationView.visibility = if (count>0) View.VISIBLE else View.GONE

        }

        sejamStatusLiveData = wSViewModel!!.sejamStatusResponse()
        sejamStatusObserver = Observer<Int?> {
            if (it != null) {
                if (it == 6) {
                    sejamLayout.visibility = View.GONE
                    btnLoginLayout.visibility = View.VISIBLE
                } else {
                    sejamLayout.visibility = View.VISIBLE
                    btnLoginLayout.visibility = View.GONE
                }
            }
        }
        sejamStatusLiveData!!.observe(viewLifecycleOwner, sejamStatusObserver!!)

        val partyRegisterStatus = wSViewModel!!.partyRegisterStatusResponse()
        // The body is read into status, which also stops onResume from asking again. Then the
        // integer "result" picks the registration step shown on btnLogin. A parse failure is only
        // printed and leaves the views unchanged.
        partyRegisterStatus.observe(viewLifecycleOwner){responseBody->
            try {
                status = responseBody.string()
                val jsonObject = JSONObject(status)
                statusNumber = jsonObject.getInt("result")

                // Step 0 needs a further registration-state request, whose observer decides the
                // layouts. Steps 1, 2, 3, 4 and 6 hide sejamLayout, show the login button and set
                // its label. Any other value changes nothing.
                when (statusNumber) {
                    0 -> {
                        wSViewModel!!.sejamStatus(token!!)
                        btnLogin.text = "تکمیل ثبت نام"
                    }

                    1 -> {
                        sejamLayout.visibility = View.GONE
                        btnLoginLayout.visibility = View.VISIBLE
                        btnLogin.text = "تکمیل ثبت نام - بارگذاری مدارک"
                    }

                    2, 3 -> {
                        sejamLayout.visibility = View.GONE
                        btnLoginLayout.visibility = View.VISIBLE
                        btnLogin.text = "تکمیل ثبت نام - قراردادها"
                    }

                    4 -> {
                        sejamLayout.visibility = View.GONE
                        btnLoginLayout.visibility = View.VISIBLE
                        btnLogin.text = "تکمیل ثبت نام - آزمون آنلاین"
                    }

                    6 -> {
                        sejamLayout.visibility = View.GONE
                        btnLoginLayout.visibility = View.VISIBLE
                        btnLogin.text = "در انتظار تایید مدیر"
                    }
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }

        }
    }

    /**
     * Binds views and click handlers, sets the new-user flag and starts the placeholder animation.
     */
    private fun initViews(view: View) {

        imgBadgeIpo = view.findViewById(R.id.img_badge_ipo)
        animationView = view.findViewById(R.id.animationView)


        btnLogin = view.findViewById(R.id.btn_login)
        btnLogin.setOnClickListener {
            startActivity(Intent(activity, RegisterStepsActivity::class.java))
        }
        cvNewUser = view.findViewById(R.id.cv_new_user)

        sejamLayout = view.findViewById(R.id.sejam_layout)
        btnSejam = view.findViewById(R.id.btn_sejam)
        btnLoginLayout = view.findViewById(R.id.btn_login_layout)


        // Opens the external registration site in whatever app handles ACTION_VIEW for that URI.
        btnSejam.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.sejam.ir/")
            startActivity(intent)
        }
        // The stored "newUser" flag is copied into the global G.NEW_USER, which the shortcut
        // handlers below read on each click, and it also toggles the new-user card.
        val sharedPref = SharedPreferenceHelper()
        if (sharedPref.recallBoolean("newUser", requireActivity().applicationContext)) {
            G.NEW_USER = true
            cvNewUser.visibility = View.VISIBLE
        } else {
            G.NEW_USER = false
            cvNewUser.visibility = View.GONE
        }
        val llUnfreeze = view.findViewById<LinearLayout>(R.id.ll_unfreeze)
        val llFreeze = view.findViewById<LinearLayout>(R.id.ll_freeze)
        val llDeposit = view.findViewById<LinearLayout>(R.id.ll_deposit)
        val llPayment = view.findViewById<LinearLayout>(R.id.ll_payment)
        val llMessages = view.findViewById<LinearLayout>(R.id.ll_messages)
        val llAgreement = view.findViewById<LinearLayout>(R.id.ll_agreement)
        val llBrokerChange = view.findViewById<LinearLayout>(R.id.ll_broker_change)
        val llAccountHistory = view.findViewById<LinearLayout>(R.id.ll_account_history)
        val llOrderHistory = view.findViewById<LinearLayout>(R.id.ll_order_history)
        val llIpoList = view.findViewById<LinearLayout>(R.id.ll_ipo_list)
        val llIpo = view.findViewById<LinearLayout>(R.id.ll_ipo)
        val llClub = view.findViewById<LinearLayout>(R.id.ll_club)
        val llSocial = view.findViewById<LinearLayout>(R.id.ll_social)

        // Shortcut pattern: nothing happens without a network. A new user gets a snackbar message
        // through homeViewModel instead of the target activity.
        llIpo.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, IPOActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }

        llSocial.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, SocialActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        llClub.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, ClubActivity::class.java))

                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        // IPO list, order history, agreement and messages only need a network; they are not gated
        // on G.NEW_USER.
        llIpoList.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                startActivity(Intent(activity, IPOBookActivity::class.java))
            }
        }
        llOrderHistory.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                startActivity(Intent(activity, OrdersBookActivity::class.java))
            }
        }

        llAccountHistory.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, TransactionActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        llBrokerChange.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, BrokerChangeActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        llAgreement.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                startActivity(Intent(activity, AgreementActivity::class.java))
            }
        }

        llMessages.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                startActivity(Intent(activity, MessageActivity::class.java))
            }
        }
        // The deposit shortcut starts WithdrawActivity.
        llDeposit.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, WithdrawActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        llPayment.setOnClickListener {

            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, PaymentActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }

        llFreeze.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, FreezeActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }
        llUnfreeze.setOnClickListener {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                if (!G.NEW_USER) {
                    startActivity(Intent(activity, UnFreezeActivity::class.java))
                } else {
                    val map = HashMap<String, String>()
                    map["message"] = "ثبت نام کامل نیست, از طریق لینک صفحه اصلی ثبت نام را تکمیل کنید"
                    map["type"] = "message"
                    homeViewModel!!.onShowSnack(map)
                }
            }
        }

        // These seven balance views must be bound before loadTexts at the end of this method,
        // because the animation writes to all of them.
        tvPropertyWorth = view.findViewById(R.id.tv_property_worth)
        tvPortfoWorth = view.findViewById(R.id.tv_portfo_worth)
        tvPurchasePower = view.findViewById(R.id.tv_purchase_power)
        tvRemain = view.findViewById(R.id.tv_remain)
        tvBlockedAmount = view.findViewById(R.id.tv_blocked_amount)
        tvRemainingCredit = view.findViewById(R.id.tv_remaining_creadit)
        tvCostBenefit = view.findViewById(R.id.tv_cost_benefit)
        tvTotalIndex = view.findViewById(R.id.tv_total_index)
        tvTotalIndexSameWeight = view.findViewById(R.id.tv_total_index_same_weight)
        tvFaraBursIndex = view.findViewById(R.id.tv_faraBurs_index)
        tvTotalIndexChange = view.findViewById(R.id.tv_total_index_change)
        tvTotalIndexSameWeightChange = view.findViewById(R.id.tv_total_index_same_weight_change)
        tvFaraBursIndexChange = view.findViewById(R.id.tv_faraBurs_index_change)
        tvTotalIndexChangePercent = view.findViewById(R.id.tv_total_index_change_percent)
        tvTotalIndexSameWeightChangePercent =
            view.findViewById(R.id.tv_total_index_same_weight_change_percent)

        tvFaraBursIndexChangePercent = view.findViewById(R.id.tv_faraBurs_index_change_percent)

        loadTexts()
    }


    /**
     * The result is not returned here. It arrives through wSViewModel.loginResponse, which the
     * observer in onViewCreated handles, and no call is made without a network.
     */
    private fun callLoginService() {
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            wSViewModel!!.callLogin("", "", 0, "", "", false, false)
        }
    }

    /**
     * The order of ISINs does not matter, since updateIndexData dispatches each result by its
     * ISIN. token!! is evaluated only when the network check passes.
     */
    private fun callIndexService() {
        val isins: ArrayList<String> = ArrayList()
        isins.add("IRX6XTPI0006")
        isins.add("IRX6XTPI0026")
        isins.add("IRXZXOCI0006")
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            wSViewModel!!.callIndex(isins, token!!)
        }
    }

    /**
     * Writes value, change and percent for whichever of the three ISINs the result carries;
     * unknown ISINs are ignored. If changePercentage is null, the texts are already set when
     * change!! throws, so the colours keep their previous state and the exception is printed.
     */
    internal fun updateIndexData(it: IndexModel.Result) {
        val change = it.changePercentage
        try {
            when (it.isin) {
                "IRXZXOCI0006" -> {
                    tvFaraBursIndex.text = textFormatter.addThousandSeparatorFloat(it.value)
                    tvFaraBursIndexChange.text =
                        textFormatter.addThousandSeparatorFloat(it.change)
                    tvFaraBursIndexChangePercent.text = "${it.changePercentage}%"
                    changeColor(change!!, tvFaraBursIndexChange)
                    changeColor(change, tvFaraBursIndexChangePercent)
                }

                "IRX6XTPI0026" -> {
                    tvTotalIndexSameWeight.text = textFormatter.addThousandSeparatorFloat(it.value)
                    tvTotalIndexSameWeightChange.text =
                        textFormatter.addThousandSeparatorFloat(it.change)
                    tvTotalIndexSameWeightChangePercent.text = "${it.changePercentage}%"
                    changeColor(change!!, tvTotalIndexSameWeightChange)
                    changeColor(change, tvTotalIndexSameWeightChangePercent)
                }

                "IRX6XTPI0006" -> {
                    tvTotalIndex.text = textFormatter.addThousandSeparatorFloat(it.value)
                    tvTotalIndexChange.text = textFormatter.addThousandSeparatorFloat(it.change)
                    tvTotalIndexChangePercent.text = "${it.changePercentage}%"
                    changeColor(change!!, tvTotalIndexChange)
                    changeColor(change, tvTotalIndexChangePercent)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only a strictly positive change is green; zero and negative changes are red, for example 0.0
     * gives G.red.
     */
    fun changeColor(change: Double, textView: TextView) {
        val color: Int = if (change > 0) {
            G.green
        } else {
            G.red
        }
        textView.setTextColor(color)
    }


    /**
     * The animation is stopped first so its coroutine cannot write into views of the discarded
     * layout. Then the stored observers are removed and the references dropped. The three LiveData
     * fields are asserted non-null here, so they must have been set in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopLoadingTexts()
        wSViewModel = null
        createStockModel = null
        indexLiveData!!.removeObserver(indexObserver!!)
        loginLiveData!!.removeObserver(loginObserver!!)
        totalPricesLiveData!!.removeObserver(totalPricesObserver!!)
        token = null

    }


    /**
     * Animates dot placeholders in the balance views until stopLoadingTexts sets isTextReady or
     * about 93 steps have passed. Those steps run for timeElapsed 300 to 9500 in increments of
     * 100, each step waiting 200 ms, so roughly 18.6 seconds. After a timeout the last pattern
     * stays on screen.
     */
    fun loadTexts() {
        isTextReady = false

        job = CoroutineScope(Dispatchers.Main).launch {
            var timeElapsed = 300

            // The modulo checks run in order, giving a cycle of six steps: 300 gives ".", 400
            // gives ". .", 500 gives ". . .", 600 gives ".", 700 gives ". . ." and 800 gives ".
            // .". The cycle then repeats from 900.
            while (timeElapsed <= 9500 && !isTextReady) {
                when {
                    timeElapsed % 300 == 0 -> {
                        updateTexts(".")
                    }

                    timeElapsed % 200 == 0 -> {
                        updateTexts(". .")
                    }

                    timeElapsed % 100 == 0 -> {
                        updateTexts(". . .")
                    }
                }

                delay(200)
                timeElapsed += 100
            }
        }

    }

    /**
     * Setting the flag also ends the loop at its next check if the job is still running.
     */
    fun stopLoadingTexts() {
        isTextReady = true
        job?.cancel()
    }

    /**
     * Writes the same text to the seven balance views that updateTotalPrices fills.
     */
    private fun updateTexts(text: String) {
        tvPurchasePower.text = text
        tvBlockedAmount.text = text
        tvRemainingCredit.text = text
        tvPortfoWorth.text = text
        tvPropertyWorth.text = text
        tvCostBenefit.text = text
        tvRemain.text = text
    }
}
