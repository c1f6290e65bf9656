/*
 * Shows two tab pages, an UnFreezeFragment page and a FreezeListFragment page, in a ViewPager
 * whose TabLayout runs right to left, with a separate indicator view slid under the active tab.
 * onCreate inflates the layout, then wires the back button and the pager. The indicator is sized
 * once after a short delay and then moved on every scroll callback, and both steps use the shared
 * indicatorWidth.
 */
package ir.alvevia.app.ui.views.main_home.unFreeze

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.views.main_home.freeze.FreezeListFragment

class UnFreezeActivity : AppCompatActivity() {

    private lateinit var imgBack: ImageView
    private lateinit var mTabs: TabLayout
    private lateinit var mIndicator: View
    /**
     * Width of one tab slot in pixels. It stays 0 until the delayed sizing runs, so any scroll
     * callback before that puts the indicator at left margin 0.
     */
    private var indicatorWidth = 0

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unfreeze)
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
        tabFragmentAdapter.addFragment(UnFreezeFragment.newInstance(), "آنفریز سهم")
        tabFragmentAdapter.addFragment(FreezeListFragment.newInstance(), "تاریخچه آنفریز سهم")

        val mViewPager: ViewPager = findViewById(R.id.view_pager_home)
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        // 1 is the right-to-left layout direction, so tab 0 sits at the right edge, and the margin
        // formulas below count slots from the left as tabCount - 1 - index.
        mTabs.layoutDirection = 1

        mViewPager.adapter = tabFragmentAdapter
        mTabs.setupWithViewPager(mViewPager)

        // Delayed so the TabLayout has been measured, since its width reads 0 before layout. With
        // 2 tabs and width 720, each slot is 360, and page 0 gets a left margin of (2 - 1 - 0) *
        // 360 = 360.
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

                // positionOffset is the fraction of the way toward page position + 1, so
                // subtracting it slides the indicator left smoothly between slots.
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


}
