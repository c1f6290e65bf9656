/*
 * Shows two pages, a share freeze form and its history, in a ViewPager bound to a right-to-left
 * TabLayout, with a separate indicator view sized to one tab and slid beneath them. onCreate
 * inflates the layout and calls initViews, which sets the back image to finish the activity and
 * then runs setUpViewPager. setUpViewPager attaches the filled adapter, links the tabs, schedules
 * the indicator sizing and registers a scroll listener. indicatorWidth is shared between the
 * delayed sizing and the listener, and stays 0 until the sizing runs.
 */
package ir.alvevia.app.ui.views.main_home.freeze

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class FreezeActivity : AppCompatActivity() {

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mTabs: TabLayout
    private lateinit var mIndicator: View
    /**
     * Pixel width of one tab slot, written once by the delayed block in setUpViewPager.
     */
    private var indicatorWidth = 0
    private lateinit var imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freeze)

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
            FreezeFragment.newInstance(),
            "فریز سهم"
        )
        tabFragmentAdapter.addFragment(
            FreezeListFragment.newInstance(),
            "تاریخچه فریز سهم"
        )


        val tabViewPagerView = findViewById<ViewPager>(R.id.view_pager_home)
        mTabs = findViewById<View>(R.id.tab) as TabLayout
        mIndicator = findViewById(R.id.indicator)

        // Right-to-left order puts tab 0 at the right edge, which the margin formulas below depend
        // on.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL

        tabViewPagerView.adapter = tabFragmentAdapter


        mTabs.setupWithViewPager(tabViewPagerView)
        // Deferred by 100 ms so that mTabs has been measured before its width is read. With 1080
        // px and 2 tabs each slot is 540 px, and the current page 0 gets a left margin of 540.
        mTabs.postDelayed({
            val width = mTabs.width
            indicatorWidth = width / mTabs.tabCount

            val indicatorParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            indicatorParams.leftMargin =
                (mTabs.tabCount - 1 - tabViewPagerView.currentItem) * indicatorWidth

            // Assigning the params back makes the indicator lay out again with the new width and
            // margin.
            mIndicator.layoutParams = indicatorParams
        }, 100)



        tabViewPagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The left margin counts back from the last tab by the page plus the drag fraction. For
            // example, page 0 at offset 0.25 with 540 px tabs gives 405 px. While indicatorWidth is
            // still 0, the indicator does not move.
            override fun onPageScrolled(i: Int, positionOffset: Float, positionOffsetPx: Int) {
                val params = mIndicator.layoutParams as FrameLayout.LayoutParams
                // The tabs run right to left, so the slot is counted back from the last tab
                val offset = (mTabs.tabCount - 1 - (positionOffset + i)) * indicatorWidth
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
