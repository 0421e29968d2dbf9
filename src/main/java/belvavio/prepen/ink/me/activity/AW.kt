/*
 * Shows the privacy policy URL from AppHelper in a WebView under a toolbar, with both system bars
 * tinted to the base surface colour. The toolbar's navigation button closes the screen.
 */
package belvavio.prepen.ink.me.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.elevation.SurfaceColors
import belvavio.prepen.ink.R
import belvavio.prepen.ink.databinding.AWBinding
import belvavio.prepen.ink.me.app.AppHelper

class AW : AppCompatActivity() {

    private lateinit var binding: AWBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AWBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        this.window.apply {
            navigationBarColor = SurfaceColors.SURFACE_0.getColor(this@AW)
            statusBarColor = SurfaceColors.SURFACE_0.getColor(this@AW)
        }

        if (intent != null) {
            setSupportActionBar(binding.toolbar)
            title = getString(R.string.privacyPolicy)
            binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
            // JavaScript is enabled for the page, and a plain WebViewClient keeps links loading
            // inside this WebView instead of handing them to another app.
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.webViewClient = WebViewClient()
            binding.webView.loadUrl(AppHelper.getPrivacyPolicyUrl())
        }
    }

    private fun onNavigationClick(v: View) {
        this.finish()
    }
}
