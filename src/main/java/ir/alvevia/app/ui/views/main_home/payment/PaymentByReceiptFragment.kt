/*
 * Lets the user report a bank payment made by receipt. The user enters the amount, receipt number,
 * phone and a Persian-calendar date, picks a destination bank account, attaches a receipt image,
 * and then submits it through WebServiceViewModel. Data moves in a chain: creating the view asks
 * the view model for a login response, whose token triggers loading of bank accounts, and the same
 * token is later sent with the submission. Form state is kept in fields shared by the view
 * listeners, the image launcher and the validator: path, filename, startDate and selectedBank.
 * Results and errors come back through LiveData observers tied to the view lifecycle and are
 * passed to the host through WithdrawListener.
 */
package ir.alvevia.app.ui.views.main_home.payment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.AccountTypesModel
import ir.alvevia.app.models.AllBankDepositsModel
import ir.alvevia.app.ui.adapter.AllBankDepositAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.WithdrawListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.PersianDate

import java.io.File
import java.util.Objects

/**
 * Every message from this screen goes through param, so it must be assigned before validation runs
 * or any observer fires.
 */
class PaymentByReceiptFragment() : Fragment() {
    // The system re-creates the fragment through the no-argument constructor; PaymentActivity then
    // hands the listener again.
    lateinit var param: WithdrawListener

    /**
     * Used by newInstance to hand over the listener that receives every message and change notice
     * from this screen.
     */
    constructor(param: WithdrawListener) : this() {
        this.param = param
    }

    private var wSViewModel: WebServiceViewModel? = null
    private var llLoading: LinearLayout? = null
    private lateinit var llLoadingScr: LinearLayout
    private var btnContinue: Button? = null
    private var edtAmount: EditText? = null
    private lateinit var edtReceiptNo: EditText
    private lateinit var edtPhone: EditText
    private lateinit var edtDate: TextView
    private var tvGateway: TextView? = null
    private var tvAccountType: TextView? = null

    private lateinit var startDate: String
    private lateinit var startDayPicker: PersianDatePickerDialog

    private var selectedAccountType = 0
    /**
     * Holds the id of the chosen deposit account as an Int; it stays 0 until the bank list loads
     * or the user picks a row.
     */
    private var selectedBank= 0
    /**
     * Set only by the login observer; the bank-list call and the submission both read it with !!,
     * so neither can run before a login response with a token has arrived.
     */
    private var token: String?= null

    /**
     * Starts empty, so tapping the gateway row does nothing until the bank list arrives.
     */
    private var allBanksList: List<AllBankDepositsModel.Result>? = emptyList()
    private var accountTypesList: List<AccountTypesModel.Result> = emptyList()
    private lateinit var rootView: View

    private val REQUEST = 112

    /**
     * Absolute file path of the chosen receipt image; null means there is no usable image, which
     * blocks submission, and filename holds the file's own name, sent with it.
     */
    private var path: String? = null
    private lateinit var imgDelete: ImageView
    private lateinit var llImage: ImageView
    private var filename = ""

    companion object {
        fun newInstance(param: WithdrawListener): Fragment {
            return PaymentByReceiptFragment(param)
        }

        /**
         * Hides the soft keyboard using the window token of the focused view, or of a new
         * unattached View when nothing has focus.
         */
        fun hideKeyboard(activity: Activity) {
            val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_payment_by_receipt, container, false)
        // Observers are registered before initView assigns the views, but LiveData only delivers
        // once the view lifecycle is started, which is after this method has returned with all
        // views assigned.
        initViewModel()
        initView(rootView)
        return rootView
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same view model and its LiveData are returned for as
        // long as the fragment lives.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)

        // Starts the chain: callLogin is issued with empty values and doRequest=false, and each
        // non-null login response stores its token and then requests the bank accounts.
        callLoginService()
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner, Observer { response ->
            if (response != null) {
                token = response.token
                callAllBanksService()
            }
        })
        // Replaces the list and, when it has entries, preselects the first account, so the bank
        // check passes without opening the sheet.
        wSViewModel!!.allBankDepositsResponse().observe(viewLifecycleOwner, { response ->
            allBanksList = response!!.result
            if (allBanksList!!.isNotEmpty()) {
                tvGateway!!.text = allBanksList!![0].fullAccountNumber
                selectedBank = allBanksList!![0].id.toInt()
            }
        })
        wSViewModel!!.submitPayReceiptResponse().observe(viewLifecycleOwner, { response ->
            if (response != null) {
                // After a successful submit the image path is cleared, so sending again needs a
                // new image; the typed fields are left as they are.
                path = null
                imgDelete.visibility = View.GONE
                llLoadingScr.visibility = View.GONE
                llLoading!!.visibility = View.GONE
                btnContinue!!.visibility = View.VISIBLE
                // The request fields and loading state are reset even when not resumed, but
                // messages only go out while the view is resumed.
                if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val data = HashMap<String, String>()
                    data["message"] = "درخواست شما ثبت شد"
                    data["type"] = "message"
                    param.onMessage(data as HashMap<String, String>?)
                    param.onChange("")
                }
            }
        })
        // Hides both loaders and restores the button, then forwards the error text from the view
        // model as an error message, but only while the view is resumed.
        wSViewModel!!.submitPayReceiptError().observe(viewLifecycleOwner, { response ->
            if (response != null) {
                llLoadingScr.visibility = View.GONE
                llLoading!!.visibility = View.GONE
                btnContinue!!.visibility = View.VISIBLE
                if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val data = HashMap<String, String>()
                    data["message"] = response
                    data["type"] = "error"
                    param.onMessage(data as HashMap<String, String>?)
                }
            }
        })
    }

    private fun callLoginService() {
        wSViewModel!!.callLogin(
            "", "",0,"",
            "",
            doRequest = false,
            slave = false
        )
    }

    private fun callAllBanksService() {
        wSViewModel!!.allBankDeposits(token!!)
    }

    /**
     * Runs every check instead of stopping at the first one, so one tap can send several error
     * messages in the order amount, receipt number, date, phone, bank, image. For example, an
     * empty amount plus no image gives two messages and no request.
     */
    private fun callMobilePaymentService() {
        var isValid = true
        if (edtAmount!!.text.toString().isEmpty()) {
            val data = HashMap<String, String>()
            data["message"] = "مبلغ را وارد کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        if (edtReceiptNo.text.toString().isEmpty()) {
            val data = HashMap<String, String>()
            data["message"] = "شماره فیش را وارد کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        if (edtDate.text.toString().isEmpty()) {
            val data = HashMap<String, String>()
            data["message"] = "تاریخ را انتخاب کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        if (edtPhone.text.toString().isEmpty()) {
            val data = HashMap<String, String>()
            data["message"] = "شماره تلفن را وارد کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        // Reads the gateway label, which is filled either by the preselected first account or by a
        // row chosen in the bottom sheet.
        if (tvGateway!!.text.toString().isEmpty()) {
            val data = HashMap<String, String>()
            data["message"] = "بانک را انتخاب کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        if (path == null) {
            val data = HashMap<String, String>()
            data["message"] = "تصویر فیش را بارگزاری کنید"
            data["type"] = "error"
            param.onMessage(data as HashMap<String, String>?)
            isValid = false
        }
        if (isValid) {
            // Loaders replace the button while the request runs, so it can't be tapped again; both
            // result observers bring it back.
            llLoadingScr.visibility = View.VISIBLE
            llLoading!!.visibility = View.VISIBLE
            btnContinue!!.visibility = View.GONE
            // startDate is lateinit. It is read only when the date field is non-empty, and in this
            // class that field is written only together with startDate in the picker listener.
            // Arguments are token, image path, file name, amount, receipt number, Gregorian date,
            // phone, and account id as text.
            wSViewModel!!.submitPayReceipt(token!!, path!!, filename, edtAmount!!.text.toString(), edtReceiptNo.text.toString(), startDate.toString(), edtPhone.text.toString(), selectedBank.toString())
        }
    }

    private fun initView(view: View) {
        // The picker opens as a bottom sheet; the chosen date is shown in the Persian calendar but
        // stored converted to Gregorian.
        startDayPicker = PersianDatePickerDialog(context)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(1300)
            .setMaxYear(-1)
            .setMaxDay(-3)
            .setActionTextColor(Color.GRAY)
            .setTitleColor(resources.getColor(R.color.foreground))
            .setBackgroundColor(resources.getColor(R.color.background))
            .setPickerBackgroundColor(resources.getColor(R.color.background))
            .setTypeFace(G.lightSans)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    // The shown text is year/month/day with no zero padding, while startDate
                    // receives PersianDate's Gregorian string, built from day, month and year
                    // passed in that order.
                    edtDate.text = persianPickerDate.persianYear.toString() + "/" +
                            persianPickerDate.persianMonth.toString() + "/" +
                            persianPickerDate.persianDay.toString()
                    startDate = PersianDate().convertToGregorianDate(
                        persianPickerDate.persianDay,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianYear
                    )
                }

                override fun onDismissed() {

                }
            })

        llLoading = view.findViewById(R.id.ll_loading)
        llLoadingScr = view.findViewById(R.id.ll_loading_scr)
        imgDelete = view.findViewById(R.id.img_delete)
        // Removes the attachment: it hides the delete icon, drops path and filename, and blanks
        // the preview, so validation asks for an image again.
        imgDelete.setOnClickListener { view ->
            imgDelete.visibility = View.GONE
            path = null
            filename = ""
            llImage.setImageBitmap(null)
        }
        edtAmount = view.findViewById(R.id.edt_amount)
        edtReceiptNo = view.findViewById(R.id.edt_receipt_no)
        edtDate = view.findViewById(R.id.edt_date)
        edtPhone = view.findViewById(R.id.edt_phone)
        tvGateway = view.findViewById(R.id.tv_gateway)
        tvAccountType = view.findViewById(R.id.tv_account_type)
        btnContinue = view.findViewById(R.id.btn_continue)
        btnContinue!!.setOnClickListener {
            callMobilePaymentService()
        }
        view.findViewById<LinearLayout>(R.id.ll_gateway).setOnClickListener {
            // The sheet opens only once accounts have loaded, and the keyboard is hidden before it
            // is shown.
            if (allBanksList!!.isNotEmpty()) {
                hideKeyboard(requireActivity())
                showBottomSheetBank(allBanksList as ArrayList<AllBankDepositsModel.Result>)
            }
        }
        edtDate.setOnClickListener {
            startDayPicker.show()
        }
        llImage = view.findViewById<ImageView>(R.id.img_image)
        llImage.setOnClickListener {
            // On Android 11 and later the picker opens only when all-files access is held,
            // otherwise the settings page is opened. Older versions need READ_EXTERNAL_STORAGE.
            // When a permission is requested, the picker is not opened in the same tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    pickMedia()
                } else {
                    requestPermission()
                }
            } else {
                val PERMISSIONS = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                if (!hasPermissions(context, *PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        PERMISSIONS,
                        REQUEST
                    )
                } else {
                    pickMedia()
                }
            }
        }
    }

    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // First tries the settings page for this package; if starting it throws, it falls back
            // to the general all-files access page.
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data = Uri.parse(
                    String.format(
                        "package:%s",
                        requireContext().packageName
                    )
                )
                startActivityForResult(intent, 2296)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                startActivityForResult(intent, 2296)
            }
        } else {
            //below android 11
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            startActivityForResult(intent, 2296)
        }
    }

    private fun pickMedia() {
        // Picks from the external images collection; the result is handled by
        // someActivityResultLauncher.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        someActivityResultLauncher.launch(intent)
    }

    /**
     * Returns false as soon as one permission is not granted, and true when all of them are
     * granted.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Turns a picked content URI into a file path by reading the MediaStore DATA column of the
     * first row, and returns null when the query yields no cursor. use closes the cursor after
     * reading.
     */
    fun getPath(uri: Uri?): String? {
        val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        val cursor: Cursor? =
            requireContext().contentResolver.query(uri!!, projection, null, null, null)
        return if (cursor != null) {
            cursor.use {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                cursor.getString(column_index)
            }
        } else null
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, which the Activity Result API requires before the fragment is started.
     */
    var someActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_CANCELED) {
           val uri = result.data!!.data
            path = getPath(uri)

            // If no path could be resolved, returns early with path null, so submission keeps
            // asking for an image.
            val file = File(path ?: return@registerForActivityResult)
            // Size in whole KiB by integer division. 5,000,000 bytes gives 4882 and is rejected;
            // 3,000,000 bytes gives 2929 and is accepted, since the limit is below 4000.
            var file_size = (file.length() / 1024).toString().toInt()
            Log.d("filesize",file_size.toString())
            if(file_size<4000){
                // Preview, filename and delete icon are set only when the file exists, while path
                // stays set either way.
                if (file.exists()) {
                    val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    llImage.setImageBitmap(myBitmap)
                    filename = file.name
                    imgDelete.visibility = View.VISIBLE
                }
            } else {
                // Too large: path is cleared so this file cannot be submitted, and an error
                // message is sent to the host.
                path = null
                val data = HashMap<String, String>()
                data["message"] = "حجم فایل نباید بیش از ۴ مگابایت باشد"
                data["type"] = "error"
                param.onMessage(data as HashMap<String, String>?)
            }
        }
    }

    /**
     * Lists the accounts in a bottom sheet; choosing a row copies its account number into the
     * gateway label, stores its id as selectedBank, and closes the sheet.
     */
    private fun showBottomSheetBank(gatewaysModelList: ArrayList<AllBankDepositsModel.Result>) {
        val sheetDialog = BottomSheetDialog(Objects.requireNonNull(requireContext()), R.style.BottomSheetDialog)
        sheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        sheetDialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_gateway, null))
        val rvServers = sheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)
        val bankAdapter = AllBankDepositAdapter(
            gatewaysModelList,
            object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    tvGateway!!.text = gatewaysModelList[position].fullAccountNumber
                    selectedBank = gatewaysModelList[position].id.toInt()
                    sheetDialog.dismiss()
                }

                override fun onItemClick(
                    string: String,
                    position: Int,
                    sellOrBuy: String
                ) {}
            }
        )
        val manager = LinearLayoutManager(context)
        Objects.requireNonNull(rvServers)!!.adapter = bankAdapter
        rvServers!!.layoutManager = manager
        rvServers.itemAnimator = null
        bankAdapter.setDataSource(gatewaysModelList)
        sheetDialog.show()
    }
}
