/*
 * Removes ASCII commas and Arabic thousands separators (U+066C), keeping everything else.
 */
package ir.alvevia.app.utils;

public class ThousandSeparator {
    public static String replace(String value)
    {
        String newString = value.replaceAll(",", "");
        newString = newString.replace("٬", "");
        return newString;
    }
}
