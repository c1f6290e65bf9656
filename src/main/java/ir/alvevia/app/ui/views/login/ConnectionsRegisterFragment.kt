/*
 * Shows the contact details (mobile, home phone, address, postal code) for one step of a
 * registration flow and lets the user move forward or back. Once the view is bound, a login
 * request goes to the web service view model. When its response arrives, the token is stored and
 * contact info is requested, and that response fills the text views. The edit button opens an
 * editing activity and sets a flag, so the next onResume reloads contact info. A snack list shares
 * one message list with its adapter.
 */
package ir.alvevia.app.ui.views.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.RegisterPageListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

/**
 * param receives onNext(true) from the next button and onNext(false) from the previous button.
 */
class ConnectionsRegisterFragment(val param: RegisterPageListener) : Fragment() {

    private lateinit var rootView: View
    private var rvSnack: RecyclerView? = null
    private var snackAdapter: SnackAdapter? = null
    private var llLoading: LinearLayout? = null
    private var btnContinue: Button? = null
    private lateinit var tvMobile: TextView
    private lateinit var tvPhone: TextView
    private lateinit var tvPostalCode: TextView
    private lateinit var tvAddress: TextView

    private var token: String? = null
    private lateinit var refreshtoken: String
    private var isSpecial = false
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * This is the list handed to SnackAdapter, and every insert or removal here is followed by a
     * matching notify call on the adapter.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()
    /**
     * Set when the edit activity is launched, then read and cleared in onResume so contact info
     * reloads once after returning.
     */
    private var edit = false

    /**
     * Android needs a no-argument constructor to recreate fragments, so this one supplies a
     * listener that ignores onNext.
     */
    constructor() : this(RegisterPageListener { })

    companion object {
        fun newInstance(): Fragment = ConnectionsRegisterFragment() {}
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_connections_register, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initViewModel()
    }

    /**
     * Acts only after an edit. With a view model already present it re-requests contact info with
     * the stored token; otherwise it runs initViewModel, which starts the login chain again. Any
     * exception thrown here, such as from a null token, is caught.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (edit) {
                if (wSViewModel != null)
                    wSViewModel?.contactInfo(token!!)
                else
                    initViewModel()
                edit = false
            }
        } catch (e: Exception) {
        }
    }

    private fun initViewModel() {
        // Scoping to this fragment keeps one view model instance for the fragment's lifetime.
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        callLoginService()
        // Both observers apply data only while the view is RESUMED; values delivered in any other
        // state are ignored.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                if (it != null) {
                    token = it.token
                    refreshtoken = it.refreshToken
                    isSpecial = it.isSpecial
                    // The second step of the chain: a login response triggers the contact info
                    // request.
                    wSViewModel!!.contactInfo(token!!)
                }
            }
        }

        wSViewModel!!.contactInfoResponse().observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                Log.d("info", "called")
                if (it != null) {
                    try {
                        tvMobile.text = it.result.mobile.toString()
                        tvPhone.text = it.result.homePhone.toString()
                        tvAddress.text = it.result.homeAddress.toString()
                        tvPostalCode.text = it.result.postalCode.toString()
                    } catch (e: Exception) {
                    }
                    // Runs after each non-null contact response has been written to the views.
                    wSViewModel!!.resetContactInfoData()
                }
            }
        }
    }

    private fun callLoginService() {
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)

    }


    private fun initView(view: View) {
        view.findViewById<ExtendedFloatingActionButton>(R.id.extended_fab_edit)
            .setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        EditConnectionRegisterActivity::class.java
                    )
                )
                // The flag is set right after launching the activity, so onResume sees it when the
                // user comes back.
                edit = true
            }
        view.findViewById<LinearLayout>(R.id.btn_next).setOnClickListener {
            param.onNext(true)
        }
        view.findViewById<LinearLayout>(R.id.btn_pre).setOnClickListener {
            param.onNext(false)
        }
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        // rvSnack must be assigned first, because initSnackRecycler dereferences it with !!.
        initSnackRecycler()
        tvMobile = view.findViewById(R.id.tv_mobile)
        tvPhone = view.findViewById(R.id.tv_phone)
        tvPostalCode = view.findViewById(R.id.tv_postal_code)
        tvAddress = view.findViewById(R.id.tv_address)
    }

    /**
     * Both branches append at the end: with 2 queued messages, the new one goes to index 2 and
     * index 2 is notified; with none, it goes to index 0.
     */
    private fun handleSnack(data: HashMap<String, String>) {

        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter!!.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter!!.notifyItemInserted(0)
        }
    }

    private fun initSnackRecycler() {

        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    // Removes the tapped message; an invalid position throws, and that exception
                    // is caught.
                    messageQueue.removeAt(position)
                    snackAdapter!!.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {

            }

        })
        val manager = LinearLayoutManager(context)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = manager
        // With no item animator, inserts and removals appear immediately without animation.
        rvSnack!!.itemAnimator = null
    }

    override fun onStop() {
        super.onStop()
    }
}
