/*
 * Shows the user's contact details and a list of message entries. On view creation the views are
 * bound, then the view model is set up and login is requested. The login observer stores the
 * token, refresh token and special flag and requests customer info. The customer info observer
 * fills the four text views and hides the loading layout. The message list is shared with
 * SnackAdapter, so each change to it is paired with a matching notify call.
 */
package ir.alvevia.app.ui.views.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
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

class ConnectionsFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return ConnectionsFragment()
        }
        /**
         * When no view has focus, a fresh View is used so that a window token can be read without
         * a null check.
         */
        fun hideKeyboard(activity: Activity) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0
            )
        }
    }
    private var view : View? = null
    private var llLoading : LinearLayout? = null
    private var rvSnack : RecyclerView? = null
    private var snackAdapter : SnackAdapter? = null
    private var btnContinue : Button? = null
    /**
     * The adapter holds this same list instance, so any add or remove here must be followed by the
     * matching notifyItem call.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()
    private lateinit var tvMobile : TextView
    private lateinit var tvPhone : TextView
    private lateinit var tvPostalCode : TextView
    private lateinit var tvAddress : TextView
    private var wSViewModel : WebServiceViewModel? = null
    private var token : String? = null
    /**
     * Assigned only in the login observer, which runs before the customerInfo call that reads it.
     */
    private lateinit var refreshtoken : String
    private var isSpecial : Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_connections, container, false)
        initView(view!!)
        // The view model and the login call are set up once per fragment instance; both observers
        // are registered again for every new view.
        initViewModel()
        return view
    }

    private fun initViewModel() {
        if(wSViewModel == null){
            wSViewModel = ViewModelProviders.of(this)[WebServiceViewModel::class.java]
            callLoginService()
        }
        // Observers tied to viewLifecycleOwner are dropped when the view is destroyed, so
        // registering them again for each view does not stack them.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) { model ->
            if(model != null){
                this.token = model.token
                this.refreshtoken = model.refreshToken
                this.isSpecial = model.isSpecial
                wSViewModel!!.customerInfo(token!!,refreshtoken,isSpecial)
            }
        }
        wSViewModel!!.customerInfoResponse().observe(viewLifecycleOwner){ model ->
            if(model != null){
                tvMobile.text = model.result.contactInfo.mobile
                tvPhone.text = model.result.contactInfo.phone.toString()
                tvPostalCode.text = model.result.contactInfo.postalCode
                tvAddress.text = model.result.contactInfo.address.toString()
            }
            // Runs even when the model is null, so the loading layout is hidden either way.
            llLoading!!.visibility = View.GONE
        }
    }

    private fun callLoginService() {
        // The call returns nothing here; its result arrives through loginResponse.
        wSViewModel!!.callLogin("","",0,"","",false,false)
    }

    private fun initView(view:View){
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        initSnackRecycler()
        tvMobile = view.findViewById(R.id.tv_mobile)
        tvPhone = view.findViewById(R.id.tv_phone)
        tvPostalCode = view.findViewById(R.id.tv_postal_code)
        tvAddress = view.findViewById(R.id.tv_address)
    }

    /**
     * Both branches append at the end: with an empty queue, index 0 is the end. For example, with
     * 2 entries the new one goes to index 2 and item 2 is reported inserted.
     */
    private fun handleSnack(data: HashMap<String,String>){
        if(messageQueue.size > 0){
            messageQueue.add(messageQueue.size,data)
            snackAdapter!!.notifyItemInserted(messageQueue.size - 1)
        }else{
            messageQueue.add(0,data)
            snackAdapter!!.notifyItemInserted(0)
        }
    }

    private fun initSnackRecycler(){
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    // A position outside the list throws, and the catch absorbs it, so nothing is
                    // removed or notified.
                    messageQueue.removeAt(position)
                    snackAdapter!!.notifyItemRemoved(position)
                }catch (e : Exception){}
            }
            override fun onItemClick(type: String, position: Int, price: String) {

            }
        })
        val layoutManager = LinearLayoutManager(context)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = layoutManager
        // A null animator turns off the default insert and remove animations.
        rvSnack!!.itemAnimator = null
    }
}
