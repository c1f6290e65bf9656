/*
 * Hosts a two-page ViewPager under an RTL TabLayout, with a snack RecyclerView that shows messages
 * the pages send back. Both pages get a WithdrawListener: onMessage appends the map to
 * messageQueue and notifies snackAdapter, and the first page's onChange jumps to the second tab. A
 * separate indicator view is sized to one tab and slid by its left margin in mirrored order to
 * follow the pager. initViews must run before anything reads the lateinit adapters and views.
 */
package ir.alvevia.app.ui.views.profile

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
import java.util.ArrayList
import java.util.HashMap

class EditConnectionActivity : AppCompatActivity() {

    private lateinit var imgBack: ImageView
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Passed to SnackAdapter. handleSnack and the removal callback change this list first and then
     * notify the adapter of the changed index.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var mViewPager: ViewPager
    private lateinit var rvSnack: RecyclerView
    private lateinit var mIndicator: View
    private lateinit var mTabs: TabLayout
    /**
     * Stays 0 until the posted sizing runs, so a scroll before then sets the margin to 0.
     */
    private var indicatorWidth: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_connection_data)
        handleIntent(intent)
        // This must come before the fragment loop below, because that loop reads
        // tabFragmentAdapter, which is set in setUpViewPager.
        initViews()
        // A contact page the system re-created takes the listener its fresh copy was given.
        supportFragmentManager.fragments.filterIsInstance<ConnectionsEditFragment>()
            .forEach { it.param = (tabFragmentAdapter.getItem(0) as ConnectionsEditFragment).param }
    }
    private fun initViews(){
        rvSnack = findViewById(R.id.rv_snack)
        // The snack adapter is built before the pager so that any message callback finds
        // snackAdapter initialized.
        initSnackRecycler()
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }
        setUpViewPager()
    }
    private fun handleIntent(intent: Intent?) {
        showDeepLinkOffer(intent?.action, intent?.data)
    }

    private fun showDeepLinkOffer(appLinkAction: String?, appLinkData: Uri?) {
        if (Intent.ACTION_VIEW == appLinkAction) {
        }
    }

    private fun setUpViewPager(){

        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        tabFragmentAdapter.addFragment(
            ConnectionsEditFragment.newInstance(true,object : WithdrawListener{
                override fun onMessage(data: HashMap<String, String>?) {
                    data?.let { handleSnack(it) }
                }

                // The position argument is ignored: any change moves the pager to page 1 and
                // selects tab 1.
                override fun onChange(position: String) {
                    mViewPager.currentItem = 1
                    mTabs.getTabAt(1)!!.select()
                }
            }),
            "اطلاعات ارتباطی"
        )

        tabFragmentAdapter.addFragment(
            EditListFragment.newInstance(object : WithdrawListener{
                override fun onMessage(data: HashMap<String, String>?) {
                    data?.let { handleSnack(it) }
                }

                override fun onChange(position: String) {
                }
            }),
            "لیست درخواست ها"
        )

        mViewPager = findViewById(R.id.view_pager_home)
        mTabs = findViewById(R.id.tab)
        mIndicator = findViewById(R.id.indicator)
        mTabs.layoutDirection = View.LAYOUT_DIRECTION_RTL

        mViewPager.adapter = tabFragmentAdapter

        mTabs.setupWithViewPager(mViewPager)

        // Size the indicator to one tab once the tabs have been laid out
        mTabs.postDelayed({
            // Integer division, so a tab strip 721 px wide with 2 tabs gives 360.
            indicatorWidth = mTabs.width / mTabs.tabCount

            val indicatorParams = mIndicator.layoutParams as FrameLayout.LayoutParams
            indicatorParams.width = indicatorWidth
            // Tabs run right to left, so the margin counts from the far end. With 2 tabs of 360 px
            // on page 0, the margin is (2-1-0)*360 = 360, which places the indicator over the
            // right-hand tab.
            indicatorParams.leftMargin = (mTabs.tabCount - 1 - mViewPager.currentItem) * indicatorWidth
            mIndicator.layoutParams = indicatorParams
        }, 100)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(i: Int, positionOffset: Float, positionOffsetPx: Int) {
                val params = mIndicator.layoutParams as FrameLayout.LayoutParams
                // This follows the finger mid-swipe. From page 0 at offset 0.5 with 360 px tabs,
                // the margin is (1-0-0.5)*360 = 180.
                val translateOffset = (mTabs.tabCount - 1 - i - positionOffset) * indicatorWidth
                params.leftMargin = translateOffset.toInt()
                mIndicator.layoutParams = params

            }

            override fun onPageSelected(i: Int) {

            }
        })

    }

    private fun handleSnack(data: HashMap<String, String>) {
        // Both branches append at the end of the list and notify the adapter at the new last
        // index.
        if (messageQueue.size > 0 ) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
    private fun initSnackRecycler(){
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // A position outside the list throws IndexOutOfBoundsException. It is caught here,
                // which leaves both the list and the view unchanged.
                try{
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception){}
            }
            override fun onItemClick(type: String, position: Int, price: String) {
            }
        })
        val lm = LinearLayoutManager(baseContext)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = lm
        // With no item animator, inserted and removed snacks change at once without animating.
        rvSnack.itemAnimator = null
    }

}
