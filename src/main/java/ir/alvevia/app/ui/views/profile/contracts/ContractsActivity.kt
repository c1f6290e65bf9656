/*
 * Shows a screen with a back button and a ViewPager that holds a single tab page. onCreate
 * inflates the layout and then calls initViews, which makes the back button close the activity and
 * then builds and attaches the pager adapter.
 */
package ir.alvevia.app.ui.views.profile.contracts

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class ContractsActivity : AppCompatActivity() {
    private lateinit var imgBack: ImageView
    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contracts)
        initViews()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        setUpViewPager()
    }

    private fun setUpViewPager() {
        tabFragmentAdapter = MyTabFragmentAdapter(supportFragmentManager)
        val fragment = ContractsFragment.newInstance()
        // The adapter gets its only page, a ContractsFragment, paired with a fixed tab title, and
        // it is filled before it is set on the pager below.
        tabFragmentAdapter.addFragment(
            fragment,
            "ناظر بازار"
        )
        val viewPager: ViewPager = findViewById(R.id.view_pager_home)
        viewPager.setAdapter(tabFragmentAdapter)
    }
}
