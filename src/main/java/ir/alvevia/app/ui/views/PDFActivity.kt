/*
 * Shows a PDF downloaded from the web service. On creation it shows the loading panel, registers
 * two observers and then starts a login call. When the login result arrives, three boolean intent
 * extras decide which PDF request to send. The response body is written to a new temp file in the
 * cache directory and passed to the PdfRendererView, which hides the loading panel. shownPdfFile
 * holds the file on screen, so each replacement and onDestroy delete the earlier one.
 */
package ir.alvevia.app.ui.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.rajat.pdfviewer.PdfRendererView
import ir.alvevia.app.R
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel
import ir.alvevia.app.utils.MarketTime
import ir.alvevia.app.utils.NetworkHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.ResponseBody

class PDFActivity : AppCompatActivity() {

    private lateinit var pdfView: PdfRendererView
    private lateinit var imgBack: ImageView
    private lateinit var llLoading: LinearLayout

    private lateinit var wSViewModel: WebServiceViewModel
    private lateinit var token: String

    lateinit var activity: PDFActivity
    private var networkHelper: NetworkHelper? = null
    private var marketTime : MarketTime? = null
    /**
     * Temp file now shown in pdfView, or null before the first one; it is deleted when replaced or
     * destroyed.
     */
    private var shownPdfFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        // the intent as it was when the activity was created
        val intent = intent
        val customUrl = intent.getBooleanExtra("customUrl", false)
        val customUrlParty = intent.getBooleanExtra("customUrlParty", false)
        val contractPdf = intent.getBooleanExtra("contractPdf", false)

        wSViewModel = ViewModelProvider(this).get(WebServiceViewModel::class.java)

        imgBack = findViewById(R.id.img_back)

        imgBack.setOnClickListener {
            finish()
        }

        pdfView = findViewById(R.id.pdfView)
        llLoading = findViewById(R.id.ll_loading)
        llLoading.visibility = View.VISIBLE

        // A null login result is ignored, so no PDF is requested and the loading panel stays
        // visible.
        wSViewModel.loginResponse.observe(this) { loginModel: LoginModel? ->
            if (loginModel != null) {

                token = loginModel.token


                // customUrlParty wins over contractPdf, which wins over customUrl. For example,
                // customUrlParty=false, contractPdf=true and customUrl=true leads to pdf(token,
                // "", id).
                if (!customUrlParty) {
                    if (!contractPdf) {
                        if (!customUrl) {
                            wSViewModel.pdf(token, "", 0)
                        } else {
                            val url = intent.getStringExtra("url")
                            // The url extra must be present when customUrl is set, or the !!
                            // throws. Every occurrence of the fixed API base is removed, so only
                            // the remaining relative path is sent.
                            val path = url!!.replace("https://core.service.example/api/v2/", "")
                            wSViewModel.pdf(token, path, 0)
                        }
                    } else {
                        // The id is 0 when the extra is missing, the same id the other pdf calls
                        // send.
                        val id = intent.getIntExtra("id", 0)
                        wSViewModel.pdf(token, "", id)
                    }
                } else {
                    wSViewModel.partyDetailPdf(token)
                }
            }
        }

        wSViewModel.pdfResponse().observe(this) { body: ResponseBody ->
            Log.d("pdfdownloaded", "true")

            // bytes() reads the whole body into memory. Any failure here is only printed, so the
            // loading panel stays visible.
            try {
                val pdfBytes = body.bytes()

                createTempPdfFile(pdfBytes)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        wSViewModel.callLogin("", "", 0, "", "", false, false)

    }


    private fun createTempPdfFile(pdfBytes: ByteArray): File? {
        var tempFile: File? = null
        try {
            tempFile =
                File.createTempFile("temp_pdf", ".pdf", applicationContext.cacheDir)

            FileOutputStream(tempFile).use { outputStream ->
                outputStream.write(pdfBytes)
            }
            // The previous file is deleted only after the new one has been given to the view.
            displayPdf(tempFile)
            shownPdfFile?.delete()
            shownPdfFile = tempFile

        } catch (e: IOException) {
            e.printStackTrace()
            // A partly written file is removed, and null is returned in place of it.
            tempFile?.delete()
            tempFile = null
        }
        return tempFile
    }


    private fun displayPdf(pdfFile: File) {
        llLoading.visibility = View.GONE

        pdfView.initWithFile(pdfFile)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the last shown PDF so it does not stay in the cache directory.
        shownPdfFile?.delete()
        shownPdfFile = null
    }
}
