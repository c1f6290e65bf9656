/*
 * Reads and saves local user entries through UserManager. saveUserData stores a name and a
 * national id at once, while the user list is loaded into the given LiveData after a half-second
 * delay.
 */
package ir.alvevia.app.data.repository

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.models.UserModel
import ir.alvevia.app.utils.UserManager

class UserListRepository {
    fun userListRepo(
        password: String,
        userListLiveData: MutableLiveData<List<UserModel>>
    ) {
        userList(password, userListLiveData)
    }

    fun saveUserData(name: String, nationalId: String) {
        UserManager().let {
            it.store(name, nationalId)
        }
    }

    private fun userList(password: String, userListLiveData: MutableLiveData<List<UserModel>>) {
        UserManager().let {
            // Handler() binds to the Looper of the calling thread, so this must run on a thread
            // that has one, such as the main thread. After the 500 ms wait, userList runs on that
            // same thread.
            Handler().postDelayed({
                it.userList(userListLiveData)
            }, 500)

        }
    }
}
