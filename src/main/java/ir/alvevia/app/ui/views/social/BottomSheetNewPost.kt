/*
 * Builds a new social post from a bottom sheet: description text, an optional gallery image, one
 * investment strategy and one category, then sends it through WebServiceViewModel.insertPost. When
 * its view is built, the sheet asks the web service view model for investment and category types
 * and copies the answers into local lists, which the strategy and category picker sheets read when
 * they open. Picker and image choices are kept in fields (path, fileName, selectedStrategy,
 * selectedCategoryList), and the confirm button reads them. The outcome of the post goes to the
 * shared SocialViewModel through close(true) or close(false) before the sheet dismisses itself.
 * onStart adds a keyboard layout listener and onStop removes it.
 */
package ir.alvevia.app.ui.views.social

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CategoryTypeModel
import ir.alvevia.app.models.InvestmentTypeModel
import ir.alvevia.app.models.ProfileDetailModel
import ir.alvevia.app.models.SearchModel
import ir.alvevia.app.ui.adapter.CategoryListAdapter
import ir.alvevia.app.ui.adapter.CategoryTypeAdapter
import ir.alvevia.app.ui.adapter.InvestmentTypeAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.SearchViewModel
import ir.alvevia.app.ui.viewmodels.SocialViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment
import ir.alvevia.app.utils.ScalingUtilities
import ir.alvevia.app.utils.VisibilityHelper
import ir.alvevia.app.utils.UrlManager
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import java.util.UUID
import com.google.android.material.R as MaterialR

/**
 * The type value picks what happens 300 ms after the view is built: 1 opens the image picker, 2
 * the strategy picker and 3 the category picker. For 0 the description gets focus and the keyboard
 * opens. Any other value does neither.
 */
class BottomSheetNewPost(
    var token: String?,
    var it: ProfileDetailModel,
    var socialViewModel: SocialViewModel,
    var type: Int = 0
) : BottomSheetDialogFragment() {
    /**
     * The system re-creates the sheet through this constructor; onCreate then takes the token and
     * profile back from the arguments, and the view model from the host that made it. The
     * re-created sheet opens as type 0, so it does not open a picker again.
     */
    constructor() : this(null, ProfileDetailModel(), SocialViewModel())

    /**
     * Writes the token and the profile, as Gson JSON, into the fragment arguments so onCreate can
     * read them back after re-creation. The view model cannot go into a Bundle, so it is not
     * stored here.
     */
    init {
        arguments = Bundle().apply {
            putString("token", token)
            putString("profile", Gson().toJson(it))
        }
    }

    /**
     * The category picker removes the first entry before adding its choice, so a choice made there
     * leaves exactly one category in this list. That list is sent as-is with the post.
     */
    private var selectedCategoryList: ArrayList<CategoryTypeModel> = arrayListOf()
    private var categoryListAdapter: CategoryListAdapter? = null
    /**
     * Holds the code of the chosen investment type. It is 0 when nothing is chosen or after the
     * strategy chip is tapped away, and it is sent as its decimal string.
     */
    private var selectedStrategy = 0
    private lateinit var editText: EditText
    private lateinit var bottomSheetDialog: View
    private lateinit var rvCategoryList: RecyclerView
    private lateinit var txtStrategy: TextView
    private lateinit var imgDelete: ImageView
    private lateinit var cvImage: CardView
    private lateinit var img: ImageView
    private lateinit var edtDesc: EditText
    private lateinit var cvStrategy: LinearLayout
    private lateinit var llLoadingBuy: LinearLayout
    private lateinit var selectedSearchModel: SearchModel
    private lateinit var edtSearch: TextView
    private lateinit var imgAddImage: ImageView
    private lateinit var btnConfirm: TextView
    private lateinit var llLoading: LinearLayout
    private lateinit var txtRule: TextView
    private lateinit var llRule: LinearLayout
    private lateinit var rvSnack: RecyclerView
    private lateinit var snackAdapter: SnackAdapter
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var searchViewModel: SearchViewModel

    /**
     * Both lists start empty and are refilled in place by the response observers in onViewCreated.
     * A picker opened before the response arrives gets the still-empty list.
     */
    private var investmentTypeList: ArrayList<InvestmentTypeModel> = arrayListOf()
    private var categoryList: ArrayList<CategoryTypeModel> = arrayListOf()

    private var stockSearchFragment: StockSearchFragment? = null

    private var strategy: Int = 1

    private var isin: String = ""

    private val REQUEST_CODE_PICK_IMAGE = 2
    /**
     * Request code passed with the runtime READ_EXTERNAL_STORAGE request below API 30.
     */
    private val REQUEST = 112

    /**
     * path is the absolute file path of the picked image, read from the MediaStore DATA column. It
     * is null when no image is picked or after delete. fileName is the last segment of that path.
     */
    private var path: String? = null
    private var fileName: String? = null

    private lateinit var wSViewModel: WebServiceViewModel

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Registered as a property initializer so registration happens before the fragment starts,
     * which the Activity Result API requires. Only RESULT_CANCELED is 0, so any other result code
     * is treated as a completed pick.
     */
    private val someActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> //you will get result here in result.data
        if (result.resultCode != 0) {
            path = getPath(result.data!!.data)
            path?.apply {
                val file = File(this)
                fileName = file.name
                // path and fileName stay set even when the file is missing. Only the preview and
                // the add button depend on this check. Disabling the add button allows one image
                // until imgDelete enables it again.
                if (file.exists()) {
                    cvImage.visibility = View.VISIBLE
                    Picasso.get().load(file).fit().centerInside().into(img)
                    imgAddImage.isEnabled = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the BottomSheetDialog theme
        // to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Arguments are read back only when there is saved state, that is on re-creation. A fresh
        // instance keeps its constructor values. SocialViewModel is taken from the activity scope,
        // so it is the instance the host shares.
        if (savedInstanceState != null) {
            token = requireArguments().getString("token")
            it = Gson().fromJson(requireArguments().getString("profile"), ProfileDetailModel::class.java)
            socialViewModel = ViewModelProvider(requireActivity()).get(SocialViewModel::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // here is some kind of a trick to get full expanded BottomSheet
        val dialog = dialog

        if (dialog != null) {
            // The dialog exists by onStart. Forcing MATCH_PARENT height and STATE_EXPANDED makes
            // the sheet fill the screen instead of stopping at its peek height.
            val bottomSheet = dialog.findViewById<View>(MaterialR.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        val llBuy = dialog?.findViewById<LinearLayout>(R.id.fl_buy)
        val activityRootView = dialog?.window?.decorView?.findViewById<View>(android.R.id.content)

        if (activityRootView != null) {
            val viewTreeObserver = activityRootView.viewTreeObserver

            // move the buy bar above the keyboard while it is shown
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                val rootHeight = activityRootView.rootView.height
                val r = Rect()
                activityRootView.getWindowVisibleDisplayFrame(r)
                // heightDiff is the part of the root hidden below the visible frame. For example,
                // with a root of 2000 px and a visible bottom of 1200 px, the diff is 800 px,
                // which is above the 15% threshold of 300 px. The keyboard counts as open and the
                // bar moves up by 870 px. A 100 px navigation bar stays under the threshold and
                // leaves the bar in place.
                val heightDiff = rootHeight - r.bottom

                if (heightDiff > (rootHeight * 0.15)) {
                    if (llBuy != null) {
                        llBuy.translationY = -heightDiff.toFloat() - 70
                    }
                    // While the keyboard is open, the rule text is swapped for llRule, whose click
                    // opens the rule sheet.
                    txtRule.visibility = View.GONE
                    llRule.visibility = View.VISIBLE
                } else {
                    if (llBuy != null) {
                        llBuy.translationY = 0F
                    }
                    txtRule.visibility = View.VISIBLE
                    llRule.visibility = View.GONE
                }
            }
            // The listener is kept so onStop can remove it. onStart runs every time the sheet
            // becomes visible, so without removal each start would add another listener.
            layoutListener = listener
            viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }
    }

    override fun onStop() {
        layoutListener?.let { listener ->
            dialog?.window?.decorView?.findViewById<View>(android.R.id.content)
                ?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // bottomSheetDialog is the inflated root View, not a dialog. The other views of the sheet
        // are found through it.
        bottomSheetDialog = inflater.inflate(R.layout.bottom_sheet_social_new_post, container, false)
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        llLoading = view.findViewById(R.id.ll_loading)
        txtRule = view.findViewById(R.id.txt_rule)

        llRule = view.findViewById(R.id.ll_rule)


        llRule.setOnClickListener {
            showBottomSheetRuleDialog(llRule.context)
        }


        editText = view.findViewById(R.id.edt_desc)

        // focus and show keyboard
        editText.postDelayed({
            // Only the plain text-entry mode raises the keyboard. The picker modes open their own
            // sheets instead.
            if (type == 0) {
                editText.requestFocus()
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 300)

        btnConfirm = bottomSheetDialog.findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            val desc = editText.text.toString()

            // Copying the mutable field to a local lets Kotlin smart-cast it. With no image, both
            // filePath and file are empty strings. fileName is set together with path in the
            // launcher, so it is not null here.
            val path1 = path
            val filePath = if (path1 != null) path1 else ""
            val file = if (path1 != null) fileName.toString() else ""

            if (editText.hasFocus()) {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard state, so it is called only while the IME is
                // accepting text. That way it hides the keyboard and never opens it.
                if (imm.isAcceptingText) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                editText.clearFocus()
            }
            // The loading view stays visible until insertPostResponse or insertPostError fires.
            // Both observers hide it. token!! throws if no token was given.
            VisibilityHelper.VISIBLE(llLoading)
            wSViewModel.insertPost(
                token!!, filePath, file, selectedStrategy.toString(), "",
                selectedCategoryList, desc
            )
        }

        cvImage = bottomSheetDialog.findViewById(R.id.cv_img)
        img = bottomSheetDialog.findViewById(R.id.img)
        rvCategoryList = bottomSheetDialog.findViewById(R.id.rv_dideban_groups)

        // rvCategoryList must be assigned before this call, because the recycler setup attaches
        // its adapter to it.
        initCategoryListRecycler()


        cvStrategy = bottomSheetDialog.findViewById(R.id.cv_strategy)
        // Tapping the strategy chip hides it and resets the stored code to 0, so no strategy is
        // sent.
        cvStrategy.setOnClickListener {
            cvStrategy.visibility = View.GONE
            selectedStrategy = 0
        }

        txtStrategy = bottomSheetDialog.findViewById(R.id.txt_strategy)
        imgDelete = bottomSheetDialog.findViewById(R.id.img_delete)
        imgDelete.setOnClickListener {
            imgAddImage.isEnabled = true
            cvImage.visibility = View.GONE
            // After delete, confirm sends empty path and file strings, and the add button is
            // enabled again.
            fileName = ""
            path = null
        }

        imgAddImage = bottomSheetDialog.findViewById(R.id.img_image)
        imgAddImage.setOnClickListener {
            addImage()
        }

        bottomSheetDialog.findViewById<ImageView>(R.id.img_strategy).setOnClickListener {
            addStrategy()
        }

        bottomSheetDialog.findViewById<ImageView>(R.id.img_category).setOnClickListener {
            addCategory()
        }

        val txtViewProfileLogo: TextView? = view.findViewById(R.id.tv_author_logo)
        val imgViewProfile: ImageView? = view.findViewById(R.id.img_profile)
        val txtAuthorName: TextView? = view.findViewById(R.id.tv_author_name)

        txtAuthorName!!.text = it.userName
        // Without a picture, the user name is shown as text in place of the image.
        if (it.picture == null) {
            txtViewProfileLogo!!.visibility = View.VISIBLE
            txtViewProfileLogo.text = it.userName
        } else {
            txtViewProfileLogo!!.visibility = View.GONE
            val socialProfilePictureLink = UrlManager.at("https://socialcore.example/api/image/profile/" + it.picture)

            val picasso: RequestCreator = Picasso.get().load(socialProfilePictureLink).fit().centerCrop()
            picasso.into(imgViewProfile!!)
        }

        // This view model is scoped to this fragment, so its requests and responses live and end
        // with this sheet.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        wSViewModel.investmentType(token!!)
        wSViewModel.categoryType(token!!)

        wSViewModel.investmentTypeResponse().observe(this) { investmentTypeModels ->
            investmentTypeModels?.let {
                // clear and addAll keep the same list instance, so the field a picker later reads
                // always points at the latest data.
                investmentTypeList.clear()
                investmentTypeList.addAll(it)
            }
        }

        wSViewModel.categoryTypeResponse().observe(this) { categoryTypeModels ->
            categoryTypeModels?.let {
                categoryList.clear()
                categoryList.addAll(categoryTypeModels)
            }
        }
        // Success and failure both hide the loading view and dismiss the sheet. Only the flag
        // given to socialViewModel.close tells the host which outcome occurred.
        wSViewModel.insertPostResponse().observe(this) {
            socialViewModel.close(true)
            VisibilityHelper.GONE(llLoading)
            dismiss()
        }
        wSViewModel.insertPostError().observe(this) {
            VisibilityHelper.GONE(llLoading)
            socialViewModel.close(false)
            dismiss()
        }

        bottomSheetDialog.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        // Runs on the main looper 300 ms after view creation and opens the picker named by type.
        // Other values do nothing here.
        Handler().postDelayed({
            when (type) {
                1 -> {
                    addImage()
                }
                2 -> {
                    addStrategy()
                }
                3 -> {
                    addCategory()
                }
            }
        }, 300)
    }

    private fun addCategory() {
        // Hides the keyboard the same way as confirm does, so the picker sheet does not open under
        // it, then shows the categories loaded so far.
        if (editText.hasFocus()) {
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            editText.clearFocus()
        }
        showBottomSheetCategory(categoryList)
    }

    private fun addStrategy() {
        // Same keyboard handling as addCategory, then opens the strategy picker with the
        // investment types loaded so far.
        if (editText.hasFocus()) {
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            editText.clearFocus()
        }
        showBottomSheetStrategy(investmentTypeList)
    }

    private fun addImage() {
        if (editText.hasFocus()) {
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            editText.clearFocus()
        }

        //check permission exists
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                pickMedia()
            } else {
                requestPermission()
            }
        } else {
            // Below API 30, the runtime permission is requested when missing. The picker is
            // launched only if the permission is already granted, so the user taps again after
            // granting.
            if (!hasPermissions(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    Array(1) { Manifest.permission.READ_EXTERNAL_STORAGE },
                    REQUEST
                )
            } else {
                pickMedia()
            }
        }

    }

    /**
     * initialize snack adapter
     */
    private fun initSnackRecycler() {
        // Selecting a snack entry removes it. Any exception, such as a stale position, is
        // swallowed so a double tap does nothing.
        val onItemListener: OnItemListener = object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (ignore: Exception) {

                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {
            }
        }

        snackAdapter = SnackAdapter(messageQueue, onItemListener)
        val linearLayoutManager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        // A null item animator makes the insert and remove notifications update the list without
        // animation.
        rvSnack.itemAnimator = null
    }

    /**
     * set snack message
     */
    fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()

        // Both branches append at the end. For example, with 2 queued messages the new one goes to
        // index 2 and notifyItemInserted(2) is sent. With an empty queue it goes to index 0.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }

    private fun pickMedia() {
        // ACTION_PICK on the external images collection opens a gallery chooser. Its result
        // arrives in someActivityResultLauncher.
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        someActivityResultLauncher.launch(pickPhoto)
    }

    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // With a null context no check is made and the method reports true. It also reports true
        // for an empty permission list, and it returns false at the first permission not granted.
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
     * handle permission system
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            // The app-specific all-files access screen is opened first with a package: URI. If
            // starting it throws, the general all-files access list is opened instead. Both use
            // request code 2296.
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
            //below android 11
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            startActivityForResult(intent, 2296)
        }
    }

    /**
     * file path getter
     */
    private fun getPath(uri: Uri?): String? {
        // Reads the DATA column of the first row for the URI and closes the cursor. It returns
        // null when the resolver gives no cursor, and it throws if uri is null.
        val projection =
            arrayOf(MediaStore.Images.Media.DATA)
        val cursor = requireContext().contentResolver.query(uri!!, projection, null, null, null)
        var path: String? = null
        if (cursor != null) {
            val column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            path = cursor.getString(column_index)
            cursor.close()
        }
        return path
    }

    /**
     * decode file and compare its size with the default one;
     * within it keep the original file, else save a scaled and compressed copy
     */
    private fun decodeFile(path: String): String {
        val defWidth = 400
        val defHeight = 600
        var scaledPath: String? = null

        try {

            val unscaledBitmap =
                ScalingUtilities.decodeFile(
                    path,
                    defWidth, defHeight, ScalingUtilities.ScalingLogic.FIT
                )

            if (unscaledBitmap.width <= defWidth && unscaledBitmap.height <= defHeight) {
                val extr = Environment.getExternalStorageDirectory().toString()
                val mFolder = File("$extr/NewPost")
                if (!mFolder.exists()) {
                    mFolder.mkdir()
                }

                fileName = UUID.randomUUID().toString() + ".png"

                unscaledBitmap.recycle()
                return path
            }

            // Part 2: Scale image
            val scaledBitmap =
                ScalingUtilities.createScaledBitmap(
                    unscaledBitmap,
                    defWidth, defHeight, ScalingUtilities.ScalingLogic.FIT
                )

            // Store to tmp file

            val extr = Environment.getExternalStorageDirectory().toString()
            val mFolder = File("$extr/NewPost")
            if (!mFolder.exists()) {
                mFolder.mkdir()
            }

            fileName = UUID.randomUUID().toString() + ".png"

            val mFile = File(mFolder.absolutePath, fileName)
            scaledPath = mFile.absolutePath

            try {

                val fos = FileOutputStream(mFile)

                scaledBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 75, fos)

                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            scaledBitmap.recycle()
        } catch (e: Throwable) {
        }
        return scaledPath ?: path
    }

    private fun showBottomSheetStrategy(modelList: ArrayList<InvestmentTypeModel>) {
        // A fresh picker dialog is built on each call, with the soft input set to adjust-resize
        // and always visible.
        val bottomSheetDialog = BottomSheetDialog(
            requireContext(), R.style.BottomSheetDialog
        )

        bottomSheetDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        bottomSheetDialog.setContentView(
            layoutInflater.inflate(
                R.layout.bottom_sheet_strategy, null
            )
        )

        val rvGateway = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)

        val adapter = InvestmentTypeAdapter(modelList, object : OnItemListener {
            // Picking an item shows the strategy chip with its description, stores its code for
            // confirm and closes the picker.
            override fun onItemSelect(position: Int) {
                cvStrategy.visibility = View.VISIBLE
                txtStrategy.text = modelList[position].description
                selectedStrategy = modelList[position].code
                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })

        val llManager = LinearLayoutManager(context)
        // requireNonNull throws if the layout has no rv_gateway, instead of going on with a null
        // view.
        Objects.requireNonNull(rvGateway)!!.adapter = adapter
        rvGateway!!.layoutManager = llManager
        rvGateway.itemAnimator = null

        adapter.setDataSource(modelList)

        bottomSheetDialog.show()
    }

    private fun showBottomSheetCategory(modelList: ArrayList<CategoryTypeModel>) {
        val bottomSheetDialog = BottomSheetDialog(
            requireContext(), R.style.BottomSheetDialog
        )

        bottomSheetDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        bottomSheetDialog.setContentView(
            layoutInflater.inflate(
                R.layout.bottom_sheet_category, null
            )
        )

        val rvGateway = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_gateway)

        val adapter = CategoryTypeAdapter(modelList, object : OnItemListener {
            // Replaces any earlier choice: the first entry is removed, the new one added, and the
            // chip list under the text refreshed.
            override fun onItemSelect(position: Int) {
                rvCategoryList.visibility = View.VISIBLE
                if (selectedCategoryList.size > 0) selectedCategoryList.removeAt(0)
                selectedCategoryList.add(modelList[position])
                categoryListAdapter!!.setDataSource(selectedCategoryList)
                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
            }
        })

        val llManager = LinearLayoutManager(context)
        Objects.requireNonNull(rvGateway)!!.adapter = adapter
        rvGateway!!.layoutManager = llManager
        rvGateway.itemAnimator = null

        adapter.setDataSource(modelList)

        bottomSheetDialog.show()
    }

    /**
     * initialize category list element adapter
     */
    private fun initCategoryListRecycler() {
        // The null guard builds the adapter only once per fragment instance, so later calls keep
        // the existing adapter and its listener.
        if (categoryListAdapter == null) {

            val onItemListener: OnItemListener = object : OnItemListener {
                override fun onItemSelect(position: Int) {
                    // Tapping a chip removes that category. When the list becomes empty, the
                    // recycler is hidden instead of refreshed, so its stale chip is never shown.
                    selectedCategoryList.removeAt(position)
                    if (selectedCategoryList.size > 0) {
                        categoryListAdapter!!.setDataSource(selectedCategoryList)
                    } else {
                        rvCategoryList.visibility = View.GONE
                    }
                }

                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {
                }
            }

            categoryListAdapter = CategoryListAdapter(arrayListOf(), onItemListener, 2)
            // The chip list scrolls horizontally. The 2 passed to CategoryListAdapter is taken as
            // given.
            val mLayoutManager = LinearLayoutManager(G.context, RecyclerView.HORIZONTAL, false)
            rvCategoryList.adapter = categoryListAdapter
            rvCategoryList.layoutManager = mLayoutManager
        }
    }


    private fun showBottomSheetRuleDialog(context: Context) {
        // Shows the static rule layout in its own sheet, with no listeners attached.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_rule, null)

        val bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

}
