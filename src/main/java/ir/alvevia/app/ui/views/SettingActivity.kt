/*
 * Settings screen that loads saved preferences into its controls on creation and writes each
 * change back through SharedPreferenceHelper under fixed string keys. Choosing a digit style or a
 * theme rebuilds the fonts or colours held in G, resets CreateStockModelTest, finishes
 * ProfileActivity.far, HomeActivity.far and this screen, and starts WarmUpActivity. The two-factor
 * switch opens a bottom sheet that requests an OTP and a captcha through WebServiceViewModel and
 * submits them. The flags requestSubmited and calledNow decide whether the switch keeps its new
 * state or is reset to the stored one. Fingerprint enrollment runs a BiometricPrompt, obtains an
 * AES key from generateAndStoreKey, and sends it with the token, which exists only after the login
 * response has been observed.
 */
package ir.alvevia.app.ui.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.ui.adapter.NumberTypeAdapter
import ir.alvevia.app.ui.adapter.ThemeTypeAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.interfaces.StockModelListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.SharedPreferenceHelper

import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Calendar

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Every control is bound in onCreate. Preferences are read either through SharedPreferenceHelper
 * or directly from the private preferences file named by R.string.app_name, and server results
 * come back through LiveData observers registered in onCreate.
 */
class SettingActivity : AppCompatActivity() {

    private lateinit var swSwitch: SwitchMaterial
    private lateinit var swSwitchContinuous: SwitchMaterial
    private lateinit var swSwitchTwoFactor: SwitchMaterial
    private lateinit var gifView : GifImageView
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var flFinger: FrameLayout
    private lateinit var keyStore: KeyStore
    /**
     * Set only by the loginResponse observer and lateinit, so each use (OTP request, two-factor
     * submit, enrollment upload) first checks isInitialized and is skipped until login has
     * answered.
     */
    private lateinit var token: String
    private var twoFactorEnabled: Boolean = false
    /**
     * Filled by the captchaResponse observer; the two-factor submit requires it and passes its
     * salt and hashedCaptcha along with the typed answer.
     */
    private lateinit var captchaModel: CaptchaModel

    /**
     * Bound each time the two-factor sheet is built; the captcha observer dereferences it with !!,
     * so captcha responses are expected only after showBottomSheetTwoFactor has set it.
     */
    private var imgCaptcha: ImageView? = null
    private lateinit var tvCounter: TextView
    /**
     * At most one countdown is kept here; startCountdown cancels the previous one before replacing
     * it, and onDestroy cancels the last.
     */
    private var timer: CountDownTimer? = null
    /**
     * Holds the two-factor sheet so the twoFactorResponse observer can dismiss it; the number and
     * theme sheets use their own locals.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Cleared when the two-factor sheet opens and set when the server answers; the sheet's dismiss
     * listener resets the switch only while it is still false.
     */
    private var requestSubmited = false
    /**
     * Lets the dismiss listener reset the two-factor switch without reopening the sheet. For
     * example, the user turns the switch on, the sheet opens, and the user closes it without
     * submitting: calledNow becomes true, isChecked goes back to false, the change listener skips
     * the sheet and clears calledNow.
     */
    private var calledNow = false
    private var swSwitchQueue : SwitchMaterial? = null

    internal lateinit var txtTheme: TextView
    internal lateinit var txtExpiration: TextView
    private var marketTime: MarketTime? = null

    /**
     * Binds every control, restores each stored value before or after attaching its listener as
     * needed, registers the observers for login, captcha, two-factor and enrollment responses, and
     * sets up the fingerprint row.
     */
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // The login call is issued at start-up; only its observed response supplies token, which
        // the OTP, two-factor and enrollment calls require.
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        wSViewModel.callLogin("", "", 0, "", "", false, false)

        gifView = findViewById(R.id.gifView)

        var rbOne: RadioButton = findViewById(R.id.rb_one)
        var rbTwo: RadioButton = findViewById(R.id.rb_two)
        var rbThree: RadioButton = findViewById(R.id.rb_three)

        // These listeners act only when a button becomes checked: each plays its GIF and stores 1,
        // 2 or 3 under "QueueTouch".
        rbOne.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked)
            {
                showGif(R.raw.one)
                storeQueue(1)
            }
        }
        rbTwo.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked)
            {
                showGif(R.raw.two)
                storeQueue(2)
            }
        }
        rbThree.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked)
            {
                showGif(R.raw.three)
                storeQueue(3)
            }
        }

        // Runs after the listeners are attached, so restoring also plays the GIF and rewrites the
        // value. A stored 1 or 2 selects that button; any other value, including whatever
        // recallInt gives for an unset key, selects the third and, through its listener, stores 3.
        if(recallQueue() == 1)
        {
            rbOne.isChecked = true
        }
        else if (recallQueue() == 2)
        {
            rbTwo.isChecked = true
        }
        else
        {
            rbThree.isChecked = true
        }

        swSwitchContinuous = findViewById(R.id.sw_switch_continuous)

        // Restored before the listener is attached, so loading the saved value does not write it
        // back.
        swSwitchContinuous.isChecked = recallContinuous()
        swSwitchContinuous.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
            {
                storeContinuous(true)
            }
            else {
                storeContinuous(false)
            }
        }

        val llExpirationType = findViewById<LinearLayout>(R.id.ll_expiration_type)
        txtExpiration = findViewById<TextView>(R.id.txt_expiration)
        // Order matters: index 0 (Latin digits) maps to "english" and index 1 (Persian digits) to
        // "persian", both here and in the sheet's onItemSelect.
        var listExpiration = ArrayList<String>()
        listExpiration.add("12345")
        listExpiration.add("۱۲۳۴۵")

        try {
            // getNumbersType reads on the IO dispatcher and the label is set back on Main; a value
            // other than the two known ones leaves the layout's own text.
            CoroutineScope(Dispatchers.Main).launch {
                var x = getNumbersType().toString()
                if(x == "english")
                {
                    txtExpiration.text = listExpiration[0]
                }
                else if (x == "persian")
                {
                    txtExpiration.text = listExpiration[1]
                }

            }
        }
        catch (_: Exception)
        {
            txtExpiration.text = listExpiration[0]
        }

        // The label and its surrounding row both open the same selection sheet.
        txtExpiration.setOnClickListener {
            showBottomSheetNumberType(listExpiration)
        }
        llExpirationType.setOnClickListener {
            showBottomSheetNumberType(listExpiration)
        }

        swSwitchTwoFactor = findViewById(R.id.sw_switch_two_factor)

        // Restored before the listener exists, so opening the screen does not open the two-factor
        // sheet.
        swSwitchTwoFactor.isChecked = recallTwoFactor()

        // Any change, by the user or in code, opens the sheet unless calledNow marks a reset from
        // the dismiss listener; the flag is cleared after every change so the next user toggle
        // opens the sheet again.
        swSwitchTwoFactor.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!calledNow)
            {
                showBottomSheetTwoFactor(swSwitchTwoFactor.context)
            }

            calledNow = false

        }

        wSViewModel.loginResponse.observe(this) {
            if (it != null) {
                token = it.token
                // twoFactorEnabled keeps its previous value when the response carries null.
                if(it.twoFactorEnabled != null) {
                    twoFactorEnabled = it.twoFactorEnabled!!
                }
            }
        }

        // Registered only when captchaResponse is non-null. Each emission replaces captchaModel
        // and decodes its Base64 image data (flag 0, the default mode) into the bitmap shown in
        // the sheet.
        wSViewModel.captchaResponse?.observe(this) {
            captchaModel = it!!
            var readBytes: ByteArray = Base64.decode(captchaModel.captchaByteData, 0)
            var bitmap = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.size)
            imgCaptcha!!.setImageBitmap(bitmap)
        }

        // Any emission is treated as success: the stored flag is inverted so it matches the switch
        // the user moved. requestSubmited is set before the dismiss so the dismiss listener leaves
        // the switch as it is.
        wSViewModel.twoFactorResponse.observe(this){
            requestSubmited = true
            storeTwoFactor((!recallTwoFactor()))
            bottomSheetDialog?.dismiss()
        }

        val llThemeType = findViewById<LinearLayout>(R.id.ll_theme_type)
        txtTheme = findViewById<TextView>(R.id.txt_theme)
        // Label indices 0, 1 and 2 correspond to the stored theme values "0", "1" and "2".
        // restartForTheme also handles "3", but this list has no fourth label.
        val list = ArrayList<String>()
        list.add("مطابق سیستم")
        list.add("تیره")
        list.add("روشن")

        try {
            // Same restore pattern as the digit label; getThemeType defaults to "0", so a missing
            // key shows the first label.
            CoroutineScope(Dispatchers.Main).launch {
                var x = getThemeType().toString()
                if(x == "0")
                {
                    txtTheme.text = list[0]
                }
                else if (x == "1")
                {
                    txtTheme.text = list[1]
                }
                else if (x == "2")
                {
                    txtTheme.text = list[2]
                }
            }
        }
        catch (_: Exception)
        {
            txtTheme.text = list[0]
        }

        txtTheme.setOnClickListener {
            showBottomSheetThemeType(list)
        }
        llThemeType.setOnClickListener {
            showBottomSheetThemeType(list)
        }

        flFinger = findViewById(R.id.fl_finger)
        // Must follow the flFinger assignment because it may hide that lateinit view when the
        // device reports no fingerprint feature.
        checkBiometricSupport()
        swSwitch = findViewById(R.id.sw_switch)
        val llSwitch = findViewById<LinearLayout>(R.id.ll_switch)

        // Any enrollment response checks the switch, stores true and hides the enrollment row. The
        // listener below ignores true, so the value is stored directly here.
        var data = wSViewModel.saveEnrollmentResponse()

        data.observe(this) {
            swSwitch.isChecked = true
            storeFinger(true)
            if (swSwitch.isChecked) {
                llSwitch.visibility = View.GONE
            } else {
                llSwitch.visibility = View.VISIBLE
            }
        }

        // Only turning the switch off is stored here; turning it on is recorded only through the
        // enrollment response above.
        swSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                storeFinger(false)
            }
        }

        val imgBack = findViewById<ImageView>(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }

        // Runs after the listener is attached, but a restored true is ignored by the listener and
        // a restored false on an unchecked switch does not fire it, so nothing is rewritten.
        swSwitch.isChecked = recallFinger()
        if (swSwitch.isChecked) {
            llSwitch.visibility = View.GONE
        } else {
            llSwitch.visibility = View.VISIBLE
        }
        // The prompt opens only when checkBiometric passes; otherwise that method shows a toast.
        llSwitch.setOnClickListener {
            if (checkBiometric()) {
                showBiometricPrompt()
            }
        }
    }

    /**
     * The drawable is swapped at the end of the fade-out, when the view is at 0.1 alpha. Each call
     * reopens the raw resource and builds a new GifDrawable, replacing the one shown before.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    // Fades out the GifImageView, then shows the given GIF and fades it back in
    private fun showGif(gifResource: Int) {
        val fadeOut = AlphaAnimation(1.0f, 0.1f).apply {
            duration = 200  // Set duration for fade out
        }

        val fadeIn = AlphaAnimation(0.1f, 1.0f).apply {
            duration = 200  // Set duration for fade in
        }

        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // This block of code will be executed when the fade-out animation ends
                // Set the GIF resource, speed and repeat count
                val inputStream = resources.openRawResource(gifResource)
                val gifDrawable = GifDrawable(inputStream)
                gifDrawable.setSpeed(1.5F)
                gifDrawable.loopCount = 10 // Set the loop count to 10
                // Set the GIF drawable to the GifImageView
                gifView.setImageDrawable(gifDrawable)
                gifDrawable.start()  // Start the GIF animation
                // Apply the fade-in animation to the GifImageView
                gifView.startAnimation(fadeIn)
            }
        })
        // Apply the fade-out animation to the GifImageView
        gifView.startAnimation(fadeOut)
    }

    /**
     * Each store and recall helper creates a new SharedPreferenceHelper and passes G.context; the
     * key strings must stay exactly as written or saved values are no longer found.
     */
    private fun storeQueue(queue: Int)
    {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveInt("QueueTouch", queue, G.context)
    }

    private fun recallQueue(): Int
    {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        return sharedPreferenceHelper.recallInt("QueueTouch", G.context)
    }

    /**
     * The key is spelled "Continius"; renaming it would orphan values already saved.
     */
    private fun storeContinuous(queue: Boolean)
    {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveBoolean("Continius", queue, G.context)
    }

    private fun recallContinuous(): Boolean
    {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        return sharedPreferenceHelper.recallBoolean("Continius", G.context)
    }

    /**
     * Loads the Latin-digit or Persian-digit bold and medium faces from assets into G.blackSans
     * and G.lightSans. Any other type leaves the fonts unchanged but still resets and restarts.
     */
    private fun restartForNumbers(numberType: String)
    {
        if(numberType == "english")
        {
            G.blackSans = Typeface.createFromAsset(G.context.assets, "IRANSans_Bold.ttf")
            G.lightSans = Typeface.createFromAsset(G.context.assets, "IRANSans_Medium.ttf")
        }
        else if (numberType == "persian")
        {
            G.blackSans = Typeface.createFromAsset(G.context.assets, "IRANSans(FaNum)_Bold.ttf")
            G.lightSans = Typeface.createFromAsset(G.context.assets, "IRANSans(FaNum)_Medium.ttf")
        }
        // reset is called on the instance obtained with a listener whose callbacks are all empty.
        CreateStockModelTest.getInstance(object: StockModelListener {
            override fun invalidatePortfolio() {

            }

            override fun initViewModel() {

            }

            override fun subscribeGroup(isinGroup: ArrayList<String>) {

            }

            override fun subscribeSingle(isin: String?) {

            }

            override fun unsubscribe(isinGroup: ArrayList<String>) {

            }

            override fun unsubscribeSingle(isinGroups: java.util.ArrayList<String>?) {

            }

            override fun unsubscribePortfolio() {

            }

            override fun callFull(
                isinsBackup: ArrayList<String>?,
                isins: java.util.ArrayList<String>?,
                single : Boolean,

            ) {

            }

            override fun invalidate() {

            }
        }).reset()
        // The new entry activity is started before the profile, home and settings screens are
        // finished.
        startActivity(Intent(this, WarmUpActivity::class.java))
        ProfileActivity.far.finish()
        HomeActivity.far.finish()
        finish()
    }

    /**
     * Saved under "Numbers"; getNumbersType reads the same key.
     */
    private fun storeNumbers(type: String) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveString("Numbers", type, G.context)
    }

    /**
     * Reads the private preferences file named by R.string.app_name off the main thread and
     * returns "english" when the key is absent.
     */
    private suspend fun getNumbersType(): String? = withContext(Dispatchers.IO) {
        val prefs =
            G.context.getSharedPreferences(G.context.resources.getString(
                R.string.app_name), Context.MODE_PRIVATE)
        prefs?.getString("Numbers", "english")
    }

    /**
     * The local dialog shadows the two-factor field, so dismissing this sheet never affects the
     * two-factor sheet.
     */
    private fun showBottomSheetNumberType(mList: ArrayList<String>) {

        lateinit var bottomSheetDialog: BottomSheetDialog
        
        val dialog  = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val view = layoutInflater.inflate(R.layout.bottom_sheet_number_type, null)
        bottomSheetDialog = dialog
        dialog.setContentView(view)

        // The layout is expected to contain rv_gateway; the !! below throws if it does not.
        val rvNumberType = dialog.findViewById<RecyclerView>(R.id.rv_gateway)
        val mAdapterNumberType = NumberTypeAdapter(mList, object :
            OnItemListener {
            // The selection is matched by comparing label text to mList[0] and mList[1], then
            // stored before the restart so the new choice is saved before the screens are rebuilt.
            override fun onItemSelect(position: Int) {
                txtExpiration.text = mList[position]
                if (mList[position] == mList[0])
                {
                    storeNumbers("english")
                    restartForNumbers("english")
                }
                else if (mList[position] == mList[1])
                {
                    storeNumbers("persian")
                    restartForNumbers("persian")
                }

                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

            }
        })
        val layoutManager = LinearLayoutManager(this)
        rvNumberType!!.adapter = mAdapterNumberType
        rvNumberType.layoutManager = layoutManager
        rvNumberType.itemAnimator = null
        mAdapterNumberType.setDataSource(mList)

        bottomSheetDialog.show()
    }

    /**
     * "1" and "3" both set G.MODE_NIGHT but load different colour sets. An unknown value changes
     * neither the mode nor the colours, yet the screens are still finished and restarted.
     */
    private fun restartForTheme(themeType: String)
    {
        when (themeType) {
            "0" -> AppCompatDelegate.setDefaultNightMode(G.MODE_FOLLOW)
            "1" -> AppCompatDelegate.setDefaultNightMode(G.MODE_NIGHT)
            "2" -> AppCompatDelegate.setDefaultNightMode(G.MODE_DAY)
            "3" -> AppCompatDelegate.setDefaultNightMode(G.MODE_NIGHT)

        }

        // Loads five colours from resources into G for the chosen theme; "0" uses the unprefixed
        // colour set.
        when (themeType) {
            "0" -> {
                Log.d("theme", "undifined")
                G.foreground = ContextCompat.getColor(G.context, R.color.foreground)
                G.background = ContextCompat.getColor(G.context, R.color.background)
                G.bluePrimary = ContextCompat.getColor(G.context, R.color.blue_primary)
                G.grey = ContextCompat.getColor(G.context, R.color.grey_light)
                G.disabled = ContextCompat.getColor(G.context, R.color.disabled)
            }
            "1" -> {
                Log.d("theme", "night")
                G.foreground =
                    ContextCompat.getColor(G.context, R.color.night_foreground)
                G.background =
                    ContextCompat.getColor(G.context, R.color.night_background)
                G.bluePrimary =
                    ContextCompat.getColor(G.context, R.color.night_blue_primary)
                G.grey = ContextCompat.getColor(G.context, R.color.night_grey_light)
                G.disabled = ContextCompat.getColor(G.context, R.color.night_disabled)
            }

            "2" -> {
                Log.d("theme", "day")
                G.foreground = ContextCompat.getColor(G.context, R.color.day_foreground)
                G.background = ContextCompat.getColor(G.context, R.color.day_background)
                G.bluePrimary =
                    ContextCompat.getColor(G.context, R.color.day_blue_primary)
                G.grey = ContextCompat.getColor(G.context, R.color.day_grey_light)
                G.disabled = ContextCompat.getColor(G.context, R.color.day_disabled)

            }

            "3" -> {
                Log.d("theme", "lights_out")
                G.foreground =
                    ContextCompat.getColor(G.context, R.color.lights_out_foreground)
                G.background =
                    ContextCompat.getColor(G.context, R.color.lights_out_background)
                G.bluePrimary =
                    ContextCompat.getColor(G.context, R.color.lights_out_blue_primary)
                G.grey = ContextCompat.getColor(G.context, R.color.lights_out_grey_light)
                G.disabled = ContextCompat.getColor(G.context, R.color.lights_out_disabled)
            }
        }
        // The profile and home screens are finished at once, while the reset, the WarmUpActivity
        // launch and the finish of this screen wait 500 ms on the current thread's looper.
        ProfileActivity.far.finish()
        HomeActivity.far.finish()
        Handler().postDelayed({
            CreateStockModelTest.getInstance(object: StockModelListener {
                override fun invalidatePortfolio() {

                }

                override fun initViewModel() {

                }

                override fun subscribeGroup(isinGroup: ArrayList<String>) {

                }

                override fun subscribeSingle(isin: String?) {

                }

                override fun unsubscribe(isinGroup: ArrayList<String>) {

                }

                override fun unsubscribeSingle(isinGroups: java.util.ArrayList<String>?) {

                }

                override fun unsubscribePortfolio() {
                }

                override fun invalidate() {
                }

                override fun callFull(
                    isinsBackup: ArrayList<String>?,
                    isins: java.util.ArrayList<String>?,
                    single: Boolean
                ) {

                }
            }).reset()
            startActivity(Intent(this, WarmUpActivity::class.java))
            finish()
            }, 500
        )
    }

    /**
     * Saved under "Theme"; getThemeType reads the same key.
     */
    private fun storeTheme(type: String) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveString("Theme", type, G.context)
    }

    /**
     * Same file and dispatcher as getNumbersType, with "0" returned when nothing is stored.
     */
    private suspend fun getThemeType(): String? = withContext(Dispatchers.IO) {
        val prefs =
            G.context.getSharedPreferences(G.context.resources.getString(
                R.string.app_name), Context.MODE_PRIVATE)
        prefs?.getString("Theme", "0")
    }

    /**
     * Mirrors the number sheet. For example, tapping the second row gives position 1, whose label
     * equals mList[1], so "1" is stored and restartForTheme("1") is posted.
     */
    private fun showBottomSheetThemeType(mList: ArrayList<String>) {

        lateinit var bottomSheetDialog: BottomSheetDialog

        val dialog  = BottomSheetDialog(this, R.style.BottomSheetDialog)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val view = layoutInflater.inflate(R.layout.bottom_sheet_theme_type, null)
        bottomSheetDialog = dialog
        dialog.setContentView(view)

        val rv = dialog.findViewById<RecyclerView>(R.id.rv_gateway)
        val mAdapter = ThemeTypeAdapter(mList, object :
            OnItemListener {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onItemSelect(position: Int) {
                txtTheme.text = mList[position]
                if (mList[position] == mList[0])
                {
                    // A zero-delay post makes the restart run after onItemSelect has returned and
                    // the sheet has been dismissed.
                    storeTheme("0")
                    val handler = Handler()
                    handler.postDelayed({
                        restartForTheme("0")
                    }, 0)

                }
                else if (mList[position] == mList[1])
                {
                    storeTheme("1")
                    val handler = Handler()
                    handler.postDelayed({
                        restartForTheme("1")
                    }, 0)
                }
                else if (mList[position] == mList[2])
                {
                    storeTheme("2")
                    val handler = Handler()
                    handler.postDelayed({
                        restartForTheme("2")
                    }, 0)
                }
                else if (mList[position] == mList[3])
                {
                    storeTheme("3")
                    val handler = Handler()
                    handler.postDelayed({
                        restartForTheme("3")
                    }, 0)
                }

                // Runs before any of the posted restarts above.
                bottomSheetDialog.dismiss()
            }

            override fun onItemClick(string: String, position: Int, sellOrBuy: String) {

            }
        })
        val layoutManager = LinearLayoutManager(this)
        rv!!.adapter = mAdapter
        rv.layoutManager = layoutManager
        rv.itemAnimator = null
        mAdapter.setDataSource(mList)

        bottomSheetDialog.show()
    }

    /**
     * Saved under "Finger"; only the enrollment observer stores true and only the switch listener
     * stores false.
     */
    private fun storeFinger(finger: Boolean) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveBoolean("Finger", finger, G.context)
    }

    private fun recallFinger(): Boolean {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        return sharedPreferenceHelper.recallBoolean("Finger", G.context)
    }

    /**
     * On first use the alias is absent: a 128-bit AES key is generated in software, and a 2048-bit
     * RSA pair with PKCS#1 padding is created in AndroidKeyStore under that alias. The AES key is
     * encrypted with the public key, stored in Base64 under G.FINGERPRINT_DATA, and returned.
     * Later calls decrypt the stored blob with the private key and rebuild the AES key. Any
     * exception gives null. This is also where keyStore is loaded, which getPublicKey and
     * getPrivateKey rely on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun generateAndStoreKey(): Key? {
        val keyAlias: String = G.FINGERPRINT
        var secretKey: Key? = null
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")

            keyStore.load(null);
            if (!keyStore.containsAlias(keyAlias)) {
                val generator: KeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
                generator.init(128)
                val aesKey = generator.generateKey()

                val keyGen: KeyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // The RSA pair is valid from now until one year later.
                endDate.add(Calendar.YEAR, 1)

                // Initialize an AlgorithmParameterSpec object with
                // the alias and other required specifications.
                val kpGenParameterSpec =
                    KeyGenParameterSpec.Builder( keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeySize(2048)
                        .setKeyValidityStart(startDate.time)
                        .setKeyValidityEnd(endDate.time)
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .build()
                // Initialize the key pair generator.
                // Put this key pair to the Android keystore
                keyGen.initialize(kpGenParameterSpec)
                val kp = keyGen.generateKeyPair()
                Log.d("fingerprint", "key generated")
                Log.i("fingerprint", kp.toString())

                // Store the AES key encrypted with the RSA public key
                val encryptCipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
                // getPublicKey returns null if the entry cannot be read, in which case init throws
                // and the outer catch returns null.
                encryptCipher.init(Cipher.ENCRYPT_MODE, getPublicKey())
                val encryptedData = encryptCipher.doFinal(aesKey.getEncoded())

                val sharedPreferenceHelper = SharedPreferenceHelper()
                sharedPreferenceHelper.saveString(G.FINGERPRINT_DATA, Base64.encodeToString(encryptedData, Base64.DEFAULT), G.context)

                secretKey = aesKey
                return secretKey

            } else {
                try {
                    Log.d("fingerprint", "key available")
                    val sharedPreferenceHelper = SharedPreferenceHelper()
                    // If no blob was stored, or it cannot be decrypted, the inner catch prints the
                    // error and the method falls through to return null.
                    val encryptedData = Base64.decode(sharedPreferenceHelper.recallString(G.FINGERPRINT_DATA, G.context), Base64.DEFAULT)
                    val decryptCipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
                    decryptCipher.init(Cipher.DECRYPT_MODE, getPrivateKey())
                    val decryptedData = decryptCipher.doFinal(encryptedData)
                    secretKey = SecretKeySpec(decryptedData, 0, decryptedData.size, "AES")
                    return secretKey
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d("fingerprint", "key error")
            Log.e("fingerprint", Log.getStackTraceString(e));
            return secretKey

        }
        // Reached only after the inner catch, with secretKey still null.
        return secretKey
    }

    /**
     * Reads the entry stored under G.FINGERPRINT from the already loaded keyStore and takes the
     * public key from its certificate; any failure, including a non-private-key entry, returns
     * null.
     */
    private fun getPublicKey(): PublicKey? {
        try {
            val entry: KeyStore.Entry = keyStore.getEntry(G.FINGERPRINT, null)
            val privateKey: PrivateKey = (entry as KeyStore.PrivateKeyEntry).getPrivateKey()
            val publicKey: PublicKey = entry.certificate.publicKey
            return publicKey
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same lookup as getPublicKey, returning the private key used to decrypt the stored AES blob.
     */
    private fun getPrivateKey(): PrivateKey? {
        try {
            val entry: KeyStore.Entry = keyStore.getEntry(G.FINGERPRINT, null)
            val privateKey: PrivateKey = (entry as KeyStore.PrivateKeyEntry).getPrivateKey()
            val publicKey: PublicKey = entry.certificate.publicKey
            return privateKey
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Two checks, each showing the same toast on failure: the keyguard must be secure, and
     * USE_BIOMETRIC must be granted. True only when both pass.
     */
    private fun checkBiometric(): Boolean {
        val keyguard = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val x = keyguard.isKeyguardSecure
        if (!x) {
            notifyUser("اثر انگشت در تنظیمات موبایل شما فعال نشده است")
            return false
        } else {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.USE_BIOMETRIC
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notifyUser("اثر انگشت در تنظیمات موبایل شما فعال نشده است")
                return false
            } else {
                return true
            }
        }
    }

    /**
     * Returns true when FEATURE_FINGERPRINT is present; otherwise it hides flFinger and returns
     * false.
     */
    private fun checkBiometricSupport(): Boolean {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return true
        }
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            flFinger.visibility = View.GONE
            return false
        } else {
            return true
        }
    }

    private fun notifyUser(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Device credentials are allowed, so unlocking with the screen lock also counts as success. On
     * success the AES key is fetched, Base64-encoded and uploaded with the token. A null key ends
     * the callback silently, and a missing token skips the upload.
     */
    private fun showBiometricPrompt() {

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("ورود با اثر انگشت")
            .setDescription("برای ادامه با اثر انگشت وارد شوید")
            .setDeviceCredentialAllowed(true)
            .build()
        val biometricPrompt = BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    Toast.makeText(applicationContext, "اثر انگشت با موفقیت شناسایی شد", Toast.LENGTH_SHORT).show()
                    val key = generateAndStoreKey()
                    Log.i("fingerprint", key.toString())
                    val encodedKey: ByteArray = key?.getEncoded() ?: return
                    Log.d("fingerprint", encodedKey.toString())
                    // This holds the raw AES key bytes in Base64. Base64.DEFAULT appends a line
                    // break, which trim removes before sending.
                    val encryptedKeyB64: String = Base64.encodeToString(encodedKey, Base64.DEFAULT)

                    if (this@SettingActivity::token.isInitialized) wSViewModel.saveEnrollment(encryptedKeyB64.trim(), token)
                }

                // A failed match only shows a toast; the prompt stays open for another attempt.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Toast.makeText(applicationContext, "اثر انگشت شناسایی نشد", Toast.LENGTH_SHORT).show()
                }
            })
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Saved under "twoFactor"; the stored value is inverted only when the server answers a submit.
     */
    private fun storeTwoFactor(twoFactor: Boolean) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveBoolean("twoFactor", twoFactor, G.context)
    }

    private fun recallTwoFactor(): Boolean {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        return sharedPreferenceHelper.recallBoolean("twoFactor", G.context)
    }

    /**
     * Opens the OTP and captcha sheet for the two-factor switch, and stores the dialog in the
     * field so the response observer can dismiss it. Closing the sheet before any response sets
     * calledNow and resets the switch to the stored value.
     */
    private fun showBottomSheetTwoFactor(context: Context) {
        requestSubmited = false
        val view = layoutInflater.inflate(R.layout.bottom_sheet_two_factor, null)

        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        this.bottomSheetDialog = dialog

        dialog.setContentView(view)

        dialog.setOnDismissListener {
            if (!requestSubmited) {
                calledNow = true
                swSwitchTwoFactor.isChecked = recallTwoFactor()
            }

        }

        val edtOtp = dialog.findViewById<EditText>(R.id.edt_otp)
        val edtCaptcha = dialog.findViewById<EditText>(R.id.edt_captcha)
        imgCaptcha = dialog.findViewById<ImageView>(R.id.img_captcha)
        val btnSubmited = dialog.findViewById<Button>(R.id.btn_continue)
        val llProgress = dialog.findViewById<LinearLayout>(R.id.ll_loading)
        val imgRefresh: ImageView = dialog.findViewById(R.id.img_refresh)!!

        // Requests a new captcha; the observer replaces the image and captchaModel.
        imgRefresh.setOnClickListener {
            wSViewModel.callCaptcha()
            imgRefresh.startAnimation( AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely));
        }


        btnSubmited!!.isEnabled = true
        // Submits only when OTP and captcha fields are non-empty and captchaModel and token exist.
        // It disables the button and shows progress, sends the captcha as an Int, and requests the
        // opposite of the stored state, which is the state the user switched to.
        btnSubmited.setOnClickListener {
            if (edtOtp!!.text.isNotEmpty()){
                if (edtCaptcha!!.text.isNotEmpty() && ::captchaModel.isInitialized && ::token.isInitialized){
                    btnSubmited.isEnabled = false
                    llProgress!!.visibility = View.VISIBLE

                    wSViewModel.callTwoFactor(
                        token,
                        edtOtp.text.toString(),
                        Integer.parseInt(edtCaptcha.text.toString()),
                        captchaModel.salt,
                        captchaModel.hashedCaptcha,
                        !recallTwoFactor())
                }
            }
        }

        // The countdown starts as soon as the sheet is built. A tap on the counter acts only once
        // its text equals the label set in onFinish, which re-requests the OTP and restarts the
        // 60-second count.
        tvCounter = dialog.findViewById(R.id.tv_counter)!!
        startCountdown()

        tvCounter.setOnClickListener{

            if (tvCounter.text == "ارسال مجدد")
            {
                onResend()
                startCountdown()
            }

        }

        // The sheet is shown before the OTP (only when token exists) and the captcha are
        // requested.
        dialog.show()

        if (::token.isInitialized) wSViewModel.callProfileOtp(token)
        wSViewModel.callCaptcha()
    }

    /**
     * Counts down 60 s in 1 s ticks, showing whole seconds by integer division; for example, 42
     * 700 ms left shows 42. onFinish replaces the number with the resend label that the counter's
     * click handler checks for.
     */
    private fun startCountdown() {
        timer?.cancel()
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                tvCounter.text = "${millisUntilFinished / 1000 } ثانیه"
            }

            override fun onFinish() {
                tvCounter.text = "ارسال مجدد"
            }
        }
        timer?.start()
    }

    /**
     * Cancelling the timer stops ticks from writing to tvCounter after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * Re-requests the OTP only when login has supplied a token; otherwise nothing is sent.
     */
    private fun onResend() {
        if (::token.isInitialized) wSViewModel.callProfileOtp(token)

    }

}
