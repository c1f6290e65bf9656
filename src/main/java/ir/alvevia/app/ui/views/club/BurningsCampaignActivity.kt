/*
 * Shows the signed-in customer's campaigns in a vertical list. onCreate first builds the list over
 * campaignList, then initViewModels starts the stored-login request. The token from that request
 * triggers the campaign request, and each campaign response refills campaignList and redraws the
 * list. The back image closes the screen.
 */
package ir.alvevia.app.ui.views.club

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerBurningCampaignModel
import ir.alvevia.app.ui.adapter.BurningListCampaignAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

/**
 * Lists the club campaigns, each with its own burning items, for the signed-in customer.
 */
class BurningsCampaignActivity : AppCompatActivity() {

    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var imgBack: ImageView
    private lateinit var rvCampaign: RecyclerView
    /**
     * Assigned only when a non-null login response arrives; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private var campaignAdapter: BurningListCampaignAdapter? = null
    private val campaignList = ArrayList<CustomerBurningCampaignModel.Result>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, or its findViewById calls find no views.
        setContentView(R.layout.activity_burning_campaign)
        initViews()
        initViewModels()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }
        rvCampaign = findViewById(R.id.rv_campaign)
        campaignAdapter = BurningListCampaignAdapter(campaignList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                // A held class (type 6) opens its link, as on the prize screens.
                if (string == "6") startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sellOrBuy)))
            }

            override fun onItemSelect(position: Int) {
            }
        }, G.grid)
        rvCampaign.layoutManager = LinearLayoutManager(this)
        rvCampaign.adapter = campaignAdapter
    }

    private fun callLoginService() {
        // Only starts the request; the result arrives through loginResponse, observed in
        // initViewModels.
        wSViewModel.callLogin("", "", 0, "",
            "", doRequest = false, slave = false
        )
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]

        // Called before the observers are attached; LiveData still hands its latest value to an
        // observer once it becomes active, so an early login result is not lost.
        callLoginService()

        // The campaigns are requested once the stored login has given a token.
        wSViewModel.loginResponse.observe(this) {
            // A null login response is ignored, so no campaigns are requested and the list stays
            // empty.
            if (it != null) {
                token = it.token
                wSViewModel.customerBurningCampaign(token)
            }
        }

        wSViewModel.customerBurningCampaignResponse().observe(this) { res ->
            if (res != null && res.result != null) {
                // The same list instance the adapter holds is refilled, so a repeated response
                // replaces the rows.
                campaignList.clear()
                campaignList.addAll(res.result)
                // The whole content is swapped, so every row is redrawn; the !! holds because
                // initViews creates the adapter before initViewModels runs.
                campaignAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
