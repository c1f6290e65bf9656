/*
 * Shows one ConnectionsEditFragment page in a right-to-left ViewPager, with an indicator view that
 * follows page scrolling. The page reports back through a WithdrawListener: its messages are
 * appended to messageQueue and shown by a SnackAdapter, and a change event closes the activity one
 * second later. messageQueue is shared with that adapter, which removes an entry when it reports a
 * selection. The snack list is built before the pager, so the adapter exists before the page can
 * send any message.
 */
package ir.alvevia.app.ui.views.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import ir.alvevia.app.ui.views.profile.ConnectionsEditFragment

class EditConnectionRegisterActivity : AppCompatActivity() {
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabs: TabLayout
    private lateinit var imgBack: ImageView

    private lateinit var mIndicator: View
    /**
     * Width of one tab in pixels; it stays 0 until the delayed sizing runs, so scroll events
     * before then put the indicator at margin 0.
     */
    private var indicatorWidth: Int = 0

    private lateinit var rvSnack: RecyclerView
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Backing list handed to snackAdapter; each entry is one message map, and every change to it
     * is followed by the matching adapter notification.
     */
    private val messageQueue: ArrayList<HashMap<String, String>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_connection_data)
        handleIntent(intent)
        // initViews must come before the loop below, which reads the adapter that setUpViewPager
        // builds.
        initViews()
        // A contact page the system re-created takes the listener its fresh copy was given.
        supportFragmentManager.fragments.filterIsInstance<ConnectionsEditFragment>()
            .forEach { it.param = (tabFragmentAdapter.getItem(0) as ConnectionsEditFragment).param }
    }

    private fun initViews() {
        findViewById<View>(R.id.included_tab).visibility = View.GONE
        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener { finish() }
        setUpViewPager()
    }

    private fun handleIntent(intent: Intent?) {
        val appLinkAction = intent?.action
        val appLinkData: Uri? = intent?.data
        showDeepLinkOffer(appLinkAction, appLinkData)
    }

    private fun showDeepLinkOffer(appLinkAction: String?, appLinkData: Uri?) {
        if (Intent.ACTION_VIEW == appLinkAction) {
        }
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        // The listener passed here is this activity's only route for the page's messages and
        // change events.
        tabFragmentAdapter.addFragment(ConnectionsEditFragment.newInstance(
            false,
            object : WithdrawListener {
                override fun onMessage(data: HashMap<String, String>?) {
                    data?.let { handleSnack(it) }
                }

                override fun onChange(position: String?) {
                    // The position value is ignored; finish runs one second later on the main
                    // thread.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        finish()
                    }, 1000)
                }
            }
        ), "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u062a\u0628\u0627\u0637\u06cc")
        mViewPager = findViewById(R.id.view_pager_home)
        mTabs = findViewById<TabLayout>(R.id.tab)

        mIndicator = findViewById(R.id.indicator)

        // Tabs are laid out right-to-left, so the indicator's leftMargin below is counted back
        // from the last tab.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // The adapter is set before setupWithViewPager so the tab layout can build its tabs from
        // the adapter's pages.
        mViewPager.adapter = tabFragmentAdapter

        mTabs.setupWithViewPager(mViewPager)

        // Size the indicator to one tab once the tab layout has been measured
        mTabs.postDelayed({

            val tabWidth = mTabs.width
            // Integer division: a 1080 px strip with one tab gives 1080, and the margin set next
            // is (1 - 1 - 0) * 1080 = 0.
            indicatorWidth = tabWidth / mTabs.tabCount
            val marL = mIndicator.layoutParams as FrameLayout.LayoutParams
            marL.width = indicatorWidth
            marL.leftMargin = (mTabs.tabCount - 1 - mViewPager.currentItem) * indicatorWidth
            mIndicator.layoutParams = marL

        }, 100)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPx: Int
            ) {
                val marL = mIndicator.layoutParams as FrameLayout.LayoutParams
                // For example, with three tabs, position 1 with offset 0.5 and a 360 px indicator
                // gives a 180 px margin.
                marL.leftMargin = ((mTabs.tabCount - 1 - position - positionOffset) * indicatorWidth).toInt()
                mIndicator.layoutParams = marL
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Both branches append at the end, because on an empty queue index 0 equals its size, so each
     * new message lands after the existing ones and is announced at its own index.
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

    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    // A position outside the list throws, and the catch drops it, leaving the list
                    // and the adapter unchanged.
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (_: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }
        })
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(baseContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = mLayoutManager
        // With no item animator, snacks appear and vanish without animation.
        rvSnack.itemAnimator = null
    }
}
