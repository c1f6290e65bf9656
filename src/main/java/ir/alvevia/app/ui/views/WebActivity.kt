/*
 * Shows a web page inside a WebView. The title comes from the "name" extra of the launching
 * Intent, and the page is loaded from its "url" extra. The back image simply finishes the
 * activity.
 */
package ir.alvevia.app.ui.views

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import ir.alvevia.app.R
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime

class WebActivity : ComponentActivity() {
    //----------------------------------------------------------------------------------------------
    //--------------------- Init -------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var token: String
    private lateinit var marketTime: MarketTime
    private lateinit var txtExpiration: TextView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        //------------------------------------------------------------------------------------------
        val name = intent.getStringExtra("name")
        // link!! below throws if the "url" extra is absent; a missing "name" just leaves the title
        // empty.
        val link = intent.getStringExtra("url")
        //------------------------------------------------------------------------------------------
        val ivBack = findViewById<ImageView>(R.id.img_back)
        val txtName = findViewById<TextView>(R.id.txt_name)
        //------------------------------------------------------------------------------------------
        txtName.text = name
        //------------------------------------------------------------------------------------------
        val webView = findViewById<WebView>(R.id.wv_chat)
        //------------------------------------------------------------------------------------------
        webView.webViewClient = WebViewClient()
        //------------------------------------------------------------------------------------------
        val settings = webView.settings
        // The plain WebViewClient set above keeps link navigation inside this WebView instead of
        // handing it to a browser. DOM storage lets the page use localStorage and sessionStorage.
        settings.domStorageEnabled = true
        webView.loadUrl(link!!)
        webView.setBackgroundColor(Color.WHITE)
        webView.settings.javaScriptEnabled = true
        //------------------------------------------------------------------------------------------
        ivBack.setOnClickListener { finish() }
    }
}
