/*
 * Shows the user's IPO orders in a list and lets them cancel one. On create it shows a loading
 * overlay and calls login through WebServiceViewModel. The login observer stores the token, builds
 * the list adapter and requests the order list. The list observer refills the shared ipoList,
 * toggles the placeholder and hides the loading overlay. A successful cancel queues a snack
 * message and reloads the list. The token and adapter only exist after the first non-null login
 * response, so the list and cancel calls depend on that order.
 */
package ir.alvevia.app.ui.views.main_home.ipo

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.R
import ir.alvevia.app.models.IPOListModel
import ir.alvevia.app.ui.adapter.IPOListAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

import java.util.ArrayList
import java.util.HashMap

class IPOBookActivity : AppCompatActivity() {

    /**
     * Backing list for the snack RecyclerView; both handleSnack and the dismiss callback mutate
     * it, and each change is followed by the matching notify call so the adapter stays in step.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter

    /**
     * The same instance is handed to IPOListAdapter and is cleared and refilled in place, so the
     * cancel callback's position lookups read the rows currently shown.
     */
    private val ipoList = arrayListOf<IPOListModel.Row>()
    private var ipoListAdapter: IPOListAdapter? = null

    private lateinit var wSViewModel: WebServiceViewModel

    private lateinit var imgBack: ImageView

    private lateinit var rvSnack: RecyclerView
    private lateinit var rvIPOList: RecyclerView

    private lateinit var flMain: FrameLayout
    private lateinit var llLoading: LinearLayout
    private lateinit var llPlaceholder: LinearLayout

    private lateinit var tvPlaceholder: TextView

    /**
     * Assigned only by the login observer; reading it earlier, via the list or cancel service,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipo_book)

        initViews()
        initViewModels()
    }

    private fun initViews() {
        messageQueue = ArrayList()

        rvSnack = findViewById(R.id.rv_snack)
        initSnackRecycler()

        imgBack = findViewById(R.id.img_back)
        flMain = findViewById(R.id.fl_main)
        llLoading = findViewById(R.id.ll_loading)

        imgBack.setOnClickListener { finish() }

        rvIPOList = findViewById(R.id.rv_account_history)

        tvPlaceholder = findViewById(R.id.tv_placeholder)
        llPlaceholder = findViewById(R.id.ll_placeholder)
    }

    private fun callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false)
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProviders.of(this)[WebServiceViewModel::class.java]

        // Hidden again only by the ipo list observer, which does so even for a null response.
        llLoading.visibility = View.VISIBLE

        callLoginService()

        // Each non-null login response builds a fresh adapter and reattaches it before requesting
        // the list.
        wSViewModel.loginResponse.observe(this, Observer {
            if (it != null) {
                token = it.token

                initIPOListAdapter()
                callIPOListService()
            }
        })

        wSViewModel.ipoListResponse().observe(this, Observer {
            if (it != null) {
                ipoList.clear()
                ipoList.addAll(it.rows)

                // Needs the adapter created in the login observer; the non-null assertion throws
                // if a list response arrives before any login response.
                ipoListAdapter!!.setDataSource(ipoList)

                if (ipoList.size > 0) {
                    llPlaceholder.visibility = View.GONE
                    tvPlaceholder.visibility = View.GONE

                } else {
                    llPlaceholder.visibility = View.VISIBLE
                    tvPlaceholder.visibility = View.VISIBLE

                    tvPlaceholder.text = "هیچ سفارشی پیدا نشد!"
                }
            }

            // Outside the null check, so the loading overlay clears even when no data came back.
            llLoading.visibility = View.GONE
        })

        // Null or unsuccessful cancel responses are ignored: no message is shown and the list is
        // not reloaded.
        wSViewModel.ipoCancelOrderResponse().observe(this, Observer {
            if (it != null) {
                if (it.isSuccess) {
                    val cancelOrderModel = HashMap<String, String>()
                    cancelOrderModel["message"] = "درخواست شما لغو شد"
                    cancelOrderModel["type"] = "message"

                    handleSnack(cancelOrderModel)

                    callIPOListService()
                }
            }
        })
    }

    private fun callIPOListService() {
        llLoading.visibility = View.VISIBLE

        wSViewModel.ipoList(token)
    }

    private fun callIPOCancelOrderService(requestId: String, type: Int) {
        wSViewModel.ipoCancelOrder(token, requestId, type)
    }

    private fun initIPOListAdapter() {
        ipoListAdapter = IPOListAdapter(ipoList, object : OnItemListener {
            // Position indexes ipoList, which is the adapter's data, so requestId and type come
            // from the tapped row.
            override fun onItemSelect(position: Int) {
                callIPOCancelOrderService(
                    requestId = ipoList[position].requestId,
                    type = ipoList[position].type
                )
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })

        val layoutManager = LinearLayoutManager(this)

        rvIPOList.adapter = ipoListAdapter
        rvIPOList.layoutManager = layoutManager
    }

    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                // Any exception is swallowed, so an out-of-range position leaves the queue and
                // adapter unchanged.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {
            }
        })

        val snackLayoutManager = LinearLayoutManager(this)

        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = snackLayoutManager
        rvSnack.itemAnimator = null
    }

    private fun handleSnack(data: HashMap<String, String>) {
        // Both branches append at the end: with two queued messages the new one goes to index 2
        // and index 2 is notified; with an empty queue index 0 is used, giving the same result.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
