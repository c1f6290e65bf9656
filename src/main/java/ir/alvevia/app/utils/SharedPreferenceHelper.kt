package ir.alvevia.app.utils

import android.content.Context
import android.content.SharedPreferences
import ir.alvevia.app.R

/**
 * Reads and writes the app's preferences file, the one named after R.string.app_name that G and
 * UserManager also read directly.
 */
class SharedPreferenceHelper {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.resources.getString(R.string.app_name), Context.MODE_PRIVATE)

    fun saveBoolean(key: String, value: Boolean, context: Context) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun recallBoolean(key: String, context: Context): Boolean {
        return prefs(context).getBoolean(key, false)
    }

    fun saveInt(key: String, value: Int, context: Context) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun recallInt(key: String, context: Context): Int {
        return prefs(context).getInt(key, 0)
    }

    fun saveString(key: String, value: String, context: Context) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun recallString(key: String, context: Context): String {
        return prefs(context).getString(key, "") ?: ""
    }

    /** A model is stored as its JSON (or Base64) text. */
    fun saveModel(key: String, value: String, context: Context) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun recallModel(key: String, context: Context): String {
        return prefs(context).getString(key, "") ?: ""
    }

    fun deleteModel(key: String, context: Context) {
        prefs(context).edit().remove(key).apply()
    }
}
