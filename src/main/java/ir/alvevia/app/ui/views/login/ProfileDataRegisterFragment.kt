/*
 * Shows a user's personal details in text views as one step of a registration flow, and reports
 * forward or backward navigation to a RegisterPageListener. On the first view creation the
 * fragment gets a WebServiceViewModel and starts a login call. The login observer stores the
 * token, refresh token and isSpecial flag, requests customer info and shows the loading view. The
 * customer info observer fills the text views and hides the loading view. A RecyclerView backed by
 * messageQueue lists entries that are removed when one is selected.
 */
package ir.alvevia.app.ui.views.login

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.R
import ir.alvevia.app.models.CustomerInfoModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.RegisterPageListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.VisibilityHelper

/**
 * fromHome hides the previous button, and param receives onNext(true) for next and onNext(false)
 * for previous.
 */
class ProfileDataRegisterFragment(val fromHome: Boolean, val param: RegisterPageListener) :
    Fragment() {

    /**
     * Assigned in onCreateView before initView runs, so it exists only once a view has been
     * inflated.
     */
    private lateinit var view: View
    private var wSViewModel: WebServiceViewModel? = null
    private var llLoading: LinearLayout? = null
    private var token: String? = null
    /**
     * Set only by the login observer, so reading it before the first login response throws.
     */
    private lateinit var refreshtoken: String
    private var isSpecial: Boolean = false
    private lateinit var tvName: TextView
    private lateinit var tvFamily: TextView
    private lateinit var tvFather: TextView
    private lateinit var tvNational: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvIdSerial: TextView
    private lateinit var tvBirthPlace: TextView
    private lateinit var tvExportPlace: TextView
    private lateinit var tvBirthDate: TextView
    private var rvSnack: RecyclerView? = null
    private var snackAdapter: SnackAdapter? = null
    /**
     * The adapter holds this list by reference, so each add or remove must be followed by the
     * matching notify call to keep adapter positions in step.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()

    /**
     * No-argument constructor that Android uses when it recreates the fragment; it sets fromHome
     * to false and gives a listener that ignores every call.
     */
    constructor() : this(false, RegisterPageListener { })

    companion object {
        fun newInstance(): Fragment {
            return ProfileDataRegisterFragment(false, RegisterPageListener { })
        }

        fun hideKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.fragment_profile_data_register, container, false)
        initView(view)
        // Runs for every new view, so the observers follow the current view lifecycle while an
        // existing model is kept.
        initViewModel()
        return view
    }

    private fun initViewModel() {
        // Null only on the first onCreateView of this instance, so the login call runs once per
        // instance while later views reuse the same model.
        if (wSViewModel == null) {
            wSViewModel = ViewModelProviders.of(this)[WebServiceViewModel::class.java]
            callLoginService()
        }

        // Each non-null login response starts a new customerInfo request; a null response is
        // ignored and leaves the loading view unchanged.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) { res ->
            if (res != null) {
                token = res.token
                refreshtoken = res.refreshToken
                isSpecial = res.isSpecial
                wSViewModel!!.customerInfo(token!!, refreshtoken, isSpecial)
                VisibilityHelper.VISIBLE(llLoading)
            }

        }
        // The loading view is hidden on every emission, including null, so a null model still
        // clears it while the fields keep their previous text.
        wSViewModel!!.customerInfoResponse()
            .observe(viewLifecycleOwner, Observer { model: CustomerInfoModel? ->
                if (model != null) {
                    tvName.text = model.result.personalInfo.name
                    tvFamily.text = model.result.personalInfo.lastName
                    tvFather.text = model.result.personalInfo.fatherName
                    tvNational.text = model.result.personalInfo.nationalId
                    tvSex.text = model.result.personalInfo.genderTitle
                    tvIdSerial.text = model.result.personalInfo.identitySerialLongNumber
                    // birthPlace goes through toString, while the other fields are assigned
                    // directly.
                    tvBirthPlace.text = model.result.personalInfo.birthPlace.toString()
                    tvBirthDate.text = model.result.personalInfo.birthDateJalali
                }
                VisibilityHelper.GONE(llLoading)
            })

    }

    private fun callLoginService() {
        wSViewModel!!.callLogin(
            "",
            "",
            0,
            "",
            "",
            false,
            false
        )
    }


    private fun initView(view: View) {

        // Next and previous share one listener method, and the Boolean tells the listener which
        // way to go.
        view.findViewById<LinearLayout>(R.id.btn_next).setOnClickListener {
            param.onNext(true)
        }
        val btnPre = view.findViewById<LinearLayout>(R.id.btn_pre)
        btnPre.setOnClickListener {
            param.onNext(false)
        }
        // When opened from home, the previous button is set to GONE so that only next remains.
        if (fromHome) {
            btnPre.visibility = View.GONE
        }
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        // The adapter must exist before handleSnack runs, because handleSnack dereferences
        // snackAdapter with !!.
        initSnackRecycler()

        tvName = view.findViewById(R.id.tv_name)
        tvFamily = view.findViewById(R.id.tv_family)
        tvFather = view.findViewById(R.id.tv_father)
        tvNational = view.findViewById(R.id.tv_national)
        tvSex = view.findViewById(R.id.tv_sex)
        tvIdSerial = view.findViewById(R.id.tv_id_serial)
        tvBirthPlace = view.findViewById(R.id.tv_birthplace)
        tvExportPlace = view.findViewById(R.id.tv_exportplace)
        tvBirthDate = view.findViewById(R.id.tv_birthdate)
    }

    /**
     * Both branches insert at index messageQueue.size, so each entry is appended; with 2 entries
     * the new one goes to index 2 and position 2 is notified, and with an empty queue it goes to
     * index 0.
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
        val linearLayoutManager = LinearLayoutManager(context)
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(index: Int) {
                // An index outside 0 to size minus 1 makes removeAt throw, and the catch discards
                // the exception, so the selection does nothing.
                try {
                    messageQueue.removeAt(index)
                    snackAdapter!!.notifyItemRemoved(index)
                } catch (e: Exception) {
                }

            }

            override fun onItemClick(type: String, index: Int, response: String) {
            }
        })

        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = linearLayoutManager
        // With no item animator, inserts and removals appear at once without animation.
        rvSnack!!.itemAnimator = null
    }


}
