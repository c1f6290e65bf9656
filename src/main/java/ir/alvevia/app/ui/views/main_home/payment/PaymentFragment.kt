/*
 * Builds a payment screen where the user enters an amount, picks a payment gateway and optionally
 * a linked person, then hands the gateway URL returned by the server to an ACTION_VIEW intent.
 * onCreateView registers LiveData observers in initViewModel and then binds views and click
 * listeners in initView. The login response supplies the token, which triggers the gateway,
 * linked-person and trading-book requests. Their responses fill the gateway label, show or hide
 * the pay-for-others section and set the purchase-power text. Bottom-sheet picks are held in
 * selectedItem and selectedPersonCode, and validation and server errors are queued as in-screen
 * messages through messageQueue and snackAdapter.
 */
package ir.alvevia.app.ui.views.main_home.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.ParentalControlModel
import ir.alvevia.app.models.PaymentGatewayModel
import ir.alvevia.app.ui.adapter.ChildsAdapter
import ir.alvevia.app.ui.adapter.GatewayAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.TextFormatter

class PaymentFragment : Fragment() {


    /**
     * Gateway code sent to mobileOnlinePayment. It is taken from the first gateway when the list
     * arrives, or from the bottom-sheet pick, and converted with toInt, so a code of "3" becomes
     * 3.
     */
    private var selectedItem: Int = 0

    private lateinit var view: View
    /**
     * Linked persons from the parentalControl response. The list is empty until that response
     * arrives, so the ll_other sheet shows no rows before then.
     */
    private var childList: List<ParentalControlModel.Result> = mutableListOf()
    /**
     * Gateways from the last paymentGatewaysResponse. The ll_gateway click checks this list and
     * opens no sheet while it is empty.
     */
    private var gatewayModelList: List<PaymentGatewayModel> = listOf()

    private lateinit var wSViewModel: WebServiceViewModel
    /**
     * Null until the login response arrives. Every later web-service call in this class passes it
     * with !!.
     */
    private var token: String? = null

    private lateinit var edtAmount: EditText
    private lateinit var tvOthers: TextView
    private lateinit var tvGateway: TextView
    private lateinit var btnContinue: Button
    private lateinit var llPayForOthers: LinearLayout
    private lateinit var tvMe: TextView
    private lateinit var tvOther: TextView
    private lateinit var tvPurchasePower: TextView
    private lateinit var llChildViews: LinearLayout
    /**
     * "0" means no person has been chosen. callMobilePaymentService refuses a pay-for-others
     * request while it still holds "0".
     */
    private var selectedPersonCode: String = "0"
    private lateinit var llLoading: LinearLayout
    private lateinit var rvSnack: RecyclerView

    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backing list shared with snackAdapter. handleSnack appends to it and tapping a message
     * removes it, and each change is followed by the matching notify call.
     */
    private val messageQueue = arrayListOf<HashMap<String, String>>()


    private var totalPricesObserver: Observer<Map<String, Long>>? = null
    private var totalPricesLiveData: LiveData<Map<String, Long>>? = null
    private lateinit var createStockModel: CreateStockModelTest
    private val textFormatter: TextFormatter = TextFormatter()

    companion object {
        fun newInstance(): Fragment {
            return PaymentFragment()
        }

        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            // If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because initViewModel reads tv_purchase_power from it before initView
        // binds the remaining views.
        view = inflater.inflate(R.layout.fragment_payment, container, false)


        // Observers are registered before initView sets the views they touch. LiveData delivers
        // values only once the view lifecycle reaches STARTED, which is after onCreateView
        // returns, so every view is bound by the first callback.
        initViewModel()
        initView(view)
        return view
    }

    private fun initViewModel() {
        tvPurchasePower = view.findViewById(R.id.tv_purchase_power)
        // The shared stock model supplies the total-prices LiveData and the lastTradingBook that
        // updateTotalPrices reads.
        createStockModel = CreateStockModelTest.getInstance()!!
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // Login is requested first. Every other request waits for its response, because each one
        // needs the token.
        callLoginService()

        // A null result is ignored. A non-null result stores the token and then fires the gateway,
        // parental-control and last-trading-book requests.
        wSViewModel.loginResponse.observe(viewLifecycleOwner, { result ->
            if (result != null) {
                token = result.token
                callGatewayService()
                wSViewModel.parentalControl(token!!)
                wSViewModel.callLastTradingBook(token!!)
            }
        })

        wSViewModel.lastTradingBookResponse.observe(viewLifecycleOwner, Observer { response ->

            Log.d("last trading", "done")
            tvPurchasePower.text = textFormatter.addThousandSeparatorDouble(response.buyingPower)

        })

        // The pay-for-others section appears only when at least one linked person exists. The
        // current G.forOther value is re-applied so the chip highlighting and child views match
        // it.
        wSViewModel.parentalControlResponse().observe(viewLifecycleOwner, { response ->
            val count = response.result.size
            if (count > 0) {
                llPayForOthers.visibility = View.VISIBLE
                childList = response.result

                if (G.forOther) {
                    selectOther()
                } else {
                    selectMe()
                }
            } else {
                llPayForOthers.visibility = View.GONE
            }

        })



        // Every total-prices update re-renders purchase power from
        // createStockModel.lastTradingBook. The map contents themselves are not read.
        totalPricesLiveData = createStockModel.getTotalPricesLiveData()

        // یک Observer بسازید که هنگام به‌روزرسانی داده، متد updateTotalPrices را فراخوانی کند
        totalPricesObserver = Observer { newData ->
            if (newData != null) {
                updateTotalPrices(newData)
            }
        }

        totalPricesLiveData?.observe(viewLifecycleOwner, totalPricesObserver!!)

        // The first gateway becomes the default, which sets both the label and selectedItem. An
        // empty or null response leaves the previous selection as it was.
        wSViewModel.paymentGatewaysResponse.observe(viewLifecycleOwner, { response ->
            gatewayModelList = response
            if (response != null && response.isNotEmpty()) {
                tvGateway.text = response[0].description
                selectedItem = response[0].code.toInt()
            }
        })

        // The returned gateway URL is opened with a view intent. The button and loading states
        // hidden by callMobilePaymentService are then restored.
        wSViewModel.mobileOnlinePaymentResponse().observe(viewLifecycleOwner, { response ->
            val url = response.gatewayUrl
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(url)
            startActivity(openURL)
            btnContinue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
        })

        // The button and loading states are restored on every error emission. Only a non-empty
        // message is queued, and the view model is then asked to reset the error.
        wSViewModel.mobileOnlinePaymentError().observe(viewLifecycleOwner, { response ->

            btnContinue.visibility = View.VISIBLE
            llLoading.visibility = View.GONE
            if (response.isNotEmpty()) {
                val data = HashMap<String, String>()
                data["message"] = response
                data["type"] = "error"
                handleSnack(data)
                wSViewModel.resetMobileOnlinePaymentError()
            }
        })
    }

    /**
     * Any exception, such as a null lastTradingBook hitting !!, falls back to showing "0" as
     * purchase power.
     */
    private fun updateTotalPrices(totalPrices: Map<String, Long>) {
        try {
            if (totalPrices != null) {
                val lastTradingBook = createStockModel.lastTradingBook
                tvPurchasePower.text = textFormatter.addThousandSeparatorDouble(lastTradingBook!!.buyingPower)
            }
        } catch (ex: java.lang.Exception) {
            tvPurchasePower.text = "0"
            ex.printStackTrace()
        }
    }

    private fun callLoginService() {
        // The response to this call is handled by the loginResponse observer, which stores the
        // token.
        wSViewModel.callLogin("", "", 0, "", "", false, false)

    }

    private fun callGatewayService() {
        // Called only from the login observer after token has been assigned.
        wSViewModel.getPaymentGateways(token!!)
    }

    /**
     * When paying for others, the person check runs before the amount check. With G.forOther true,
     * selectedPersonCode "0" and an empty amount, only the person message is queued. Paying for
     * yourself checks just the amount. The amount is sent as raw text, and only emptiness is
     * checked. Loading stays visible and the button hidden until the success or error observer
     * reverses them.
     */
    private fun callMobilePaymentService() {
        if (G.forOther) {
            if (selectedPersonCode != "0") {
                if (edtAmount.text.toString().isNotEmpty()) {

                    llLoading.visibility = View.VISIBLE
                    btnContinue.visibility = View.GONE
                    wSViewModel.mobileOnlinePayment(
                        token!!, edtAmount.text.toString(), selectedItem,
                        G.forOther, selectedPersonCode
                    )
                } else {
                    val data = HashMap<String, String>()
                    data["message"] = "مبلغ را وارد کنید"
                    data["type"] = "error"
                    handleSnack(data)
                }
            } else {
                val data = HashMap<String, String>()
                data["message"] = "انتخاب شخص الزامیست"
                data["type"] = "error"
                handleSnack(data)
            }
        } else {
            if (edtAmount.text.toString().isNotEmpty()) {

                llLoading.visibility = View.VISIBLE
                btnContinue.visibility = View.GONE
                wSViewModel.mobileOnlinePayment(
                    token!!, edtAmount.text.toString(), selectedItem,
                    G.forOther, selectedPersonCode
                )
            } else {
                val data = HashMap<String, String>()
                data["message"] = "مبلغ را وارد کنید"
                data["type"] = "error"
                handleSnack(data)
            }

        }
    }

    /**
     * Binds the remaining views and click listeners. The snack recycler is set up here, before any
     * message can be queued.
     */
    private fun initView(view: View) {

        llPayForOthers = view.findViewById(R.id.ll_pay_for_others)
        tvMe = view.findViewById(R.id.tv_me)
        tvOther = view.findViewById(R.id.tv_other)
        llChildViews = view.findViewById(R.id.ll_child_views)
        tvMe.setOnClickListener {
            selectMe()
        }

        tvOther.setOnClickListener {
            selectOther()
        }

        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        initSnackRecycler()

        tvOthers = view.findViewById(R.id.tv_others)
        tvGateway = view.findViewById(R.id.tv_gateway)

        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue.setOnClickListener {

            callMobilePaymentService()
        }

        edtAmount = view.findViewById(R.id.edt_amount)
        // The keyboard is hidden first so the amount field's keyboard does not cover the sheet.
        view.findViewById<LinearLayout>(R.id.ll_gateway).setOnClickListener {
            if (gatewayModelList.isNotEmpty()) {
                hideKeyboard(requireActivity())
                showBottomSheetGateway(gatewayModelList as ArrayList<PaymentGatewayModel>)
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_other).setOnClickListener {
            showBottomSheetOthers(childList as ArrayList<ParentalControlModel.Result>)
        }


    }


    /**
     * Sets the shared G.forOther flag read by callMobilePaymentService, highlights tvOther and
     * shows the child-selection row.
     */
    private fun selectOther() {
        G.forOther = true
        tvOther.setBackgroundResource(R.drawable.ripple_chip_selectted)
        tvMe.setBackgroundResource(R.drawable.ripple_chip)
        tvOther.setTextColor(resources.getColor(com.mohammedalaa.seekbar.R.color.white))
        tvMe.setTextColor(resources.getColor(R.color.grey))
        llChildViews.visibility = View.VISIBLE
    }

    /**
     * Mirror of selectOther. It clears the flag, highlights tvMe and hides the child-selection
     * row.
     */
    private fun selectMe() {
        G.forOther = false
        tvMe.setBackgroundResource(R.drawable.ripple_chip_selectted)
        tvOther.setBackgroundResource(R.drawable.ripple_chip)
        tvMe.setTextColor(resources.getColor(com.mohammedalaa.seekbar.R.color.white))
        tvOther.setTextColor(resources.getColor(R.color.grey))
        llChildViews.visibility = View.GONE

    }


    /**
     * Lists the gateways in a bottom sheet. Picking a row updates the label and selectedItem, then
     * dismisses the sheet.
     */
    private fun showBottomSheetGateway(gateways: ArrayList<PaymentGatewayModel>) {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)


        bottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(
            layoutInflater.inflate(
                R.layout.bottom_sheet_gateway,
                null
            )
        )


        val rv = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)


        val adapter = GatewayAdapter(gateways, object : OnItemListener {
            override fun onItemSelect(position: Int) {

                tvGateway.text = gateways[position].description
                selectedItem = gateways[position].code.toInt()
                bottomSheetDialog.dismiss()

            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })
        val manager = LinearLayoutManager(context)
        rv!!.adapter = adapter
        rv.layoutManager = manager
        // Item animations are turned off for this list.
        rv.itemAnimator = null
        adapter.setDataSource(gateways)

        bottomSheetDialog.show()
    }

    /**
     * Lists linked persons in a bottom sheet. Picking a row sets tvOthers to the full name and
     * selectedPersonCode to its pamCode. The RecyclerView is looked up by the rv_gateway id inside
     * bottom_sheet_others.
     */
    private fun showBottomSheetOthers(gateways: ArrayList<ParentalControlModel.Result>) {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)


        bottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(
            layoutInflater.inflate(
                R.layout.bottom_sheet_others,
                null
            )
        )


        val rv = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)


        val adapter = ChildsAdapter(gateways, object : OnItemListener {
            override fun onItemSelect(position: Int) {

                tvOthers.text = gateways[position].fullName
                selectedPersonCode = gateways[position].pamCode
                bottomSheetDialog.dismiss()

            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })
        val manager = LinearLayoutManager(context)
        rv!!.adapter = adapter
        rv.layoutManager = manager
        rv.itemAnimator = null
        adapter.setDataSource(gateways)

        bottomSheetDialog.show()
    }

    /**
     * Both branches append at the end. With two queued messages the new one goes to index 2 and
     * notifyItemInserted(2) is called, and with an empty queue it goes to index 0.
     */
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
     * Tapping a message removes it from messageQueue and notifies the adapter. Any exception from
     * the removal, such as a stale position outside the list, is swallowed.
     */
    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object :
            OnItemListener {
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
        val manager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = manager
        rvSnack.itemAnimator = null
    }
}
