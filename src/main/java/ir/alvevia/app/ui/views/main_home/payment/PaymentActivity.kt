/*
 * Hosts a three-page payment screen switched by tabs, shows a result sheet built from the
 * payment-state and trace-number query parameters of the launching intent's data URI, and stacks
 * messages from the receipt page in a list. onCreate reads the intent first, then builds the
 * message list, back button and pager. Only after that does it rewire any receipt page the system
 * restored, since the adapter it copies from exists only once setUpViewPager has run. The message
 * list and its adapter share one ArrayList, so each change to it is followed by the matching
 * notify call. The result sheet is kept in a field so its showing state survives re-creation and
 * it can be dismissed with the activity.
 */
package ir.alvevia.app.ui.views.main_home.payment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout

import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.WithdrawListener
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.CustomViewPager

class PaymentActivity : AppCompatActivity() {
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mTabs : TabLayout
    private lateinit var mIndicator: View
    private var indicatorWidth = 0
    private lateinit var  mViewPager : CustomViewPager
    private lateinit var imgBack : ImageView
    private lateinit var rvSnack : RecyclerView
    /**
     * Same list instance handed to SnackAdapter, which reads it directly, so adding or removing
     * here without a notify call leaves the list view out of step.
     */
    private val messageQueue = ArrayList< HashMap<String, String>>()
    private lateinit var snackAdapter : SnackAdapter
    private lateinit var  createStockModel : CreateStockModelTest
    /**
     * Null until a result sheet is shown; read when saving state and cleared on destroy.
     */
    private var resultDialog: BottomSheetDialog? = null

    //==================================================================================================================================
    //  OnCreate
    //==================================================================================================================================


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        // A fresh launch always tries to show the result sheet; after re-creation it is shown
        // again only if it was open when state was saved, so a dismissed sheet stays closed across
        // rotation.
        if (savedInstanceState == null || savedInstanceState.getBoolean("result_sheet_showing")) {
            handleIntent(intent)
        }
        initViews()
        // A receipt page the system re-created has no listener; it takes the one its fresh copy was given.
        supportFragmentManager.fragments.filterIsInstance<PaymentByReceiptFragment>()
            .forEach { it.param = (tabFragmentAdapter.getItem(1) as PaymentByReceiptFragment).param }
        // The !! throws if getInstance returns null, ending onCreate there.
        createStockModel = CreateStockModelTest.getInstance()!!
    }

    //==================================================================================================================================
    //  onResume
    //==================================================================================================================================

    override fun onResume() {
        super.onResume()
        // Any exception from invalidate is swallowed so resuming is not interrupted by it.
        try {
            createStockModel.invalidate()
        }
        catch (e: Exception){}
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to decide whether handleIntent runs again after re-creation.
        outState.putBoolean("result_sheet_showing", resultDialog?.isShowing == true)
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity it is attached to.
        resultDialog?.dismiss()
        resultDialog = null
        super.onDestroy()
    }


    //==================================================================================================================================
    //  initViews
    //==================================================================================================================================


    private fun initViews() {


        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()

        imgBack = findViewById(R.id.img_back)
        // The back image closes this activity.
        imgBack.setOnClickListener {
            finish()
        }
        setUpViewPager()
    }

    //==================================================================================================================================
    //  handleIntent
    //==================================================================================================================================


    private fun handleIntent(intent: Intent?) {
        try {
            val data: Uri? = intent?.data
            // Trimmed so surrounding spaces do not stop the value from matching "0" in
            // showBottomSheetDialog.
            val x = data?.getQueryParameter("paymentstate")?.trim()
            val y = data?.getQueryParameter("traceno")


            // If the intent, its URI or either parameter is missing, a !! here throws and the
            // catch drops it, so no sheet is shown.
            Log.d("state" , x!!)
            Log.d("TraceNo" , y!!)
            showBottomSheetDialog(x,y)

        }
        catch (e: Exception){}
    }



    //==================================================================================================================================
    //  setUpViewpager
    //==================================================================================================================================

    private fun setUpViewPager() {
        // Pages are added as indices 0, 1, 2; the tabs below are added in the same order, the tab
        // listener and the receipt listener rely on these indices matching, and onCreate fetches
        // item 1 as the receipt page.
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        tabFragmentAdapter.addFragment(PaymentFragment.newInstance() , "واریز آنی")
        tabFragmentAdapter.addFragment(
            PaymentByReceiptFragment.newInstance(object : WithdrawListener {
                // Messages from the receipt page are queued in the snack list; null ones are
                // ignored.
                override fun onMessage(data: HashMap<String, String>?) {
                    if (data != null) {
                        handleSnack(data)
                    }
                }

                // The position argument is not used: any change request jumps the pager to page 2
                // and selects tab 2 so the tab strip and pager agree.
                override fun onChange(position: String) {
                    mViewPager.currentItem = 2
                    // The !! assumes three tabs exist, which holds once the addTab calls below
                    // have run.
                    mTabs.getTabAt(2)!!.select()
                }
            }) , "ثبت فیش")
        tabFragmentAdapter.addFragment(PaymentListFragment.newInstance() , "تاریخچه واریز وجه")
        mViewPager = findViewById(R.id.view_pager_home)
        mViewPager .setPagingEnabled(false)
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL
        mViewPager.adapter = tabFragmentAdapter

        mTabs.addTab(mTabs.newTab().setText("واریز آنی"))
        mTabs.addTab(mTabs.newTab().setText("ثبت فیش"))
        mTabs.addTab(mTabs.newTab().setText("تاریخچه واریز وجه"))


        mTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    // Tab position maps one to one onto pager index, e.g. selecting the tab at
                    // position 2 shows adapter page 2, the third one added.
                    if (mTabs.selectedTabPosition == 0) {
                        mViewPager.currentItem = 0

                    } else if (mTabs.selectedTabPosition == 1) {
                        mViewPager.currentItem = 1


                    } else if (mTabs.selectedTabPosition == 2) {
                        mViewPager.currentItem = 2

                    }
                }
                catch (e: Exception){}

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    //==================================================================================================================================
    //  showBottomSheetDialog
    //==================================================================================================================================

    private fun showBottomSheetDialog(x: String , y: String) {
        val dialog = BottomSheetDialog(this)
        // Stored before show so onSaveInstanceState and onDestroy can reach it.
        resultDialog = dialog
        dialog.setContentView(R.layout.bottom_sheet_payment)
        val txtMessage = dialog.findViewById<TextView>(R.id.txt_message)
        val txtDesc = dialog.findViewById<TextView>(R.id.txt_message_desc)
        val imgMessage = dialog.findViewById<ImageView>(R.id.img_message)
        val btnMessage = dialog.findViewById<LinearLayout>(R.id.btn_message)

        // The !! calls assume the layout holds all four views; a missing one throws out of this
        // method before the sheet is shown.
        btnMessage!!.setOnClickListener {
            dialog.dismiss()
        }

        // Three outcomes: exactly "0" gets the done icon and shows the trace number, e.g. y =
        // "12345" makes the description end in "12345"; only the literal "7109" gets the cancel
        // icon; any other value gets the error icon and hides the description.
        if (x == "0") {
            txtMessage!!.text = "پرداخت با موفقیت انجام شد"
            imgMessage!!.setImageDrawable(ContextCompat.getDrawable(this , R.drawable.ico_done))
            txtDesc!!.visibility = View.VISIBLE
            txtDesc.text = "کد پیگیری "+y

        }else if (x != "7109"){
            txtMessage!!.text = "پرداخت ناموفق"
            imgMessage!!.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ico_error_circle))
            txtDesc!!.visibility= View.GONE

        }else {
            txtMessage!!.text = "انصراف از پرداخت"
            imgMessage!!.setImageDrawable(ContextCompat.getDrawable(this , R.drawable.ico_cancel))
            txtDesc!!.visibility= View.GONE

        }

        dialog.show()
    }

    //==================================================================================================================================
    //  handleSnack
    //==================================================================================================================================

    private fun handleSnack(data: HashMap<String, String>) {
        // Both branches append at the end: with an empty list the size is 0, so add(0) and
        // notify(0) match the other branch; e.g. with two messages the new one goes to index 2 and
        // index 2 is notified.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }


    }

    //==================================================================================================================================
    //  initSnackRecycler
    //==================================================================================================================================


    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    // The position comes from the adapter; an out-of-range index throws and the
                    // catch ignores it, leaving the list unchanged.
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                }
                catch (e: Exception){}

            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }

        })

        val manager = LinearLayoutManager(baseContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = manager
        // With no item animator, inserts and removals appear at once rather than animated.
        rvSnack.itemAnimator = null
    }



}
