/*
 * Runs the document step of a registration flow, with five image slots keyed by numeric codes (1,
 * 2, 3, 15, and 6 for the signature) that the user fills by picking a gallery image, which
 * WebServiceViewModel then uploads. On view creation the fragment starts a login call. The token
 * from the login response drives a request for the uploaded-documents list, and each entry marked
 * uploaded triggers a download that fills its slot's ImageView, sets its has-flag and hides its
 * loading overlay. Upload and delete responses both clear every has-flag and reload that list, so
 * slot state is rebuilt from what the server returns. Messages are queued into a RecyclerView of
 * snack items, and the next and previous buttons report to the RegisterPageListener passed in.
 */
package ir.alvevia.app.ui.views.login

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.alvevia.app.R
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.UploadedDocumentsModel
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.RegisterPageListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.VisibilityHelper

import okhttp3.ResponseBody

import java.io.File

/**
 * The next button calls param.onNext(true) and the previous button calls param.onNext(false).
 * Instances made through the no-argument constructor or newInstance get an empty listener, so
 * navigation clicks on them do nothing.
 */
class DocumentsRegisterFragment(val param: RegisterPageListener) : Fragment() {
    private lateinit var view: View
    /**
     * Assigned in initViewModel. Every use unwraps it with !!, so initViewModel must have run
     * before any listener or observer fires.
     */
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * Stays null until a non-null login response arrives. The list, download, upload and delete
     * requests all pass token!!, so each of them needs the login result first.
     */
    private var token: String? = null

    /**
     * A has-flag turns true only when its slot's downloaded image is shown. While it is true,
     * tapping that slot's frame does not open the picker. Upload and delete responses reset all
     * five flags to false.
     */
    private var hasNationalIdFront = false
    private var hasNationalIdBack = false
    private var hasIdFirst = false
    private var hasIdDescription = false
    private var hasSignature = false
    /**
     * Set to true just before an upload request and back to false when the upload response
     * arrives.
     */
    private var uploading = false

    /**
     * Document code of the slot tapped last: 1, 2, 3, 15 or 6. It is sent as a string with the
     * upload, so 15 becomes "15".
     */
    private var imgType = 0
    /**
     * These are only written after an upload response, when each is cleared to an empty string.
     */
    private lateinit var progressNationalIdFront: TextView
    private lateinit var progressNationalIdBack: TextView
    private lateinit var progressIdFirst: TextView
    private lateinit var progressIdDescription: TextView
    private lateinit var progressSignature: TextView
    /**
     * Only four slots have a delete button; the signature slot has none.
     */
    private lateinit var imgDeleteNationalIdFront: ImageView
    private lateinit var imgDeleteNationalIdBack: ImageView
    private lateinit var imgDeleteIdFirst: ImageView
    private lateinit var imgDeleteIdDescription: ImageView

    /**
     * Tappable slot frames. enableViews disables these and dims them to 0.3 alpha while an upload
     * is running.
     */
    private lateinit var llNationalIdFront: FrameLayout
    private lateinit var llNationalIdBack: FrameLayout
    private lateinit var llIdFirst: FrameLayout
    private lateinit var llIdDescription: FrameLayout
    private lateinit var llSignature: FrameLayout

    /**
     * Per-slot loading overlays. They are shown when a pick, delete or list reload starts, and
     * hidden when a download fills the slot or the list reports the slot as not uploaded.
     */
    private lateinit var llLoadingNationalIdFront: FrameLayout
    private lateinit var llLoadingNationalIdBack: FrameLayout
    private lateinit var llLoadingIdFirst: FrameLayout
    private lateinit var llLoadingIdDescription: FrameLayout
    private lateinit var llLoadingSignature: FrameLayout

    /**
     * These ids are assigned only when the uploaded list reports the slot as uploaded. The delete
     * listeners pass them to deleteDocument.
     */
    private lateinit var nationalIdFrontAttachmentID: String
    private lateinit var nationalIdBackAttachmentID: String
    private lateinit var idFirstAttachmentID: String
    private lateinit var idDescriptionAttachmentID: String
    private lateinit var idSignatureAttachmentID: String


    private lateinit var imgNationalIdFront: ImageView
    private lateinit var imgNationalIdBack: ImageView
    private lateinit var imgIdFirst: ImageView
    private lateinit var imgIdDescription: ImageView
    private lateinit var imgSignature: ImageView

    private var rvSnack: RecyclerView? = null
    private var llLoading: LinearLayout? = null
    private var snackAdapter: SnackAdapter? = null
    /**
     * Backing list shared with SnackAdapter. Each entry maps "message" to its text and "type" to
     * "message" or "error". handleSnack appends entries and the adapter's onItemSelect removes
     * them.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()


    /**
     * File-system path resolved from the picked URI by getPath. It is null when the MediaStore
     * query returns no cursor.
     */
    private var path: String? = null
    private var filename: String = ""
    /**
     * Request code passed to ActivityCompat.requestPermissions on API levels below R.
     */
    private val request = 112
    /**
     * Only checked on API levels below R. From R on, checkPermissionAndPick asks for all-files
     * access instead.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Each slot's click listener sets this before any picker opens. The result callback compares
     * it by reference against the five ImageViews to pick the overlay to show and the view that
     * gets the preview bitmap.
     */
    private lateinit var selectedImage: ImageView
    /**
     * Registered in a property initializer, which runs during construction. That satisfies the
     * Activity Result API rule that launchers be registered before the fragment is created.
     */
    private var someActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode != RESULT_CANCELED) {
                // The selected slot's overlay is shown before path resolution, so it is visible
                // during the upload. The else branch below hides it again when no file is found.
                if (selectedImage == imgNationalIdFront) {
                    VisibilityHelper.VISIBLE(llLoadingNationalIdFront)
                }
                if (selectedImage == imgNationalIdBack) {
                    VisibilityHelper.VISIBLE(llLoadingNationalIdBack)
                }
                if (selectedImage == imgIdFirst) {
                    VisibilityHelper.VISIBLE(llLoadingIdFirst)
                }
                if (selectedImage == imgIdDescription) {
                    VisibilityHelper.VISIBLE(llLoadingIdDescription)
                }
                if (selectedImage == imgSignature) {
                    VisibilityHelper.VISIBLE(llLoadingSignature)
                }
                val data = result.data

                // Assumes a non-cancelled result carries an Intent whose data is the picked image
                // URI.
                val uri = data!!.data
                path = getPath(uri)

                // A null path becomes File(""), which does not exist. In that case no upload
                // happens and the else branch hides the overlay shown above.
                val file = File(path ?: "")
                if (file.exists()) {
                    // Decodes the full-size file only for the on-screen preview; the upload itself
                    // is given the path.
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    selectedImage.setImageBitmap(bitmap)
                    filename = file.name
                    // The flag and disabled views stay in place until uploadDocumentResponse
                    // emits. The request carries the token, path, file name and slot code, so a
                    // signature pick sends "6".
                    uploading = true
                    enableViews(false)
                    wSViewModel!!.uploadDocument(token!!, path!!, filename, imgType.toString(), context)
                } else {
                    // Compares by reference, like the checks above, so exactly the selected slot's
                    // overlay is hidden.
                    when (selectedImage) {
                        imgNationalIdFront -> VisibilityHelper.GONE(llLoadingNationalIdFront)
                        imgNationalIdBack -> VisibilityHelper.GONE(llLoadingNationalIdBack)
                        imgIdFirst -> VisibilityHelper.GONE(llLoadingIdFirst)
                        imgIdDescription -> VisibilityHelper.GONE(llLoadingIdDescription)
                        imgSignature -> VisibilityHelper.GONE(llLoadingSignature)
                    }
                }
            }
        }

    /**
     * Fragments are recreated by the framework through a no-argument constructor. This one
     * supplies a listener that ignores onNext.
     */
    constructor() : this(RegisterPageListener { })

    companion object {
        fun newInstance(): Fragment {
            return DocumentsRegisterFragment {}
        }

        // When no view has focus, a new View is used so the call still has a view to read a window
        // token from.
        fun hideKeyboard(activity: Activity) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_documents_register, container, false)
        // initView must come first, because initViewModel's observers and uploadedDocuments use
        // the lateinit views that initView binds.
        initView(view)
        initViewModel()
        return view
    }

    private fun initViewModel() {
        // Scoped to this fragment through ViewModelProvider(this), so the ViewModel outlives view
        // recreation but not the fragment.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]

        // Firing the login before observing is fine, because LiveData hands its latest value to an
        // observer once the view lifecycle is started.
        callLoginService()
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) { response: LoginModel? ->
            if (response!= null) {
                token = response.token
                uploadedDocuments()
            }
        }

        // For each list entry with a known code, an uploaded slot records its attachment id, keeps
        // its overlay visible and requests a download tagged with the same code. A slot that is
        // not uploaded has its delete button and overlay hidden and its image cleared. Codes
        // outside the when are ignored, and isUploaded must be non-null.
        wSViewModel!!.uploadedDocumentsResponse()
            .observe(viewLifecycleOwner) { response: UploadedDocumentsModel? ->
                if (response != null) {
                    if (response.result != null) {
                        for (item in response.result) {
                            when (item.codeId) {
                                1 -> {
                                    if (item.isUploaded!!) {
                                        nationalIdFrontAttachmentID = item.attachmentId.toString()
                                        VisibilityHelper.VISIBLE(llLoadingNationalIdFront)
                                        wSViewModel!!.downloadDocument(
                                            token!!,
                                            nationalIdFrontAttachmentID,
                                            1
                                        )
                                    } else {
                                        VisibilityHelper.setViewsGoneSequentially(
                                            imgDeleteNationalIdFront,
                                            llLoadingNationalIdFront
                                        )
                                        imgNationalIdFront.setImageBitmap(null)
                                    }
                                }
                                2 -> {
                                    if (item.isUploaded!!) {
                                        nationalIdBackAttachmentID = item.attachmentId.toString()
                                        VisibilityHelper.VISIBLE(llLoadingNationalIdBack)
                                        wSViewModel!!.downloadDocument(
                                            token!!,
                                            nationalIdBackAttachmentID,
                                            2
                                        )
                                    } else {
                                        VisibilityHelper.setViewsGoneSequentially(
                                            imgDeleteNationalIdBack,
                                            llLoadingNationalIdBack
                                        )
                                        imgNationalIdBack.setImageBitmap(null)
                                    }
                                }
                                3 -> {
                                    if (item.isUploaded!!) {
                                        idFirstAttachmentID = item.attachmentId.toString()
                                        VisibilityHelper.VISIBLE(llLoadingIdFirst)
                                        wSViewModel!!.downloadDocument(
                                            token!!,
                                            idFirstAttachmentID,
                                            3
                                        )
                                    } else {
                                        VisibilityHelper.setViewsGoneSequentially(
                                            imgDeleteIdFirst,
                                            llLoadingIdFirst
                                        )
                                        imgIdFirst.setImageBitmap(null)
                                    }
                                }
                                // The signature slot has no delete button, so only its loading
                                // overlay is hidden when it is not uploaded.
                                6 -> {
                                    // The overlay is not shown again here because
                                    // uploadedDocuments has already made it visible before this
                                    // list arrived.
                                    if (item.isUploaded!!) {
                                        idSignatureAttachmentID = item.attachmentId.toString()
                                        wSViewModel!!.downloadDocument(
                                            token!!,
                                            idSignatureAttachmentID,
                                            6
                                        )
                                    } else {
                                        VisibilityHelper.GONE(llLoadingSignature)
                                    }
                                }
                                15 -> {
                                    if (item.isUploaded!!) {
                                        idDescriptionAttachmentID = item.attachmentId.toString()
                                        VisibilityHelper.VISIBLE(llLoadingIdDescription)
                                        wSViewModel!!.downloadDocument(
                                            token!!,
                                            idDescriptionAttachmentID,
                                            15
                                        )
                                    } else {
                                        VisibilityHelper.setViewsGoneSequentially(
                                            imgDeleteIdDescription,
                                            llLoadingIdDescription
                                        )
                                        imgIdDescription.setImageBitmap(null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // The response maps a slot code to that document's raw bytes, and each entry is decoded
        // and routed to its slot. BitmapFactory.decodeByteArray returns null for bytes it cannot
        // decode, which leaves the ImageView empty.
        wSViewModel!!.downloadDocumentResponse()
            .observe(viewLifecycleOwner) { response: HashMap<Int, ByteArray> ->
                Log.d("downloaded", true.toString())
                for ((key, value) in response) {
                    val tempBitmap =
                        BitmapFactory.decodeByteArray(value, 0, value.size);

                    // Setting a has-flag here blocks re-picking that slot until an upload or
                    // delete response clears the flags. The signature branch has no delete button
                    // to reveal.
                    when (key) {
                        1 -> {

                            imgNationalIdFront.setImageBitmap(tempBitmap)
                            hasNationalIdFront = true
                            VisibilityHelper.VISIBLE(imgDeleteNationalIdFront)
                            VisibilityHelper.GONE(llLoadingNationalIdFront)
                        }
                        2 -> {
                            imgNationalIdBack.setImageBitmap(tempBitmap)
                            hasNationalIdBack = true
                            VisibilityHelper.VISIBLE(imgDeleteNationalIdBack)
                            VisibilityHelper.GONE(llLoadingNationalIdBack)
                        }
                        3 -> {
                            imgIdFirst.setImageBitmap(tempBitmap)
                            hasIdFirst = true
                            VisibilityHelper.VISIBLE(imgDeleteIdFirst)
                            VisibilityHelper.GONE(llLoadingIdFirst)
                        }
                        6 -> {
                            VisibilityHelper.GONE(llLoadingSignature)
                            imgSignature.setImageBitmap(tempBitmap)
                            hasSignature = true
                        }
                        15 -> {
                            imgIdDescription.setImageBitmap(tempBitmap)
                            hasIdDescription = true
                            VisibilityHelper.VISIBLE(imgDeleteIdDescription)
                            VisibilityHelper.GONE(llLoadingIdDescription)
                        }
                    }
                }
            }

        // Runs for every emission, including a null body. It re-enables the views, clears all five
        // flags and reloads the list, so every slot still on the server is downloaded again and
        // gets its flag back.
        wSViewModel!!.uploadDocumentResponse().observe(viewLifecycleOwner) { response: ResponseBody? ->
            uploading = false
            enableViews(true)
            Log.d("Updating", "finished")
            hasNationalIdFront = false
            hasNationalIdBack = false
            hasIdFirst = false
            hasIdDescription = false
            hasSignature = false

            uploadedDocuments()

            // Appended to the snack list as an informational "message" entry with a fixed text.
            val data = hashMapOf<String,String>()
            data["message"] = "مدرک بارگزاری شد"
            data["type"] = "message"
            handleSnack(data)

            progressNationalIdFront.text = ""
            progressNationalIdBack.text = ""
            progressIdFirst.text = ""
            progressIdDescription.text = ""
            progressSignature.text = ""
        }

        // Clears all flags, like the upload path. The list reload is posted 500 ms later on the
        // main looper rather than run at once.
        wSViewModel!!.deleteDocumentResponse().observe(viewLifecycleOwner) { response: ResponseBody? ->
            val data = hashMapOf<String,String>()
            data["message"] = "حذف مدرک با موفقیت انجام شد"
            data["type"] = "message"
            handleSnack(data)
            hasNationalIdFront = false
            hasNationalIdBack = false
            hasIdFirst = false
            hasIdDescription = false
            hasSignature = false
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ uploadedDocuments() }, 500)
        }

        // Requests the list directly, without the overlay resets done in uploadedDocuments, and
        // then queues an "error" snack. A null errorString is shown as the text "null", because
        // Kotlin's toString on null returns that.
        wSViewModel!!.deleteDocumentError().observe(viewLifecycleOwner) { errorString: String? ->
            wSViewModel!!.uploadedDocuments(token!!)
            val data = hashMapOf<String,String>()
            data["message"] = errorString.toString()
            data["type"] = "error"
            handleSnack(data)
        }

        // Upload progress updates are received but not displayed
        wSViewModel!!.uploadDocumentProgress().observe(viewLifecycleOwner) { }
    }

    /**
     * Shows every slot's overlay, including the signature's. An overlay is hidden when its
     * download arrives or when the list reports that slot as not uploaded.
     */
    private fun uploadedDocuments() {
        llLoadingNationalIdFront.visibility = View.VISIBLE
        llLoadingNationalIdBack.visibility = View.VISIBLE
        llLoadingIdFirst.visibility = View.VISIBLE
        llLoadingSignature.visibility = View.VISIBLE
        llLoadingIdDescription.visibility = View.VISIBLE

        // The reply is handled by the uploadedDocumentsResponse observer registered in
        // initViewModel.
        wSViewModel!!.uploadedDocuments(token!!)
    }


    /**
     * Passes fixed empty strings, a zero and two false flags. The outcome arrives only through the
     * loginResponse observer.
     */
    private fun callLoginService() {
        wSViewModel!!.callLogin("", "", 0, "", "", false, false)
    }

    /**
     * Binds every view that the observers and the picker callback use, and wires the navigation,
     * delete and slot-selection listeners.
     */
    private fun initView(view: View) {
        view.findViewById<LinearLayout>(R.id.btn_next).setOnClickListener {
            param.onNext(
                true
            )
        }
        view.findViewById<LinearLayout>(R.id.btn_pre).setOnClickListener {
            param.onNext(
                false
            )
        }
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        initSnackRecycler()

        llLoadingNationalIdFront = view.findViewById(R.id.ll_loading_nationalid_front)
        llLoadingNationalIdBack = view.findViewById(R.id.ll_loading_nationalid_back)
        llLoadingIdFirst = view.findViewById(R.id.ll_loading_id_first)
        llLoadingIdDescription = view.findViewById(R.id.ll_loading_id_description)
        llLoadingSignature = view.findViewById(R.id.ll_loading_signature)

        progressNationalIdFront = view.findViewById(R.id.progress_national_id_front)
        progressNationalIdBack = view.findViewById(R.id.progress_national_id_back)
        progressIdFirst = view.findViewById(R.id.progress_id_first)
        progressIdDescription = view.findViewById(R.id.progress_id_description)
        progressSignature = view.findViewById(R.id.progress_signature)

        imgNationalIdFront = view.findViewById(R.id.img_nationalid_front)
        imgNationalIdBack = view.findViewById(R.id.img_nationalid_back)
        imgIdFirst = view.findViewById(R.id.img_id_first)
        imgIdDescription = view.findViewById(R.id.img_id_descriptions)
        imgSignature = view.findViewById(R.id.img_signature)

        imgDeleteNationalIdFront = view.findViewById(R.id.img_delete_nationalid_front)
        imgDeleteNationalIdBack = view.findViewById(R.id.img_delete_nationalid_back)
        imgDeleteIdFirst = view.findViewById(R.id.img_delete_id_first)
        imgDeleteIdDescription = view.findViewById(R.id.img_delete_id_description)
        // Each delete request sends the slot's stored attachment id and shows its overlay. The
        // deleteDocumentResponse or deleteDocumentError observer then drives the refresh.
        imgDeleteNationalIdFront.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, nationalIdFrontAttachmentID)
            VisibilityHelper.VISIBLE(llLoadingNationalIdFront)
        }
        imgDeleteNationalIdBack.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, nationalIdBackAttachmentID)
            VisibilityHelper.VISIBLE(llLoadingNationalIdBack)
        }
        imgDeleteIdFirst.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, idFirstAttachmentID)
            VisibilityHelper.VISIBLE(llLoadingIdFirst)
        }
        imgDeleteIdDescription.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, idDescriptionAttachmentID)
            VisibilityHelper.VISIBLE(llLoadingIdDescription)
        }
        llNationalIdFront = view.findViewById(R.id.ll_nationalid_front)
        llNationalIdBack = view.findViewById(R.id.ll_nationalid_back)
        llIdFirst = view.findViewById(R.id.ll_id_first)
        llIdDescription = view.findViewById(R.id.ll_id_descriptions)
        llSignature = view.findViewById(R.id.ll_signature)

        // selectedImage is updated even when the slot is already filled, but the picker opens only
        // while the slot's flag is false. For example, tapping the front frame before its image
        // loads sets imgType to 1.
        llNationalIdFront.setOnClickListener {
            selectedImage = imgNationalIdFront
            if (!hasNationalIdFront) {
                imgType = 1
                checkPermissionAndPick()
            }
        }
        llNationalIdBack.setOnClickListener {
            selectedImage = imgNationalIdBack
            if (!hasNationalIdBack) {
                imgType = 2
                checkPermissionAndPick()
            }
        }
        llIdFirst.setOnClickListener {
            selectedImage = imgIdFirst
            if (!hasIdFirst) {
                imgType = 3
                checkPermissionAndPick()
            }
        }
        llIdDescription.setOnClickListener {
            selectedImage = imgIdDescription
            if (!hasIdDescription) {
                imgType = 15
                checkPermissionAndPick()
            }
        }
        llSignature.setOnClickListener {
            selectedImage = imgSignature
            if (!hasSignature) {
                imgType = 6
                checkPermissionAndPick()
            }
        }
    }

    /**
     * On R and above, the picker opens only if all-files access is already granted; otherwise the
     * user is sent to the settings screen and no pick starts on that tap. Below R, a missing
     * permission triggers the runtime request instead of a pick.
     */
    private fun checkPermissionAndPick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                pickMedia()
            } else {
                requestPermission()
            }
        } else {
            if (!hasPermissions(context, *permissions)) {
                ActivityCompat.requestPermissions(requireActivity(), permissions, request)
            } else {
                pickMedia()
            }
        }
    }

    /**
     * Both branches append at the end, because for an empty queue index 0 equals the size. With
     * two queued messages, the new one goes in at index 2 and the adapter is told about position
     * 2.
     */
    private fun handleSnack(data: HashMap<String,String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter!!.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter!!.notifyItemInserted(0)
        }
    }

    /**
     * Tapping a snack item removes it from the shared queue. Any exception, such as an
     * out-of-range position, is swallowed, so the item stays. Setting itemAnimator to null turns
     * off insert and remove animations.
     */
    private fun initSnackRecycler() {
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemClick(type: String, position: Int, price: String) {}
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter!!.notifyItemRemoved(position)
                } catch (ignored: Exception) {
                }
            }
        })
        val layoutManager = LinearLayoutManager(context)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = layoutManager
        rvSnack!!.itemAnimator = null
    }


    /**
     * On R and above, it first tries the all-files access screen for this package, using a
     * "package:" URI. If starting that throws, it falls back to the general all-files access
     * screen. checkPermissionAndPick calls this only on R and above.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(String.format("package:%s", requireContext().packageName))
                startActivityForResult(intent, 2296)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                startActivityForResult(intent, 2296)
            }
        } else {
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            startActivityForResult(intent, 2296)
        }
    }

    /**
     * Opens the system picker over external-storage images. The chosen URI returns through
     * someActivityResultLauncher.
     */
    private fun pickMedia() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        someActivityResultLauncher.launch(intent)
    }

    /**
     * Returns false at the first permission that is not granted. A null context skips the check
     * and yields true.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The signature slot has no delete button, so only its frame is toggled and dimmed. Delete
     * buttons change enabled state but not alpha.
     */
    private fun enableViews(isEnable: Boolean) {
        llNationalIdFront.isEnabled = isEnable
        llNationalIdBack.isEnabled = isEnable
        llIdFirst.isEnabled = isEnable
        llIdDescription.isEnabled = isEnable
        llSignature.isEnabled = isEnable

        imgDeleteNationalIdFront.isEnabled = isEnable
        imgDeleteNationalIdBack.isEnabled = isEnable
        imgDeleteIdFirst.isEnabled = isEnable
        imgDeleteIdDescription.isEnabled = isEnable

        val alpha = if (isEnable) 1.0f else 0.3f
        llNationalIdFront.alpha = alpha
        llNationalIdBack.alpha = alpha
        llIdFirst.alpha = alpha
        llIdDescription.alpha = alpha
        llSignature.alpha = alpha
    }

    /**
     * Queries the MediaStore DATA column for the picked URI and reads the first row as the file
     * path. It returns null when the resolver returns no cursor, and requires a non-null uri.
     */
    private fun getPath(uri: Uri?): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cr = requireContext().contentResolver
        val cursor = cr.query(uri!!, projection, null, null, null)
        var fileName: String? = null
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            fileName = cursor.getString(columnIndex)
            cursor.close()
        }
        return fileName
    }
}
