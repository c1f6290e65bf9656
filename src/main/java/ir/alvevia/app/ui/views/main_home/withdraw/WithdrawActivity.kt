/*
 * Hosts two tab pages, RequestWithdrawFragment and WithdrawListFragment, in a right-to-left
 * ViewPager with an indicator placed by hand, plus a RecyclerView of queued messages. Each page
 * gets a WithdrawListener when it is created. Its onMessage calls feed handleSnack, which appends
 * to messageQueue and notifies SnackAdapter, and the request page's onChange jumps to the history
 * tab. Items leave the queue through the adapter's onItemSelect callback. initViews creates
 * messageQueue before setUpViewPager and initSnackRecycler, because the listeners and the adapter
 * both use it.
 */
package ir.alvevia.app.ui.views.main_home.withdraw

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.WithdrawListener

class WithdrawActivity : AppCompatActivity() {

    private lateinit var imgBack: ImageView
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabs: TabLayout
    private lateinit var mIndicator: View
    /**
     * Width of one tab slot in pixels, set by the delayed sizing in setUpViewPager. Until then it
     * is 0, and scroll updates place the indicator at margin 0.
     */
    private var indicatorWidth = 0

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter


    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backing list for SnackAdapter. handleSnack and onItemSelect change it and then notify the
     * adapter at the matching index, which keeps the list and the displayed rows in step.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    /**
     * Nullable, so the safe calls in initSnackRecycler skip setup if the layout has no rv_snack
     * view.
     */
    private var rvSnack: RecyclerView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        initViews()
        // Pages the system re-created have no listener; each takes the one its fresh copy was given.
        supportFragmentManager.fragments.filterIsInstance<RequestWithdrawFragment>()
            .forEach { it.withdrawListener = (tabFragmentAdapter.getItem(0) as RequestWithdrawFragment).withdrawListener }
        supportFragmentManager.fragments.filterIsInstance<WithdrawListFragment>()
            .forEach { it.withdrawListener = (tabFragmentAdapter.getItem(1) as WithdrawListFragment).withdrawListener }
    }

    private fun initViews() {

        imgBack = findViewById(R.id.img_back)

        imgBack.setOnClickListener {
            finish()
        }


        rvSnack = findViewById(R.id.rv_snack)

        messageQueue = ArrayList()

        setUpViewPager()
        // Runs right after the pages are built, so snackAdapter is assigned before a page listener
        // can reach handleSnack.
        initSnackRecycler()
    }


    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        tabFragmentAdapter.addFragment(RequestWithdrawFragment.newInstance(object :
            WithdrawListener {
            override fun onMessage(data: HashMap<String, String>?) {
                if (data != null) {
                    handleSnack(data)
                }
            }

            // The position argument is ignored: every change request moves to index 1, the history
            // page.
            override fun onChange(position: String?) {
                mViewPager.currentItem = 1
            }
        }), "درخواست وجه جدید")
        tabFragmentAdapter.addFragment(WithdrawListFragment.newInstance(object :
            WithdrawListener {
            override fun onMessage(data: HashMap<String, String>?) {
                if (data != null) {
                    handleSnack(data)
                }
            }

            // The history page's change requests do nothing here, and only its messages are used.
            override fun onChange(position: String?) {

            }
        }), "تاریخچه درخواست وجه")

        mViewPager = findViewById(R.id.view_pager_home)
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        // 1 is the right-to-left layout direction, so page 0's tab sits at the right edge and
        // margins are counted as tabCount - 1 - index.
        mTabs.layoutDirection = 1

        mViewPager.adapter = tabFragmentAdapter
        mTabs.setupWithViewPager(mViewPager)

        // Delayed so the TabLayout has its measured width, which reads 0 before layout. Each tab
        // gets an equal share, and the indicator starts over the current page's slot.
        mTabs.postDelayed({
            val totalWidth = mTabs.width
            indicatorWidth = totalWidth / mTabs.tabCount

            val layoutParams: FrameLayout.LayoutParams =
                mIndicator.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = indicatorWidth
            layoutParams.leftMargin = (mTabs.tabCount - 1 - mViewPager.currentItem) * indicatorWidth
            mIndicator.layoutParams = layoutParams

        }, 100)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPx: Int
            ) {
                val layoutParams: FrameLayout.LayoutParams =
                    mIndicator.layoutParams as FrameLayout.LayoutParams

                // For example, position 0 with offset 0.25 and indicatorWidth 360 gives a left
                // margin of 270, as the tabs run right to left.
                layoutParams.leftMargin =
                    ((mTabs.tabCount - 1 - position - positionOffset) * indicatorWidth).toInt()
                mIndicator.layoutParams = layoutParams
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


    }


    private fun initSnackRecycler() {

        val onItemListener = object : OnItemListener {
            override fun onItemClick(type: String, position: Int, price: String) {
            }

            // Removes the tapped message. An out-of-range position throws inside removeAt and is
            // caught, which leaves both the queue and the adapter unchanged.
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {

                }
            }
        }

        snackAdapter = SnackAdapter(messageQueue, onItemListener)
        val layoutManager = LinearLayoutManager(applicationContext)
        rvSnack?.adapter = snackAdapter
        rvSnack?.layoutManager = layoutManager
        // With no item animator, inserted and removed messages appear and vanish at once.
        rvSnack?.itemAnimator = null

    }


    /**
     * Called from both pages' onMessage with non-null data only.
     */
    private fun handleSnack(data: HashMap<String, String>) {

        // Both branches append at the tail. With an empty queue the tail index is 0; with three
        // queued items the new one goes to index 3, and index 3 is notified.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }

    }


}
