/*
 * Shows the virtual portfolio screen: a ViewPager holding one VirtualPortfolioFragment tab through
 * MyTabFragmentAdapter, a right-to-left TabLayout, and a separate indicator view that the activity
 * positions itself. onCreate inflates the layout before initViews and setUpViewPager look views up
 * by id. A delayed callback sizes the indicator once, and the page-scroll listener reuses that
 * width to slide it. Back presses go through onBack, which dismisses one visible overlay fragment
 * found by tag or else closes the activity.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioVirtual

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class VirtualPortfolioActivity : AppCompatActivity() {

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mTabs: TabLayout
    /**
     * One tab slot's width in pixels, shared by the delayed sizing callback and onPageScrolled.
     */
    private var indicatorWidth = 0
    private lateinit var mIndicator   : View
    private lateinit var imgBack     : ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfo_virtual)
        initViews()
    }


    private fun initViews(){
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener { onBack() }
        setUpViewPager()
    }



    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        tabFragmentAdapter.addFragment(VirtualPortfolioFragment.newInstance(), "پرتفوی مجازی")

        val viewPager = findViewById<ViewPager>(R.id.view_pager_home)
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL

        viewPager.adapter = tabFragmentAdapter
        mTabs.setupWithViewPager(viewPager)

        // The 100 ms delay lets the TabLayout be measured, since its width is 0 before layout. The
        // margin counts slots from the left: 3 tabs over 1080 px give 360 px slots, and page 0
        // sits at (3-1-0)*360 = 720 px, the rightmost slot under RTL.
        mTabs.postDelayed({
            indicatorWidth = mTabs.width / mTabs.tabCount
            val layoutParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = indicatorWidth
            layoutParams.leftMargin = (mTabs.tabCount - 1 - viewPager.currentItem) * indicatorWidth
            mIndicator.layoutParams = layoutParams
        }, 100)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val layoutParams = mIndicator.layoutParams as FrameLayout.LayoutParams
                // Slides the indicator with the swipe from the right, e.g. two tabs of width 540,
                // position 0, offset 0.5 give a 270 px margin. It stays at 0 until the delayed
                // sizing has run.
                layoutParams.leftMargin =
                    (indicatorWidth * (mTabs.tabCount - 1 - position - positionOffset)).toInt()
                mIndicator.layoutParams = layoutParams
            }

            override fun onPageSelected(position: Int) {
                // No additional action on page selected
            }

            override fun onPageScrollStateChanged(state: Int) {
                // No additional action on scroll state changed
            }
        })
    }

    /**
     * The Boolean returned by onBack is ignored here.
     */
    override fun onBackPressed() {
        onBack()
    }

    fun onBack(): Boolean {
        // Tags are checked in the order search, save, edit, and only the first visible match is
        // removed on each press. It returns true after a removal and false when the activity
        // finishes.
        val saveTransactionFragment = supportFragmentManager.findFragmentByTag("saveTransaction")
        val editTransactionFragment = supportFragmentManager.findFragmentByTag("editTransaction")
        val searchStockFragment =  supportFragmentManager.findFragmentByTag("searchStock")
        if (searchStockFragment != null && searchStockFragment.isVisible) {
            supportFragmentManager.beginTransaction().remove(searchStockFragment).commit()
            return true
        } else if (saveTransactionFragment != null && saveTransactionFragment.isVisible) {
            supportFragmentManager.beginTransaction().remove(saveTransactionFragment).commit()
            return true
        } else if (editTransactionFragment != null && editTransactionFragment.isVisible) {
            supportFragmentManager.beginTransaction().remove(editTransactionFragment).commit()
            return true
        } else {
            finish()
            return false
        }
    }

}
