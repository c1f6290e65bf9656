/*
 * Rewrites an input string by replacing each listed keyword or symbol with its paired token.
 */
package ir.alvevia.app.utils

class PasswordCleanerService {

    private val dangerousPatterns = linkedMapOf(
        "information_schema" to "infosafe_schema001",
        "benchmark" to "bomark001",
        "sleep" to "slp01",
        "order by" to "OB1001bu",
        "select" to "SLC001",
        "union" to "UN001",
        "char" to "chr01",
        "top" to "T01",
        "xor" to "X01",
        "NOT" to "N01",
        "AND" to "A01",
        "or" to "R0",
        "||" to "|!",
        "&&" to "&1$",
        "@@" to ".1$",
        "/*" to "/^",
        "*/" to "^/",
        "--" to "@1$",
        "=" to "^1$",
        "'" to "S&",
        "\"" to "$1",
        ";" to "1.",
        "\\" to "1^/",
        "#" to "2$",
        "%" to "1?"
    )

    /**
     * Keys are applied longest first, so "order by" is replaced before "or", which it contains.
     * Equal-length keys keep their map order. Matching is case-sensitive: "NOT" and "AND" match
     * only in upper case, and "or" matches only in lower case.
     */
    fun cleanPassword(input: String): String {
        var result = input
        dangerousPatterns.keys.sortedByDescending { it.length }.forEach { keyword ->
            val replacement = dangerousPatterns[keyword]
            if (replacement != null) {
                result = result.replace(keyword, replacement)
            }
        }
        return result
    }

}
