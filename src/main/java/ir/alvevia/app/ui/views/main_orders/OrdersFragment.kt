/*
 * Builds the orders screen: a three-page tab pager with a sliding indicator, plus an overlay frame
 * that shows an order edit or stock screen when a page calls back through an EditListener. Opening
 * an overlay records the chosen isin and requests a login through WebServiceViewModel. The login
 * response stores the token and asks for the dideban group list, which fills the bottom sheet
 * opened by the eye icon. From that sheet the isin is added to an existing group, or a new group
 * is created and then, once the refreshed list returns with a matching name, the isin is added to
 * it. The back and eye icons appear when an overlay opens and are hidden when the home view
 * model's back response reports "edit" or "stock".
 */
package ir.alvevia.app.ui.views.main_orders

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.models.DidebanGroupsModel
import ir.alvevia.app.ui.adapter.DidebanGroupsAdapterSearch
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.interfaces.EditListener
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.HomeActivity
import ir.alvevia.app.ui.views.main_portfolio.PortfoFragment
import ir.alvevia.app.ui.views.stock.OrderEditFragment
import ir.alvevia.app.ui.views.stock.StockFragment
import ir.alvevia.app.utils.CreateStockModelTest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrdersFragment : Fragment() {
    private var rootView: View? = null
    private var mTabs: TabLayout? = null
    private var mIndicator: View? = null
    private var flFrame: FrameLayout? = null
    private var imgBack: ImageView? = null
    private var imgEye: ImageView? = null
    /**
     * Pixel width of one tab, set 100 ms after pager setup; until then it is 0, so any scroll
     * before that leaves the indicator margin at 0.
     */
    private var indicatorWidth = 0
    private var orderEditFragment: OrderEditFragment? = null
    private var createStockModel: CreateStockModelTest? = null
    /**
     * Starts true; onPause sets it, and onResume clears it only when the home pager is on index 3.
     */
    private var paused = true

    // for didebans
    private lateinit var gatewayAdapter: DidebanGroupsAdapterSearch
    /**
     * Latest group list from the service, null until the first response; the sheet's adapter shows
     * it and the item click indexes into it by position.
     */
    private var didebanGroupList: List<DidebanGroupsModel>? = null
    /**
     * Assigned only when the sheet is shown; the add-instrument and create observers dismiss it,
     * so they rely on the sheet having been opened first.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * True from a continue click until the next group list arrives, so only that list triggers the
     * lookup of the new group by name.
     */
    private var creating: Boolean = false
    private lateinit var edtNewDideban: EditText
    private var newDidebanID: Int? = null
    /**
     * Isin of the last opened overlay; adding to a group unwraps it with !!, so an overlay must
     * have been opened before the sheet is used.
     */
    private var selectedIsin: String? = null

    private lateinit var wSViewModel: WebServiceViewModel
    /**
     * Set from each non-null login response; the sheet's click handlers check that it is
     * initialized before using it.
     */
    private lateinit var token: String

    /** The open orders page's listener; a page the system re-created takes it from here. */
    var openOrdersListener: EditListener? = null

    /** The drafts page's listener, kept for a re-created page the same way. */
    var draftOrdersListener: EditListener? = null

    /**
     * Reads the activity's ViewPager2 with the home pager id and reports whether index 3 is
     * showing.
     */
    private fun isCurrentPage(): Boolean {
        return requireActivity().findViewById<ViewPager2>(R.id.view_pager_home).currentItem == 3
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (isCurrentPage()) {
            println("Itemxx subscribe  : portfo called")
            paused = false
            try {
                // Coroutine bound to the fragment's lifecycle: it waits 500 ms and re-checks the
                // page, so a swipe away within that time skips invalidate; exceptions are printed,
                // not thrown.
                lifecycleScope.launch {
                    try {
                        delay(500)
                        if (isCurrentPage()) {
                            createStockModel?.invalidate()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_order, container, false)
        mTabs = rootView!!.findViewById(R.id.tab)
        flFrame = rootView!!.findViewById(R.id.fl_frame_order)
        mIndicator = rootView!!.findViewById(R.id.indicator)
        // setUpViewPager dereferences rootView, mTabs and mIndicator with !!, so they must be
        // assigned before this call.
        setUpViewPager()
        val model = (requireActivity() as HomeActivity).homeViewModel
        model!!.dataYouNeedToPass
        // Observers tied to viewLifecycleOwner deliver only once the view is started, after
        // onCreateView returns, so imgBack and imgEye are assigned further down by then.
        model.backResponse.observe(viewLifecycleOwner, {
            if (it == "edit") {
                imgBack!!.visibility = View.GONE
                imgEye!!.visibility = View.GONE
            }
            if (it == "stock") {
                imgBack!!.visibility = View.GONE
                imgEye!!.visibility = View.GONE
            }
        })

        createStockModel = CreateStockModelTest.getInstance()

        wSViewModel = ViewModelProviders.of(this)[WebServiceViewModel::class.java]
        // Chains login to data: each non-null login response stores the token and requests the
        // group list again.
        wSViewModel.loginResponse.observe(viewLifecycleOwner, {
            if (it != null) {
                this.token = it.token
                callDidebanGroupsService()
            }
        })
        wSViewModel.didebanGroupDataAddInstrumentResponse.observe(
                viewLifecycleOwner,
                {
                    bottomSheetDialog.dismiss()
                    model.onShowSnack(hashMapOf("message" to "سهم با موفقیت به دیدبان اضافه شد", "type" to "message"))
                }
        )
        // Shows the service's error text as an error snack; the value is unwrapped with !!, so a
        // null error would throw here.
        wSViewModel.didebanGroupDataAddInstrumentErrorResponse.observe(
                viewLifecycleOwner,
                {
                    bottomSheetDialog.dismiss()
                    model.onShowSnack(hashMapOf("message" to it!!, "type" to "error"))
                }
        )
        // After a group is created the sheet closes and the list is requested again; creating is
        // still true, so that list goes through the name lookup below.
        wSViewModel.createDidebanResponse().observe(viewLifecycleOwner, {
            bottomSheetDialog.dismiss()
            model.onShowSnack(hashMapOf("message" to "دیدبان با موفقیت ایجاد شد", "type" to "message"))
            wSViewModel.callDidebanGroupList(token)
        })
        wSViewModel.didebanGroupListResponse.observe(viewLifecycleOwner, {
            didebanGroupList = it
            // Only the list that follows a create does the lookup: the flag resets, the adapter
            // refreshes, and the isin is added to the first group whose text equals the typed
            // name. For example, typing A with groups {4, B} and {7, A} sends id "7"; if no name
            // matches, nothing is added.
            if (creating) {
                creating = false
                gatewayAdapter.setDataSource(didebanGroupList)
                for (i in it.indices) {
                    val item = it[i]
                    if (item.text == edtNewDideban.text.toString()) {
                        newDidebanID = it[i].id
                        wSViewModel.callDidebanGroupDataAddInstrument(
                                token,
                                newDidebanID.toString(),
                                selectedIsin!!
                        )
                        // Stops at the first match, so later groups with the same name are
                        // ignored.
                        break
                    }
                }
            }
        })
        imgBack = rootView!!.findViewById(R.id.img_back)
        imgEye = rootView!!.findViewById(R.id.img_eye)
        imgBack!!.setOnClickListener {
            val myActivity = requireActivity() as HomeActivity
            myActivity.onBack()
        }
        // Each tap builds a new sheet, replacing the dialog and name field held in the fields.
        imgEye!!.setOnClickListener {
            showBottomSheetDideban()
        }
        return rootView
    }

    /**
     * Runs only when the activity's network check passes; the result arrives through the
     * loginResponse observer, which sets the token.
     */
    private fun callLoginService() {
        val myActivity = requireActivity() as HomeActivity
        if (myActivity.checkNetwork())
            wSViewModel.callLogin("", "", 0, "", "", doRequest = false, slave = false)
    }

    /**
     * Needs token to be set, so it is called only from the login observer.
     */
    private fun callDidebanGroupsService() {
        if ((requireActivity() as HomeActivity).checkNetwork()) wSViewModel.callDidebanGroupList(token)
    }

    /**
     * Shows a sheet listing the current groups plus a name field for a new one; both the item
     * click and the continue button act on selectedIsin.
     */
    private fun showBottomSheetDideban() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_new_dideban, null)
        bottomSheetDialog = BottomSheetDialog(this.requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)
        val btnContinue = bottomSheetDialog.findViewById<TextView>(R.id.btn_continue)
        edtNewDideban = bottomSheetDialog.findViewById<EditText>(R.id.edt_new_dideban)!!
        edtNewDideban.isEnabled = true
        // The continue button is enabled only while the name field holds text.
        edtNewDideban.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (editable.toString().isNotEmpty()) {
                    btnContinue!!.isEnabled = true
                    btnContinue.background =
                        resources.getDrawable(R.drawable.ripple_button_green)
                } else {
                    btnContinue!!.isEnabled = false
                    btnContinue.background =
                        resources.getDrawable(R.drawable.ripple_button_disabled)
                }
            }
        })
        val rvDidebanSearch = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_dideban)
        // Adapter gets the list as it is now, possibly null; selecting a row adds selectedIsin to
        // the group at that position, and does nothing before a token exists.
        gatewayAdapter = DidebanGroupsAdapterSearch(
                didebanGroupList,
                object : OnItemListener {
                    override fun onItemSelect(position: Int) {
                        if (!::token.isInitialized) return
                        wSViewModel.callDidebanGroupDataAddInstrument(
                                token,
                                didebanGroupList!![position].id.toString(),
                                selectedIsin!!
                        )
                    }

                    override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}
                }
        )
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        rvDidebanSearch!!.adapter = gatewayAdapter
        rvDidebanSearch.layoutManager = layoutManager
        rvDidebanSearch.itemAnimator = null
        gatewayAdapter.setDataSource(didebanGroupList)
        // Ignored before a token exists; otherwise it locks the button and field so the name
        // cannot change before the list lookup compares it, sets creating, then sends the create
        // request 100 ms later.
        btnContinue!!.setOnClickListener {
            if (!::token.isInitialized) return@setOnClickListener
            PortfoFragment.hideKeyboard(requireActivity())
            btnContinue.isEnabled = false
            btnContinue.background =
                resources.getDrawable(R.drawable.ripple_button_disabled)
            edtNewDideban.isEnabled = false
            creating = true
            // A Handler made with no arguments posts to the current thread's looper, here the main
            // thread that runs the click.
            val handler = Handler()
            handler.postDelayed({
                wSViewModel.createDideban(
                        token,
                        edtNewDideban.text.toString(),
                        ""
                )
            }, 100)
        }
        bottomSheetDialog.show()
    }

    private fun setUpViewPager() {
        // Setup ViewPager and Adapter
        val adapter = MyTabFragmentAdapter(childFragmentManager)
        // Open orders page: the edit callback unwraps every value with !! before opening the edit
        // overlay, and the listener is also kept in openOrdersListener.
        adapter.addFragment((OpenOrdersFragment.newInstance(object : EditListener {
            override fun onItemSelect(
                isin: String?,
                orderSide: Int?,
                price: Double?,
                remainedVolume: Double?,
                serialNumber: Long?,
                type: Int?,
                date: String?
            ) {
                openOrderEditFragment(
                        isin!!,
                        orderSide!!,
                        price!!,
                        remainedVolume!!,
                        serialNumber.toString(),
                        type!!,
                        date
                )
            }

            override fun onCardSelect(position: String?) {
                openStockFragment(position!!)
            }
        }.also { openOrdersListener = it })), "سفارشات باز")
        // Day orders page takes no listener, so it opens no overlay from here.
        adapter.addFragment((DayOrdersFragment.newInstance()), "معاملات روز")
        // Drafts page: item select does nothing, while card select opens the stock overlay like
        // the open orders page.
        adapter.addFragment((DraftOrdersFragment.newInstance(object : EditListener {
            override fun onItemSelect(
                isin: String?,
                orderSide: Int?,
                price: Double?,
                remainedVolume: Double?,
                serialNumber: Long?,
                type: Int?,
                date: String?
            ) {
            }

            override fun onCardSelect(position: String?) {
                openStockFragment(position!!)
            }
        }.also { draftOrdersListener = it })), "پیش نویس ها")
        val mViewPager: ViewPager = rootView!!.findViewById(R.id.view_pager_home)
        // Tabs run right to left, so the first page's tab sits at the right edge.
        mTabs!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        mViewPager.adapter = adapter
        mTabs!!.setupWithViewPager(mViewPager)
        // Posted so the tabs have been measured; for example, 900 px over 3 tabs gives 300, and
        // page 0 gets margin (3 - 1 - 0) * 300 = 600, the rightmost slot.
        mTabs!!.postDelayed({
            indicatorWidth = mTabs!!.width / mTabs!!.tabCount
            val indicatorParams = mIndicator!!.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            indicatorParams.leftMargin = (mTabs!!.tabCount - 1 - mViewPager.currentItem) * indicatorWidth
            mIndicator!!.layoutParams = indicatorParams
        }, 100)
        // Only scrolling moves the indicator; the other two callbacks are left empty.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                val params = mIndicator!!.layoutParams as FrameLayout.LayoutParams
                // The indicator follows the swipe, e.g. position 1, offset 0.5 and width 300 give
                // a 150 px margin, as the tabs run right to left.
                params.leftMargin = ((mTabs!!.tabCount - 1 - position - positionOffset) * indicatorWidth).toInt()
                mIndicator!!.layoutParams = params
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * Records the isin, requests a login so the sheet gets a token, shows the overlay frame, and
     * places a new OrderEditFragment in it on the back stack so that back removes it.
     */
    private fun openOrderEditFragment(
            isinCode: String,
            orderSide: Int,
            lastPrice: Double,
            exposedVolume: Double,
            orderId: String,
            validity: Int,
            orderDate: String?
    ) {
        selectedIsin = isinCode
        callLoginService()

        flFrame!!.visibility = View.VISIBLE
        orderEditFragment = OrderEditFragment(
                isinCode,
                orderSide,
                lastPrice,
                exposedVolume,
                orderId,
                validity,
                orderDate
        )
        // Uses the activity's fragment manager, not childFragmentManager, even though the target
        // container lives in this fragment's layout.
        val fm: FragmentManager = requireActivity().supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.replace(R.id.fl_frame_order, orderEditFragment!!, "orderEditFragment")
                .addToBackStack("orderEditFragment").commit()
        // Shows the back and eye icons; a backResponse of "edit" hides them again.
        imgBack!!.visibility = View.VISIBLE
        imgEye!!.visibility = View.VISIBLE
    }

    /**
     * Same flow as the edit overlay, but with the login requested before the isin is stored and a
     * StockFragment built for that isin.
     */
    private fun openStockFragment(isin: String) {
        callLoginService()

        selectedIsin = isin
        val stockFragment = StockFragment.newInstance(isin, false)
        val fm: FragmentManager = requireActivity().supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.replace(R.id.fl_frame_order, stockFragment, "stockFragment")
                .addToBackStack("stockFragment").commit()
        // Shows the back and eye icons; a backResponse of "stock" hides them again.
        imgBack!!.visibility = View.VISIBLE
        imgEye!!.visibility = View.VISIBLE
    }
}
