/*
 * Shows a virtual (paper) securities portfolio and lets the user browse, add, edit and delete its
 * transactions. Loading is a chain of view-model observers: the login response supplies the token,
 * which fetches positions, whose ISINs fetch full symbol data, which then fetches wage rates. The
 * wage rates are merged into `StockModel` rows before the positions list is bound. Tapping a
 * position asks for that ISIN's transactions and opens a bottom sheet that shares one history
 * adapter. A close signal from the save or edit forms removes them and reloads the positions.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.PaperSecurityPositionsModel
import ir.alvevia.app.models.PaperSecurityTransactionsModel
import ir.alvevia.app.models.StockModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.ui.adapter.PaperSecurityPositionsAdapter
import ir.alvevia.app.ui.adapter.PaperTransactionHistoryAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate
import ir.alvevia.app.utils.VisibilityHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VirtualPortfolioFragment : Fragment() {
    /**
     * Builds a fresh fragment with no arguments; all state is loaded after the view is created.
     */
    companion object Factory {
        fun newInstance(): Fragment {
            return VirtualPortfolioFragment()
        }
    }

    /**
     * Null until the login observer sets it; every service call unwraps it with `!!`.
     */
    var token: String? = null
    var wSViewModel: WebServiceViewModel? = null
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Replaced by each positions response and cleared on pause and resume; the wage observer binds
     * whatever it holds when the chain finishes.
     */
    var paperSecurityPositionList: MutableList<PaperSecurityPositionsModel.Result> = ArrayList()

    private var rvPortfolio: RecyclerView? = null
    private var rvSnack: RecyclerView? = null
    private var paperSecurityPositionsAdapter: PaperSecurityPositionsAdapter? = null
    /**
     * Snapshot given to the positions adapter; item callbacks index into it, so it must stay in
     * step with what the adapter shows.
     */
    private lateinit var paperPositionsList: List<PaperSecurityPositionsModel.Result>

    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvExchangeTitle: TextView? = null
    private var tvBoardTitle: TextView? = null
    private var llParent: LinearLayout? = null
    private var flFrame: FrameLayout? = null
    private lateinit var llLoading: LinearLayout
    private lateinit var fabAdd: FloatingActionButton
    private var view: View? = null
    private var messageQueue: ArrayList<HashMap<String, String>>? = null
    private lateinit var stockList: java.util.ArrayList<StockModel>
    private lateinit var fullList: List<FullModel>
    private var wageList: List<WageModel>? = null
    private lateinit var isinJsonArray: JSONArray
    private var isinData: java.util.ArrayList<String>? = null
    private lateinit var editFragment: VirtualPortfolioEditTransactionFragment
    private lateinit var saveFragment: VirtualPortfolioSaveTransactionFragment

    lateinit var selectedIsin: String
    private lateinit var selectedSymbol: String
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var rvHistoryChild: RecyclerView
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Rows shown in the bottom sheet; both history-adapter callbacks index into it by adapter
     * position.
     */
    internal var paperSecurityTransactionList: MutableList<PaperSecurityTransactionsModel.Result> =
        ArrayList()
    private var limitedDailyProfitList: MutableList<CustomerDPLAggregateModel.Result> = ArrayList()

    internal lateinit var paperTransactionHistoryAdapter: PaperTransactionHistoryAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `startDate` spans six months back to today's Gregorian date, built from today's Persian
        // day, month and year.
        view = inflater.inflate(R.layout.fragment_portfolio_virtual, container, false)
        startDate = PersianDate().sixMonthAgo
        endDate = PersianDate().convertToGregorianDate(
            PersianDate().todayDatePersianWhole().shDay,
            PersianDate().todayDatePersianWhole().shMonth,
            PersianDate().todayDatePersianWhole().shYear
        )

        // `initView` must run before `initVModel`, because the observers touch `llLoading` and the
        // history adapter.
        initView(view!!)
        initVModel()

        return view
    }

    override fun onResume() {
        super.onResume()
        try {
            // On the first resume the positions adapter is still null, so the `!!` throws and the
            // catch ends the block. The login observer starts loading instead; later resumes clear
            // the rows and request positions again.
            VisibilityHelper.VISIBLE(llLoading)
            paperSecurityPositionList.clear()
            paperSecurityPositionsAdapter!!.notifyDataSetChanged()
            callPaperSecurityPositionsServices()
        } catch (e: Exception) {
        }

    }

    override fun onPause() {
        super.onPause()
        // Clearing here empties the rows shown after a return, until `onResume` loads them again.
        limitedDailyProfitList.clear()
        paperSecurityPositionList.clear()
    }

    internal fun callFullService(isinList: ArrayList<String>) {
        val symbolInDto = JSONObject()
        // Sends a body of the form `{"isinList": [...]}`, one string per held position.
        symbolInDto.put("isinList", createJsonArray(isinList))
        wSViewModel!!.callFull(symbolInDto, token!!)
    }

    private fun callWageService() {
        wSViewModel!!.callWage(token!!)
    }

    /**
     * Copies each ISIN, in order, into a new array that is also kept in `isinJsonArray`. If a
     * `JSONException` is thrown, it returns null.
     */
    private fun createJsonArray(isinList: ArrayList<String>?): JSONArray? {
        val jo = JSONObject()
        var jsonArr: JSONArray? = null
        try {
            isinJsonArray = JSONArray()
            val iter = isinList!!.size
            for (i in 0 until iter) {
                isinJsonArray.put(isinList[i])
            }
            jo.put("isinList", isinJsonArray)
            jsonArr = isinJsonArray
        } catch (e: JSONException) {
        }

        return jsonArr
    }


    private fun initVModel() {
        // Both view models are scoped to this fragment, so they survive configuration changes
        // along with their last responses.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // An edit form the system re-created signals through this view model, and a save closes it
        // as it closes a fresh one.
        (requireActivity().supportFragmentManager.findFragmentByTag("editTransaction") as? VirtualPortfolioEditTransactionFragment)
            ?.let { editFragment = it; it.sViewModel = searchViewModel }

        // Each removal has its own try, so a form that was never opened (its `lateinit` field is
        // unset) or was already removed does not stop the other removal or the refresh.
        searchViewModel.closeResponse().observe(viewLifecycleOwner, { t ->
            if (t) {
                try {
                    val fragmentManager = requireActivity().supportFragmentManager
                    fragmentManager.beginTransaction().remove(saveFragment)
                        .commit()
                } catch (_: Exception) {

                }
                try {
                    val fragmentManager = requireActivity().supportFragmentManager
                    fragmentManager.beginTransaction().remove(editFragment)
                        .commit()
                } catch (_: Exception) {

                }
                callPaperSecurityPositionsServices()

            }
        })

        // This is the only place `token` is assigned, so the whole loading chain starts here.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, { t ->
            if (t != null) {
                token = t.token
                callPaperSecurityPositionsServices()
            }

        })


        wSViewModel!!.paperSecurityPositionsResponse()
            .observe(viewLifecycleOwner, { t ->
                Log.i("view model 2", "response")
                // Collects one ISIN per position, in order, and requests full data for all of them
                // in a single call. A null response throws at `t!!`, is caught and logged, and the
                // chain stops.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        paperSecurityPositionList = t!!.result
                        val isinList = ArrayList<String>()
                        for (i in 0 until (paperSecurityPositionList.size)) {
                            isinList.add(paperSecurityPositionList[i].isin)
                        }
                        callFullService(isinList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops:connectionError" + Unit)
                    }
                }
            })


        // Stores the response list first, then binds it on the main thread in mode 1, so the item
        // callbacks and the adapter see the same list.
        wSViewModel!!.paperSecurityTransactionResponse()
            .observe(viewLifecycleOwner, { t ->
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        paperSecurityTransactionList = t!!.result
                        withContext(Dispatchers.Main) {
                            //Main Thread Work, Update UI
                            paperTransactionHistoryAdapter.setDataSource(
                                paperSecurityTransactionList,
                                1
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("debug", "Ooops:connectionError" + Unit)
                    }
                }
            })

        // After a delete, the transactions of the position currently open are fetched again, which
        // refreshes the sheet through the transaction observer above.
        wSViewModel!!.deleteTransactionResponse().observe(viewLifecycleOwner, { t ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    withContext(Dispatchers.Main) {
                        //Main Thread Work, reload the transactions
                        wSViewModel!!.paperSecurityTransaction(
                            token = token!!,
                            isin = selectedIsin
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("debug", "Ooops:connectionError" + Unit)
                }
            }
        })

        wSViewModel!!.getFullResponse().observe(viewLifecycleOwner, { t ->
            Log.d("full", "called")
            // Kept until the wage response arrives, because the merge below needs both lists.
            fullList = t!!

            callWageService()
        })

        // Builds one `StockModel` per full item. Wages whose `wageTypeId` equals the item's `wt`
        // set `buyWage` when `orderSide` is 1 and `sellWage` when it is 2; other sides are
        // ignored.
        wSViewModel!!.getWageResponse().observe(viewLifecycleOwner, { t ->
            Log.d("wage", "called")
            wageList = t!!
            stockList = java.util.ArrayList()
            for (i in fullList.indices) {
                val stockModel = StockModel()
                stockModel.full = fullList[i]
                val fullData = stockModel.full
                val wtId = fullData.i.wt
                // With `wt`=3 and wages [(3, side 1, a), (3, side 2, b), (5, side 1, c)], the item
                // gets buyWage=a and sellWage=b. A later match on the same side overwrites an
                // earlier one.
                for (j in wageList!!.indices) {
                    if (wageList!![j].wageTypeId == wtId && wageList!![j].orderSide == 1) {
                        stockModel.full.buyWage = wageList!![j].sum
                    } else if (wageList!![j].wageTypeId == wtId) {
                        if (wageList!![j].orderSide == 2) {
                            stockModel.full.sellWage = wageList!![j].sum
                        }
                    }

                }
                stockList.add(stockModel)
            }
            // The positions are bound only after the full and wage steps, so the adapter always
            // gets a `stockList` built from the latest full response.
            initPaperSecurityPositionsAdapter(paperSecurityPositionList)
        })

        callLoginService()
    }

    private fun callLoginService() {
        VisibilityHelper.VISIBLE(llLoading)
        // Only the loading view and this request happen here; the token arrives through the
        // `loginResponse` observer.
        wSViewModel!!.callLogin("", "", 0, "", "", doRequest = false, slave = false)

    }

    private fun callPaperSecurityPositionsServices() {
        wSViewModel!!.paperSecurityPositions(token = token!!)
    }

    private fun initView(view: View) {
        llLoading = view.findViewById(R.id.ll_loading)
        fabAdd = view.findViewById(R.id.fab_add)
        VisibilityHelper.VISIBLE(llLoading)
        fabAdd.setOnClickListener { openSaveFragment() }

        rvPortfolio = view.findViewById(R.id.rv_portfo)
        // On a re-created view, an adapter kept from before is attached straight away. Otherwise
        // the first wage response attaches one.
        if (paperSecurityPositionsAdapter != null) {
            rvPortfolio!!.adapter = paperSecurityPositionsAdapter
            rvPortfolio!!.layoutManager = LinearLayoutManager(context)
        }
        messageQueue = ArrayList<HashMap<String, String>>()
        rvSnack = view.findViewById(R.id.rv_snack)
        tvName = view.findViewById(R.id.tv_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        tvExchangeTitle = view.findViewById(R.id.tv_exchange_title)
        tvBoardTitle = view.findViewById(R.id.tv_board_title)
        llParent = view.findViewById(R.id.ll_parent)
        flFrame = view.findViewById(R.id.fl_frame)
        // The history adapter is created once per view with no data and reused by every bottom
        // sheet.
        initPaperSecurityTransactionsAdapter()
    }

    private fun openSaveFragment() {
        saveFragment = VirtualPortfolioSaveTransactionFragment(
            sViewModel = searchViewModel
        )
        val fragmentManager = requireActivity().supportFragmentManager
        // The tag and back-stack name let `initVModel` find the form again after the activity is
        // re-created.
        fragmentManager.beginTransaction()
            .replace(
                R.id.fl_frame,
                saveFragment,
                "saveTransaction"
            )
            .addToBackStack("saveTransaction")
            .commit()
    }

    private fun openEditFragment(item: PaperSecurityTransactionsModel.Result) {
        // `selectedSymbol` and `selectedIsin` must already be set, which happens when a position
        // is tapped.
        editFragment = VirtualPortfolioEditTransactionFragment(
            sViewModel = searchViewModel,
            item = item,
            selectedSymbol = selectedSymbol,
            selectedIsin = selectedIsin
        )
        val fragmentManager = requireActivity().supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(
                R.id.fl_frame,
                editFragment,
                "editTransaction"
            )
            .addToBackStack("editTransaction")
            .commit()
    }

    /**
     * Hides the loading view. The first call creates the adapter and its tap handling; later calls
     * only swap in the new positions and stock rows.
     */
    private fun initPaperSecurityPositionsAdapter(paperSecurityPositionsList: List<PaperSecurityPositionsModel.Result>) {
        Log.i("page sizes", paperSecurityPositionsList.size.toString())
        paperPositionsList = paperSecurityPositionsList
        if (llLoading.visibility == View.VISIBLE) {
            VisibilityHelper.GONE(llLoading)
        }
        if (paperSecurityPositionsAdapter == null) {
            paperSecurityPositionsAdapter =
                PaperSecurityPositionsAdapter(paperPositionsList, stockList, object :
                    OnItemListener {
                    override fun onItemSelect(position: Int) {
                        // Records the chosen position for the delete and edit paths, asks for its
                        // transactions, and opens the sheet at once. The rows fill in when the
                        // response arrives.
                        selectedIsin = paperPositionsList[position].isin
                        selectedSymbol = paperPositionsList[position].symbol
                        wSViewModel!!.paperSecurityTransaction(
                            token = token!!,
                            isin = paperPositionsList[position].isin
                        )
                        showBottomSheetDialog(paperPositionsList[position])
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                    }

                })
            val layoutManager = LinearLayoutManager(context)
            rvPortfolio!!.adapter = paperSecurityPositionsAdapter
            rvPortfolio!!.layoutManager = layoutManager
        } else {
            // This cast needs the response list to be a real `ArrayList`.
            paperSecurityPositionsAdapter!!.setDataSource(
                paperPositionsList as ArrayList<PaperSecurityPositionsModel.Result>,
                stockList
            )
        }
    }

    private fun initPaperSecurityTransactionsAdapter() {
        paperTransactionHistoryAdapter =
            PaperTransactionHistoryAdapter(null, object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    wSViewModel!!.deleteTransaction(
                        token = token!!,
                        isin = (paperSecurityTransactionList[position].id).toString()
                    )
                }

                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                    // Opens the edit form for the tapped row and dismisses the sheet, so the form
                    // is not covered by it.
                    openEditFragment(paperSecurityTransactionList[position])
                    bottomSheetDialog.dismiss()
                }

            })
    }


    /**
     * A new dialog is built on each tap; the field keeps the latest one so the edit path can
     * dismiss it.
     */
    private fun showBottomSheetDialog(row: PaperSecurityPositionsModel.Result) {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_paper_transaction, null)
        bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)
        rvHistoryChild = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_history_child)!!
        val txtTopic = bottomSheetDialog.findViewById<TextView>(R.id.txt_topic)
        val txtType = bottomSheetDialog.findViewById<TextView>(R.id.txt_type)

        txtTopic!!.text = row.symbol.toString()

        try {
            // Empties the shared list before showing the sheet, so rows from the previous position
            // do not appear while the new request is in flight. The try also absorbs a failed
            // notify.
            paperSecurityTransactionList.clear()
            paperTransactionHistoryAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }
        // Layout uses the app context from `G`, and the shared history adapter is attached to the
        // new sheet's list.
        val layoutManager = LinearLayoutManager(G.context)
        rvHistoryChild.adapter = paperTransactionHistoryAdapter
        rvHistoryChild.layoutManager = layoutManager
        bottomSheetDialog.show()
    }

}
