/*
 * Shows the customer's loyalty club screen: point totals, the current level with an animated stack
 * of level images, links to the prize and campaign screens, and a flow for creating and copying
 * invite links. onCreate binds the views, registers LiveData observers on WebServiceViewModel and
 * then calls callLogin. The login observer stores the token and requests the score and the active
 * referrals, and their observers fill the views and referralLinks. The invite bottom sheet sends
 * saveReferrals with the two percentages, and the response opens a sheet with the new code, link
 * and QR image. Copy actions push a message map into messageQueue, which the snack RecyclerView
 * shows through SnackAdapter.
 */
package ir.alvevia.app.ui.views.club

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.ActiveReferralsModel
import ir.alvevia.app.models.CustomerScoreModel
import ir.alvevia.app.models.SaveReferralModel
import ir.alvevia.app.ui.adapter.InviteLinksAdapter
import ir.alvevia.app.ui.adapter.SnackAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.TextFormatter

class ClubActivity : AppCompatActivity() {

    private lateinit var imgBack: ImageView
    private lateinit var flImage: FrameLayout
    private lateinit var imgLevel: ImageView
    private lateinit var imgLevelOne: ImageView
    private lateinit var imgLevelTwo: ImageView
    private lateinit var imgLevelThree: ImageView
    private lateinit var imgLevelFour: ImageView
    private lateinit var imgLevelFive: ImageView
    private lateinit var myLevel: TextView
    private lateinit var myLevelName: TextView
    private lateinit var txtPoints: TextView
    private lateinit var txtPointsUsed: TextView
    private lateinit var txtPointsAchieved: TextView
    private lateinit var txtPointsBlocked: TextView
    private lateinit var llPoints: LinearLayout
    private lateinit var llMyPrizes: LinearLayout
    private lateinit var llCampaign: LinearLayout
    private lateinit var llInvite: LinearLayout
    private lateinit var llBurningList: LinearLayout

    /**
     * Width and height of flImage, captured once after its first layout and used as the pivot in
     * animateViews; both stay 0 until then.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var token: String


    /**
     * Nullable because the loading row belongs to the invite bottom sheet, which exists only after
     * showBottomSheetDialogInvite has run.
     */
    private var llLoadingCreate: LinearLayout? = null

    /**
     * Filled by the customer score observer; the prize and burning list click handlers check
     * isInitialized and ignore taps until it arrives.
     */
    private lateinit var myScoreModel: CustomerScoreModel
    /**
     * Set by the active referrals observer; the invite sheet's list button does nothing until it
     * is initialized.
     */
    private lateinit var referralLinks: ArrayList<ActiveReferralsModel.Result>

    companion object {
        // Assigned in onCreate, so it always points to the most recently created instance of this
        // activity.
        lateinit var far: Activity
    }

    private lateinit var rvSnack: RecyclerView
    /**
     * Backing list of the snack RecyclerView; SnackAdapter receives this same list, so each change
     * here is followed by the matching notify call.
     */
    private lateinit var messageQueue: ArrayList<HashMap<String, String>>
    private lateinit var snackAdapter: SnackAdapter
    private val textFormatter = TextFormatter()

    /**
     * The order matters: initViews must bind every view before initViewModels registers observers
     * that write to them, and callLogin comes last so the first response has observers waiting for
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_club)

        far = this

        initViews()

        initViewModels()

        wSViewModel.callLogin("",
            "",
            0,
            "",
            "",
            false,
            false
        )
    }

    private fun initViewModels() {

        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)


        // The token from login is stored for the later saveReferrals call and used right away to
        // request both the score and the active referrals, so those two observers fire only after
        // login succeeds.
        wSViewModel.loginResponse.observe(this, Observer { x ->

            x?.let {
                token = x.token
                wSViewModel.customerScore(token)
                wSViewModel.activeReferrals(token)
            }

        })

        // A non-null save response closes the invite sheet and opens a new sheet built from the
        // returned referral data.
        wSViewModel.saveReferralsResponse().observe(this, Observer { x ->
            x?.let {
                llLoadingCreate!!.visibility = View.VISIBLE
                bottomSheetDialogInvite.dismiss()
                showBottomSheetDialogNewLink(x)
            }
        })

        // Stores the model for the click handlers and publishes the level id through G.LEVELID.
        // Each total is shown with thousand separators; for example an earned score of 12500.0 is
        // passed to addThousandSeparatorDouble before display.
        wSViewModel.customerScoreResponse().observe(this, Observer { x ->

            myScoreModel = x!!
            G.LEVELID = x.lastScoreLevelId

            txtPoints.text = textFormatter.addThousandSeparatorDouble(x.remaningScore)
            txtPointsBlocked.text = textFormatter.addThousandSeparatorDouble(x.blockedScore)
            txtPointsAchieved.text = textFormatter.addThousandSeparatorDouble(x.earnedScore)
            txtPointsUsed.text = textFormatter.addThousandSeparatorDouble(x.burnedScore)

            myLevel.text = x.lastScoreLevelId.toString()

            // Level ids 1 to 6 each pick a name string and one color, used for both the name and
            // the number; any other id leaves both labels as they are.
            when (x.lastScoreLevelId) {
                1 -> {
                    myLevelName.text = getString(R.string.air)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.air
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.air
                        )
                    )
                }
                2 -> {
                    myLevelName.text = getString(R.string.water)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.water
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.water
                        )
                    )
                }
                3 -> {
                    myLevelName.text = getString(R.string.fire)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.fire
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.fire
                        )
                    )
                }
                4 -> {
                    myLevelName.text = getString(R.string.earth)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.earth
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.earth
                        )
                    )
                }
                5 -> {
                    myLevelName.text = getString(R.string.moon)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.moon
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.moon
                        )
                    )
                }
                6 -> {
                    myLevelName.text = getString(R.string.sun)
                    myLevelName.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.sun
                        )
                    )
                    myLevel.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.sun
                        )
                    )
                }
            }

            // Lower levels reveal more of the stacked level images, one after another
            when (x.lastScoreLevelId) {

                // The postDelayed calls are nested, so the delays add up: for level 1 the images
                // start at 0, 80, 140, 180, 200 and 210 ms. Each scale runs 500 ms, so the
                // animations overlap into a cascade.
                1 -> {
                    imgLevel.setImageResource(R.drawable.air_token_hrz)
                    animateViews(imgLevel)
                    Handler(Looper.getMainLooper()).postDelayed({
                        animateViews(imgLevelOne)
                        Handler(Looper.getMainLooper()).postDelayed({
                            animateViews(imgLevelTwo)
                            Handler(Looper.getMainLooper()).postDelayed({
                                animateViews(imgLevelThree)
                                Handler(Looper.getMainLooper()).postDelayed({
                                    animateViews(imgLevelFour)
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        animateViews(imgLevelFive)
                                    }, 10)

                                }, 20)

                            }, 40)
                        }, 60)
                    }, 80)
                }
                // Level 2 reveals one image fewer, starting at 0, 80, 140, 180 and 200 ms; each
                // higher level below drops one more image, down to level 6, which shows only
                // imgLevel.
                2 -> {
                    imgLevel.setImageResource(R.drawable.water_token_hrz)
                    animateViews(imgLevel)
                    Handler(Looper.getMainLooper()).postDelayed({
                        animateViews(imgLevelOne)
                        Handler(Looper.getMainLooper()).postDelayed({
                            animateViews(imgLevelTwo)
                            Handler(Looper.getMainLooper()).postDelayed({
                                animateViews(imgLevelThree)
                                Handler(Looper.getMainLooper()).postDelayed({
                                    animateViews(imgLevelFour)
                                }, 20)

                            }, 40)
                        }, 60)
                    }, 80)
                }
                3 -> {
                    imgLevel.setImageResource(R.drawable.fire_token_hrz)
                    animateViews(imgLevel)
                    Handler(Looper.getMainLooper()).postDelayed({
                        animateViews(imgLevelOne)
                        Handler(Looper.getMainLooper()).postDelayed({
                            animateViews(imgLevelTwo)
                            Handler(Looper.getMainLooper()).postDelayed({
                                animateViews(imgLevelThree)
                            }, 40)
                        }, 60)
                    }, 80)
                }
                4 -> {
                    imgLevel.setImageResource(R.drawable.earth_token_hrz)
                    animateViews(imgLevel)
                    Handler(Looper.getMainLooper()).postDelayed({
                        animateViews(imgLevelOne)
                        Handler(Looper.getMainLooper()).postDelayed({
                            animateViews(imgLevelTwo)
                        }, 60)
                    }, 80)
                }
                5 -> {
                    imgLevel.setImageResource(R.drawable.moon_token_hrz)
                    animateViews(imgLevel)
                    Handler(Looper.getMainLooper()).postDelayed({
                        animateViews(imgLevelOne)
                    }, 80)
                }
                6 -> {
                    imgLevel.setImageResource(R.drawable.sun_token_hrz)
                    animateViews(imgLevel)
                }
            }
        })

        wSViewModel.activeReferralsResponse().observe(this, Observer { x ->

            referralLinks = x.result as ArrayList<ActiveReferralsModel.Result>
        })

    }

    /**
     * Scales the image from nothing to full size on both axes over 500 ms. The view is made
     * visible just before the animation starts, so it grows from zero instead of flashing at full
     * size.
     */
    private fun animateViews(img: ImageView) {
        val anim = AnimatorSet()
        // The pivot is the centre of flImage's measured size; if the score arrives before the
        // first layout, both values are still 0 and the image grows from its top-left corner.
        img.pivotY = viewHeight / 2.0f
        img.pivotX = viewWidth / 2.0f

        val ob1 = ObjectAnimator.ofFloat(img, "scaleY", 0f, 1f)
        ob1.duration = 500
        ob1.interpolator = AccelerateDecelerateInterpolator()

        val ob2 = ObjectAnimator.ofFloat(img, "scaleX", 0f, 1f)
        ob2.duration = 500
        ob2.interpolator = AccelerateDecelerateInterpolator()

        anim.playTogether(ob2, ob1)
        img.visibility = View.VISIBLE
        anim.start()

    }

    /**
     * Binds every view field and wires all click handlers. It runs before any observer exists,
     * which is why the handlers that depend on network data check isInitialized first.
     */
    private fun initViews() {

        rvSnack = findViewById(R.id.rv_snack)

        messageQueue = ArrayList()

        // The snack list is set up here because handleSnack needs rvSnack, messageQueue and
        // snackAdapter ready before any copy action can post a message.
        initSnackRecycler()

        imgBack = findViewById(R.id.img_back)

        myLevel = findViewById(R.id.my_level)
        myLevelName = findViewById(R.id.my_level_name)

        imgBack.setOnClickListener {
            finish()
        }

        flImage = findViewById(R.id.fl_image)

        // Remember the image frame size once laid out, used as the pivot for the scale animations
        val viewTreeObserver = flImage.viewTreeObserver
        // A listener can only be added while the observer is alive. It removes itself on the first
        // callback, so the size is captured once.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    flImage.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    viewWidth = flImage.width
                    viewHeight = flImage.height
                }
            })
        }

        imgLevel = findViewById(R.id.img_level)
        imgLevelOne = findViewById(R.id.img_level_one)
        imgLevelTwo = findViewById(R.id.img_level_two)
        imgLevelThree = findViewById(R.id.img_level_three)
        imgLevelFour = findViewById(R.id.img_level_four)
        imgLevelFive = findViewById(R.id.img_level_five)

        txtPoints = findViewById(R.id.txt_points)
        txtPointsBlocked = findViewById(R.id.txt_points_blocked)
        txtPointsAchieved = findViewById(R.id.txt_points_achieved)
        txtPointsUsed = findViewById(R.id.txt_points_used)

        llPoints = findViewById(R.id.ll_points)

        llPoints.setOnClickListener {

            startActivity(Intent(this, CustomerPointsActivity::class.java))

        }

        llMyPrizes = findViewById(R.id.ll_my_prizes)

        llMyPrizes.setOnClickListener {

            // The level and remaining score go to the next screen as extras; without the score
            // model there is nothing to send, so the tap is ignored.
            if (!::myScoreModel.isInitialized) return@setOnClickListener
            startActivity(
                Intent(this, CustomerBurningsByFilterActivity::class.java)
                    .putExtra("level", myScoreModel.lastScoreLevelId)
                    .putExtra("score", myScoreModel.remaningScore)
            )

        }

        llBurningList = findViewById(R.id.ll_burning_list)

        llBurningList.setOnClickListener {

            if (!::myScoreModel.isInitialized) return@setOnClickListener
            startActivity(
                Intent(this, BurningsByFilterActivity::class.java)
                    .putExtra("level", myScoreModel.lastScoreLevelId)
                    .putExtra("score", myScoreModel.remaningScore)
            )

        }


        val llAllPrizes = findViewById<LinearLayout>(R.id.ll_all_prizes)

        llAllPrizes.setOnClickListener {

            if (!::myScoreModel.isInitialized) return@setOnClickListener
            startActivity(
                Intent(this, AllBurningsActivity::class.java)
                    .putExtra("level", myScoreModel.lastScoreLevelId)
                    .putExtra("score", myScoreModel.remaningScore)
            )

        }

        llCampaign = findViewById(R.id.ll_campaign)

        llCampaign.setOnClickListener {

            startActivity(Intent(this, BurningsCampaignActivity::class.java))

        }

        llInvite = findViewById(R.id.ll_invite)

        llInvite.setOnClickListener {
            showBottomSheetDialogInvite()
        }

        // Both info cards open a fixed web page with ACTION_VIEW, which hands the URL to whatever
        // app handles it.
        val llWebinar = findViewById<CardView>(R.id.ll_webinar)

        llWebinar.setOnClickListener {
            val urlIntent = Intent(Intent.ACTION_VIEW)
            urlIntent.data = Uri.parse("https://club.loyalty.example/post/644d3b6a1051fcb6ad70ec8c")
            startActivity(urlIntent)
        }

        val llLearn = findViewById<CardView>(R.id.ll_learn)

        llLearn.setOnClickListener {

            val urlIntent = Intent(Intent.ACTION_VIEW)
            urlIntent.data = Uri.parse("https://club.loyalty.example/post/644d3b751051fcb6ad70ec8d")
            startActivity(urlIntent)
        }
    }

    private lateinit var bottomSheetDialogInvite: BottomSheetDialog
    private lateinit var bottomSheetDialogInviteLinks: BottomSheetDialog

    /**
     * Builds a new invite sheet on each call and stores it in bottomSheetDialogInvite, which the
     * save observer and the list button later dismiss. llLoadingCreate is rebound to this sheet's
     * loading row each time.
     */
    private fun showBottomSheetDialogInvite() {

        val view = this.layoutInflater.inflate(R.layout.bottom_sheet_invite, null)
        bottomSheetDialogInvite = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialogInvite.setContentView(view)

        val edtPercent = bottomSheetDialogInvite.findViewById<TextView>(R.id.edt_percent)
        val txtPercentFriend =
            bottomSheetDialogInvite.findViewById<TextView>(R.id.txt_percent_friend)
        edtPercent!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The friend's share is what remains of the hundred percent
                try {
                    // Example: typing 20 shows 80 for the friend. Empty or non-numeric input
                    // throws NumberFormatException, which is swallowed, so the friend field keeps
                    // its previous value.
                    txtPercentFriend?.text = (100 - s.toString().toInt()).toString()
                } catch (e: Exception) {
                }
            }
        })

        // The default is set after the watcher is attached, so afterTextChanged runs and fills the
        // friend share as soon as the sheet opens.
        edtPercent.text = getString(R.string.twenty)
        val tvList = bottomSheetDialogInvite.findViewById<TextView>(R.id.tv_list)

        tvList!!.setOnClickListener {
            if (!::referralLinks.isInitialized) return@setOnClickListener
            bottomSheetDialogInvite.dismiss()
            showBottomSheetDialogInviteLinks()
        }

        llLoadingCreate = bottomSheetDialogInvite.findViewById(R.id.ll_loading_create)
        val tvCreate = bottomSheetDialogInvite.findViewById<TextView>(R.id.tv_create)

        // Both percentages are parsed before the request; if either is not an integer, the
        // exception is caught and neither the request nor the loading row happens.
        tvCreate!!.setOnClickListener {
            try {
                wSViewModel.saveReferrals(token,
                    edtPercent.text.toString().toInt(),
                    txtPercentFriend!!.text.toString().toInt()
                )
                llLoadingCreate!!.visibility = View.VISIBLE
            } catch (e: Exception) {

            }
        }

        val btnClose = bottomSheetDialogInvite.findViewById<ImageView>(R.id.btn_close)

        btnClose!!.setOnClickListener {
            bottomSheetDialogInvite.dismiss()
        }

        val txt100 = bottomSheetDialogInvite.findViewById<TextView>(R.id.txt100)
        val txt75 = bottomSheetDialogInvite.findViewById<TextView>(R.id.txt75)
        val txt50 = bottomSheetDialogInvite.findViewById<TextView>(R.id.txt50)
        val txt25 = bottomSheetDialogInvite.findViewById<TextView>(R.id.txt25)
        val txt0 = bottomSheetDialogInvite.findViewById<TextView>(R.id.txt0)

        // Each preset writes its value into edtPercent, which triggers the watcher to update the
        // friend share, then gives only the tapped button the green background and resets the
        // other four.
        txt100!!.setOnClickListener {
            edtPercent.text = getString(R.string.hundred)
            txt100.setBackgroundResource(R.drawable.ripple_button_green)
            txt75!!.setBackgroundResource(R.drawable.ripple)
            txt50!!.setBackgroundResource(R.drawable.ripple)
            txt25!!.setBackgroundResource(R.drawable.ripple)
            txt0!!.setBackgroundResource(R.drawable.ripple)
        }
        txt75!!.setOnClickListener {
            edtPercent.text = getString(R.string.seventyfive)
            txt100.setBackgroundResource(R.drawable.ripple)
            txt75.setBackgroundResource(R.drawable.ripple_button_green)
            txt50!!.setBackgroundResource(R.drawable.ripple)
            txt25!!.setBackgroundResource(R.drawable.ripple)
            txt0!!.setBackgroundResource(R.drawable.ripple)
        }
        txt50!!.setOnClickListener {
            edtPercent.text = getString(R.string.fifty)
            txt100.setBackgroundResource(R.drawable.ripple)
            txt75.setBackgroundResource(R.drawable.ripple)
            txt50.setBackgroundResource(R.drawable.ripple_button_green)
            txt25!!.setBackgroundResource(R.drawable.ripple)
            txt0!!.setBackgroundResource(R.drawable.ripple)
        }
        txt25!!.setOnClickListener {
            edtPercent.text = getString(R.string.twentyfive)
            txt100.setBackgroundResource(R.drawable.ripple)
            txt75.setBackgroundResource(R.drawable.ripple)
            txt50.setBackgroundResource(R.drawable.ripple)
            txt25.setBackgroundResource(R.drawable.ripple_button_green)
            txt0!!.setBackgroundResource(R.drawable.ripple)


        }
        txt0!!.setOnClickListener {
            edtPercent.text = getString(R.string.zero)
            txt100.setBackgroundResource(R.drawable.ripple)
            txt75.setBackgroundResource(R.drawable.ripple)
            txt50.setBackgroundResource(R.drawable.ripple)
            txt25.setBackgroundResource(R.drawable.ripple)
            txt0.setBackgroundResource(R.drawable.ripple_button_green)
        }

        bottomSheetDialogInvite.show()

    }

    /**
     * Lists the active referral links; tapping a row copies that link. Closing this sheet reopens
     * a freshly built invite sheet rather than the earlier one.
     */
    private fun showBottomSheetDialogInviteLinks() {

        val view = this.layoutInflater.inflate(R.layout.bottomsheet_invite_links, null)
        bottomSheetDialogInviteLinks = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialogInviteLinks.setContentView(view)

        val btnClose = bottomSheetDialogInviteLinks.findViewById<ImageView>(R.id.btn_close)

        btnClose!!.setOnClickListener {
            bottomSheetDialogInviteLinks.dismiss()
            showBottomSheetDialogInvite()
        }

        val rvGateway = bottomSheetDialogInviteLinks.findViewById<RecyclerView>(R.id.rv_gateway)

        val iOnItemGateway = object : OnItemListener {
            override fun onItemSelect(pos: Int) {

                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // pos indexes referralLinks, the same list handed to the adapter, so the copied
                // link matches the tapped row.
                val clip = ClipData.newPlainText("link", referralLinks[pos].link)
                clipboard.setPrimaryClip(clip)

                bottomSheetDialogInviteLinks.dismiss()

                val snackMC = HashMap<String, String>()
                snackMC.put("message", "لینک دعوت کپی شد")
                snackMC.put("type", "message")
                handleSnack(snackMC)

            }

            override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
            }

        }

        val gatewayAdapter = InviteLinksAdapter(
            this,
            referralLinks,
            iOnItemGateway,
            1
        )
        val linearLayoutManager = LinearLayoutManager(this)

        rvGateway!!.adapter = gatewayAdapter
        rvGateway.layoutManager = linearLayoutManager
        // The list is passed both to the constructor and to setDataSource; both receive the same
        // referralLinks instance.
        gatewayAdapter.setDataSource(referralLinks)

        bottomSheetDialogInviteLinks.show()

    }

    /**
     * Shows the referral just created: code, both percentages, link and QR image. This sheet is
     * local and is not stored in a field; tapping the link row or the link text copies the link,
     * closes the sheet and posts a snack message.
     */
    private fun showBottomSheetDialogNewLink(result: SaveReferralModel) {

        val view = this.layoutInflater.inflate(R.layout.bottom_sheet_new_link, null)
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(view)

        val btnClose = bottomSheetDialog.findViewById<ImageView>(R.id.btn_close)

        btnClose!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        val txtCode = bottomSheetDialog.findViewById<TextView>(R.id.txt_code)
        val edtPercent = bottomSheetDialog.findViewById<TextView>(R.id.edt_percent)
        val txtPercentFriend = bottomSheetDialog.findViewById<TextView>(R.id.txt_percent_friend)
        val txtLink = bottomSheetDialog.findViewById<TextView>(R.id.txt_link)
        val imgQr = bottomSheetDialog.findViewById<ImageView>(R.id.img_qr)
        val llLink = bottomSheetDialog.findViewById<LinearLayout>(R.id.ll_link)

        llLink!!.setOnClickListener {
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("link", txtLink!!.text.toString())
            clipboard.setPrimaryClip(clip)

            bottomSheetDialog.dismiss()

            val snackMC = HashMap<String, String>()
            snackMC.put("message", "لینک دعوت کپی شد")
            snackMC.put("type", "message")
            handleSnack(snackMC)

        }
        txtLink!!.setOnClickListener {
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("link", txtLink.text.toString())
            clipboard.setPrimaryClip(clip)

            bottomSheetDialog.dismiss()

            val snackMC = HashMap<String, String>()
            snackMC.put("message", "لینک دعوت کپی شد")
            snackMC.put("type", "message")
            handleSnack(snackMC)

        }

        txtCode!!.text = result.result.uniqueCode
        edtPercent!!.text = result.result.referralPercent.toString()
        txtPercentFriend!!.text = result.result.partyPercent.toString()
        txtLink.text = result.result.link

        // The QR code arrives as a Base64 encoded image
        val imageBytes = Base64.decode(result.result.qrCode, 0)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        imgQr!!.setImageBitmap(decodedImage)

        bottomSheetDialog.show()

    }

    /**
     * Connects messageQueue to the snack RecyclerView. A row reports its own position through
     * onItemSelect, which removes it from the list and the adapter.
     */
    private fun initSnackRecycler() {

        val iOnItem = object : OnItemListener {
            override fun onItemSelect(pos: Int) {
                try {
                    // A position out of range throws IndexOutOfBoundsException, which is
                    // swallowed, so a stale or repeated dismissal does nothing.
                    messageQueue.removeAt(pos)
                    snackAdapter.notifyItemRemoved(pos)
                } catch (e: Exception) {
                }
            }

            override fun onItemClick(type: String, pos: Int, price: String) {
            }
        }

        snackAdapter = SnackAdapter(
            messageQueue,
            iOnItem
        )

        val linearLayoutManager =
            LinearLayoutManager(applicationContext)

        rvSnack.adapter = snackAdapter
        rvSnack.layoutManager = linearLayoutManager
        // With no item animator, snacks are added and removed without animation.
        rvSnack.setItemAnimator(null);

    }

    /**
     * Public so code outside this class can post a message map, such as the copy confirmation with
     * keys message and type. bringToFront keeps the list above the other views of its parent.
     */
    fun handleSnack(data: HashMap<String, String>) {

        rvSnack.bringToFront()

        // Both branches add at the end, because for an empty list index 0 equals the size. For
        // example, with two messages queued, the new one goes to index 2 and notifyItemInserted(2)
        // shows it.
        if (messageQueue.size > 0) {
            messageQueue.add(messageQueue.size, data)
            snackAdapter.notifyItemInserted(messageQueue.size - 1)

        } else {
            messageQueue.add(0, data)
            snackAdapter.notifyItemInserted(0)
        }

    }

}
