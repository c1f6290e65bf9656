/*
 * Collects a new bank account (bank, account type, branch name and code, account number and IBAN)
 * and submits it through WebServiceViewModel. On view creation it requests a login. The token from
 * loginResponse starts the bank and account-type lookups, and the first entry of each becomes the
 * default selection shown in the two picker rows. Tapping a picker row opens a bottom sheet list
 * whose pick overwrites that selection. The continue button checks every field, reports each
 * problem through the WithdrawListener and submits; the add-account observers then report the
 * outcome and restore the button.
 */
package ir.alvevia.app.ui.views.main_home.newAccount

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.alvevia.app.R
import ir.alvevia.app.models.AccountTypesModel
import ir.alvevia.app.models.AllBanksModel
import ir.alvevia.app.ui.adapter.AccountTypeAdapter
import ir.alvevia.app.ui.adapter.AllBankAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.WithdrawListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

class NewAccountFragment() : Fragment() {
    // The system re-creates the fragment through the no-argument constructor; NewAccountActivity
    // then hands the listener again.
    lateinit var param: WithdrawListener

    /**
     * Used by newInstance to hand over the listener. Every message and change notice goes through
     * param, and reading it before assignment throws UninitializedPropertyAccessException.
     */
    constructor(param: WithdrawListener) : this() {
        this.param = param
    }

    private lateinit var rootView: View
    /**
     * Created in initViewModel. All service calls and observed responses go through it, so it is
     * non-null from onCreateView onward.
     */
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * Filled from the login response and passed with every later request; the lookups and the
     * submission dereference it with !!.
     */
    private var token: String? = null
    private var tvGateway: TextView? = null
    private var tvAccountType: TextView? = null
    /**
     * Codes sent with the submission. They stay 0 until the first bank or account-type response
     * arrives or the user picks from a sheet.
     */
    private var selectedBank: Int = 0
    private var selectedAccountType: Int = 0
    /**
     * Empty until the lookups answer; while a list is empty its picker row opens nothing.
     */
    private var allBanksList: List<AllBanksModel.Result> = listOf()
    private var accountTypesList: List<AccountTypesModel.Result> = listOf()
    private var btnContinue: Button? = null
    private var llLoading: LinearLayout? = null
    private lateinit var edtBranch: EditText
    private lateinit var edtBranchCode: EditText
    private lateinit var edtAccountNo: EditText
    private lateinit var edtIban: EditText

    companion object {
        /**
         * Initialize the object of the Fragment.
         *
         * @param param Listener that receives messages and changes.
         * @return A new instance of NewAccountFragment.
         */
        fun newInstance(param: WithdrawListener): Fragment {
            return NewAccountFragment(param)
        }

        /**
         * Called before each bottom sheet opens, so the keyboard does not cover the list.
         */
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = activity.currentFocus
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
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_new_account, container, false)

        // The view model and observers are set up first. Their callbacks only fire once
        // viewLifecycleOwner is started, which happens after this method has returned and initView
        // has looked up every view they touch.
        initViewModel()
        initView(rootView)

        return rootView
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the instance and its LiveData belong to this fragment rather
        // than to the activity.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        /* log in to get the token */
        callLoginService()
        // A null response is ignored. The token is stored before both lookups start because each
        // of them dereferences it.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, Observer {
            when (it) {
                null -> {}
                else -> {
                    token = it.token
                    callAllBanksService()
                    callAccountTypesService()

                }
            }
        })

        /* start init all banks */
        wSViewModel!!.allBanksResponse().observe(viewLifecycleOwner, Observer {
            // Index 0 sets the default bank label and code, so the response is expected to hold at
            // least one bank.
            allBanksList = it!!.result
            tvGateway!!.text = allBanksList[0].title
            selectedBank = allBanksList[0].codeId!!
        })
        /* call Account Types Service */
        wSViewModel!!.accountTypesResponse().observe(viewLifecycleOwner, Observer {
            // Applied only while the view is RESUMED; a value delivered in any other state is
            // dropped by this observer.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                accountTypesList = it!!.result
                // As with banks, the first account type stays the default until the user picks
                // another.
                tvAccountType!!.text = accountTypesList[0].title
                selectedAccountType = accountTypesList[0].code!!
            }
        })

        /* start add bank account */
        wSViewModel!!.addBankAccountResponse().observe(viewLifecycleOwner, Observer {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // On success the listener receives a map with "message" and "type" keys, with type
                // "message". onChange("") follows after the loading row is hidden and the button
                // is shown again.
                val data = HashMap<String, String>()
                data["message"] = "درخواست شما ثبت شد"
                data["type"] = "message"
                param.onMessage(data)
                llLoading!!.visibility = View.GONE
                btnContinue!!.visibility = View.VISIBLE
                param.onChange("")
            }
        })
        wSViewModel!!.addBankAccountError().observe(viewLifecycleOwner, Observer {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val data = HashMap<String, String>()
                // The view model's error text is forwarded as is, with type "error". Only the
                // button is restored, so the user can edit the form and submit again.
                data["message"] = it!!
                data["type"] = "error"
                param.onMessage(data)
                llLoading!!.visibility = View.GONE
                btnContinue!!.visibility = View.VISIBLE
            }
        })

    }

    private fun callLoginService() {
        // Fires the login request; its result arrives later through loginResponse, which
        // initViewModel observes.
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    private fun callAllBanksService() {
        wSViewModel!!.allBanks(token!!)
    }

    private fun callAccountTypesService() {
        wSViewModel!!.accountTypes(token!!)
    }

    /* validate the form, then submit the bank account */
    private fun callMobilePaymentService() {
        // Every check runs even after one fails. One tap can therefore send several error
        // messages, one per empty field, in form order.
        var result = true
        // The bank and account-type labels stay blank until a lookup fills them, so these two
        // checks also catch a tap made before the lists load.
        if (tvGateway!!.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "بانک را انتخاب کنید"
            data["type"] = "error"
            param.onMessage(data)
        }
        if (tvAccountType!!.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "نوع حساب را انتخاب کنید"
            data["type"] = "error"
            param.onMessage(data)
        }
        if (edtBranch.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "نام شعبه را وارد کنید"
            data["type"] = "error"
            param.onMessage(data)
        }
        if (edtBranchCode.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "کد شعبه را وارد کنید"
            data["type"] = "error"
            param.onMessage(data)
        }
        if (edtAccountNo.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "شماره حساب را وارد کنید"
            data["type"] = "error"
            param.onMessage(data)
        }
        if (edtIban.text.toString().isEmpty()) {
            result = false
            val data = HashMap<String, String>()
            data["message"] = "شماره شبا را وارد کنید"
            data["type"] = "error"
            param.onMessage(data)
        }


        // While the loading row shows, the button stays hidden, so no second submission can start
        // until one of the add-account observers restores it.
        if (result) {
            llLoading!!.visibility = View.VISIBLE
            btnContinue!!.visibility = View.GONE
            // The IBAN field holds only the part after the country prefix, so typing "123" sends
            // "IR123". The bank code goes as a String and the account type as an Int.
            wSViewModel!!.addBankAccount(
                token!!,
                edtAccountNo.text.toString(),
                "IR" + edtIban.text,
                selectedBank.toString(),
                edtBranchCode.text.toString(),
                edtBranch.text.toString(),
                selectedAccountType
            )
        }
    }

    private fun initView(rootView: View) {

        llLoading = rootView.findViewById(R.id.ll_loading)
        tvGateway = rootView.findViewById(R.id.tv_gateway)
        tvAccountType = rootView.findViewById(R.id.tv_account_type)
        edtBranch = rootView.findViewById(R.id.edt_branch)
        edtBranchCode = rootView.findViewById(R.id.edt_branch_code)
        edtAccountNo = rootView.findViewById(R.id.edt_account_no)
        edtIban = rootView.findViewById(R.id.edt_iban)
        btnContinue = rootView.findViewById(R.id.btn_continue)
        // Each tap on continue runs the validation and, if every field passes, the submission.
        btnContinue!!.setOnClickListener { callMobilePaymentService() }
        rootView.findViewById<LinearLayout>(R.id.ll_gateway).setOnClickListener {
            // The picker rows do nothing until their lookup has returned at least one entry.
            if (allBanksList.count() > 0) {
                hideKeyboard(requireActivity())
                showBottomSheetBank(allBanksList as ArrayList<AllBanksModel.Result>)
            }
        }
        rootView.findViewById<LinearLayout>(R.id.ll_account_type).setOnClickListener {
            if (accountTypesList.count() > 0) {
                hideKeyboard(requireActivity())
                showBottomSheetAccountType(
                    accountTypesList as ArrayList<AccountTypesModel.Result>
                )
            }
        }

    }

    private fun showBottomSheetBank(gatewaysModelList: ArrayList<AllBanksModel.Result>) {
        val bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        // Sets the keyboard to stay visible and the window to resize around the sheet.
        bottomSheetDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Both sheets reuse this layout and the rv_gateway RecyclerView; only the adapter and the
        // fields a pick writes differ.
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_gateway, null))
        val rv: RecyclerView? =
            bottomSheetDialog.findViewById(R.id.rv_gateway)
        val itemAdapter = AllBankAdapter(gatewaysModelList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}
            // A pick overwrites the label and the code sent on submit, then closes the sheet.
            // position indexes the same list that was handed to the adapter.
            override fun onItemSelect(position: Int) {
                tvGateway!!.text = gatewaysModelList[position].title
                selectedBank = gatewaysModelList[position].codeId!!
                bottomSheetDialog.dismiss()
            }
        })
        val layoutManager = LinearLayoutManager(context)
        rv!!.adapter = itemAdapter
        rv.layoutManager = layoutManager
        // A null animator turns off item change animations.
        rv.itemAnimator = null
        // The list reaches the adapter twice: once at construction and again here.
        itemAdapter.setDataSource(gatewaysModelList)
        bottomSheetDialog.show()
    }

    /**
     * Works like showBottomSheetBank, but a pick writes tvAccountType and selectedAccountType,
     * taking the code field instead of codeId.
     */
    private fun showBottomSheetAccountType(
        gatewaysModelList: ArrayList<AccountTypesModel.Result>
    ) {
        val bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        bottomSheetDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_gateway, null))
        val rv: RecyclerView? =
            bottomSheetDialog.findViewById(R.id.rv_gateway)
        val itemAdapter = AccountTypeAdapter(gatewaysModelList, object : OnItemListener {
            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {}
            override fun onItemSelect(position: Int) {
                tvAccountType!!.text = gatewaysModelList[position].title
                selectedAccountType = gatewaysModelList[position].code!!
                bottomSheetDialog.dismiss()
            }
        })
        val layoutManager = LinearLayoutManager(context)
        rv!!.adapter = itemAdapter
        rv.layoutManager = layoutManager
        rv.itemAnimator = null
        itemAdapter.setDataSource(gatewaysModelList)
        bottomSheetDialog.show()
    }
}
