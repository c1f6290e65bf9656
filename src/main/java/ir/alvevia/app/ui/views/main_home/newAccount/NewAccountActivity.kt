/*
 * Hosts two pages, a new-account form and a list of requests, in a right-to-left tab pager, with a
 * stacked list of snack messages above them. Each page gets a WithdrawListener whose onMessage
 * forwards data to handleSnack, which appends to messageQueue and notifies SnackAdapter. Tapping a
 * snack removes it through onItemSelect. The form page's onChange switches the pager to the list
 * page. In onCreate, initViews must run before the fragment patching, and the snack recycler must
 * exist before any message arrives, because handleSnack dereferences snackAdapter with !!.
 */
package ir.alvevia.app.ui.views.main_home.newAccount

import android.content.Intent
import android.net.Uri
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

class NewAccountActivity : AppCompatActivity() {

    /**
     * Backing list shared with SnackAdapter; every add or remove is paired with a notify call so
     * the RecyclerView stays in step.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()

    private var rvSnack: RecyclerView? = null
    private var snackAdapter: SnackAdapter? = null

    private lateinit var imgBack: ImageView
    private lateinit var mTabs: TabLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mIndicator: View
    private var indicatorWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_account)

        handleIntent(intent)

        // Must come before the loops below, which read items 0 and 1 from tabFragmentAdapter; that
        // lateinit field is only set in setUpViewPager.
        initViews()
        // Pages the system re-created have no listener; each takes the one its fresh copy was given.
        supportFragmentManager.fragments.filterIsInstance<NewAccountFragment>()
            .forEach { it.param = (tabFragmentAdapter.getItem(0) as NewAccountFragment).param }
        // The request-list page at index 1 gets its withdrawListener copied the same way.
        supportFragmentManager.fragments.filterIsInstance<AccountListFragment>()
            .forEach { it.withdrawListener = (tabFragmentAdapter.getItem(1) as AccountListFragment).withdrawListener }

    }

    private fun initViews() {
        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()

        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }

        setUpViewPager()
    }

    private fun handleIntent(intent: Intent?) {
        val appLinkAction = intent?.action
        val appLinkData: Uri? = intent?.data
        showDeepLinkOffer(appLinkAction, appLinkData)
    }

    private fun showDeepLinkOffer(appLinkAction: String?, appLinkData: Uri?) {
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)

        tabFragmentAdapter.addFragment(
            NewAccountFragment.newInstance(object : WithdrawListener {
                override fun onMessage(data: HashMap<String, String>?) {
                    data?.let { handleSnack(it) }
                }

                override fun onChange(position: String?) {
                    mViewPager.setCurrentItem(1)
                    // Tab 1 exists because setupWithViewPager creates one tab per page added to
                    // the adapter.
                    mTabs.getTabAt(1)!!.select()
                }
            }), "ثبت حساب جدید"
        )
        tabFragmentAdapter.addFragment(
            AccountListFragment.newInstance(object : WithdrawListener {
                override fun onMessage(data: HashMap<String, String>?) {
                    data?.let { handleSnack(it) }
                }

                override fun onChange(position: String?) {

                }
            }), "لیست درخواست ها"
        )


        // Kept as a field because the form listener's onChange uses it; that listener is built
        // earlier but only fires after this assignment.
        mViewPager = findViewById<ViewPager>(R.id.view_pager_home)

        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL
        mViewPager.adapter = tabFragmentAdapter
        mTabs.setupWithViewPager(mViewPager)

        // Size the indicator to one tab once the tab layout has been measured
        mTabs.postDelayed(Runnable {
            // Two tabs split the measured strip in half, for example 1080 into 540.
            indicatorWidth = mTabs.width / mTabs.tabCount
            val indicatorParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            // Starts the indicator mirrored: current item 1 gives margin 0, the leftmost slot.
            indicatorParams.leftMargin = (mTabs.tabCount - 1 - mViewPager.currentItem) * indicatorWidth
            mIndicator.layoutParams = indicatorParams
        }, 100)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                val params =
                    mIndicator.layoutParams as FrameLayout.LayoutParams
                // Until the delayed sizing runs, indicatorWidth is 0 and the margin stays 0. With
                // width 540, position 0 and offset 0 give a left margin of 540, as the tabs run
                // right to left.
                val translationOffset =
                    (mTabs.tabCount - 1 - position - positionOffset) * indicatorWidth
                params.leftMargin = translationOffset.toInt()
                mIndicator.layoutParams = params
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * Both branches append at the end, and the else branch is just the empty case where the end
     * index is 0. A queue of 2 gets the new entry at index 2, then notifyItemInserted(2).
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter!!.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter!!.notifyItemInserted(0)
        }
    }

    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // Removes the tapped snack. Any exception, such as an out-of-range position, is
                // swallowed, leaving list and adapter untouched.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter!!.notifyItemRemoved(position)
                }catch (e:Exception){

                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {
            }
        })
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = linearLayoutManager
        // With no animator, inserts and removals show at once without animation.
        rvSnack!!.itemAnimator = null
    }


}
