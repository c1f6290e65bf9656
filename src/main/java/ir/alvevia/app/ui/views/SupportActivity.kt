/*
 * Hosts a support chat in a web view. onCreate turns on DOM storage and JavaScript, loads one of
 * two chat pages depending on G.IS_SPECIAL, and sets a white background. The back image closes the
 * screen.
 */
package ir.alvevia.app.ui.views

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ir.alvevia.app.G
import ir.alvevia.app.R
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime

class SupportActivity : AppCompatActivity() {

    private var marketTime : MarketTime? = null
    private var txtExpiration : TextView? = null
    private var wSViewModel : WebServiceViewModel? = null

    private var token : String? = null



    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        val imgBack = findViewById<ImageView>(R.id.img_back)
        val support = findViewById<WebView>(R.id.wv_chat)
        val webSettings: WebSettings = support.settings
        // DOM storage is switched on before loadUrl, so the page has it from the first load.
        webSettings.domStorageEnabled = true

        // When G.IS_SPECIAL is false the first chat page loads; when it is true the second one
        // loads instead.
        if(!G.IS_SPECIAL)
            support.loadUrl("https://www.goftino.com/c/CHAT_WIDGET_ID")
        else
            support.loadUrl("https://www.goftino.com/c/SPECIAL_CHAT_WIDGET_ID")
        support.setBackgroundColor(Color.WHITE)

        // Set in the same onCreate call as loadUrl, before the page itself runs.
        support.settings.javaScriptEnabled = true

        imgBack.setOnClickListener {
            finish()
        }

    }



}
