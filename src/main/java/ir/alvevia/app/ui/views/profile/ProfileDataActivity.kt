/*
 * Shows a profile screen whose four fragments sit in a pager that the user cannot swipe, with tabs
 * added by hand above it. A tab listener moves the pager to the matching page and shows at most
 * one of two floating buttons. One button opens account creation, the other opens connection
 * editing, and the back image closes the screen. The button fields must be assigned before the
 * listener is built, because the listener refers to them.
 */
package ir.alvevia.app.ui.views.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout

import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter
import ir.alvevia.app.ui.views.main_home.newAccount.NewAccountActivity
import ir.alvevia.app.utils.CustomViewPager
import ir.alvevia.app.utils.VisibilityHelper

class ProfileDataActivity : AppCompatActivity() {

    private lateinit var imgBack: ImageView
    /**
     * Opens account creation. The listener shows it only on the fourth tab, position 3.
     */
    private lateinit var extendedFab: ExtendedFloatingActionButton
    /**
     * Opens connection editing. The listener shows it only on the second tab, position 1.
     */
    private lateinit var extendedFabEdit: ExtendedFloatingActionButton
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mTabs: TabLayout
    private lateinit var mIndicator: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_data)
        initViews()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        extendedFab = findViewById(R.id.extended_fab)
        extendedFabEdit = findViewById(R.id.extended_fab_edit)
        imgBack.setOnClickListener { finish() }
        extendedFab.setOnClickListener {
            val intent = Intent(this, NewAccountActivity::class.java)
            startActivity(intent)
        }
        extendedFabEdit.setOnClickListener {
            val intent = Intent(this, EditConnectionActivity::class.java)
            startActivity(intent)
        }
        // Runs after the buttons are found, since the tab listener reads those fields.
        setUpViewPager()
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        // The order of these calls fixes the page indices 0 to 3 that the tab listener sets. These
        // titles repeat the tab texts below, so the two lists must change together.
        tabFragmentAdapter.addFragment(ProfileDataFragment.newInstance(), "هویتی")
        tabFragmentAdapter.addFragment(ConnectionsFragment.newInstance(), "ارتباطی")
        tabFragmentAdapter.addFragment(DocumentsFragment.newInstance(), "مدارک")
        tabFragmentAdapter.addFragment(AccountListFragment.newInstance(), "بانکی")
        val viewPager = findViewById<CustomViewPager>(R.id.view_pager_home)
        viewPager.setPagingEnabled(false)
        // With four pages, no page is ever more than 3 from the current one. A limit of 4
        // therefore keeps every fragment alive while switching.
        viewPager.offscreenPageLimit = 4
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)
        // Lays the tabs out right to left, so position 0 appears rightmost.
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL
        viewPager.adapter = tabFragmentAdapter
        // The first tab added is selected automatically. The listener is not registered yet, so at
        // startup neither button's visibility is set by the listener.
        mTabs.newTab()
            .apply {
                text = "هویتی"
                mTabs.addTab(this)
            }
        mTabs.newTab()
            .apply {
                text = "ارتباطی"
                mTabs.addTab(this)
            }
        mTabs.newTab()
            .apply {
                text = "مدارک"
                mTabs.addTab(this)
            }
        mTabs.newTab()
            .apply {
                text = "بانکی"
                mTabs.addTab(this)
            }
        // Paging is disabled, so tab selection drives the pager and the FAB visibility
        mTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions other than 0 to 3 match no branch and change nothing.
                when (mTabs.selectedTabPosition) {
                    0 -> {
                        viewPager.currentItem = 0
                        VisibilityHelper.GONE(extendedFab)
                        VisibilityHelper.GONE(extendedFabEdit)
                    }
                    1 -> {
                        viewPager.currentItem = 1
                        VisibilityHelper.GONE(extendedFab)
                        VisibilityHelper.VISIBLE(extendedFabEdit)
                    }
                    2 -> {
                        viewPager.currentItem = 2
                        VisibilityHelper.GONE(extendedFab)
                        VisibilityHelper.GONE(extendedFabEdit)
                    }
                    3 -> {
                        viewPager.currentItem = 3
                        VisibilityHelper.VISIBLE(extendedFab)
                        VisibilityHelper.GONE(extendedFabEdit)
                    }
                }
            }

            // Tapping the current tab again leaves the page and the buttons as they are.
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }
}
