/*
 * Shows a form of contact details (mobile, email, home address and, in one mode, a home phone),
 * fills it from a web service and sends edits back. onCreate restores the request flag,
 * onCreateView inflates one of two layouts by that flag, binds the views and then wires the view
 * model. The login response must come first: its token triggers either contactInfo or
 * customerInfo, and the continue button does nothing until it is set. Edit outcomes reach param as
 * maps with "message" and "type" keys.
 */
package ir.alvevia.app.ui.views.profile

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.alvevia.app.R
import ir.alvevia.app.ui.interfaces.WithdrawListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

/**
 * request picks the layout, the info service and whether a home phone is sent; param receives the
 * message maps. The system re-creates the page through the no-argument constructor; request is then
 * taken back from the arguments, and the host activity hands param again.
 */
class ConnectionsEditFragment(
    var request: Boolean = true,
    var param: WithdrawListener = object : WithdrawListener {
        override fun onMessage(message: HashMap<String, String>?) {}
        override fun onChange(token: String?) {}
    }
    ) : Fragment() {

    init {
        // The flag is stored in the arguments so that onCreate can read it back after the page is
        // re-created through the no-argument constructor.
        arguments = Bundle().apply { putBoolean("request", request) }
    }

    private lateinit var view: View
    private lateinit var refreshtoken: String
    private lateinit var homePhone: EditText
    private lateinit var tvPhone: EditText
    private lateinit var tvPostalCode: EditText
    private lateinit var btnContiniue: Button
    private lateinit var tvMobile: EditText
    private var isSpecial: Boolean = false
    private var token: String? = null
    private var wSViewModel: WebServiceViewModel? = null
    private var llLoading: LinearLayout? = null
    private var btnContinue: Button? = null


    companion object{
        fun newInstance(
            request: Boolean,
            param: WithdrawListener
        ): Fragment = ConnectionsEditFragment(request, param)

        /**
         * When nothing has focus, the fallback View is not attached to any window, so the call
         * gets that view's window token rather than the focused window's; flag 0 asks for no extra
         * hide behaviour.
         */
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no Bundle is set; the init block always sets one, so an
        // instance built through the constructor passes this point.
        request = requireArguments().getBoolean("request")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // true gives the plain edit layout; false gives the register layout, the only one where
        // tv_home_phone is looked up.
        if (request) {
            view = inflater.inflate(R.layout.fragment_edit_connections, container, false)
        } else {
            view = inflater.inflate(R.layout.fragment_edit_connections_register, container, false)
        }
        initView(view)
        initViewModel()
        return view
    }

    private fun initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // Login is requested before the observer is attached; LiveData hands a newly active
        // observer its latest value, so an early response is still seen.
        callLoginService()
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                token = it.token
                refreshtoken = it.refreshToken
                isSpecial = it.isSpecial

                // Register mode fetches contact info to prefill the form; edit mode calls
                // customerInfo, whose response only hides the loading view.
                if (!request) {
                    wSViewModel!!.contactInfo(token!!)
                } else {
                    wSViewModel!!.customerInfo(token!!, refreshtoken,isSpecial)
                }
            }
        })

        wSViewModel!!.contactInfoResponse().observe(viewLifecycleOwner, Observer {
            // LiveData also delivers in STARTED; such a value is skipped here, and this observer
            // does not get it again unless the value is set anew.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                Log.d("info", "called")
                if (it != null) {
                    // Any exception stops the remaining setText calls: fields set before it keep
                    // their text, later ones stay as they were. For example, in edit mode
                    // homePhone is never bound, so mobile is filled and the other three fields are
                    // left unchanged.
                    try {
                        tvMobile.setText(it.result.mobile.toString())
                        homePhone.setText(it.result.homePhone.toString())
                        tvPostalCode.setText(it.result.homeAddress.toString())
                        tvPhone.setText(it.result.email1.toString())
                    } catch (e: Exception) {
                    }
                    // Asks the view model to drop the consumed result once the form has been
                    // filled.
                    wSViewModel!!.resetContactInfoData()
                }
            }
        })
        wSViewModel!!.customerInfoResponse().observe(viewLifecycleOwner, Observer {
            llLoading!!.visibility = View.GONE
        })

        // Success always sends the same fixed text with type "message", then calls onChange.
        wSViewModel!!.editConnectionsResponse().observe(viewLifecycleOwner, Observer {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val map = HashMap<String, String>()
                map.put("message", "درخواست ویرایش با موفقیت ثبت شد")
                map.put("type", "message")
                param.onMessage(map)
                param.onChange("")
            }
        })

        // Errors go out as the error object's toString with type "error"; onChange is not called
        // on this path.
        wSViewModel!!.editConnectionsError().observe(viewLifecycleOwner, Observer {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val map = HashMap<String, String>()
                map["message"] = it.toString()
                map["type"] = "error"
                param.onMessage(map)
            }
        })
    }


    private fun callLoginService() {
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    private fun initView(view: View) {
        llLoading = view.findViewById(R.id.ll_loading)
        tvMobile = view.findViewById(R.id.tv_mobile)
        tvPhone = view.findViewById(R.id.tv_phone)
        tvPostalCode = view.findViewById(R.id.tv_postal_code)
        btnContiniue = view.findViewById(R.id.btn_continue)
        // homePhone stays uninitialized in edit mode, so every read of it must happen only when
        // request is false.
        if (!request) {
            homePhone = view.findViewById(R.id.tv_home_phone)
        }

        btnContiniue.setOnClickListener {
            // token is set only by the login observer, so a click before that response arrives
            // does nothing.
            if (token == null) return@setOnClickListener
            if (!request) {
                wSViewModel!!.editConnections(
                    token!!,
                    tvMobile.text.toString(),
                    tvPhone.text.toString(),
                    tvPostalCode.text.toString(),
                    request,
                    homePhone.text.toString()
                )
            } else {
                // Edit mode sends an empty home phone, since no home phone field is bound in this
                // layout.
                wSViewModel!!.editConnections(
                    token!!,
                    tvMobile.text.toString(),
                    tvPhone.text.toString(),
                    tvPostalCode.text.toString(),
                    request,
                    ""
                )
            }
        }
    }
}
