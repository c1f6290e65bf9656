/*
 * Shows two pages, a broker change form and its history, in a ViewPager tied to a right-to-left
 * TabLayout, with a separate indicator view that slides under the tabs. onCreate inflates the
 * layout and calls initViews, which wires the back button and then setUpViewPager. That method
 * fills and attaches the adapter, binds the tabs, sizes the indicator after a delay, and adds a
 * page listener that moves the indicator while the user drags. The shared indicatorWidth stays 0
 * until the delayed sizing runs.
 */
package ir.alvevia.app.ui.views.main_home.brokerChange

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class BrokerChangeActivity : AppCompatActivity() {

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mTabs: TabLayout
    private lateinit var mIndicator: View
    /**
     * Width of one tab slot in pixels, set by the delayed block and read by each scroll callback.
     */
    private var indicatorWidth = 0
    private lateinit var imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broker)

        initViews()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }

        setUpViewPager()
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)


        tabFragmentAdapter.addFragment(
            BrokerChangeFragment.newInstance(),
            "تغییر کارگزار ناظر"
        )
        tabFragmentAdapter.addFragment(
            BrokerChangeListFragment.newInstance(),
            "تاریخچه تغییر کارگزار"
        )


        val tabViewPagerView = findViewById<ViewPager>(R.id.view_pager_home)
        mTabs = findViewById<View>(R.id.tab) as TabLayout
        mIndicator = findViewById(R.id.indicator)

        // In RTL the first tab is drawn at the right edge, so margins are counted back from the
        // last slot.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL

        tabViewPagerView.adapter = tabFragmentAdapter


        mTabs.setupWithViewPager(tabViewPagerView)
        // Waits 100 ms so the TabLayout has a measured width. For example, 1080 px over 2 tabs
        // gives 540 px slots, and page 0 gets a left margin of (2 - 1 - 0) * 540 = 540, the right
        // slot.
        mTabs.postDelayed({
            val width = mTabs.width
            indicatorWidth = width / mTabs.tabCount

            val indicatorParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            indicatorParams.leftMargin =
                (mTabs.tabCount - 1 - tabViewPagerView.currentItem) * indicatorWidth

            mIndicator.layoutParams = indicatorParams
        }, 100)



        tabViewPagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, positionOffset: Float, positionOffsetPx: Int) {
                val params = mIndicator.layoutParams as FrameLayout.LayoutParams
                // The tabs run right to left, so the slot is counted back from the last tab
                val offset = (mTabs.tabCount - 1 - (positionOffset + i)) * indicatorWidth
                // Halfway from page 0, (1 - 0.5) * 540 gives 270.
                params.leftMargin = offset.toInt()
                mIndicator.layoutParams = params
            }

            override fun onPageSelected(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })



    }
}
