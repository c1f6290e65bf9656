/*
 * Activity that only sets the activity_trading_view_chart layout when created. It loads nothing
 * into that screen itself.
 */
package ir.alvevia.app.ui.views.stock

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.alvevia.app.R
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel

class TradingViewActivity : AppCompatActivity() {

    private var wSViewModel: WebServiceViewModel? = null
    private var token: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trading_view_chart)

    }
}
