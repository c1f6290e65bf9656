package ir.alvevia.app.utils

/**
 * Turns Persian (۰-۹) and Arabic-Indic (٠-٩) digits into ASCII 0-9, so text formatted with a
 * Persian default locale can be parsed and sent to the server. Other characters are kept; null
 * gives "".
 */
object NumberConvertor {

    @JvmStatic
    fun convert(text: String?): String {
        if (text == null) return ""
        val builder = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                in '\u06F0'..'\u06F9' -> builder.append('0' + (c - '\u06F0'))
                in '\u0660'..'\u0669' -> builder.append('0' + (c - '\u0660'))
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }
}
