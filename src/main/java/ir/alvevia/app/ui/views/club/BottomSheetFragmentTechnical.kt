/*
 * Shows a bottom-sheet form where the user picks a stock through a child search fragment, chooses
 * one of three strategies and enters a price and a description, then submits them through
 * WebServiceViewModel. The search fragment reports back through SearchViewModel, which fills in
 * the stock's isin and title and removes the child fragment. Confirm checks the stock, then the
 * price, and either shows the loading row and submits or queues an error snack. Results and errors
 * go to the host activity when it is a BurningsByFilterActivity, and also to this sheet's own
 * snack list, which handleSnack fills.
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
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
 * The token and the item's id are sent unchanged with every request made from this sheet.
 */
class BottomSheetFragmentTechnical(var token: String, var model: BurningItemsModel.Result) :
    BottomSheetDialogFragment() {

    private lateinit var bottomSheetDialog: View
    private lateinit var edtSearch: TextView
    private lateinit var edtDesc: EditText
    private lateinit var llLoadingBuy: LinearLayout
    /**
     * The strategy code sent with the request: the buy button sets 1, hold sets 2 and sell sets 3.
     * It stays 1 until one of them is tapped.
     */
    private var strategy = 1
    /**
     * Stays empty until a stock is picked in the search fragment. Confirm refuses to submit while
     * it is empty.
     */
    private var isin = ""
    private lateinit var rvSnack: RecyclerView

    private var selectedSearchModel: SearchModel? = null

    // viewModels
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var searchViewModel: SearchViewModel

    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backs the snack RecyclerView. Each entry holds a "message" and a "type" key.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    /**
     * A new instance is assigned on each tap of the search row. Both SearchViewModel observers
     * remove whichever instance was assigned last.
     */
    private lateinit var stockSearchFragment: StockSearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, so that
        // R.style.BottomSheetDialog applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The root is kept in this field because every later findViewById call goes through it.
        bottomSheetDialog =
            inflater.inflate(R.layout.bottom_sheet_club_technical, container, false)
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view models
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        // Fires after a submitted request completes: it hides the spinner, closes the sheet and
        // posts a snack to the host activity, when that is a
        // BurningsByFilterActivity, as well as to this sheet's own queue.
        wSViewModel.analysisBurningRequestResponse().observe(this) {
            llLoadingBuy.visibility = View.GONE
            dismiss()

            val snackData: HashMap<String, String> = HashMap()
            // A refused request shows the server's message instead.
            snackData["message"] = if (it?.isError == true) it.message.toString() else "درخواست شما ثبت شد"
            snackData["type"] = if (it?.isError == true) "error" else "message"
            (activity as? BurningsByFilterActivity)?.handleSnack(snackData)
            handleSnack(snackData)
        }

        searchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        // A close signal from the search fragment removes it from the child fragment manager and
        // leaves the current selection unchanged.
        searchViewModel.closeResponse().observe(this) {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.remove(stockSearchFragment).commit()
        }
        // A null pick is ignored. A real pick stores the model and its isin, shows its title in
        // the search field, and then closes the search fragment.
        searchViewModel.getPassDataResponse().observe(this) {
            if (it != null) {
                selectedSearchModel = it
                isin = it.isin.toString()

                edtSearch.text = it.title.toString()

                val transaction: FragmentTransaction =
                    childFragmentManager.beginTransaction()
                transaction.remove(stockSearchFragment).commit()
            }
        }

        llLoadingBuy = bottomSheetDialog.findViewById(R.id.ll_loading_buy)
        val btnClose: ImageView = bottomSheetDialog.findViewById(R.id.btn_close)
        val edtPrice: EditText = bottomSheetDialog.findViewById(R.id.edt_price)

        btnClose.setOnClickListener {
            dismiss()
        }

        val btnBuy: TextView = bottomSheetDialog.findViewById(R.id.btn_buy)
        val btnHold: TextView = bottomSheetDialog.findViewById(R.id.btn_hold)
        val btnSell: TextView = bottomSheetDialog.findViewById(R.id.btn_sell)

        // Each strategy button gives itself a filled background and white text, and resets the
        // other two to the stroke style with their usual colours. The last tap decides the
        // strategy that is sent.
        btnBuy.setOnClickListener {
            strategy = 1
            btnBuy.setBackgroundResource(R.drawable.xml_button)
            btnHold.setBackgroundResource(R.drawable.ripple_button_stroke)
            btnSell.setBackgroundResource(R.drawable.ripple_button_stroke)

            btnBuy.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.mohammedalaa.seekbar.R.color.white
                )
            )
            btnHold.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.foreground
                )
            )
            btnSell.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )

        }

        btnHold.setOnClickListener {
            strategy = 2
            btnBuy.setBackgroundResource(R.drawable.ripple_button_stroke)
            btnHold.setBackgroundResource(R.drawable.ripple_button_green)
            btnSell.setBackgroundResource(R.drawable.ripple_button_stroke)

            btnBuy.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            btnHold.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.mohammedalaa.seekbar.R.color.white
                )
            )
            btnSell.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )
        }

        btnSell.setOnClickListener {
            strategy = 3
            btnBuy.setBackgroundResource(R.drawable.ripple_button_stroke)
            btnHold.setBackgroundResource(R.drawable.ripple_button_stroke)
            btnSell.setBackgroundResource(R.drawable.ripple_button_red)

            btnBuy.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            btnHold.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.foreground
                )
            )
            btnSell.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.mohammedalaa.seekbar.R.color.white
                )
            )
        }

        // The queue must exist before initSnackRecycler builds the adapter around it.
        rvSnack = bottomSheetDialog.findViewById(R.id.rv_snack)
        messageQueue = ArrayList()
        initSnackRecycler()


        val txtSearch: LinearLayout = bottomSheetDialog.findViewById(R.id.txt_search)
        edtSearch = bottomSheetDialog.findViewById(R.id.edt_search)
        edtDesc = bottomSheetDialog.findViewById(R.id.edt_desc)

        // Replacing the fragment in fl_frame_searching means repeated taps show one search
        // fragment at a time, not a stack of them.
        txtSearch.setOnClickListener {
            stockSearchFragment = StockSearchFragment(
                searchViewModel,
                false
            )
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_frame_searching, stockSearchFragment)
            transaction.commit()
        }

        val btnConfirm: TextView = bottomSheetDialog.findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            // The stock is checked before the price. With both missing, only the stock-selection
            // error is shown.
            if (isin.isNotEmpty()) {
                // Only emptiness is checked here. The price text is sent exactly as typed.
                if (edtPrice.text.isNotEmpty()) {
                    // The loading row stays visible until the response observer hides it.
                    llLoadingBuy.visibility = View.VISIBLE
                    wSViewModel.analysisBurningRequest(
                        token,
                        edtDesc.text.toString(),
                        model.id.toString(),
                        isin,
                        strategy,
                        edtPrice.text.toString(),
                        1
                    )
                } else {
                    val snackData: HashMap<String, String> = HashMap()
                    snackData["message"] = "مبلغ یا تعداد را وارد کنید"
                    snackData["type"] = "error"
                    (activity as? BurningsByFilterActivity)?.handleSnack(snackData)
                    handleSnack(snackData)
                }
            } else {
                val snackData: HashMap<String, String> = HashMap()
                snackData["message"] = "سهم را انتخاب کنید"
                snackData["type"] = "error"
                (activity as? BurningsByFilterActivity)?.handleSnack(snackData)
                handleSnack(snackData)
            }
        }

    }

    /**
     * Wires the adapter to messageQueue itself, so changes to the list show up once the adapter is
     * notified.
     */
    private fun initSnackRecycler() {
        snackAdapter =
            SnackAdapter(messageQueue, object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    // Removes the tapped snack. An out-of-range position throws, and the empty
                    // catch swallows it, so nothing happens in that case.
                    try {
                        messageQueue.removeAt(position)
                        snackAdapter.notifyItemRemoved(position)
                    } catch (_: Exception) {
                    }
                }

                override fun onItemClick(type: String, position: Int, price: String) {

                }
            }, )
        val linearLayoutManager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        // With no animator, snacks appear and disappear at once.
        rvSnack.itemAnimator = null
    }

    /**
     * Adds a snack at the end of the queue. rvSnack and snackAdapter are set in onViewCreated, so
     * this method must not be called before that.
     */
    fun handleSnack(data: HashMap<String, String>) {
        // Raises the snack list above its siblings in the parent layout, so it is drawn over the
        // form.
        rvSnack.bringToFront()
        // Both branches append at the end. For an empty queue, index 0 is the size. For example,
        // with 2 snacks queued the new one goes to index 2, and the adapter is notified for index
        // 2.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

}
