/*
 * Shows a post's comments in a full-height bottom sheet, lets the user add a comment or delete
 * one, and stacks short confirmation messages in a second list. The constructor values are copied
 * into the fragment arguments so onCreate can read them back after re-creation. onViewCreated
 * starts a fetch through WebServiceViewModel and observes three responses. Each add or delete
 * response triggers a fresh fetch, calls closeComment(true) on SocialViewModel and queues a
 * message through handleSnack. initSnackRecycler has to run before handleSnack, because it assigns
 * rvSnack, messageQueue and snackAdapter.
 */
package ir.alvevia.app.ui.views.social

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CommentsModel
import ir.alvevia.app.models.ProfileDetailModel
import ir.alvevia.app.ui.adapter.CommentsAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.SocialViewModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.VisibilityHelper
import ir.alvevia.app.utils.UrlManager

/**
 * Every request forces socialToken with !!, so a null token throws at the first fetch in
 * onViewCreated.
 */
class BottomSheetComments(
    var pos: Int,
    var id: String,
    var socialToken: String?,
    var profileDetailsModel: ProfileDetailModel,
    var socialViewModel: SocialViewModel
) : BottomSheetDialogFragment() {
    /**
     * The system re-creates the sheet through this constructor; onCreate then takes the post, token
     * and profile back from the arguments, and the view model from the host that made it.
     */
    constructor() : this(0, "", null, ProfileDetailModel(), SocialViewModel())

    /**
     * The profile is stored as Gson JSON because the Bundle carries it as a plain string.
     */
    init {
        arguments = Bundle().apply {
            putInt("pos", pos)
            putString("id", id)
            putString("socialToken", socialToken)
            putString("profile", Gson().toJson(profileDetailsModel))
        }
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so its requests and responses
     * belong to this sheet alone.
     */
    private lateinit var wSViewModel: WebServiceViewModel
    /**
     * Backs both the adapter data and the position lookup in onItemSelect, so delete positions
     * index this list.
     */
    private val commentsList: ArrayList<CommentsModel.Item> = ArrayList()
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var rvComments: RecyclerView

    private lateinit var llPlaceHolder: LinearLayout
    private lateinit var llLoading: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Fields are restored only on re-creation; on a first creation the constructor values are
        // used as they are.
        if (savedInstanceState != null) {
            pos = requireArguments().getInt("pos")
            id = requireArguments().getString("id")!!
            socialToken = requireArguments().getString("socialToken")
            profileDetailsModel = Gson().fromJson(requireArguments().getString("profile"), ProfileDetailModel::class.java)
            socialViewModel = ViewModelProvider(requireActivity()).get(SocialViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_comment, container, false)
    }

    /**
     * Makes the sheet full height and opens it expanded; skipCollapsed means a downward drag hides
     * it rather than stopping at a peek height. The !! throws if the dialog has no
     * design_bottom_sheet view.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val bottomSheet =
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        BottomSheetBehavior.from(bottomSheet).isDraggable = true
        BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llLoading = view.findViewById(R.id.ll_loading)
        llPlaceHolder = view.findViewById(R.id.ll_placeholder)
        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)
        // The fetch starts before the observers attach; LiveData still hands the latest value to
        // an observer once it becomes active.
        wSViewModel.comments(socialToken!!, id)

        wSViewModel.commentsResponse().observe(this, Observer {
            // A null value only hides the loading view, while the list and the placeholder keep
            // their previous state.
            if (it == null) VisibilityHelper.GONE(llLoading)
            it?.let { list ->
                VisibilityHelper.GONE(llLoading)
                // The placeholder shows only when the response holds zero items.
                if (list.items.size == 0) llPlaceHolder.visibility = View.VISIBLE else llPlaceHolder.visibility = View.GONE
                // Clearing before adding means each refetch after an add or delete replaces the
                // list rather than appending to it.
                commentsList.clear()
                commentsList.addAll(list.items)
                commentsAdapter.setDataSource(commentsList)
            }
        })
        // Any emitted value, whatever its content, refetches the list and queues the message; the
        // refetch result then hides the loading view shown by the send button.
        wSViewModel.addCommentResponse().observe(this, Observer {
            wSViewModel.comments(socialToken!!, id)
            socialViewModel.closeComment(true)
            val data= HashMap<String, String>()
            data["message"]="نظر شما ثبت شد"
            data["type"]="message"
            handleSnack(data)
        })
        wSViewModel.deleteCommentResponse().observe(this, Observer {
            wSViewModel.comments(socialToken!!, id)
            socialViewModel.closeComment(true)
            val data= HashMap<String, String>()
            data["message"]="نظر شما حذف شد"
            data["type"]="message"
            handleSnack(data)
        })
        rvSnack = view.findViewById(R.id.rv_snack)
        messageQueue = ArrayList()
        initSnackRecycler()
        val tvLogo = view.findViewById<TextView>(R.id.tv_author_logo)
        val img = view.findViewById<ImageView>(R.id.img_profile)
        // Without a picture, the user name is shown as text in place of the image.
        if (profileDetailsModel.picture == null) {
            tvLogo.visibility = View.VISIBLE
            tvLogo.text = profileDetailsModel.userName
        } else {
            tvLogo.visibility = View.GONE
            Picasso.get()
                .load(UrlManager.at("https://socialcore.example/api/image/profile/" + profileDetailsModel.picture))
                .fit()
                .centerCrop()
                .into(img)
        }
        VisibilityHelper.VISIBLE(llLoading)
        rvComments = view.findViewById(R.id.rv_comments)
        // Starts empty; rows arrive through setDataSource in the comments observer.
        commentsAdapter = CommentsAdapter(arrayListOf<CommentsModel.Item>(),
            object : OnItemListener {
                override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

                }

                // A selection is a delete request for the comment at that position in
                // commentsList.
                override fun onItemSelect(position: Int) {
                    VisibilityHelper.VISIBLE(llLoading)
                    wSViewModel.deleteComment(socialToken!!, commentsList.get(position).id)

                }
            })
        val layoutManager = LinearLayoutManager(G.context)



        rvComments.adapter = commentsAdapter
        rvComments.layoutManager = layoutManager

        val close = view.findViewById<ImageView>(R.id.btn_close)
        val message = view.findViewById<EditText>(R.id.edt_note)

        val sendComment = view.findViewById<ImageView>(R.id.btn_try)

        val inputContainer = view.findViewById<LinearLayout>(R.id.fl_edt)

        // Set click listeners
        close.setOnClickListener {
            dismiss()
        }
        sendComment.setOnClickListener {
            // Only an empty field shows the toast; whitespace counts as text, so "  " (length 2)
            // is sent.
            if (message.text.length > 0) {
                val m = message.text.toString()
                VisibilityHelper.VISIBLE(llLoading)
                wSViewModel.addComment(socialToken!!, id, m)
            } else {
                Toast.makeText(
                    context,
                    "هیچ متنی وارد نکرده اید",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Setup keyboard listener
        setupKeyboardListener(inputContainer)
    }


    /**
     * Runs on every layout pass of the dialog content. Keypad height is the root height minus the
     * bottom of the visible frame. For example, with a root of 2000 and r.bottom of 1200, the gap
     * of 800 exceeds 300 (15%), so the input is lifted by 800. With r.bottom at 1950, the gap of
     * 50 is treated as no keyboard, and the input is reset to 0.
     */
    private fun setupKeyboardListener(inputContainer: View) {
        // The !! throws if the dialog or its window is absent; here it is called from
        // onViewCreated, while the dialog exists.
        val rootView =
            dialog?.window?.decorView?.findViewById<View>(android.R.id.content)!!

        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.height
            val keypadHeight = screenHeight - r.bottom

            if (keypadHeight > screenHeight * 0.15) {
                // Keyboard is open
                inputContainer.translationY = -keypadHeight.toFloat()
            } else {
                // Keyboard is hidden
                inputContainer.translationY = 0f
            }
        }
    }

    private lateinit var rvSnack: RecyclerView
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    /**
     * SnackAdapter gets messageQueue itself, so later edits to the list plus the matching notify
     * calls keep the two in step. With the item animator removed, inserts and removals appear
     * without animation.
     */
    private fun initSnackRecycler() {
        val listener = object : OnItemListener {
            override fun onItemSelect(position: Int) {
                try {
                    // A position that no longer fits the queue throws; the catch only prints the
                    // stack trace, leaving the queue unchanged.
                    messageQueue.removeAt(position)
                    snackAdapter.notifyItemRemoved(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onItemClick(type: String, position: Int, price: String) {
            }
        }
        snackAdapter = SnackAdapter(messageQueue, listener)
        val layoutManager = LinearLayoutManager(context)
        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = layoutManager
        rvSnack.setItemAnimator(null);
    }

    /**
     * Both branches append at the end, since the index used always equals the queue size. For
     * example, with two queued messages the new one goes to index 2, and notifyItemInserted(2) is
     * called. bringToFront draws the list above its siblings.
     */
    fun handleSnack(data: HashMap<String, String>) {
        rvSnack.bringToFront()
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)
        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }
    }
}
