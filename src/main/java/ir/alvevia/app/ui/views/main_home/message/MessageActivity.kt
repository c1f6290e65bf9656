/*
 * Shows two message pages in a swipeable pager linked to a right-to-left tab strip, with a
 * separate indicator view that slides under the tabs. setUpViewPager fills the adapter with
 * MarketMessageFragment and AdminMessageFragment and attaches it to both pager and tabs. It then
 * posts a delayed task that sizes the indicator. The page-scroll listener moves the indicator's
 * left margin as the user swipes, and indicatorWidth is the value shared between the two.
 */
package ir.alvevia.app.ui.views.main_home.message

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class MessageActivity : AppCompatActivity() {

    /**
     * Holds one tab's width in pixels and stays 0 until the delayed sizing runs, so scrolls before
     * then keep the margin at 0.
     */
    private var indicatorWidth: Int = 0
    private lateinit var imgBack: ImageView
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mIndicator: View
    private lateinit var mTabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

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

        tabFragmentAdapter.addFragment(MarketMessageFragment.newInstance(), "ناظر بازار")
        tabFragmentAdapter.addFragment(AdminMessageFragment.newInstance(), "مدیر")


        val mViewPager = findViewById<ViewPager>(R.id.view_pager_home)

        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        // Forced right-to-left so the tab order matches the mirrored margin maths below.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL
        mViewPager.adapter = tabFragmentAdapter
        mTabs.setupWithViewPager(mViewPager)

        // Size the indicator to one tab once the tab layout has been measured
        mTabs.postDelayed(Runnable {
            // Integer division, so leftover pixels are dropped; a 1080-pixel strip with two tabs
            // gives 540.
            indicatorWidth = mTabs.width / mTabs.tabCount
            val indicatorParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            // Page 0 sits in the rightmost slot: with two tabs of 540, item 0 gives margin 540 and
            // item 1 gives 0.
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
                // positionOffset makes the motion continuous: position 0 with offset 0.5 and width
                // 540 gives (1 - 0.5) * 540 = 270, halfway between the tabs.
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
}
