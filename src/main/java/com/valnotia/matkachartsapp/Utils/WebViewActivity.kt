package com.valnotia.matkachartsapp.Utils

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valnotia.matkachartsapp.R

/**
 * Shows the page whose address comes in the "chart_url" extra, such as a game's chart.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("chart_url"))
    }
}
