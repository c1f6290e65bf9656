/*
 * Shows the user's open orders in a list and lets them cancel one order, cancel a multi-selected
 * set, hand an order to an edit screen, or see its queue position in a bottom sheet. onCreateView
 * binds the views and then sets up the view models. A login request goes out first, and only when
 * its response arrives are the token stored, the adapter built and the open-order request sent.
 * Every server result comes back as WebServiceViewModel LiveData, observed with
 * viewLifecycleOwner. The adapter callbacks, click handlers and observers all share token,
 * openOrderList and serialNumberList.
 */
package ir.alvevia.app.ui.views.main_orders

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.alvevia.app.R
import ir.alvevia.app.models.OpenOrderModel
import ir.alvevia.app.models.PositionModel
import ir.alvevia.app.ui.adapter.OpenOrderAdapter
import ir.alvevia.app.ui.interfaces.EditListener
import ir.alvevia.app.ui.interfaces.OpenOrderOnItemListener
import ir.alvevia.app.ui.viewmodels.HomeViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.TextFormatter
import ir.alvevia.app.utils.VisibilityHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor that takes the listener is private, so newInstance is the only way to supply it;
 * an instance made through the no-arg constructor takes the listener from its host, OrdersFragment.
 */
class OpenOrdersFragment private constructor(private val onItemListener: EditListener?) : Fragment() {
    /**
     * Set in initOpenOrderAdapter only after login answers, so it stays without an adapter until a
     * token exists.
     */
    private var rvOpenOrder: RecyclerView? = null
    private var wSViewModel: WebServiceViewModel? = null
    private var homeViewModel: HomeViewModel? = null
    private var token: String? = null
    /**
     * The one list instance given to the adapter; each response clears and refills it rather than
     * replacing it, and the positions reported by adapter callbacks index into it.
     */
    private val openOrderList = ArrayList<OpenOrderModel>()
    private var openOrderAdapter: OpenOrderAdapter? = null
    /**
     * tvPos, tvVolPos and pb are bound only by showBottomSheetDialog, so until a sheet is opened
     * the position observer's safe calls do nothing.
     */
    private var tvPos: TextView? = null
    private var tvVolPos: TextView? = null
    private val textFormatter = TextFormatter()
    private var pb: ProgressBar? = null
    private var tvPlaceholder: TextView? = null
    private var llPlaceholder: LinearLayout? = null
    private var llLoading: LinearLayout? = null
    private var createStockModel: CreateStockModelTest? = null
    /**
     * Holds the selection reference reported by the adapter's selectedNumbers; the remove-all
     * handler reads it with !!.
     */
    private var serialNumberList: ArrayList<Long>? = null
    private var cvMultiSelect: CardView? = null
    private var tvNo: TextView? = null


    /**
     * Android recreates fragments through this no-arg constructor, and that path leaves
     * onItemListener null; the host's listener is used instead.
     */
    constructor() : this(null)

    /** onItemListener, or for a page the system re-created, the host's. */
    private val listener: EditListener
        get() = (onItemListener ?: (parentFragment as OrdersFragment).openOrdersListener)!!

    /**
     * Re-requests orders on every resume; callOpenOrderService already catches its own exceptions,
     * and this outer catch wraps that call.
     */
    override fun onResume() {
        super.onResume()
        try {
            callOpenOrderService()
        } catch (ignore: Exception) {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_orders_open, container, false)

        // Views are bound before the view models so that the observers registered next find
        // llLoading, the placeholders and cvMultiSelect already set.
        initViews(view)

        initViewModels()

        return view
    }

    private fun initViews(view: View) {

        val tvRemoveAllOpenOrder = view.findViewById<Button>(R.id.tv_remove_all)
        cvMultiSelect = view.findViewById(R.id.cv_multi_select)
        val imageRemoveMulti = view.findViewById<ImageView>(R.id.img_cancel_multi_select)
        tvNo = view.findViewById(R.id.tv_no)

        // Sends one bulk cancel for the selected serial numbers; for example a selection of 12 and
        // 15 becomes {"serialNumbers":[12,15]}. An empty selection sends nothing.
        tvRemoveAllOpenOrder.setOnClickListener {
            if (serialNumberList!!.size > 0) {
                try {
                    val jsonObject = JSONObject()
                    val jsonArray = JSONArray()
                    for (i in serialNumberList!!.indices) {

                        jsonArray.put(serialNumberList!![i])
                    }
                    jsonObject.put("serialNumbers", jsonArray)
                    wSViewModel!!.cancelOrders(token!!, jsonObject)

                } catch (e: JSONException) {
                }

            }
        }

        // Clears the adapter's selection and hides the selection bar, without any server call.
        imageRemoveMulti.setOnClickListener {
            openOrderAdapter!!.cancelMultiSelect()
            VisibilityHelper.GONE(cvMultiSelect)
        }


        rvOpenOrder =
            view.findViewById(R.id.rv_admin_messages)
        tvPlaceholder = view.findViewById(R.id.tv_placeholder)
        llPlaceholder = view.findViewById(R.id.ll_placeholder)
        llLoading = view.findViewById(R.id.ll_loading)

    }

    private fun callLoginService() {

        // No login request goes out when checkNetwork is false, so no token is set by this call.
        if ((requireActivity() as HomeActivity).checkNetwork()) {
            wSViewModel!!.callLogin("", "", 0, "", "", false, false)
        }
    }

    private fun initViewModels() {
        createStockModel = CreateStockModelTest.getInstance()

        // initialize view models here
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // Made visible before login; only the open-order observer hides it again.
        VisibilityHelper.VISIBLE(llLoading)

        callLoginService()

        // On a non-null login the token is stored first, then the adapter is built, then orders
        // are requested. The adapter must exist before the open-order observer runs, because that
        // observer uses openOrderAdapter!!.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, Observer { loginModel ->
            if (loginModel != null) {
                token = loginModel.token

                initOpenOrderAdapter()

                callOpenOrderService()
            }
        })

        wSViewModel!!.positionResponse()
            .observe(viewLifecycleOwner, Observer { positionModel: PositionModel? ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    try {
                        pb?.visibility = View.INVISIBLE
                        tvPos?.let {
                            it.text =
                                textFormatter.addThousandSeparatorInt(positionModel!!.index)
                        }
                        tvVolPos?.let {
                            it.text =
                                textFormatter.addThousandSeparatorInt(positionModel!!.volume)
                        }
                    } catch (e: Exception) {

                    }

                }
            })

        wSViewModel!!.openOrderResponse()
            .observe(viewLifecycleOwner, Observer { openOrderModelList: List<OpenOrderModel?>? ->
                openOrderModelList?.let {
                    openOrderList.clear()
                    openOrderList.addAll(openOrderModelList as Collection<OpenOrderModel>) // unchecked cast
                    openOrderAdapter!!.setDataSource(openOrderList)
                    if (openOrderList.size > 0) {
                        VisibilityHelper.GONE(llPlaceholder)
                        VisibilityHelper.GONE(tvPlaceholder)
                    } else {
                        VisibilityHelper.VISIBLE(llPlaceholder)
                        VisibilityHelper.VISIBLE(tvPlaceholder)
                        tvPlaceholder!!.text = "هیچ سفارشی پیدا نشد!"
                    }
                }
                VisibilityHelper.GONE(llLoading)
            })

        // The activity's HomeViewModel carries snackbar requests as a map with "message" and
        // "type" keys.
        homeViewModel = (requireActivity() as HomeActivity).homeViewModel
        wSViewModel!!.cancelOrderResponse()
            .observe(viewLifecycleOwner, Observer { iPOCancelOrderModel ->
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    iPOCancelOrderModel?.let {
                        if (iPOCancelOrderModel.isSuccess!!) {
                            val map = HashMap<String, String>()

                            map["message"] = "سفارش شما لغو شد"
                            map["type"] = "message"

                            homeViewModel!!.onShowSnack(map)

                            // refresh orders
                            Handler().postDelayed({ callOpenOrderService() }, 500)

                            if (createStockModel != null) {
                                createStockModel!!.lastTradingBook = null
                            }
                            if (createStockModel != null) {
                                createStockModel!!.invalidate()
                            }
                        } else {

                            try {
                                val map = HashMap<String, String>()

                                map["message"] = iPOCancelOrderModel.errorMessage ?: "لغو سفارش انجام نشد"
                                map["type"] = "error"

                                homeViewModel!!.onShowSnack(map)
                            } catch (ignore: Exception) {

                            }

                        }
                    }
                }
            })

        wSViewModel!!.cancelOrdersResponse().observe(viewLifecycleOwner, Observer {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Any non-null bulk-cancel response counts as success here: the selection is
                // cleared, a snack is shown, orders are re-requested at once, and the stock model
                // is reset the same way as for a single cancel.
                if (it != null) {
                    openOrderAdapter!!.cancelMultiSelect()
                    VisibilityHelper.GONE(cvMultiSelect)

                    val map = HashMap<String, String>()

                    map["message"] = "همه سفارش ها لغو شد"
                    map["type"] = "message"

                    homeViewModel!!.onShowSnack(map)

                    callOpenOrderService()

                    if (createStockModel != null) {
                        createStockModel!!.lastTradingBook = null
                    }
                    if (createStockModel != null) {
                        createStockModel!!.invalidate()
                    }
                }
            }
        })

        // Observing back response
        val homeViewModel = (requireActivity() as HomeActivity).homeViewModel!!
        homeViewModel.dataYouNeedToPass
        // The values "edit" and "stock" both schedule a refresh 500 ms later; any other value is
        // ignored.
        homeViewModel.backResponse.observe(viewLifecycleOwner, Observer {

            if (it == "edit") {
                Handler().postDelayed({ callOpenOrderService() }, 500)
            }
            if (it == "stock") {
                Handler().postDelayed({ callOpenOrderService() }, 500)
            }
        })

        homeViewModel.refreshOrderResponse.observe(viewLifecycleOwner, Observer {
            // Unlike backResponse, "refresh" reloads at once with no delay.
            if (it == "refresh") {
                callOpenOrderService()
            }
        })

    }

    /**
     * Shows the loader and requests orders with the stored token, but only when the network check
     * passes. Any exception, including from requireActivity or the HomeActivity cast, is
     * swallowed.
     */
    fun callOpenOrderService() {
        try {
            if ((requireActivity() as HomeActivity).checkNetwork()) {
                VisibilityHelper.VISIBLE(llLoading)
                wSViewModel!!.openOrder(token!!)
            }
        } catch (ignore: Exception) {

        }
    }

    private fun initOpenOrderAdapter() {

        // The adapter is given openOrderList itself, so the clear and addAll in the open-order
        // observer act on the same list that setDataSource receives.
        openOrderAdapter = OpenOrderAdapter(
            openOrderList,
            object : OpenOrderOnItemListener {

                // Keeps the adapter's list reference and shows the count; for example, three
                // selected orders show the bar with "3", and zero hides it and sets "0".
                override fun selectedNumbers(positionList: ArrayList<Long>) {
                    serialNumberList = positionList
                    if (positionList.size > 0) {
                        VisibilityHelper.VISIBLE(cvMultiSelect)
                        tvNo!!.text = positionList.size.toString()
                    } else {
                        VisibilityHelper.GONE(cvMultiSelect)
                        tvNo!!.text = "0"
                    }
                }

                override fun onPosition(position: Int) {
                    // Runs only for orders with a trackingNumber. trackingNumber and orderSide are
                    // converted with toInt for the request, and the sheet opens at once. The
                    // result arrives later through the positionResponse observer, which writes
                    // into that sheet.
                    openOrderList[position].trackingNumber?.let {
                        wSViewModel!!.position(
                            token!!,
                            openOrderList[position].isin,
                            openOrderList[position].trackingNumber!!.toInt(),
                            openOrderList[position].orderSide!!.toInt(),
                            openOrderList[position].created
                        )
                        showBottomSheetDialog()
                    }
                }

                override fun onItemSelect(position: Int) {
                    // Passes the order's fields to the host's EditListener, then asks
                    // HomeViewModel to move its button out.
                    listener.onItemSelect(
                        openOrderList[position].isin,
                        openOrderList[position].orderSide,
                        openOrderList[position].price,
                        openOrderList[position].remainedVolume,
                        openOrderList[position].serialNumber,
                        openOrderList[position].validity,
                        openOrderList[position].validUntil
                    )
                    homeViewModel!!.onMoveOutButton(true)
                }

                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                    // Cancels by serialNumber sent as a string; the result comes back through the
                    // cancelOrderResponse observer.
                    wSViewModel!!.cancelOrder(token!!, openOrderList[position].serialNumber.toString())
                }

                override fun onCardClick(position: Int) {
                    if (openOrderList[position] != null) {
                        // Passes only the order's isin to the listener, then moves the home button
                        // out in the same way as onItemSelect.
                        listener.onCardSelect(openOrderList[position].isin)
                        homeViewModel!!.onMoveOutButton(true)
                    }
                }

            }
        )

        val layoutManager = LinearLayoutManager(context)
        rvOpenOrder!!.adapter = openOrderAdapter
        rvOpenOrder!!.layoutManager = layoutManager

    }

    private fun showBottomSheetDialog() {
        // Each call builds a new dialog and rebinds tvPos, tvVolPos and pb, so a later position
        // response fills the most recently opened sheet. The spinner stays visible until that
        // response.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_position, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(view)

        tvPos = dialog.findViewById(R.id.tv_pos)
        tvVolPos = dialog.findViewById(R.id.tv_vol_pos)
        pb = dialog.findViewById(R.id.pb)
        pb?.visibility = View.VISIBLE
        val imgClose = dialog.findViewById<ImageView>(R.id.btn_close)
        imgClose?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }


    companion object {
        /**
         * Supplies the listener through the private constructor; the no-arg path instead reads it
         * from the parent OrdersFragment.
         */
        fun newInstance(
            onItemListener: EditListener,
        ): Fragment = OpenOrdersFragment(onItemListener)
    }


}
