/*
 * Shows the signed-in customer's personal details and a list of messages. Creating the view binds
 * the text fields and the message list. The first time a view is made for this instance, it also
 * gets the view model and starts a login request. When a login result arrives, its token, refresh
 * token and special flag are stored and used to request customer info, with a loading panel shown.
 * When the customer info reply comes back, it fills the fields and hides the panel.
 */
package ir.alvevia.app.ui.views.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.VisibilityHelper

class ProfileDataFragment : Fragment() {

    private lateinit var view: View
    /**
     * Stays non-null once set, so a later onCreateView on the same instance skips the view model
     * setup and does not log in again.
     */
    private var wSViewModel: WebServiceViewModel? = null

    private var snackAdapter: SnackAdapter? = null
    private var token: String? = null
    /**
     * Set only in the login observer, just before customerInfo reads it.
     */
    private lateinit var refreshtoken:String
    private var isSpecial: Boolean = false


    private var llLoading: LinearLayout? = null
    private var rvSnack: RecyclerView? = null
    /**
     * The same list object is handed to SnackAdapter, so adapter positions index straight into it
     * and every change here needs a matching notify call.
     */
    private val messageQueue = arrayListOf<HashMap<String, String>>()
    private lateinit var tvName: TextView
    private lateinit var tvFamily: TextView
    private lateinit var tvFather: TextView
    private lateinit var tvNational: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvIdSerial: TextView
    private lateinit var tvBirthPlace: TextView
    private lateinit var tvExportPlace: TextView
    private lateinit var tvBirthDate: TextView

    companion object {
        fun newInstance(): Fragment {
            return ProfileDataFragment()
        }

        fun hideKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // When nothing has focus, a new View built on the activity supplies the window token
            // instead.
            inputMethodManager.hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_profile_data, container, false)

        initView(view)
        if (wSViewModel == null) {
            initViewModel()
        }

        return view
    }

    private fun initViewModel() {

        // Scoped to this fragment, so the same view model instance comes back across configuration
        // changes.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        // The login request is sent before the observers are attached, and LiveData hands an
        // active observer its latest value, so an early result is still delivered.
        callLoginService()

        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, {
            if (it != null)
            {
                token = it.token
                refreshtoken = it.refreshToken
                isSpecial = it.isSpecial

                wSViewModel!!.customerInfo(token!!,refreshtoken,isSpecial)
                // The loading panel appears after the info request goes out and is hidden only by
                // the customer info observer below.
                VisibilityHelper.VISIBLE(llLoading)
            }
        })

        wSViewModel!!.customerInfoResponse().observe(this, {
            if (it != null)
            {
                tvName.text = it.result.personalInfo.name
                tvFamily.text = it.result.personalInfo.lastName
                tvFather.text = it.result.personalInfo.fatherName
                tvNational.text = it.result.personalInfo.nationalId
                tvSex.text = it.result.personalInfo.genderTitle
                tvIdSerial.text = it.result.personalInfo.identitySerialLongNumber
                tvBirthPlace.text = it.result.personalInfo.birthPlace.toString()
                tvBirthDate.text = it.result.personalInfo.birthDateJalali
            }
            // Runs outside the null check, so a null reply still hides the loading panel.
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
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        // Must come after rvSnack is found, because initSnackRecycler dereferences it with !!.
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
     * Both branches append at the end: with 2 items, data goes to index 2 and item 2 is notified;
     * with none, it goes to index 0.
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

        snackAdapter = SnackAdapter(messageQueue,
            object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    try {
                        // A position outside the list throws, and the catch swallows it, leaving
                        // both the list and the adapter unchanged.
                        messageQueue.removeAt(position)
                        snackAdapter!!.notifyItemRemoved(position)
                    } catch (e: Exception) {

                    }
                }

                override fun onItemClick(type: String, position: Int, price: String) {

                }
            })
        val mLayoutManager = LinearLayoutManager(context)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = mLayoutManager
        // With no item animator, inserts and removals show at once, without animation.
        rvSnack!!.itemAnimator = null

    }


}
