/*
 * Shows a screen whose ViewPager holds a single agreement page, with a back image that closes the
 * activity. onCreate inflates the layout, then initViews wires the back button and calls
 * setUpViewPager. setUpViewPager builds the adapter on the support fragment manager.
 */
package ir.alvevia.app.ui.views.main_home.agreement

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.MyTabFragmentAdapter

class AgreementActivity : AppCompatActivity() {

    private lateinit var tabFragmentAdapter: MyTabFragmentAdapter
    private lateinit var imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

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


        // The page is added before the adapter is attached, so the pager sees the full page count
        // when it first reads it.
        tabFragmentAdapter.addFragment(
            AgreementFragment.newInstance(),
            "ناظر بازار"
        )



        val tabViewPagerView = findViewById<ViewPager>(R.id.view_pager_home)
        tabViewPagerView.adapter = tabFragmentAdapter
    }
}
