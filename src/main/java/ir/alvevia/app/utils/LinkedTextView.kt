/*
 * A TextView that always draws with G.lightSans and turns links into taps that open an ACTION_VIEW
 * intent. setHtml parses HTML, swaps each URLSpan for a ClickableSpan, then adds ClickableSpans
 * for bare http text that follows whitespace. The LinkMovementMethod set in every constructor is
 * what delivers taps to those spans.
 */
package ir.alvevia.app.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import ir.alvevia.app.G
import ir.alvevia.app.R
import kotlin.text.Regex

class LinkedTextView : AppCompatTextView {

    /**
     * Each constructor sets LinkMovementMethod; without it, the ClickableSpans never receive
     * clicks.
     */
    constructor(context: Context) : super(context) {
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
        init()
    }

    private fun init() {
        typeface = G.lightSans
    }

    /**
     * Both overrides ignore the typeface they are given, so a typeface set from XML or code is
     * replaced by G.lightSans; only the style is passed through.
     */
    override fun setTypeface(tf: Typeface?, style: Int) {
        super.setTypeface(G.lightSans, style)
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(G.lightSans)
    }

    /**
     * A null html leaves the current text unchanged. HTML links are converted before the
     * plain-text pass, so that pass can skip ranges that already have a ClickableSpan.
     */
    fun setHtml(html: String?) {
        if(html == null) {
            return
        }

        val sequence: Spanned = Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)

        val text = SpannableString.valueOf(sequence) as Spannable

        urlSpansToClickableSpan(text, text.getSpans(0, text.length, URLSpan::class.java) ?: arrayOf())
        plainTextLinksToClickableSpan(text)

        setText(text)
    }

    /**
     * The ClickableSpan takes over the exact range and flags of the URLSpan, which is then
     * removed, so only one click handler covers the text.
     */
    private fun urlSpansToClickableSpan(spannable: Spannable, urlSpans: Array<URLSpan>) {
        for (urlSpan in urlSpans) {
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            val flags = spannable.getSpanFlags(urlSpan)
            val url = urlSpan.url

            spannable.setSpan(getClickAction(url), start, end, flags)
            spannable.removeSpan(urlSpan)
        }
    }

    private fun plainTextLinksToClickableSpan(spannable: Spannable) {
        val regex = Regex("\\s(http[^\\s]+)")
        for (match in regex.findAll(spannable)) {
            val start = match.groups[1]!!.range.first
            val end = match.groups[1]!!.range.last + 1

            if((spannable as Spanned).getSpans(start, end, ClickableSpan::class.java).isEmpty()) {
                spannable.setSpan(getClickAction(match.value.trim()), start, end, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    /**
     * Each tap parses the span's URL and starts a view intent from the tapped view's context, with
     * an empty options bundle.
     */
    private fun getClickAction(url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                ContextCompat.startActivity(view.context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), bundleOf())
            }
        }
    }

}
