/*
 * Shows the signed-in customer's profile screen and lets the user switch between saved accounts,
 * remove or add one, open other screens, or sign out. Setup runs as a chain of LiveData observers:
 * callLogin leads to loginResponse, which stores the tokens and currentUser and requests customer
 * info, whose observer then requests the saved user list, whose observer fills the account list
 * and hides the loading view. Selecting an account calls refresh with that account's tokens, and
 * the refreshResponse or refreshError observer restarts at WarmUpActivity or sends the user to
 * LoginActivity. The lateinit fields token, refreshtoken, currentUser and userList are set only
 * inside this chain, so any handler reading them needs the chain to have reached that point.
 */
package ir.alvevia.app.ui.views

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.domain.SignalRClient
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.UserModel
import ir.alvevia.app.ui.adapter.UserAdapter
import ir.alvevia.app.ui.interfaces.OnItemListener
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.ui.views.club.ClubActivity
import ir.alvevia.app.ui.views.login.LoginActivity
import ir.alvevia.app.ui.views.profile.ProfileDataActivity
import ir.alvevia.app.ui.views.profile.contracts.ContractsActivity
import ir.alvevia.app.utils.CreateStockModelTest
import ir.alvevia.app.utils.SharedPreferenceHelper
import ir.alvevia.app.utils.UserManager
import ir.alvevia.app.utils.VisibilityHelper

class ProfileActivity : AppCompatActivity() {
    lateinit var activity: ProfileActivity
    private lateinit var userList: List<UserModel>
    /**
     * token and refreshtoken are set only by the loginResponse observer, and callCustomerInfo
     * reads them.
     */
    private lateinit var token: String
    private lateinit var refreshtoken: String
    /**
     * Set when an account is selected, before its refresh result arrives; the refreshError
     * observers pass it to LoginActivity as the "id" extra.
     */
    lateinit var selectedNationalId: String
    lateinit var wSViewModel: WebServiceViewModel
    private lateinit var llLoading: LinearLayout
    private lateinit var imgBack: ImageView
    private lateinit var txtCode: TextView
    /**
     * Copied from the login result and mirrored into G.IS_SPECIAL, then sent with the
     * customer-info request.
     */
    private var isSpecial = false
    /**
     * Assigned in initViewModels; the exit handler and the sheet's refreshResponse observer
     * dereference it with !!.
     */
    private var createStockModel: CreateStockModelTest? = null
    private lateinit var tvName: TextView
    private lateinit var txtDesc: TextView
    /**
     * Set from the login result; the customer-info observer writes its name and nationalId, and
     * showBottomSheetDialog uses nationalId to leave the current account out.
     */
    private lateinit var currentUser: LoginModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Exposes this instance through the companion's far field so it can be reached without a
        // reference to the activity.
        far = this
        initViews()
        // initViews must run first, because the observers registered here write to llLoading,
        // txtCode, tvName and txtDesc.
        initViewModels()
    }

    private fun initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel::class.java)
        // Starts the chain; only a non-null loginResponse moves it on to callCustomerInfo.
        wSViewModel.callLogin("", "", 0, "", "", false, false)
        // Stays visible until the user-list observer hides it on either branch.
        VisibilityHelper.VISIBLE(llLoading)
        wSViewModel.refreshResponse().observe(this) {
            val intent = Intent(G.context, WarmUpActivity::class.java)
            startActivity(intent)
            finish()
        }
        wSViewModel.refreshError().observe(this) {
            val intent = Intent(this, LoginActivity::class.java).putExtra("add", true)
                .putExtra("error", "لطفا مجددا وارد شوید")
            startActivity(intent.putExtra("id", selectedNationalId))
            finish()
        }
        createStockModel = CreateStockModelTest.getInstance()
        // The outer try means any exception here, such as the !! on getNationalId or a missing
        // personalInfo, silently skips everything after it, including the user-list request.
        wSViewModel.customerInfoResponse().observe(this) {
            try {
                G.CUSTOMER_MODEL = it
                G.MASTER_NATIONAL_ID = UserManager().getNationalId()!!
                // This inner catch lets a failed name assignment or save still go on to set the
                // national id and request the user list.
                try {
                    currentUser.name = it.result?.personalInfo?.fullName
                    wSViewModel.saveUserData(it.result.personalInfo.fullName, it.result.personalInfo.nationalId)
                } catch (_: Exception) {
                }
                // Copied into currentUser so the sheet can tell the current account from the
                // others.
                currentUser.nationalId = it.result?.personalInfo?.nationalId
                wSViewModel.getUserList(currentUser.nationalId)
                Log.d("user", "requested")
                txtCode.text = it.result.personalInfo.tseBourseCode
            } catch (_: Exception) {
            }
        }
        // Also runs again after each removal, because both remove handlers request the list again,
        // so the adapter is rebuilt from the fresh list.
        wSViewModel.getUserListResponse().observe(this) {
            Log.d("user", "received")
            // Kept for showBottomSheetDialog, which filters this list again.
            userList = it
            if (!G.NEW_USER) {
                txtDesc.visibility = View.GONE
                val testedUserList = ArrayList<UserModel>()
                Log.d("user list user", "___________________________________")
                // The label ends at size minus one, counting every account but one: with 3 users
                // it reads "2", and with an empty list it is never set.
                for (i in userList.indices) {
                    Log.d("user list user", userList[i].nationalId)
                    testedUserList.add(userList[i])
                    findViewById<TextView>(R.id.others_users).text =
                        (testedUserList.size - 1).toString()
                }
                Log.d("user list user", "___________________________________")
                val rvUser = findViewById<RecyclerView>(R.id.rv_user)
                val adapter = UserAdapter(this@ProfileActivity, testedUserList, object :
                    OnItemListener {
                    override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
                        // The list is requested again 500 ms later on the main thread, and the
                        // result comes back through this same observer.
                        wSViewModel.removeUser(testedUserList[position].nationalId)
                        val handler = Handler()
                        handler.postDelayed({ wSViewModel.getUserList("") }, 500)
                    }

                    override fun onItemSelect(position: Int) {
                        // Switches to the chosen account; the outcome is handled by the
                        // refreshResponse or refreshError observer active at that moment.
                        wSViewModel.refresh(
                            testedUserList[position].token,
                            testedUserList[position].refreshToken,
                            testedUserList[position].nationalId,
                            testedUserList[position].isSlave
                        )
                        selectedNationalId = testedUserList[position].nationalId
                    }

                }, 1)
                val manager = LinearLayoutManager(this@ProfileActivity)
                rvUser.adapter = adapter
                rvUser.layoutManager = manager
                adapter.setDataSource(testedUserList)
                tvName.text=G.CUSTOMER_MODEL?.result?.personalInfo?.fullName
                // The loading view is hidden on both branches.
                VisibilityHelper.GONE(llLoading)
            } else{
                tvName.text="کاربر جدید"
                txtDesc.visibility=View.VISIBLE
                VisibilityHelper.GONE(llLoading)
            }

        }
        // A null value is ignored, so the chain only continues on a real login result.
        wSViewModel.loginResponse.observe(this) {
            if (it != null) {
                token = it.token
                refreshtoken = it.refreshToken
                isSpecial = it.isSpecial
                G.IS_SPECIAL = isSpecial
                // currentUser is assigned before callCustomerInfo so that the customer-info
                // observer can write into it.
                currentUser = it
                callCustomerInfo()
            }
        }
    }

    private fun initViews() {
        llLoading = findViewById(R.id.ll_loading)
        imgBack = findViewById(R.id.img_back)
        imgBack.setOnClickListener {
            finish()
        }
        val version = findViewById<TextView>(R.id.version)
        // If the package lookup fails, the stack trace is printed and the label keeps its layout
        // text.
        try {
            version.text =
                "v " + G.context.packageManager.getPackageInfo(G.context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        tvName = findViewById(R.id.txt_name)
        txtDesc = findViewById(R.id.txt_desc)
        val llOtherUsers = findViewById<LinearLayout>(R.id.ll_other_users)
        txtCode = findViewById(R.id.txt_code)
        val llExit = findViewById<LinearLayout>(R.id.ll_exit)
        val llSupport = findViewById<LinearLayout>(R.id.ll_support)
        val llHistory = findViewById<LinearLayout>(R.id.ll_history)
        val llClub = findViewById<LinearLayout>(R.id.ll_club)
        // Any exception from building the sheet, for example userList or currentUser not yet
        // initialized because the load chain is still running, is shown as a short toast instead
        // of a crash.
        llOtherUsers.setOnClickListener {
            try {
                showBottomSheetDialog()
            } catch (e: Exception) {
                Toast.makeText(
                    applicationContext, "بارگذاری اطلاعات صفحه کامل نشده است", Toast.LENGTH_SHORT
                ).show()
            }

        }
        llHistory.setOnClickListener {
            startActivity(Intent(this, SignInHistoryActivity::class.java))
        }
        llSupport.setOnClickListener { startActivity(Intent(this, SupportActivity::class.java)) }
        val llProfile = findViewById<LinearLayout>(R.id.ll_profile)
        llProfile.setOnClickListener { startActivity(Intent(this, ProfileDataActivity::class.java)) }
        val llContracts = findViewById<LinearLayout>(R.id.ll_contracts)
        llContracts.setOnClickListener { startActivity(Intent(this, ContractsActivity::class.java)) }
        val llSetting = findViewById<LinearLayout>(R.id.ll_setting)
        llSetting.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        llClub.setOnClickListener {
            startActivity(
                Intent(this, ClubActivity::class.java)
            )
        }
        val llBlog = findViewById<LinearLayout>(R.id.ll_blog)
        llBlog.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://club.app.example/")
            startActivity(intent)
        }
        val llLearn = findViewById<LinearLayout>(R.id.ll_learn)
        llLearn.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://club.app.example/post/644d3b751051fcb6ad70ec8d")
            startActivity(intent)
        }
        // Sign-out clears the stored login data, closes the SignalR connections, resets the shared
        // stock model, then starts WarmUpActivity.
        llExit.setOnClickListener {
            removeAuth()
            SignalRClient.closeConnections()
            createStockModel!!.reset()
            val intent = Intent(applicationContext, WarmUpActivity::class.java)
            // CLEAR_TASK with NEW_TASK drops the whole back stack, including this activity, so
            // Back cannot return to the signed-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Requires loginResponse to have set token and refreshtoken; otherwise reading them throws.
     */
    private fun callCustomerInfo() {
        wSViewModel.customerInfo(token, refreshtoken, isSpecial)
    }

    /**
     * Overwrites the entries under both keys through G.context rather than this activity.
     */
    private fun removeAuth() {
        val helper = SharedPreferenceHelper()
        helper.saveModel("Login", "", G.context)
        helper.saveModel("LoginList", "", G.context)
    }

    /**
     * Builds a sheet listing the accounts other than the current one; for a new user it only
     * re-registers the refresh observers and shows the sheet.
     */
    private fun showBottomSheetDialog() {
        val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_account, null)
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(bottomSheetView)
        if (!G.NEW_USER) {
            txtDesc.visibility = View.GONE
            val testedUserList = ArrayList<UserModel>()
            Log.d("user list user", "___________________________________")
            // For example, with accounts A, B and C where currentUser's id is B, the sheet lists A
            // and C.
            for (i in userList.indices) {
                Log.d("user list user", userList[i].nationalId)
                if (!userList[i].nationalId.equals(currentUser.nationalId))
                    testedUserList.add(userList[i])
            }
            Log.d("user list user", "___________________________________")
            val llAddUser = bottomSheetDialog.findViewById<LinearLayout>(R.id.ll_add_user)
            // Opens LoginActivity in add mode and closes this screen.
            llAddUser!!.setOnClickListener {
                startActivity(
                    Intent(this@ProfileActivity, LoginActivity::class.java).putExtra(
                        "add", true
                    )
                )
                finish()
            }
            val rvUser = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_user)
            val adapter = UserAdapter(this@ProfileActivity, testedUserList, object :
                OnItemListener {
                // The sheet is dismissed before the delayed list request, whose result rebuilds
                // the main screen's list, not this sheet.
                override fun onItemClick(type: String, position: Int, sellOrBuy: String) {
                    wSViewModel.removeUser(testedUserList[position].nationalId)
                    bottomSheetDialog.dismiss()
                    val handler = Handler()
                    handler.postDelayed({ wSViewModel.getUserList("") }, 500)
                }

                // The sheet is dismissed right after refresh is called; the result is handled by
                // the observers registered below.
                override fun onItemSelect(position: Int) {
                    wSViewModel.refresh(
                        testedUserList[position].token,
                        testedUserList[position].refreshToken,
                        testedUserList[position].nationalId,
                        testedUserList[position].isSlave
                    )
                    selectedNationalId = testedUserList[position].nationalId
                    bottomSheetDialog.dismiss()
                }

            }, 1)
            val manager = LinearLayoutManager(this@ProfileActivity)
            rvUser!!.adapter = adapter
            rvUser.layoutManager = manager
            adapter.setDataSource(testedUserList)
        }
        // These observers are added each time the sheet opens and replace the ones added in
        // initViewModels or on an earlier opening. This one also resets createStockModel before restarting.
        wSViewModel.refreshResponse().removeObservers(this)
        wSViewModel.refreshError().removeObservers(this)
        wSViewModel.refreshResponse().observe(this) {
            createStockModel!!.reset()
            val intent = Intent(G.context, WarmUpActivity::class.java)
            startActivity(intent)
            finish()
        }
        wSViewModel.refreshError().observe(this) {
            val intent = Intent(this, LoginActivity::class.java).putExtra("add", true)
                .putExtra("error", "لطفا مجددا وارد شوید")
            startActivity(intent.putExtra("id", selectedNationalId))
            bottomSheetDialog.dismiss()
            finish()
        }
        // Shown only after the observers are in place, so a selection cannot produce a refresh
        // result before they exist.
        bottomSheetDialog.show()
    }

    companion object {
        /**
         * Holds the most recently created ProfileActivity, assigned in onCreate.
         */
        lateinit var far: Activity
    }
}
