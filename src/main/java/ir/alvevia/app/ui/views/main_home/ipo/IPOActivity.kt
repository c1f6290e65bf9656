/*
 * An offering-order screen: the user picks an offering, sees its dates and price and quantity
 * limits, and submits a count and price as an order. onCreate runs initViews, which wires widgets
 * and listeners, then initViewModels, which registers LiveData observers and starts login. The
 * login response supplies the token, which starts the offering-list, IPO-details and
 * customer-score requests. The offering observer preselects item 0, and the bottom-sheet picker
 * can select another item; both fill the same fields and selectedItem, which callNewOrderService
 * reads. An offering with an agreement id loads that agreement, and the order then waits until the
 * agreement is accepted. Feedback goes through handleSnack into a message list shown in rvSnack.
 */
package ir.alvevia.app.ui.views.main_home.ipo

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.Editable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.AgreementModel
import ir.alvevia.app.models.CustomerScoreModel
import ir.alvevia.app.models.IPODetailsModel
import ir.alvevia.app.models.IPOModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.ui.adapter.AgreementsAdapter
import ir.alvevia.app.ui.adapter.IPOAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.customViews.SansEditText
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.club.CustomerBurningsByFilterActivity
import ir.alvevia.app.utils.Calculator
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.PersianDate

/**
 * All screen state lives in fields, and many of them are lateinit and filled only when an async
 * response arrives. Handlers that read stockModel, token, myScoreModel or ipoDetailsModel either
 * check isInitialized first or rely on a surrounding try/catch to swallow the uninitialized
 * access.
 */
class IPOActivity : AppCompatActivity() {
    private lateinit var calc: Calculator
    private lateinit var createStockModel: CreateStockModelTest
    private lateinit var stockModelsLiveData: LiveData<List<StockModel>>
    /**
     * First element of the latest stock list from CreateStockModelTest; only its full.buyWage is
     * read, as the third input to the total computed in the text watchers.
     */
    private lateinit var stockModel: StockModel
    private lateinit var stockModelsObserver: Observer<List<StockModel>>
    private lateinit var myScoreModel: CustomerScoreModel
    /**
     * Holds the credit fragment shown in fl_frame so refresh() can remove it; btnRequest sets it,
     * and onCreate sets it after the system re-creates the activity.
     */
    private lateinit var fiveQouteFragment: Fragment
    private lateinit var persianDate: PersianDate
    private lateinit var tvName: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvTime: TextView
    private lateinit var rvSnack: RecyclerView
    private lateinit var tvDesc: TextView
    private lateinit var tvDescOne: TextView
    private lateinit var tvDescTwo: TextView
    private lateinit var tvDescThree: TextView
    private lateinit var tvDescFour: TextView
    private lateinit var ipoDetailsModel: IPODetailsModel
    private lateinit var btnRequest: Button
    private lateinit var txtRequested: TextView
    private lateinit var txtTitle: TextView
    private lateinit var btnRequestList: TextView
    private lateinit var tvGateway: TextView
    private lateinit var minQuantity: TextView
    private lateinit var maxQuantity: TextView
    private lateinit var edtCount: SansEditText
    private lateinit var edtPrice: SansEditText
    private lateinit var flMain: FrameLayout
    private lateinit var imgBack: ImageView
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var llPrice: LinearLayout
    private lateinit var llCount: LinearLayout
    private lateinit var llFund: LinearLayout
    private lateinit var btnCancel: Button
    private lateinit var btnContinue: Button
    private lateinit var tvTotalPrice: TextView
    private lateinit var tvMinPrice: TextView
    private lateinit var tvMaxPrice: TextView
    private lateinit var loginLiveData: LiveData<LoginModel>
    private lateinit var loginObserver: Observer<LoginModel>
    /**
     * Token from the login response; every later web service call passes it, so those calls can
     * only start once the login observer has fired.
     */
    private lateinit var token: String
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var ipo: TextView
    /**
     * Offering the order refers to; null until the offering list arrives or the user picks one,
     * and callNewOrderService checks for that first.
     */
    private var selectedItem: IPOModel.Ipo? = null
    /**
     * Offerings from the latest response; the picker adapter receives this same list, so its row
     * positions index ipoList directly.
     */
    private var ipoList = ArrayList<IPOModel.Ipo>()
    private lateinit var llParent: LinearLayout
    private lateinit var llCreditIpo: LinearLayout
    /**
     * Pending snack messages, each a map with "message" and "type" keys, shown by rvSnack and
     * removed when tapped.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var ipoResponseViewModel: MutableLiveData<IPOModel>
    private lateinit var ipoResponseObserver: Observer<IPOModel>
    /**
     * Agreement id of the selected offering, 0 when it has none; the agreements observer keeps
     * only the agreement with this id.
     */
    private var agreementId = 0
    private lateinit var agreementsAdapter: AgreementsAdapter
    /**
     * Holds at most one agreement, the one matching agreementId; when it is non-empty, an order
     * needs agreementisAccepted.
     */
    private val agreementsList = ArrayList<AgreementModel>()
    /**
     * Whether the agreement in agreementsList is accepted, copied from the agreements response and
     * updated by the accept response.
     */
    private var agreementisAccepted = false
    private var clickedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipo)
        // initViews must run before initViewModels, because the observers write into the views and
        // edit texts that initViews looks up.
        initViews()
        initViewModels()
        // A credit screen the system re-created is the one refresh() removes.
        supportFragmentManager.findFragmentByTag("credit_ipo")?.let { fiveQouteFragment = it }
    }

    /**
     * The snack list is set up first so handleSnack works from any listener registered afterwards.
     * The three input frames start disabled until an offering is selected.
     */
    private fun initViews() {

        messageQueue = ArrayList()
        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()

        persianDate = PersianDate()

        llCreditIpo = findViewById(R.id.ll_credit_ipo)
        btnRequest = findViewById(R.id.btn_request)
        btnRequestList = findViewById(R.id.btn_request_list)
        ipo = findViewById(R.id.ipo)
        txtRequested = findViewById(R.id.txt_requested)

        // Reads ipoDetailsModel, which only the details observer assigns, and only when
        // hasIpoCredit is true. The fragment replaces fl_frame under the tag "credit_ipo" and is
        // added to the back stack, so Back removes it.
        btnRequest.setOnClickListener {
            fiveQouteFragment = CreditIPOFragment.newInstance(ipoDetailsModel.result)
            supportFragmentManager.beginTransaction().replace(R.id.fl_frame, fiveQouteFragment, "credit_ipo").addToBackStack("credit_ipo").commit()
        }

        btnRequestList.setOnClickListener {
            // The score arrives asynchronously after login; until then a tap does nothing instead
            // of reading an uninitialized field.
            if (!::myScoreModel.isInitialized) return@setOnClickListener
            startActivity(Intent(this, CustomerBurningsByFilterActivity::class.java)
                    .putExtra("level", myScoreModel.lastScoreLevelId!!.toInt())
                    .putExtra("score", myScoreModel.remaningScore!!.toDouble()))
        }

        findViewById<TextView>(R.id.btn_list).setOnClickListener {
            startActivity(Intent(this, IPOBookActivity::class.java))
        }

        txtTitle = findViewById(R.id.txt_title)

        flMain = findViewById(R.id.fl_main)
        imgBack = findViewById(R.id.img_back)
        btnContinue = findViewById(R.id.btn_continue)
        btnCancel = findViewById(R.id.btn_cancel)

        llPrice = findViewById(R.id.ll_edt_price)
        llCount = findViewById(R.id.ll_edt_count)
        llFund = findViewById(R.id.ll_edt_fund)

        tvName = findViewById(R.id.tv_name)
        tvDate = findViewById(R.id.tv_date)
        tvTime = findViewById(R.id.tv_time)
        llParent = findViewById(R.id.ll_parent)

        tvGateway = findViewById(R.id.tv_gateway)
        edtCount = findViewById(R.id.edt_count)
        edtPrice = findViewById(R.id.edt_price)
        tvTotalPrice = findViewById(R.id.tv_total_price)
        tvMinPrice = findViewById(R.id.minPrice)
        tvMaxPrice = findViewById(R.id.maxPrice)
        minQuantity = findViewById(R.id.minQuantity)
        maxQuantity = findViewById(R.id.maxQuantity)

        tvDesc = findViewById(R.id.tv_desc)
        tvDescOne = findViewById(R.id.tv_desc_one)
        tvDescTwo = findViewById(R.id.tv_desc_two)
        tvDescThree = findViewById(R.id.tv_desc_three)
        tvDescFour = findViewById(R.id.tv_desc_four)

        // Price watcher: clamps the value to the selected offering's maxPrice and recomputes the
        // total. Setting the text inside onTextChanged re-enters this watcher once, and that
        // second pass sees a value equal to maxPrice and stops. With maxPrice 1000, typing 1500
        // becomes "1000".
        edtPrice.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Any failure here is swallowed and the text stays as typed: no selection yet, an
                // empty field or a number that cannot be read.
                try {
                    if (edtPrice.getNumber()!!.toFloat() > selectedItem!!.maxPrice!!.toFloat()) {
                        edtPrice.setText(selectedItem!!.maxPrice.toString())
                    }
                } catch (e: Exception) {
                }

                // The total is recomputed only when both fields have text. calculateFund takes the
                // count, the price and stockModel's buy wage; if no stock model has arrived yet,
                // the access throws and the previous total stays.
                if (edtCount.text!!.isNotEmpty() && edtPrice.text!!.isNotEmpty()) {
                    try {
                        tvTotalPrice.text = calc.round(calc.calculateFund(edtCount.getNumber()!!.toInt(), edtPrice.getNumber()!!.toInt(), stockModel.full.buyWage)).toString()
                    } catch (e: Exception) {
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // Count watcher: clamps to maxQuantity like the price watcher, so with maxQuantity 500,
        // typing 800 becomes "500". It recomputes the total without an emptiness check and relies
        // on the catch when either field is empty.
        edtCount.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    if (edtCount.getNumber()!!.toLong() > selectedItem!!.maxQuantity!!.toLong()) {
                        edtCount.setText(selectedItem!!.maxQuantity.toString())
                    }
                } catch (e: Exception) {
                }
                try {
                    tvTotalPrice.text = calc.round(calc.calculateFund(edtCount.getNumber()!!.toInt(), edtPrice.getNumber()!!.toInt(), stockModel.full.buyWage)).toString()
                } catch (e: Exception) {
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // llFund has no edit text, so for it only the frame background switches to the disabled
        // look.
        setEnabled(edtPrice, llPrice, false)
        setEnabled(edtCount, llCount, false)
        setEnabled(null, llFund, false)

        // The min and max labels double as shortcuts: a tap copies the number into the field,
        // which runs the watchers above.
        tvMinPrice.setOnClickListener {
            edtPrice.setText(tvMinPrice.text.toString())
        }

        tvMaxPrice.setOnClickListener {
            edtPrice.setText(tvMaxPrice.text.toString())
        }

        minQuantity.setOnClickListener {
            edtCount.setText(minQuantity.text.toString())
        }

        maxQuantity.setOnClickListener {
            edtCount.setText(maxQuantity.text.toString())
        }

        imgBack.setOnClickListener {
            finish()
        }

        btnContinue.setOnClickListener {
            callNewOrderService()
        }

        btnCancel.setOnClickListener {
            finish()
        }

        // The picker opens only when the offering list has items; otherwise an error snack is
        // queued.
        findViewById<LinearLayout>(R.id.ll_gateway).setOnClickListener {
            if (ipoList.size > 0)
                showBottomSheetIPO(ipoList)
            else {
                val dic = hashMapOf("message" to "هیچ سهمی برای عرضه موجود نیست", "type" to "error")
                handleSnack(dic)
            }
        }

    }

    /**
     * Offering picker. Selecting a row repeats, for that position, the setup the offering observer
     * does for item 0. That means requesting the stock model, setting selectedItem, filling labels
     * and limits, enabling the inputs, loading or clearing the agreement, and setting the title,
     * button text and status-3 layout.
     */
    private fun showBottomSheetIPO(gatewaysModelList: ArrayList<IPOModel.Ipo>) {

        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        // Keeps the soft keyboard up and resizes the window while the sheet is open.
        dialog.window!!.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val view = layoutInflater.inflate(R.layout.bottom_sheet_ipo, null)
        dialog.setContentView(view)

        val rvGateway: RecyclerView = dialog.findViewById(R.id.rv_gateway)!!

        val ipoAdapter = IPOAdapter(gatewaysModelList, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // A one-element ISIN list with mode "single" asks for the stock model whose buy
                // wage the total uses; the answer arrives through stockModelsObserver.
                var x = ArrayList<String>()
                x.add(ipoList[position].isin)
                createStockModel.getStockModel(x, "single")

                tvGateway.text = gatewaysModelList[position].symbol

                // Set before the price check below, so the clamp compares against the newly picked
                // offering's maxPrice.
                selectedItem = ipoList[position]

                llParent.visibility = View.VISIBLE

                val pd = PersianDate()
                tvName.text = gatewaysModelList[position].title
                // Removes the substring "0:0:0" from the converted date so that part does not
                // appear in the label.
                tvDate.text = pd.convertDateTimeToPersian(ipoList[position].fromDate).replace("0:0:0", "")
                tvTime.text = ipoList[position].toTime + "  -  " + ipoList[position].fromTime

                tvMinPrice.text = ipoList[position].minPrice.toString()
                tvMaxPrice.text = ipoList[position].maxPrice.toString()
                minQuantity.text = ipoList[position].minQuantity.toString()
                maxQuantity.text = ipoList[position].maxQuantity.toString()

                // This clamp runs on the old field text, which is cleared a few lines later.
                try {
                    if (edtPrice.getNumber()!!.toFloat() > selectedItem!!.maxPrice!!.toFloat()) {
                        edtPrice.setText(selectedItem!!.maxPrice.toString())
                    }
                } catch (e: Exception) {
                }

                setEnabled(edtPrice, llPrice, true)
                setEnabled(edtCount, llCount, true)
                setEnabled(null, llFund, true)

                // A non-zero agreementId builds the adapter before requesting agreements, since
                // the response observer updates it. Otherwise the agreement state is reset, so
                // callNewOrderService does not demand acceptance carried over from an earlier
                // pick.
                if (ipoList[position].agreementId != null && ipoList[position].agreementId!!.toInt() != 0) {
                    agreementId = ipoList[position].agreementId!!.toInt()
                    initAgreementsAdapter()
                    callAgreementsService()
                } else {
                    agreementId = 0
                    agreementsList.clear()
                    agreementisAccepted = false
                    if (::agreementsAdapter.isInitialized) agreementsAdapter.setDataSource(agreementsList)
                }

                llPrice.visibility = View.VISIBLE
                llCount.visibility = View.VISIBLE
                llFund.visibility = View.VISIBLE
                tvDesc.visibility = View.GONE
                tvDescOne.visibility = View.GONE
                tvDescTwo.visibility = View.GONE
                tvDescThree.visibility = View.GONE
                tvDescFour.visibility = View.GONE

                // Clearing both fields fires the watchers, which fail on the empty text and leave
                // the total unchanged.
                edtPrice.setText("")
                edtCount.setText("")

                // Types 2 and 1 choose the two titles; any other type leaves the previous title in
                // place.
                if (ipoList[position].type != null && ipoList[position].type!!.toInt() == 2) {
                    txtTitle.text = "پذیره نویسی"
                } else if (ipoList[position].type != null && ipoList[position].type!!.toInt() == 1) {
                    txtTitle.text = "عرضه اولیه"
                }
                // && binds tighter than ||, so this condition reads as status 2 or status 3.
                // Otherwise, type 1 sets the other label, and any remaining case keeps the
                // button's last text.
                if (ipoList[position].status != null && ipoList[position].status!!.toInt() == 2 || (ipoList[position].status != null && ipoList[position].status!!.toInt() == 3))
                    btnContinue.text = "ثبت آفلاین"
                else if (ipoList[position].type != null && ipoList[position].type!!.toInt() == 1) {
                    btnContinue.text = "ثبت آنلاین"
                }

                // Status 3 hides the inputs and shows the description texts instead. Price and
                // count are pre-filled with the maxima, so callNewOrderService still finds both
                // fields non-empty and sends the maximum order.
                if (ipoList[position].status != null && ipoList[position].status!!.toInt() == 3) {
                    llPrice.visibility = View.GONE
                    llCount.visibility = View.GONE
                    llFund.visibility = View.GONE
                    tvDesc.visibility = View.VISIBLE
                    tvDescOne.visibility = View.VISIBLE
                    tvDescTwo.visibility = View.VISIBLE
                    tvDescThree.visibility = View.GONE
                    tvDescFour.visibility = View.GONE

                    edtPrice.setText(ipoList[position].maxPrice.toString())
                    edtCount.setText(ipoList[position].maxQuantity.toString())

                    // For type 1, descriptions one and two are replaced by three and four, which
                    // name the symbol.
                    if (ipoList[position].type != null && ipoList[position].type!!.toInt() == 1) {
                        tvDescOne.visibility = View.GONE
                        tvDescTwo.visibility = View.GONE
                        tvDescThree.visibility = View.VISIBLE
                        tvDescFour.visibility = View.VISIBLE


                        val colored = ipoList[position].symbol

                        val spannable = SpannableStringBuilder()
                        spannable.append("خرید عرضه اولیه ")
                        // start and end bracket only the symbol, so the bold and colour spans
                        // cover just that text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
                        // afterwards from taking on the style.
                        val start = spannable.length
                        spannable.append(colored)
                        val end = spannable.length
                        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.foreground)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.append(" بدون نیاز به وجه نقد در نمونه")
                        tvDescFour.text = spannable


                        val colored2 = ipoList[position].symbol

                        val spannable2 = SpannableStringBuilder()
                        spannable2.append("شما می توانید با ثبت درخواست در سامانه نمونه، درخواست خود را برای خرید نماد ")
                        val start2 = spannable2.length
                        spannable2.append(colored2)
                        val end2 = spannable2.length
                        spannable2.setSpan(StyleSpan(Typeface.BOLD), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable2.setSpan(ForegroundColorSpan(resources.getColor(R.color.foreground)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable2.append(" ثبت نمایید. این نماد به صورت اعتباری و بدون هزینه بهره (با مهلت تسویه ۵ روز) قابل خرید می باشد.")

                        tvDescThree.text = spannable2
                    }
                }

                // The sheet closes only after every field has been updated for the new pick.
                dialog.dismiss()
            }

            override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
            }
        })

        val verticalLayoutManager = LinearLayoutManager(this)
        rvGateway.apply {
            adapter = ipoAdapter
            layoutManager = verticalLayoutManager
            itemAnimator = null
        }
        ipoAdapter.setDataSource(gatewaysModelList)
        dialog.show()

    }

    /**
     * Switches an input and its frame together. A null edt throws at the !! and the catch skips
     * it, so only the background changes; llFund relies on this.
     */
    private fun setEnabled(edt: EditText?, ll: LinearLayout, en: Boolean) {
        try {
            edt!!.isEnabled = en
        } catch (e: Exception) {
        }
        if (en) {
            ll.background = ContextCompat.getDrawable(this, R.drawable.edt_background)
        } else {
            ll.background = ContextCompat.getDrawable(this, R.drawable.edt_background_disabled)
        }
    }

    /**
     * Checks the steps in order and queues an error snack at the first one that fails: no offering
     * selected, an empty count or price, or an agreement present but not accepted. The order sends
     * the ISIN, the count and price as integers, and the offering's status.
     */
    private fun callNewOrderService() {
        if (selectedItem != null) {
            if (edtCount.text!!.isNotEmpty() && edtPrice.text!!.isNotEmpty()) {
                // agreementsList is empty when the offering has no agreement or the response held
                // none matching agreementId, and in that case the order goes out directly.
                if (agreementsList.size > 0) {
                    if (agreementisAccepted) {
                        wSViewModel.ipoOrder(token, selectedItem!!.isin, edtCount.getNumber()!!.toInt(), edtPrice.getNumber()!!.toInt(), selectedItem!!.status!!.toInt())
                    } else {
                        val dic = hashMapOf("message" to "توافقنامه را تایید کنید", "type" to "error")
                        handleSnack(dic)
                    }
                } else {
                    wSViewModel.ipoOrder(token, selectedItem!!.isin, edtCount.getNumber()!!.toInt(), edtPrice.getNumber()!!.toInt(), selectedItem!!.status!!.toInt())
                }

            } else {
                val dic = hashMapOf("message" to "تعداد و قیمت را مشخص کنید", "type" to "error")
                handleSnack(dic)
            }
        } else {
            val dic = hashMapOf("message" to "ابتدا یک نماد انتخاب کنید", "type" to "error")
            handleSnack(dic)
        }
    }

    /**
     * Starts login; its response, observed in initViewModels, supplies the token that every other
     * request needs.
     */
    private fun callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * Registers the observers and starts the request chain: login leads to the token, and the
     * token leads to the offerings, IPO details and customer score requests. The offerings in turn
     * drive the stock model and agreements requests.
     */
    private fun initViewModels() {
        calc = Calculator.getInstance()

        createStockModel = CreateStockModelTest.getInstance()!!
        stockModelsLiveData = createStockModel.getStockModelLiveData()
        // Keeps the first stock model of each update; the watchers read it only when they compute
        // the total.
        stockModelsObserver = Observer { stockModelList ->

            stockModel = stockModelList[0]!!
        }
        stockModelsLiveData.observe(this, stockModelsObserver)

        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        wSViewModel.customerScoreResponse().observe(this, Observer {
            myScoreModel = it
        })

        // Login is requested before its observer is attached; LiveData hands a newly attached
        // observer the latest value, so a response that is already set still reaches it.
        callLoginService()
        loginLiveData = wSViewModel.loginResponse
        loginObserver = Observer<LoginModel> { loginModel ->
            if (loginModel != null) {
                token = loginModel.token
                callIPOService()
                wSViewModel.getIpoDetails(token)
                wSViewModel.customerScore(token)
            }
        }
        loginLiveData.observe(this, loginObserver)

        // hasIpoCredit decides whether the credit block shows, and ipoDetailsModel is stored only
        // in that branch. When hasIpo is true, the requested label replaces the request button.
        wSViewModel.getIpoDetailsResponse().observe(this, Observer {
            if (it.result.hasIpoCredit!!) {
                llCreditIpo.visibility = View.VISIBLE
                ipoDetailsModel = it
                ipo.text = "دریافت عرضه اولیه " + it.result.symbol + " به صورت اعتباری"
                if (it.result.hasIpo!!) {
                    btnRequest.visibility = View.GONE
                    txtRequested.visibility = View.VISIBLE
                } else {
                    btnRequest.visibility = View.VISIBLE
                    txtRequested.visibility = View.GONE
                }
            } else {
                llCreditIpo.visibility = View.GONE
            }
        })

        ipoResponseViewModel = wSViewModel.ipoResponse()
        // Replaces ipoList and preselects item 0 with the same setup the picker uses. An empty
        // list throws at ipoList[0] after the inputs have been cleared and made visible; the catch
        // prints the error, and selectedItem keeps its earlier value.
        ipoResponseObserver = Observer { it ->
            if (it != null) {
                try {
                    ipoList.clear()
                    ipoList.addAll(it.ipo)

                    llPrice.visibility = View.VISIBLE
                    llCount.visibility = View.VISIBLE
                    llFund.visibility = View.VISIBLE

                    edtPrice.setText("")
                    edtCount.setText("")

                    var x = ArrayList<String>()
                    x.add(ipoList[0].isin)
                    // Agreements are requested only when item 0 has a non-zero agreementId.
                    if (ipoList[0].agreementId != null && ipoList[0].agreementId!!.toInt() != 0) {
                        agreementId = ipoList[0].agreementId!!.toInt()
                        initAgreementsAdapter()
                        callAgreementsService()
                    }

                    // Here any type other than 2 gives the second title, and any status other than
                    // 2 or 3 gives the online label.
                    if (ipoList[0].type != null && ipoList[0].type!!.toInt() == 2) {
                        txtTitle.text = "پذیره نویسی"
                    } else {
                        txtTitle.text = "عرضه اولیه"
                    }
                    if(ipoList[0].status != null && ipoList[0].status!!.toInt() == 2 || (ipoList[0].status != null && ipoList[0].status!!.toInt() == 3))
                        btnContinue.text = "ثبت آفلاین"
                    else
                        btnContinue.text = "ثبت آنلاین"

                    if (ipoList[0].status != null && ipoList[0].status!!.toInt() == 3) {
                        llPrice.visibility = View.GONE
                        llCount.visibility = View.GONE
                        llFund.visibility = View.GONE
                        tvDesc.visibility = View.VISIBLE
                        tvDescOne.visibility = View.VISIBLE
                        tvDescTwo.visibility = View.VISIBLE
                        tvDescThree.visibility = View.GONE
                        tvDescFour.visibility = View.GONE

                        edtPrice.setText(ipoList[0].maxPrice.toString())
                        edtCount.setText(ipoList[0].maxQuantity.toString())

                        if (ipoList[0].type != null && ipoList[0].type!!.toInt() == 1) {
                            tvDescOne.visibility = View.GONE
                            tvDescTwo.visibility = View.GONE
                            tvDescThree.visibility = View.VISIBLE
                            tvDescFour.visibility = View.VISIBLE

                            val colored = ipoList[0].symbol

                            val spannable = SpannableStringBuilder()
                            spannable.append("خرید عرضه اولیه ")
                            val start = spannable.length
                            spannable.append(colored)
                            val end = spannable.length
                            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.foreground)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.append(" بدون نیاز به وجه نقد در نمونه")
                            tvDescFour.text = spannable

                            val colored2 = ipoList[0].symbol

                            val spannable2 = SpannableStringBuilder()
                            spannable2.append("شما می توانید با ثبت درخواست در سامانه نمونه، درخواست خود را برای خرید نماد ")
                            val start2 = spannable2.length
                            spannable2.append(colored2)
                            val end2 = spannable2.length
                            spannable2.setSpan(StyleSpan(Typeface.BOLD), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable2.setSpan(ForegroundColorSpan(resources.getColor(R.color.foreground)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable2.append(" ثبت نمایید. این نماد به صورت اعتباری و بدون هزینه بهره (با مهلت تسویه ۵ روز) قابل خرید می باشد.")

                            tvDescThree.text = spannable2
                        }
                    }

                    // The stock request goes out after the status-3 prefill, so the watchers fired
                    // by that prefill can compute a total only from a stock model already held.
                    createStockModel.getStockModel(x, "single")

                    tvGateway.text = ipoList[0].symbol

                    selectedItem = ipoList[0]

                    llParent.visibility = View.VISIBLE

                    tvName.text = ipoList[0].title
                    tvDate.text = persianDate.convertDateTimeToPersian(ipoList[0].fromDate).replace("0:0:0", "")
                    tvTime.text = ipoList[0].toTime + "  -  " + ipoList[0].fromTime

                    tvMinPrice.text = ipoList[0].minPrice.toString()
                    tvMaxPrice.text = ipoList[0].maxPrice.toString()
                    minQuantity.text = ipoList[0].minQuantity.toString()
                    maxQuantity.text = ipoList[0].maxQuantity.toString()

                    // Same maxPrice clamp as in the picker, now against item 0.
                    try {
                        if (edtPrice.getNumber()!!.toFloat() > selectedItem!!.maxPrice!!.toFloat()) {
                            edtPrice.setText(selectedItem!!.maxPrice.toString())
                        }
                    } catch (e: Exception) {
                    }

                    setEnabled(edtPrice, llPrice, true)
                    setEnabled(edtCount, llCount, true)
                    setEnabled(null, llFund, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        ipoResponseViewModel.observe(this, ipoResponseObserver)

        // Order result: success queues a confirmation snack; failure queues the server's
        // errorMessage as an error snack.
        wSViewModel.ipoOrderResponse().observe(this, Observer {
            if (it != null) {
                if (it.isSuccess!!) {
                    val dic = hashMapOf("message" to "سفارش ثبت شد", "type" to "message")
                    handleSnack(dic)
                } else {
                    val dic = hashMapOf("message" to it.errorMessage, "type" to "error")
                    handleSnack(dic)
                }
            }
        })

        // Keeps only the agreement whose id matches agreementId: the break limits the list to one
        // row and copies that row's accepted flag. Both call sites run initAgreementsAdapter just
        // before callAgreementsService, so the adapter exists when this fires.
        wSViewModel.getAgreementsResponse().observe(this, Observer { agreements ->
            if (agreements != null) {
                agreementsList.clear()
                for (i in agreements.indices) {
                    if (agreements[i].agreementId == agreementId) {
                        agreementsList.add(agreements[i]!!)
                        agreementisAccepted = agreements[i]!!.accepted!!
                        break
                    }
                }

                agreementsAdapter.setDataSource(agreementsList)
            }
        })

        // Status 200 marks acceptance both in the flag and on row 0, the only row agreementsList
        // holds. Any other value resets both, undoing the early mark set by the agreement sheet.
        wSViewModel.acceptAgreementResponse().observe(this, Observer {
            if (it == 200) {
                agreementisAccepted = true
                agreementsList.getOrNull(0)?.accepted = true
                val dic = hashMapOf("message" to "توافقنامه پذیرفته شد", "type" to "message")
                handleSnack(dic)
                agreementsAdapter.notifyItemChanged(0)
            } else {
                agreementisAccepted = false
                agreementsList[0].accepted = false
                agreementsAdapter.notifyItemChanged(0)
            }
        })
    }

    private fun callAgreementsService() {
        wSViewModel.getAgreements(token)
    }

    private fun callAcceptAgreement(id: Int) {
        wSViewModel.acceptAgreement(token, id)
    }

    /**
     * Builds a new adapter over the shared agreementsList each time an offering with an agreement
     * is selected. The row's select action sends acceptance directly, and a click opens the detail
     * sheet.
     */
    private fun initAgreementsAdapter() {
        val rvParent = findViewById<RecyclerView>(R.id.rv_admin_messages)
        agreementsAdapter = AgreementsAdapter(agreementsList, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                clickedPosition = position
                callAcceptAgreement(agreementsList[position].agreementId!!.toInt())
            }

            override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
                showBottomSheetDialog(agreementsList[position], position)
                G.VIB.vibrate(50)
            }
        })

        val manager = LinearLayoutManager(this)
        rvParent.apply {
            adapter = agreementsAdapter
            layoutManager = manager
        }

    }

    private fun callIPOService() {
        wSViewModel.ipo(token)
    }

    /**
     * The three observers kept in fields are removed here explicitly; the others are bound to this
     * activity's lifecycle, and LiveData drops them when it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stockModelsLiveData.removeObserver(stockModelsObserver)
        loginLiveData.removeObserver(loginObserver)
        ipoResponseViewModel.removeObserver(ipoResponseObserver)
    }

    /**
     * Tapping a message removes it from the queue; the catch covers a position that is no longer
     * in the queue.
     */
    private fun initSnackRecycler() {
        /*Initialization of Snack Messages RecyclerView*/
        val messageListener = object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (error: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
            }
        }

        snackAdapter = SnackAdapter(messageQueue, messageListener)
        val snackLayoutManager = LinearLayoutManager(this)
        rvSnack.apply {
            adapter = snackAdapter
            layoutManager = snackLayoutManager
            itemAnimator = null
        }
    }

    /**
     * Both branches append at the end: they insert at messageQueue.size, which is 0 when the queue
     * is empty. With two queued messages, the new one goes to index 2 and the adapter is told
     * about position 2.
     */
    private fun handleSnack(dic: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, dic)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, dic)
            snackAdapter.notifyItemInserted(0)
        }
    }

    /**
     * Detail sheet for one agreement. The link text opens through ACTION_VIEW, the title is
     * rendered from HTML, and the row's accepted flag decides whether the button row or the
     * accepted label shows.
     */
    private fun showBottomSheetDialog(row: AgreementModel, position: Int) {
        val okAgree: Button
        val closeSheet: ImageView
        val showMoreView: View
        val closeAgreement: LinearLayout
        val acceptedAgreement: LinearLayout
        val title: TextView
        val desc: TextView

        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_agreement, null)

        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.setContentView(view)

        title = dialog.findViewById(R.id.txt_dia)!!
        desc = dialog.findViewById(R.id.txt_desc)!!
        okAgree = dialog.findViewById(R.id.btn_accept)!!
        closeSheet = dialog.findViewById(R.id.btn_close)!!
        showMoreView = dialog.findViewById(R.id.btn_show)!!
        closeAgreement = dialog.findViewById(R.id.ll_btns)!!
        acceptedAgreement = dialog.findViewById(R.id.ll_accepted)!!

        desc.text = row.link
        desc.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(row.link)
            startActivity(i)
        }

        title.text = Html.fromHtml(row.title, Html.FROM_HTML_MODE_COMPACT)

        if (row.accepted!!) {
            closeAgreement.visibility = View.GONE
            acceptedAgreement.visibility = View.VISIBLE
        } else {
            closeAgreement.visibility = View.VISIBLE
            acceptedAgreement.visibility = View.GONE
        }

        // Marks the row accepted before the server answers; acceptAgreementResponse later confirms
        // this with 200 or resets it.
        okAgree.setOnClickListener {
            row.accepted = true
            closeAgreement.visibility = View.GONE
            acceptedAgreement.visibility = View.VISIBLE
            clickedPosition = position
            callAcceptAgreement(agreementsList[position].agreementId!!.toInt())
            dialog.dismiss()
        }

        showMoreView.setOnClickListener {
            dialog.dismiss()
        }

        closeSheet.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Public, so callers outside the activity can reload the IPO details and drop the credit
     * fragment. If token or fiveQouteFragment is uninitialized, the access throws and the catch
     * prints it. Because the request comes first, an uninitialized token also skips the fragment
     * removal.
     */
    fun refresh() {
        try {
            wSViewModel.getIpoDetails(token)
            supportFragmentManager.beginTransaction().remove(fiveQouteFragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
