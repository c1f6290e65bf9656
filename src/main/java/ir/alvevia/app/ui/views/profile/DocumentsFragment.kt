/*
 * Shows five identity-document slots, loads the images the server already holds for them, and lets
 * the user pick, upload or delete an image in each slot. After the view is inflated, a login
 * response supplies the token, which starts a listing of uploaded documents; each uploaded entry
 * starts a download keyed by its document code, and each download fills its slot's image, shows
 * its delete icon and hides its loading overlay. Tapping an empty slot records the slot and its
 * code, checks storage access and opens the gallery; the chosen file is decoded, shown and
 * uploaded while all slots are disabled. Upload and delete responses reset the per-slot flags,
 * queue a message in the snack list and reload the listing. The token, slot flags, attachment ids
 * and selected slot are fields shared across these callbacks.
 */
package ir.alvevia.app.ui.views.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.alvevia.app.R
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.login.DocumentsRegisterFragment
import ir.alvevia.app.utils.VisibilityHelper.VISIBLE
import ir.alvevia.app.utils.VisibilityHelper.setViewsGoneSequentially
import java.io.File

/**
 * All slot state lives in fields; initView binds the views before initViewModel registers
 * observers that write to them, so that order in onCreateView must stay.
 */
class DocumentsFragment : Fragment() {
    companion object {
        /**
         * Returns a new instance with no arguments; nothing in this class reads a Bundle.
         */
        fun newInstance(): Fragment = DocumentsFragment()
        /**
         * Extension on any Activity that hides the soft keyboard using the focused view's window
         * token, or the token of a new unattached View when nothing has focus.
         */
        fun Activity.hideKeyboard() {
            (getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager).hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        }
    }

    /**
     * Root view from onCreateView, also passed to initView for the view lookups.
     */
    private lateinit var view: View
    /**
     * Image view of the slot tapped last; the picker callback and hideSelectedLoading compare it
     * against the five slot images to choose which overlay to show or hide. It is set on every
     * slot tap, even when the slot already has an image.
     */
    private lateinit var selectedImage : ImageView

    /**
     * Scoped to this fragment by ViewModelProvider(this) and assigned in initViewModel; the !!
     * uses elsewhere depend on that having run first.
     */
    private var wSViewModel: WebServiceViewModel? = null
    /**
     * One loading overlay per slot, shown while that slot's listing, download, upload or delete is
     * pending and hidden when its download arrives or the slot turns out to be empty.
     */
    private lateinit var llLoadingNationalIdFront : FrameLayout
    private lateinit var llLoadingNationalIdBack : FrameLayout
    private lateinit var llLoadingIdFirst : FrameLayout
    private lateinit var llLoadingIdDescription: FrameLayout
    private lateinit var llLoadingSignature : FrameLayout

    private var llLoading : LinearLayout? = null
    /**
     * Per-slot progress labels; the upload response blanks all five.
     */
    private lateinit var progressNationalIdFront : TextView
    private lateinit var progressNationalIdBack : TextView
    private lateinit var progressIdFirst : TextView
    private lateinit var progressIdDescription : TextView
    private lateinit var progressSignature : TextView

    private lateinit var imgNationalIdFront : ImageView
    private lateinit var imgNationalIdBack : ImageView
    private lateinit var imgIdFirst : ImageView
    private lateinit var imgIdDescription: ImageView
    private lateinit var imgSignature : ImageView

    /**
     * Delete icons exist for four slots only; the signature slot has none.
     */
    private lateinit var imgDeleteNationalIdFront : ImageView
    private lateinit var imgDeleteNationalIdBack : ImageView
    private lateinit var imgDeleteIdFirst: ImageView
    private lateinit var imgDeleteIdDescription: ImageView

    /**
     * Tappable slot containers; enableViews toggles them and dims them while an upload runs.
     */
    private lateinit var llNationalIdFront: FrameLayout
    private lateinit var llNationalIdBack: FrameLayout
    private lateinit var llIdFirst: FrameLayout
    private lateinit var llIdDescription: FrameLayout
    private lateinit var llSignature: FrameLayout

    /**
     * Path of the last picked file, written in the picker result and passed to uploadDocument.
     */
    private var path : String? = null

    /**
     * Server attachment ids of the current images, stored from the listing before each download
     * and sent to deleteDocument by the delete icons. This class makes a delete icon visible only
     * in the download response, which comes after that id is assigned.
     */
    private lateinit var nationalIdFrontAttachmentID: String
    private lateinit var nationalIdBackAttachmentID: String
    private lateinit var idFirstAttachmentID: String
    private lateinit var idDescriptionAttachmentID: String
    private lateinit var idSignatureAttachmentID: String

    /**
     * Adapter over messageQueue; handleSnack appends messages, and they are removed when the
     * adapter reports onItemSelect.
     */
    private lateinit var snackAdapter: SnackAdapter
    /**
     * Each message map holds a message text and a type of either message or error.
     */
    private val messageQueue = ArrayList<HashMap<String, String>>()
    private var rvSnack : RecyclerView? = null
    /**
     * Sent with every web-service call and set from the login response; each call uses token!!, so
     * it expects that response to have arrived.
     */
    private var token: String? = null
    private var uploading = false
    /**
     * Document code of the slot tapped last (1, 2, 3, 15 or 6), passed as a string with the
     * upload.
     */
    private var imgType = 0

    /**
     * True once a slot's image has downloaded, and while true a tap on that slot does not open the
     * picker. Upload and delete responses reset all five to false before reloading.
     */
    private var hasNationalIdFront: Boolean = false
    private var hasNationalIdBack: Boolean = false
    private var hasIdFirst: Boolean = false
    private var hasIdDescription: Boolean = false
    private var hasSignature: Boolean = false

    /**
     * File name of the last picked image, passed with the upload.
     */
    private var filename = ""
    /**
     * Request code for the runtime READ_EXTERNAL_STORAGE request made below API 30.
     */
    private val Request = 112
    private val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // Inflated without attaching; the container only supplies layout parameters.
         view = inflater.inflate(R.layout.fragment_documents, container, false)
        // Views must be bound before initViewModel, because its observers and first calls write to
        // them.
        initView(view)
        // The view model is fetched and every observer below is registered against the current
        // view lifecycle each time the view is created.
        initViewModel()
        return view
    }

    private fun initViewModel() {
        // ViewModelProvider(this) returns the same instance for this fragment across view
        // re-creations, so LiveData values it still holds are delivered again to the new observers
        // once they become active.
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        // Starts the chain: the login response observed next supplies the token.
        callLoginService()
        // A non-null login body stores its token and then requests the document listing, so every
        // later call has a token.
        wSViewModel!!.loginResponse.observe(viewLifecycleOwner) { body ->
            if (body != null) {
                token = body.token
                uploadedDocuments()
            }
        }
        // Listing handler; an entry whose code matches no branch is ignored.
        wSViewModel!!.uploadedDocumentsResponse().observe(viewLifecycleOwner) { body ->
            if (body != null) {
                body.result?.let { source ->
                    for (item in source) {
                        // Document codes: 1 national ID front, 2 national ID back, 3 ID first page, 15 ID description, 6 signature
                        when (item.codeId) {
                            1 -> {
                                // If uploaded, the id is stored, the overlay is shown and the
                                // bytes are requested with the code as request id so the download
                                // handler can route them back to this slot; otherwise the delete
                                // icon and overlay are hidden and the image is cleared. Codes 2, 3
                                // and 15 follow the same pattern.
                                if (item.isUploaded!!) {
                                    nationalIdFrontAttachmentID = item.attachmentId.toString()
                                    VISIBLE(llLoadingNationalIdFront)
                                    wSViewModel!!.downloadDocument(token!!, nationalIdFrontAttachmentID, 1)
                                } else {
                                    setViewsGoneSequentially(imgDeleteNationalIdFront, llLoadingNationalIdFront)
                                    imgNationalIdFront.setImageBitmap(null)
                                }
                            }
                            2 -> {
                                if (item.isUploaded!!) {
                                    nationalIdBackAttachmentID = item.attachmentId.toString()
                                    VISIBLE(llLoadingNationalIdBack)
                                    wSViewModel!!.downloadDocument(token!!, nationalIdBackAttachmentID, 2)
                                } else {
                                    setViewsGoneSequentially(imgDeleteNationalIdBack, llLoadingNationalIdBack)
                                    imgNationalIdBack.setImageBitmap(null)
                                }
                            }
                            3 -> {
                                if (item.isUploaded!!) {
                                    idFirstAttachmentID = item.attachmentId.toString()
                                    VISIBLE(llLoadingIdFirst)
                                    wSViewModel!!.downloadDocument(token!!, idFirstAttachmentID, 3)
                                } else {
                                    setViewsGoneSequentially(imgDeleteIdFirst, llLoadingIdFirst)
                                    imgIdFirst.setImageBitmap(null)
                                }
                            }
                            15 -> {
                                if (item.isUploaded!!) {
                                    idDescriptionAttachmentID = item.attachmentId.toString()
                                    VISIBLE(llLoadingIdDescription)
                                    wSViewModel!!.downloadDocument(token!!, idDescriptionAttachmentID, 15)
                                } else {
                                    setViewsGoneSequentially(imgDeleteIdDescription, llLoadingIdDescription)
                                    imgIdDescription.setImageBitmap(null)
                                }
                            }
                            6 -> {
                                // The signature slot has no delete icon and never shows its
                                // overlay here. A missing signature only hides the overlay.
                                if (item.isUploaded!!) {
                                    // The overlay made visible by uploadedDocuments stays until
                                    // the download response for code 6 hides it.
                                    idSignatureAttachmentID = item.attachmentId.toString()
                                    wSViewModel!!.downloadDocument(token!!, idSignatureAttachmentID, 6)
                                } else {
                                    ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingSignature)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each entry pairs the request id given to downloadDocument, which is the document code,
        // with the raw image bytes.
        wSViewModel!!.downloadDocumentResponse().observe(viewLifecycleOwner) { response ->
            Log.d("downloaded", "true")
            for ((requestID, data) in response) {
                // BitmapFactory returns null for bytes it cannot decode, and setImageBitmap(null)
                // then clears the slot.
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                when (requestID) {
                    1 -> {
                        imgNationalIdFront.setImageBitmap(bitmap)
                        // Marks the slot as filled so a tap no longer opens the picker; the delete
                        // icon is the way to clear it.
                        hasNationalIdFront = true
                        ir.alvevia.app.utils.VisibilityHelper.VISIBLE(imgDeleteNationalIdFront)
                        ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingNationalIdFront)
                    }

                    2 -> {
                        imgNationalIdBack.setImageBitmap(bitmap)
                        hasNationalIdBack = true
                        ir.alvevia.app.utils.VisibilityHelper.VISIBLE(imgDeleteNationalIdBack)
                        ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingNationalIdBack)
                    }

                    3 -> {
                        imgIdFirst.setImageBitmap(bitmap)
                        hasIdFirst = true
                        ir.alvevia.app.utils.VisibilityHelper.VISIBLE(imgDeleteIdFirst)
                        ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingIdFirst)
                    }

                    15 -> {
                        imgIdDescription.setImageBitmap(bitmap)
                        hasIdDescription = true
                        ir.alvevia.app.utils.VisibilityHelper.VISIBLE(imgDeleteIdDescription)
                        ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingIdDescription)
                    }

                    // The signature slot has no delete icon, so only its overlay is hidden.
                    6 -> {
                        ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingSignature)
                        imgSignature.setImageBitmap(bitmap)
                        hasSignature = true
                    }
                }
            }
        }
        // Runs on each upload response without reading the body.
        wSViewModel!!.uploadDocumentResponse().observe(viewLifecycleOwner) { body ->
            uploading = false
            // Re-enables the slots that were disabled when the upload began.
            enableViews(true)
            Log.d("Updating", "finished")
            // All flags are cleared, not only the uploaded slot's; the reload that follows sets
            // them again for each slot whose download arrives.
            hasNationalIdFront = false
            hasNationalIdBack = false
            hasIdFirst = false
            hasIdDescription = false
            hasSignature = false
            // Shows every overlay again and requests a new listing, so the new attachment id is
            // read back from the server.
            uploadedDocuments()
            // Queued as an entry of type message at the end of the snack list.
            val data = HashMap<String, String>()
            data["message"] = "مدرک بارگزاری شد"
            data["type"] = "message"
            handleSnack(data)
            progressNationalIdFront.text = ""
            progressNationalIdBack.text = ""
            progressIdFirst.text = ""
            progressIdDescription.text = ""
            progressSignature.text = ""
        }
        // Delete success, body unread: the same flag reset as after an upload.
        wSViewModel!!.deleteDocumentResponse().observe(viewLifecycleOwner) { body ->
            val data = HashMap<String, String>()
            data["message"] = "حذف مدرک با موفقیت انجام شد"
            data["type"] = "message"
            handleSnack(data)
            hasNationalIdFront = false
            hasNationalIdBack = false
            hasIdFirst = false
            hasIdDescription = false
            hasSignature = false
           // The reload is posted to the main thread 500 ms later; until then the overlay shown by
           // the delete tap stays visible.
           val handler = Handler(Looper.getMainLooper())
             handler.postDelayed({
                 uploadedDocuments()
             }, 500)
        }
        // On a delete failure the listing is requested through the view model directly, not
        // through uploadedDocuments, so overlays are not shown again; the overlay from the delete
        // tap stays until that slot's document downloads. The string form of the error body
        // becomes the message.
        wSViewModel!!.deleteDocumentError().observe(viewLifecycleOwner) { body ->
            wSViewModel!!.uploadedDocuments(token!!)
            val data = HashMap<String, String>()
            data["message"] = body.toString()
            data["type"] = "error"
            handleSnack(data)
        }
        wSViewModel!!.uploadDocumentProgress().observe(viewLifecycleOwner) { progress ->
        }
    }
    /**
     * Shows every slot's overlay before listing; each is hidden later, either by that slot's
     * download response or, for a missing document, by the listing handler. Needs token to be set.
     */
    private fun uploadedDocuments(){
        llLoadingNationalIdFront.visibility = View.VISIBLE
        llLoadingNationalIdBack.visibility = View.VISIBLE
        llLoadingIdFirst.visibility = View.VISIBLE
        llLoadingSignature.visibility = View.VISIBLE
        llLoadingIdDescription.visibility = View.VISIBLE
        wSViewModel!!.uploadedDocuments(token!!)
    }
    /**
     * Calls callLogin with empty strings, a zero, and doRequest and slave both false; this class
     * reads the token only from loginResponse.
     */
    private fun callLoginService(){
        wSViewModel!!.callLogin("", "", 0, "", "",
            doRequest = false,
            slave = false
        )
    }
    /**
     * Binds every view and wires the clicks; the listeners read wSViewModel and token only when
     * tapped, so binding before initViewModel runs works.
     */
    private fun initView(view: View) {
        llLoading = view.findViewById(R.id.ll_loading)
        rvSnack = view.findViewById(R.id.rv_snack)
        initSnackRecycler()
        llLoadingNationalIdFront = view.findViewById(R.id.ll_loading_nationalid_front)
        llLoadingNationalIdBack = view.findViewById(R.id.ll_loading_nationalid_back)
        llLoadingIdFirst = view.findViewById(R.id.ll_loading_id_first)
        llLoadingIdDescription = view.findViewById(R.id.ll_loading_id_description)
        llLoadingSignature =  view.findViewById(R.id.ll_loading_signature)
        progressNationalIdFront = view.findViewById(R.id.progress_national_id_front)
        progressNationalIdBack = view.findViewById(R.id.progress_national_id_back)
        progressIdFirst = view.findViewById(R.id.progress_id_first)
        progressIdDescription = view.findViewById(R.id.progress_id_description)
        progressSignature =  view.findViewById(R.id.progress_signature)
        imgNationalIdFront = view.findViewById(R.id.img_nationalid_front)
        imgNationalIdBack  = view.findViewById(R.id.img_nationalid_back)
        imgIdFirst  = view.findViewById(R.id.img_id_first)
        imgIdDescription  = view.findViewById(R.id.img_id_descriptions)
        imgSignature  = view.findViewById(R.id.img_signature)
        imgDeleteNationalIdFront = view.findViewById(R.id.img_delete_nationalid_front)
        imgDeleteNationalIdBack = view.findViewById(R.id.img_delete_nationalid_back)
        imgDeleteIdFirst = view.findViewById(R.id.img_delete_id_first)
        imgDeleteIdDescription = view.findViewById(R.id.img_delete_id_description)
        // A delete tap sends the stored attachment id and shows that slot's overlay until the
        // delete response starts a reload.
        imgDeleteNationalIdFront.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, nationalIdFrontAttachmentID)
            VISIBLE(llLoadingNationalIdFront)
        }
        imgDeleteNationalIdBack.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, nationalIdBackAttachmentID)
            VISIBLE(llLoadingNationalIdBack)
        }
        imgDeleteIdFirst.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, idFirstAttachmentID)
            VISIBLE(llLoadingIdFirst)
        }
        imgDeleteIdDescription.setOnClickListener {
            wSViewModel!!.deleteDocument(token!!, idDescriptionAttachmentID)
            VISIBLE(llLoadingIdDescription)
        }
        llNationalIdFront = view.findViewById(R.id.ll_nationalid_front)
        llNationalIdBack = view.findViewById(R.id.ll_nationalid_back)
        llIdFirst = view.findViewById(R.id.ll_id_first)
        llIdDescription = view.findViewById(R.id.ll_id_descriptions)
        llSignature = view.findViewById(R.id.ll_signature)
        // On a slot tap, selectedImage is recorded in every case, but the code is set and the
        // picker opened only when the slot has no downloaded image.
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
     * From API 30 the code checks all-files access through Environment.isExternalStorageManager;
     * lower levels use the READ_EXTERNAL_STORAGE runtime permission. In both cases the picker
     * opens at once only if access is already held; otherwise only the request is made here.
     */
    private fun checkPermissionAndPick() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                pickMedia()
            } else {
                requestPermission()
            }
        }else{
            // hasPermissions returns true when context is null, so a detached fragment goes
            // straight to pickMedia.
            if (!hasPermissions(context, *PERMISSIONS)) {
                ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, Request)
            } else {
                pickMedia()
            }
        }
    }

    /**
     * Both branches append at the end, because on an empty queue index 0 equals the size. Example:
     * with 2 messages queued, the new one goes to index 2 and the adapter is told of an insert at
     * 2.
     */
    private fun handleSnack(data: HashMap<String, String>) {
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

    private fun initSnackRecycler() {
        // The adapter receives this same list, so the insert and remove notifications here must
        // match the changes made to it.
        snackAdapter = SnackAdapter(messageQueue, object : OnItemListener {
            override fun onItemClick(type: String, position: Int, price: String) {}
            override fun onItemSelect(position: Int) {
                // A position no longer in the list makes removeAt throw; the exception is caught
                // and ignored, and the list stays unchanged.
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                }
            }
        })
        val layoutManager = LinearLayoutManager(context)
        rvSnack!!.adapter = snackAdapter
        rvSnack!!.layoutManager = layoutManager
        // Animations are off, so inserts and removals show at once.
        rvSnack!!.itemAnimator = null
    }

    /**
     * Opens the system screen for granting all-files access, first aimed at this package through a
     * package: URI; if starting that intent throws, it falls back to the general screen. Both use
     * request code 2296.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data =
                    Uri.parse(String.format("package:%s", requireContext().packageName))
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
    /**
     * Opens the gallery for images on external storage; the result goes to
     * someActivityResultLauncher, whose callback reads the selectedImage and imgType set by the
     * tap.
     */
    private fun pickMedia() {
        val intent = Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        someActivityResultLauncher.launch(intent)
    }
    /**
     * Returns false at the first permission not granted; with a null context the loop is skipped
     * and the result is true.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
    /**
     * The signature slot has no delete icon, so only its container is toggled. Disabled slots are
     * dimmed to alpha 0.3 and enabled ones go back to 1.
     */
    private fun enableViews(state: Boolean) {
        llNationalIdFront.isEnabled = state
        llNationalIdBack.isEnabled = state
        llIdFirst.isEnabled = state
        llIdDescription.isEnabled = state
        llSignature.isEnabled = state
        imgDeleteNationalIdFront.isEnabled = state
        imgDeleteNationalIdBack.isEnabled = state
        imgDeleteIdFirst.isEnabled = state
        imgDeleteIdDescription.isEnabled = state
        val alpha = if (!state) 0.3f else 1f
        llNationalIdFront.alpha = alpha
        llNationalIdBack.alpha = alpha
        llIdFirst.alpha = alpha
        llIdDescription.alpha = alpha
        llSignature.alpha = alpha
    }
    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row,
     * closing the cursor before returning; it returns null when the query yields no cursor.
     */
    private fun getPath(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = requireContext().contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val result = cursor.getString(columnIndex)
            cursor.close()
            return result
        }
        return null
    }
    /**
     * Hides the overlay of whichever slot selectedImage points to; called when a pick gives no
     * usable file.
     */
    private fun hideSelectedLoading() {
        when (selectedImage) {
            imgNationalIdFront -> ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingNationalIdFront)
            imgNationalIdBack -> ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingNationalIdBack)
            imgIdFirst -> ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingIdFirst)
            imgIdDescription -> ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingIdDescription)
            imgSignature -> ir.alvevia.app.utils.VisibilityHelper.GONE(llLoadingSignature)
        }
    }
    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created and before it starts, as the Activity Result API requires.
     */
    private var someActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_CANCELED) {
            // Any result except RESULT_CANCELED goes ahead, and the tapped slot's overlay is shown
            // first.
            if (selectedImage == imgNationalIdFront)
                VISIBLE(llLoadingNationalIdFront)
            if (selectedImage == imgNationalIdBack)
                VISIBLE(llLoadingNationalIdBack)
            if (selectedImage == imgIdFirst)
                VISIBLE(llLoadingIdFirst)
            if (selectedImage == imgIdDescription)
                VISIBLE(llLoadingIdDescription)
            if (selectedImage == imgSignature)
                VISIBLE(llLoadingSignature)
            val resultIntent = result.data
            // If the result has no data Uri or no path is found, fpath is null, the overlay shown
            // above is hidden and no upload starts.
            val fpath = resultIntent!!.data?.let { getPath(it) }
            // Kept in the field so that uploadDocument gets this same path.
            path = fpath
            if (fpath == null) {
                hideSelectedLoading()
                return@registerForActivityResult
            }
            val f = File(fpath)
            // If the file does not exist, the overlay shown above is hidden, a message is shown
            // and no upload starts.
            if (f.exists()) {
                // Decodes the whole file on the main thread to preview the pick in its slot before
                // the upload result arrives.
                val b = BitmapFactory.decodeFile(f.absolutePath)
                selectedImage.setImageBitmap(b)
                filename = f.name
                uploading = true
                // All slots and delete icons stay disabled until the upload response re-enables
                // them.
                enableViews(false)
                // Passes the slot's code as a string; these are the same codes the listing and
                // download handlers use.
                wSViewModel!!.uploadDocument(token!!, path!!, filename, imgType.toString(), context)
            } else {
                hideSelectedLoading()
                val data = HashMap<String, String>()
                data["message"] = "فایل انتخاب شده یافت نشد"
                data["type"] = "error"
                handleSnack(data)
            }

        }
    }
}
