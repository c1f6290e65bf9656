/*
 * Shows the signed-in user's login history in a list. onCreate binds the views, then gets the
 * web-service view model and asks it for a login. When a login response with a token arrives, the
 * adapter is built and the history is requested with that token. The history observer swaps in the
 * new list, passes it to the adapter, switches between the list and an empty-state placeholder,
 * and hides the loading overlay each time it fires.
 */
package ir.alvevia.app.ui.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.R
import ir.alvevia.app.models.SignInHistoryModel
import ir.alvevia.app.ui.adapter.OrderHistoryChildAdapter
import ir.alvevia.app.ui.adapter.SignInHistoryAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

class SignInHistoryActivity : AppCompatActivity() {

    /**
     * Holds the current history rows; each history response replaces it rather than adding to it.
     */
    private var orderHistoryList = ArrayList<SignInHistoryModel>()
    private lateinit var rvOrderHistory: RecyclerView
    private lateinit var tvPlaceholder: TextView
    private lateinit var llPlaceholder: LinearLayout
    private lateinit var llLoading: LinearLayout
    private lateinit var imgBack: ImageView

    /**
     * Created only when a login response arrives, so it stays null until then.
     */
    private var orderHistoryAdapter: SignInHistoryAdapter? = null
    private var orderHistoryChildAdapter: OrderHistoryChildAdapter? = null

    private lateinit var wSViewModel: WebServiceViewModel
    /**
     * Set from the login response, so history requests are made only from the login observer.
     */
    private lateinit var token: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin_history)
        // Views must be bound before initViewModels, because its observers and its loading toggle
        // use them.
        initViews()
        initViewModels()
    }

    private fun initViews() {
        imgBack = findViewById(R.id.img_back)
        llLoading = findViewById(R.id.ll_loading)
        imgBack.setOnClickListener {
            finish()
        }
        rvOrderHistory = findViewById(R.id.rv_account_history)
        tvPlaceholder = findViewById(R.id.tv_placeholder)
        llPlaceholder = findViewById(R.id.ll_placeholder)
    }

    /**
     * Requests a login with empty string arguments, zero and both flags false; the result comes
     * back through loginResponse, not as a return value.
     */
    private fun callLoginService() {
        wSViewModel.callLogin(
            "",
            "",
            0,
            "",
            "",
            doRequest = false,
            slave = false
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        llLoading.visibility = View.VISIBLE

        callLoginService()

        // Each non-null login emission rebuilds the adapter and sends a new history request.
        wSViewModel.loginResponse.observe(this) {
            if (it != null) {
                token = it.token
                // The adapter is created before the history request, so the history observer has
                // an adapter to hand data to.
                initOrderHistoryAdapter()
                callOrderHistoryService()
            }
        }
        wSViewModel.userSigninHistoryResponse().observe(this) {
            if (it != null) {
                // Empties the list the adapter was built with, then points the field at the
                // response list.
                orderHistoryList.clear()
                orderHistoryList = it

                orderHistoryAdapter!!.setDataSource(orderHistoryList, 1001)

                // Three entries, for example, hide both placeholder views; an empty response shows
                // them with a fixed message.
                if (orderHistoryList.size > 0) {
                    tvPlaceholder.visibility = View.GONE
                    llPlaceholder.visibility = View.GONE
                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.text = "هیچ تاریخچه ورودی پیدا نشد!"



                }
            }
            // Also runs for null emissions, so the loading overlay is cleared either way.
            llLoading.visibility = View.GONE
        }

    }

    /**
     * Shows loading before each request; only the history observer hides it again.
     */
    private fun callOrderHistoryService() {
        llLoading.visibility = View.VISIBLE

        wSViewModel.userSigninHistory(
            token
        )
    }

    /**
     * The listener's callbacks do nothing, so taps on rows have no effect; LinearLayoutManager
     * lays the rows out vertically by default.
     */
    private fun initOrderHistoryAdapter() {
        orderHistoryAdapter =
            SignInHistoryAdapter(orderHistoryList, object : OnItemListener {
                override fun onItemSelect(position: Int) {
                }

                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                }
            })

        val linearLayoutManager = LinearLayoutManager(this)
        rvOrderHistory.adapter = orderHistoryAdapter
        rvOrderHistory.layoutManager = linearLayoutManager
    }
}
