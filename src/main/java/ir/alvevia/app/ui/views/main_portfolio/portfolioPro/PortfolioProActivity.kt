/*
 * Hosts a three-page tab screen for a portfolio view and lays detail fragments over it.
 * setUpViewPager fills the adapter with the asset status, portfolio performance and symbol
 * performance pages. Tab selection then drives the pager's current item. The asset status page
 * gets a callback that opens the stock dividend or increase transactions overlay, and the header
 * row opens portfolio changes. Each overlay replaces what is in fl_frame_stock, goes on the back
 * stack, and pops itself when its close callback fires.
 */
package ir.alvevia.app.ui.views.main_portfolio.portfolioPro

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.tabs.TabLayout

import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.interfaces.FragmentCallbackListener
import ir.alvevia.app.utils.CustomViewPager

class PortfolioProActivity : AppCompatActivity() {
    private lateinit var mTabs: TabLayout
    private var indicatorWidth = 0
    private lateinit var mIndicator: View
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter

    private lateinit var imgBack: ImageView
    private lateinit var llPortfolioChanges: LinearLayout

    private lateinit var stockDividendFrag: StockDividendFragment
    private lateinit var portfolioChangesFragment: PortfolioChangesFragment
    private lateinit var increaseTransactionsFragment: IncreaseTransactionsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfo_pro)
        // initViews must run before the callback below is registered, since the callback reads
        // tabFragmentAdapter, a lateinit field that setUpViewPager assigns.
        initViews()
        // A first page the system re-created has no callback; it takes the one its fresh copy was given
        // when its view is made (a page then off screen is re-created detached and gets its view later).
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // The listener is read from the instance added first in setUpViewPager, so the
                // cast holds only while page 0 stays the asset status page; the false flag limits
                // this to fragments directly in this manager, not their children.
                if (f is AssetStatusFragment) f.fragmentCallbackListener = (tabFragmentAdapter.getItem(0) as AssetStatusFragment).fragmentCallbackListener
            }
        }, false)
    }

    private fun initViews() {
        llPortfolioChanges = findViewById(R.id.ll_portfolio_changes)

        imgBack = findViewById(R.id.img_back)

        imgBack.setOnClickListener {
            finish()
        }
        llPortfolioChanges.setOnClickListener {
            openPortfolioChangesFragment()
        }
        setUpViewPager()
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        tabFragmentAdapter.addFragment(AssetStatusFragment.newInstance(object : FragmentCallbackListener {
            override fun onOpen(s: String) {
                // Only this exact string opens the stock dividend overlay; any other value, for
                // example "x", opens increase transactions.
                if (s == "stock_dividened") {
                    openStockDividendFragment()
                } else {
                    openIncreaseTransactionsFragment()
                }
            }

            override fun onClose(s: String) {

            }
        }), "وضعیت دارایی")
        tabFragmentAdapter.addFragment(PortfolioPerformanceFragment.newInstance(), "عملکرد پرتفوی")
        tabFragmentAdapter.addFragment(SymbolPerformanceFragment.newInstance(), "عملکرد نماد")


        val viewPager = findViewById<CustomViewPager>(R.id.view_pager_home)
        viewPager.setPagingEnabled(false)

        viewPager.offscreenPageLimit = 0
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)

        // Right-to-left layout places the first tab on the right; tab positions, and so the pages
        // they select, stay the same.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL

        viewPager.adapter = tabFragmentAdapter
        mTabs.addTab(mTabs.newTab().setText("وضعیت دارایی"))
        mTabs.addTab(mTabs.newTab().setText("عملکرد پرتفوی"))
        mTabs.addTab(mTabs.newTab().setText("عملکرد نماد"))

        mTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each selected position is set as the pager item of the same index, and a
                // position outside 0 to 2 leaves the pager where it is.
                if (mTabs.selectedTabPosition == 0) {
                    viewPager.currentItem = 0
                } else if (mTabs.selectedTabPosition == 1) {
                    viewPager.currentItem = 1
                } else if (mTabs.selectedTabPosition == 2) {
                    viewPager.currentItem = 2
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Each call builds a new fragment and overwrites the field, so the field only holds the latest
     * overlay.
     */
    private fun openStockDividendFragment() {
        stockDividendFrag = StockDividendFragment(object : FragmentCallbackListener {
            override fun onClose(s: String) {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
            }

            override fun onOpen(s: String) {
            }
        })
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // All three overlays share this container and tag, so opening one replaces whichever
        // overlay is showing and pushes another back stack entry; a close pops only the top entry,
        // bringing the previous overlay back.
        fragmentTransaction.replace(R.id.fl_frame_stock, stockDividendFrag, "stockFragment")
                .addToBackStack("stockFragment")
                .commit()
    }

    private fun openIncreaseTransactionsFragment() {
        increaseTransactionsFragment = IncreaseTransactionsFragment(object : FragmentCallbackListener {
            override fun onClose(s: String) {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
            }

            override fun onOpen(s: String) {
            }
        })
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_frame_stock, increaseTransactionsFragment, "stockFragment")
                .addToBackStack("stockFragment")
                .commit()
    }

    /**
     * Opened from the header row rather than from a page callback, but it follows the same
     * replace, push and pop-on-close flow as the other two overlays.
     */
    private fun openPortfolioChangesFragment() {
        portfolioChangesFragment = PortfolioChangesFragment(object : FragmentCallbackListener {
            override fun onClose(s: String) {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
            }

            override fun onOpen(s: String) {
            }
        })
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_frame_stock, portfolioChangesFragment, "stockFragment")
                .addToBackStack("stockFragment")
                .commit()
    }
}
