/*
 * Lets the user pick a stock through a child search screen, enter a description and send a request
 * tied to the given burning item, then shows the outcome as stacked snack messages. onViewCreated
 * wires the flow: it gets both view models, observes their results, finds the views and sets the
 * click handlers. A pick from StockSearchFragment, passed back through the shared SearchViewModel,
 * sets isin and the shown title. Confirm sends only once isin is set. The response hides the
 * loader, dismisses the sheet and sends the message to a BurningsByFilterActivity host and to this
 * sheet's own list.
 */
package ir.alvevia.app.ui.views.club

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.alvevia.app.R
import ir.alvevia.app.models.BurningItemsModel
import ir.alvevia.app.models.SearchModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment

/**
 * token is passed as the first argument of the request and model.id, as a string, as the third.
 */
class BottomSheetFragmentFundamental(var token: String, var model: BurningItemsModel.Result) :
    BottomSheetDialogFragment() {
    private lateinit var bottomSheetDialog: View
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var edtDesc: EditText
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var rvSnack: RecyclerView
    private lateinit var llLoadingBuy: LinearLayout
    private lateinit var edtSearch: TextView
    private lateinit var stockSearchFragment: StockSearchFragment
    /**
     * Set on each pick, but only its isin and title are read here.
     */
    private var selectedSearchModel: SearchModel? = null
    /**
     * An empty string means no stock has been picked yet. The confirm handler checks its length.
     */
    private var isin: String = ""
    private lateinit var searchViewModel: SearchViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bottomSheetDialog =
            inflater.inflate(R.layout.bottom_sheet_club_fundamental, container, false)
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        // Each response hides the loader that confirm showed and closes the sheet. It then builds
        // a map with "message" and "type" keys, the shape handleSnack and the adapter expect.
        wSViewModel.analysisBurningRequestResponse().observe(this) {
            llLoadingBuy.visibility = View.GONE
            dismiss()
            val hashMap = hashMapOf<String, String>()
            // A refused request shows the server's message instead.
            hashMap["message"] = if (it?.isError == true) it.message.toString() else "درخواست شما ثبت شد"
            hashMap["type"] = if (it?.isError == true) "error" else "message"
            (activity as? BurningsByFilterActivity)?.handleSnack(hashMap)
            handleSnack(hashMap)
        }
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        // Removing the child assumes stockSearchFragment was already assigned by a click on the
        // search field.
        searchViewModel.closeResponse().observe(this) {
            this.childFragmentManager.beginTransaction()
                .remove(stockSearchFragment).commit()
        }
        // A null result is ignored, so isin and the title keep their last values.
        searchViewModel.getPassDataResponse().observe(this) {

            it?.let { res ->
                selectedSearchModel = res
                // The isin is what gets sent. The title is only displayed.
                isin = res.isin.toString()
                edtSearch.text = res.title.toString()

                this.childFragmentManager.beginTransaction()
                    .remove(stockSearchFragment).commit()

            }
        }
        val btnClose: ImageView = bottomSheetDialog.findViewById<ImageView>(R.id.btn_close)!!
        btnClose.setOnClickListener { dismiss() }
        // rvSnack and messageQueue must be assigned before initSnackRecycler runs, because the
        // adapter is built on that list and attached to this view.
        rvSnack = bottomSheetDialog.findViewById(R.id.rv_snack)
        messageQueue = arrayListOf()
        initSnackRecycler()
        llLoadingBuy = bottomSheetDialog.findViewById(R.id.ll_loading_buy)
        val cvSearch: LinearLayout? = bottomSheetDialog.findViewById(R.id.txt_search)
        edtDesc = bottomSheetDialog.findViewById<EditText>(R.id.edt_desc)!!
        edtSearch = bottomSheetDialog.findViewById<TextView>(R.id.edt_search)!!
        cvSearch!!.setOnClickListener {
            // Each click makes a new search fragment, and replace swaps out any earlier one in
            // fl_frame_searching. It shares searchViewModel, so its close and pass-data events
            // reach the observers above.
            stockSearchFragment =
                StockSearchFragment(searchViewModel, false)
            this.childFragmentManager.beginTransaction()
                .replace(R.id.fl_frame_searching, stockSearchFragment).commit()
        }
        val btnConfirm: TextView = bottomSheetDialog.findViewById<TextView>(R.id.btn_confirm)!!
        btnConfirm.setOnClickListener {
            // If no stock was picked, isin is "" and the branch below only shows an error message.
            // No request is sent.
            if (isin.length > 0) {
                llLoadingBuy.visibility = View.VISIBLE
                wSViewModel.analysisBurningRequest(
                    token,
                    edtDesc.text.toString(),
                    model.id.toString(),
                    isin,
                    0,
                    "0",
                    2
                )
            } else {
                val hashMap = hashMapOf<String, String>()
                hashMap["message"] = "سهم را انتخاب کنید"
                hashMap["type"] = "error"
                (activity as? BurningsByFilterActivity)?.handleSnack(hashMap)
                handleSnack(hashMap)
            }
        }
    }

    private fun initSnackRecycler() {
        val onItemListener: OnItemListener = object :
            OnItemListener {
            override fun onItemClick(
                type: String,
                position: Int,
                price: String
            ) {
            }

            override fun onItemSelect(position: Int) {
                // A tapped message is removed from the shared list by position and the adapter is
                // told. Any exception, such as a stale position, is caught and ignored.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

        }
        snackAdapter = SnackAdapter(
            messageQueue,
            onItemListener
        )
        val linearLayoutManager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        // With no item animator, inserts and removals show at once.
        rvSnack.itemAnimator = null
    }

    /**
     * Both branches append at the end, because index size is 0 when the list is empty. With two
     * queued messages, the new one goes to index 2 and notifyItemInserted(2) is called.
     * bringToFront keeps the list above its sibling views.
     */
    fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
