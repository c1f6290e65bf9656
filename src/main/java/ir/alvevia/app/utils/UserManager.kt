/*
 * Keeps the accounts the user has logged into as one list of LoginModel entries. The list is saved
 * in shared preferences under the key G.MASTER_NATIONAL_ID as Gson JSON, encrypted by EncUtil and
 * Base64-encoded. Every change runs read, then edits the list, then getEncryptedText, then
 * saveModel. Logging in as a master account changes G.MASTER_NATIONAL_ID, so later reads and
 * writes use that account's list. The one-argument store and removeSP work on a separate
 * plain-JSON "Login" key.
 */
package ir.alvevia.app.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.UserModel

class UserManager {
    fun store(body: LoginModel?) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        val loginBody = body
        val jsonLoginBody = Gson().toJson(loginBody)
        // The JSON is saved unencrypted under "Login", the only key removeSP deletes.
        sharedPreferenceHelper.saveModel("Login", jsonLoginBody, G.context)
    }

    /**
     * A master login (slave false) switches the list key to this username, and slave logins are
     * added to the current master's list.
     */
    fun store(body: LoginModel?, username: String, slave: Boolean) {

        // If the logged-in user is the master user, update the global master national id
        if (!slave) {
            G.MASTER_NATIONAL_ID = username
            storeNationalIdAndValidation(username)
        }
        // This runs after the possible update of G.MASTER_NATIONAL_ID, so it receives the new
        // master id.
        EncUtil.getInstance()!!.generateAndStoreKey(G.MASTER_NATIONAL_ID)

        body?.nationalId = username
        body?.isSlave = slave
        when {
            // A null result covers both "nothing stored" and "stored text could not be decrypted".
            // In both cases the else branch writes a new list that holds only body.
            read() != null -> {
                val userList = read()
                // The flag becomes true when an entry with this id is updated, and body is added
                // only if it stays false.
                var isNotExist = false
                // There is no break, so every entry with a matching nationalId gets the new tokens
                // and slave flag.
                for (s in userList!!.indices) {
                    if (userList[s]!!.nationalId.equals(username)) {
                        userList[s]!!.token = body!!.token
                        userList[s]!!.refreshToken = body.refreshToken
                        userList[s]!!.isSlave = slave
                        Log.d("refreshToken", "refresh token updated")
                        isNotExist = true
                    }
                }
                if (!isNotExist) {
                    userList.add(body)
                }
                val sharedPreferenceHelper = SharedPreferenceHelper()
                val loginBody = userList
                val jsonLoginBody = Gson().toJson(loginBody)
                val encryptedText = getEncryptedText(jsonLoginBody)
                Log.d("data check encrypt 4", encryptedText)
                sharedPreferenceHelper.saveModel(
                    G.MASTER_NATIONAL_ID,
                    encryptedText,
                    G.context
                )
            }
            else -> {
                val userList = ArrayList<LoginModel?>()
                userList.add(body)
                val sharedPreferenceHelper = SharedPreferenceHelper()
                val loginBody = userList
                val jsonLoginBody = Gson().toJson(loginBody)
                val encryptedText = getEncryptedText(jsonLoginBody)
                Log.d("data check encrypt 4", encryptedText)
                sharedPreferenceHelper.saveModel(
                    G.MASTER_NATIONAL_ID,
                    encryptedText,
                    G.context
                )
            }
        }
    }

    /**
     * The same username is saved under both keys, and getNationalId reads the CURRENT_NATIONAL_ID
     * one.
     */
    private fun storeNationalIdAndValidation(username: String) {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.saveModel(
            G.CURRENT_NATIONAL_ID,
            username,
            G.context
        )
        sharedPreferenceHelper.saveModel(
            G.VALIDATION,
            username,
            G.context
        )
    }

    fun store(name: String, nationalId: String) {
        EncUtil.getInstance()!!.generateAndStoreKey(G.MASTER_NATIONAL_ID)

        // A stored, readable list is required, because a null result makes the !! below throw
        // NullPointerException.
        val userList = read()
        for (s in userList!!.indices) {
            if (userList[s]!!.nationalId == nationalId) {
                userList[s]!!.name = name
            }
        }
        val sharedPreferenceHelper = SharedPreferenceHelper()
        val loginBody = userList
        val jsonLoginBody = Gson().toJson(loginBody)
        val encryptedText = getEncryptedText(jsonLoginBody)

        Log.d("data check encrypt 4", encryptedText)

        sharedPreferenceHelper.saveModel(
            G.MASTER_NATIONAL_ID,
            encryptedText,
            G.context
        )
    }

    /**
     * On any failure this puts back the old AES data and returns the text already stored under the
     * master key, so saving it leaves the stored list as it was.
     */
    private fun getEncryptedText(jsonLoginBody: String): String {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        // encryptMsg saves its new AES data before the RSA step that can fail
        val oldAesData = sharedPreferenceHelper.recallModel(G.MASTER_NATIONAL_ID + "AES", G.context)
        return try {
            val encUtil = EncUtil.getInstance()!!
            encUtil.getPublicKey()
            Log.d("username", "public key returned")
            Base64.encodeToString(encUtil.encryptMsg(jsonLoginBody), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            sharedPreferenceHelper.saveModel(G.MASTER_NATIONAL_ID + "AES", oldAesData, G.context)
            sharedPreferenceHelper.recallModel(G.MASTER_NATIONAL_ID, G.context)
        }
    }

    /**
     * Any exception while decoding or decrypting gives "", which read turns into null.
     */
    private fun getDecryptedText(spData: String?): String = try {
        val encryptedData = Base64.decode(spData, Base64.DEFAULT)
        Log.d("data check decrypt 2", encryptedData.contentToString())
        val encUtil = EncUtil.getInstance()!!
        val decryptedData = encUtil.decryptMsg(encryptedData)
        Log.d("decrypted", "value returned")
        decryptedData ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        Log.d("decrypted", "no value")
        ""
    }

    private fun read(): ArrayList<LoginModel?>? {
        val sharedPreferences =
            G.context.getSharedPreferences(G.context.resources.getString(R.string.app_name), Context.MODE_PRIVATE)
        val userList: ArrayList<LoginModel?>

        val restoredText =
            sharedPreferences?.getString(G.MASTER_NATIONAL_ID, "")
        Log.d("data check decrypt 1", restoredText.toString())
        val gson = Gson()
        val decryptedData = getDecryptedText(restoredText)

        // If the text is empty, for example because the default "" came back or decryption failed,
        // read returns null.
        if (decryptedData.isNotEmpty()) {
            val items = gson.fromJson(
                decryptedData, Array<LoginModel>::class.java
            )
            // The Gson array is copied into an ArrayList so callers can add and remove entries.
            userList = ArrayList(items.size)
            for (item in items) {
                userList.add(item)
            }
            return userList
        }
        return null
    }


    fun removeSP() {
        val sharedPreferenceHelper = SharedPreferenceHelper()
        sharedPreferenceHelper.deleteModel("Login", G.context)
    }

    fun removeUserSP(username: String) {
        // If no readable list exists, nothing is written.
        when {
            read() != null -> {
                val userList = read()

                for (s in userList!!.indices) {
                    if (userList[s]!!.nationalId.equals(username)) {
                        userList.removeAt(s)
                        // The break is needed because the index range is fixed before the loop.
                        // After removeAt the list is one shorter, and going on to the last index
                        // would throw IndexOutOfBoundsException. Only the first match is removed.
                        break
                    }
                }
                val sharedPreferenceHelper = SharedPreferenceHelper()
                val loginBody = userList
                val jsonLoginBody = Gson().toJson(loginBody)
                val encryptedText = getEncryptedText(jsonLoginBody)
                sharedPreferenceHelper.saveModel(
                    G.MASTER_NATIONAL_ID,
                    encryptedText,
                    G.context
                )
            }
        }
    }

    /**
     * Each LoginModel is copied field by field into a new UserModel. LiveData.value uses setValue,
     * so this must run on the main thread, and a missing list throws at user!!.
     */
    fun userList(userListLiveData: MutableLiveData<List<UserModel>>) {
        val user = read()

        val userModelList = ArrayList<UserModel>()
        for (s in user!!.indices) {
            val userModel = UserModel()
            userModel.refreshToken = user[s]!!.refreshToken
            userModel.token = user[s]!!.token
            userModel.nationalId = user[s]!!.nationalId
            userModel.name = user[s]!!.name
            userModel.isSlave = user[s]!!.isSlave
            userModelList.add(userModel)
        }
        userListLiveData.value = userModelList
    }

    fun getNationalId(): String? {
        val sharedPreferences: SharedPreferences? =
                G.context.getSharedPreferences(G.context.resources.getString(R.string.app_name), Context.MODE_PRIVATE)
        val nationalId =
                sharedPreferences?.getString(G.CURRENT_NATIONAL_ID, "")
        // The "" default means a missing key gives null, the same as an empty stored id.
        return if (nationalId!!.isNotEmpty()) {
            nationalId
        } else null
    }
}
