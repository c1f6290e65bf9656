/*
 * Runs the startup sequence. It shows the installed version name and checks connectivity. It then
 * asks WebServiceViewModel for remote config and compares the installed version with the latest
 * and forced versions. After that it calls login and the time service before opening HomeActivity.
 * Each step calls the view model and then observes a LiveData, and the observer of one step starts
 * the next, so the order is always config, then login, then time. Offline states and failed time
 * calls show ConnectionDialogWarmup after a short delay, and a null login result or a 401 from the
 * time call sends the user to LoginActivity.
 */
package ir.alvevia.app.ui.views

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.TimeModel
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.NetworkHelper

class WarmUpActivity : AppCompatActivity() {
    //----------------------------------------------------------------------------------------------
    //--------------------- Init -------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    lateinit var activity: WarmUpActivity
    /**
     * Set only when the first network check in onCreate passes; callTimeService later writes the
     * server time into it and depends on that order.
     */
    private lateinit var marketTime: MarketTime
    /**
     * Filled from the login response and passed to the time call; reading it before a login model
     * arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var networkHelper: NetworkHelper
    //----------------------------------------------------------------------------------------------
    //--------------------- OnCreate ---------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warmup)
        //------------------------------------------------------------------------------------------
        val version = findViewById<TextView>(R.id.version)
        // A NameNotFoundException here is only logged, so the label keeps whatever text the layout
        // gave it.
        try {
            version.text =
                "v " + G.context.packageManager.getPackageInfo(
                        G.context.packageName,
                        0
                    ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        G.runFromScratch = true
        // Held so the delayed dialog lambdas and runOnUiThread can reach this activity.
        activity = this
        networkHelper = NetworkHelper.getInstance(G.context)
        // Scoped to this activity, so the same view model instance survives configuration changes.
        // Any value posted to connectionLiveDataResponse, whatever it holds, opens the connection
        // dialog. The config call and marketTime setup happen only when checkNetwork reports
        // online; otherwise that check has already scheduled the dialog.
        wSViewModel = ViewModelProvider(this)[WebServiceViewModel::class.java]
        //------------------------------------------------------------------------------------------
        wSViewModel.connectionLiveDataResponse.observe(
            this
        ) { showConnectionDialog() }
        //------------------------------------------------------------------------------------------
        if (checkNetwork()) {
            marketTime = MarketTime.getInstance()
            callMsConfigService()
        }
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Check Internet ---------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    fun checkNetwork(): Boolean {
        // Returns the current online state; when offline it also schedules the connection dialog,
        // so callers need not show it themselves.
        return if (networkHelper.isOnline) {
            true
        } else {
            // runOnUiThread runs the block at once when already on the main thread, as from
            // onCreate, and posts it otherwise.
            activity.runOnUiThread { showConnectionDialog() }
            false
        }
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Call MsConfig Service --------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private fun callMsConfigService() {
        // The offline branch builds the same delayed, non-cancelable dialog that
        // showConnectionDialog builds.
        if (networkHelper.isOnline) {
            wSViewModel.callMsConfig()
        } else {
            Handler().postDelayed({
                val warmupDialog = ConnectionDialogWarmup(activity, wSViewModel)
                warmupDialog.setCancelable(false)
                warmupDialog.setCanceledOnTouchOutside(false)
                val window = warmupDialog.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                warmupDialog.show()
            }, 500)
        }
        // The observer is attached in both branches, so a config response that arrives later is
        // still handled; a null model is ignored.
        wSViewModel.msConfigResponse!!.observe(this) { model ->
            if (model != null) try {
                val currentVersion =
                    G.context.packageManager.getPackageInfo(
                            G.context.packageName,
                            0
                        ).versionName
                val version = model.latestVersionNumber
                val forceUpdateVersion = model.forceUpdateVersion
                val latestVersionLink = model.latestVersionLink
                Log.d("current version ", currentVersion)
                Log.d("latest version", version)
                Log.d("force version", forceUpdateVersion)
                Log.d("link", latestVersionLink)
                // A newer latest version shows a dialog, and the force check picks which of the
                // two; with no newer version the flow goes straight to login.
                if (checkForUpdate(currentVersion!!, version!!)) {
                    if (checkForceUpdate(currentVersion, forceUpdateVersion!!)) {
                        Log.d("update", "available and force")
                        // onItemSelect continues to login and onItemClick closes the activity;
                        // back presses and outside taps are disabled, so the dialog's own
                        // callbacks decide what happens next.
                        val hideUpdateDialog = ForceUpdateDialog(
                                activity,
                                latestVersionLink!!,
                                object : OnItemListener {
                                    override fun onItemSelect(position: Int) {
                                        callLoginService()
                                    }

                                    override fun onItemClick(
                                        string: String,
                                        position: Int,
                                        sellOrBuy: String,
                                    ) {
                                        finish()
                                    }
                                }
                            )
                        hideUpdateDialog.setCancelable(false)
                        hideUpdateDialog.setCanceledOnTouchOutside(false)
                        val window = hideUpdateDialog.window
                        window!!.setBackgroundDrawable(ColorDrawable(0))
                        hideUpdateDialog.show()
                    } else {
                        Log.d("update", "available")
                        // Wired the same way as the forced dialog; only the dialog class differs.
                        val updateDialog = UpdateDialog(
                                activity,
                                latestVersionLink!!,
                                object : OnItemListener {
                                    override fun onItemSelect(position: Int) {
                                        callLoginService()
                                    }

                                    override fun onItemClick(
                                        string: String,
                                        position: Int,
                                        sellOrBuy: String,
                                    ) {
                                        finish()
                                    }
                                }
                            )
                        updateDialog.setCancelable(false)
                        updateDialog.setCanceledOnTouchOutside(false)
                        val window = updateDialog.window
                        window!!.setBackgroundDrawable(ColorDrawable(0))
                        updateDialog.show()
                    }
                } else {
                    Log.d("update", "not available")
                    callLoginService()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Check Updated ----------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private fun checkForceUpdate(currentVersion: String, forceVersion: String): Boolean {
        // Returns true when forceVersion is greater than currentVersion, comparing dot-separated
        // parts as integers from the left. Parts missing from currentVersion count as 0, and parts
        // beyond the length of forceVersion are never read. For example, current 2.0 against force
        // 2.0.1 gives 0 < 1 at the third part, so true; equal versions fall through to false.
        val oldVersionNumber = currentVersion.split(".")
        val forceVersionNumber = forceVersion.split(".")
        for (i in forceVersionNumber.indices) {
            val forceNumber = forceVersionNumber[i].toInt()
            val oldNumber = if (i >= oldVersionNumber.size) 0 else oldVersionNumber[i].toInt()
            if (forceNumber < oldNumber) {
                return false
            } else if (forceNumber > oldNumber) {
                return true
            }
        }
        return false
    }
    //----------------------------------------------------------------------------------------------
    private fun checkForUpdate(currentVersion: String, latestVersion: String): Boolean {
        // Same numeric comparison against latestVersion. Current 1.9 against latest 1.10 gives 10
        // > 9 at the second part, so true, where a plain string comparison would say otherwise. A
        // part that is not an integer makes toInt throw NumberFormatException.
        val oldVersionNumber = currentVersion.split(".")
        val newVersionNumber = latestVersion.split(".")
        for (i in newVersionNumber.indices) {
            val newNumber = newVersionNumber[i].toInt()
            val oldNumber = if (i >= oldVersionNumber.size) 0 else oldVersionNumber[i].toInt()
            if (newNumber < oldNumber) {
                return false
            } else if (newNumber > oldNumber) {
                return true
            }
        }
        return false
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Show Connection Dialog -------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private fun showConnectionDialog() {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread. The dialog appears after 500 ms and cannot be cancelled,
        // and ColorDrawable(0) makes its window background transparent.
        Handler().postDelayed({
            val warmupDialog = ConnectionDialogWarmup(activity, wSViewModel)
            warmupDialog.setCancelable(false)
            warmupDialog.setCanceledOnTouchOutside(false)
            val window = warmupDialog.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            warmupDialog.show()
        }, 500)
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Call Login Service -----------------------------------------------------
    //----------------------------------------------------------------------------------------------
    internal fun callLoginService() {
        if (networkHelper.isOnline) {
            // Passes empty strings, zero and false; how these are used is decided inside
            // WebServiceViewModel.callLogin.
            wSViewModel.callLogin("", "", 0, "", "", false, false)
        } else {
            Handler().postDelayed({
                val warmupDialog = ConnectionDialogWarmup(activity, wSViewModel)
                warmupDialog.setCancelable(false)
                warmupDialog.setCanceledOnTouchOutside(false)
                val window = warmupDialog.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                warmupDialog.show()
            }, 500)
        }
        // A non-null login result supplies the token and moves on to the time call; a null one
        // opens LoginActivity and closes this screen.
        wSViewModel.loginResponse.observe(this) { model ->
            if (model != null) {
                // token!! throws if the login model carries no token.
                token = model.token!!
                callTimeService()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    //--------------------- Call Time Service ------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private fun callTimeService() {
        // Uses the token stored from login, so this must run only after loginResponse has
        // delivered a model.
        wSViewModel.callTime(token)
        // On a time result the server time goes into MarketTime and HomeActivity replaces this
        // screen; model!! throws if null is posted.
        wSViewModel.getTimeResponse().observe(this) { model: TimeModel? ->
            marketTime.setTime(model!!.time)
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        // A 401 clears the saved login through removeLoginSP and returns to LoginActivity; any
        // other non-null code shows the connection dialog, and null is ignored.
        wSViewModel.timeError.observe(this) { responseCode ->
            if (responseCode != null && responseCode == 401) {
                wSViewModel.removeLoginSP()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else if (responseCode != null) {
                showConnectionDialog()
            }
        }
    }
    //----------------------------------------------------------------------------------------------
}
