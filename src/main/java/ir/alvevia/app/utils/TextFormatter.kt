/*
 * Formats numbers with US grouping, shortens large counts to a metric suffix, and maps status
 * codes to coloured circle drawables.
 */
package ir.alvevia.app.utils

import android.graphics.drawable.Drawable
import ir.alvevia.app.G
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class TextFormatter {

    /**
     * The pattern keeps up to two decimals, so 1234567.891 is formatted as "1,234,567.89".
     */
    private var formatter: DecimalFormat

    init {
        this.formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
        this.formatter.applyPattern("#,###,###,###.##")
    }

    /**
     * A null argument makes DecimalFormat throw IllegalArgumentException, which is caught so the
     * method returns "0"; the three overloads below behave the same way.
     */
    fun addThousandSeparatorLong( longval: Long?): String {

        try {
            return formatter.format(longval)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return "0"
        }

    }
    fun addThousandSeparatorInt( longval: Int?): String {

        try {
            return formatter.format(longval)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return "0"
        }

    }

    fun addThousandSeparatorFloat( longval: Float?): String {

        try {
            return formatter.format(longval)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return "0"
        }

    }fun addThousandSeparatorDouble( longval: Double?): String {

        try {
            return formatter.format(longval)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return "0"
        }

    }


    /**
     * Counts below 1000, including negatives, are returned unchanged. Otherwise the base-1000
     * exponent picks the suffix: 1500 gives exp 1 and "1.5 k", and 2500000 gives exp 2 and "2.5
     * M". The decimal separator follows the default locale.
     */
    fun abbreviation(count: Long):String{
        if (count < 1000) return "" + count // deal with easy case

        val value = count.toDouble()
        val exp = (Math.log(value) / Math.log(1000.0)).toInt()
        return String.format(
            "%.1f %c",
            value / Math.pow(1000.0, exp.toDouble()),
            "kMGTPE"[exp - 1]
        )

    }


    fun getState(ncs: String): Drawable? {
        if (ncs == "A") {
            return G.CIRCLE_GREEN
        }else if(ncs == "AG" || ncs == "AS" ||ncs == "AR"){
            return G.CIRCLE_YELLOW
        }else if(ncs == "I" || ncs == "IG" || ncs == "IS" || ncs == "IR"){
            return G.CIRCLE_RED
        }
        return G.CIRCLE_RED
    }
}
