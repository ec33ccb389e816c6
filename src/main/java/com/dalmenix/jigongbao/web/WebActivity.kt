/*
 * Opens the page named by the "url" extra in this screen's WebView, after TitleBarUtils sets up
 * the title bar with the "title" extra and the back icon. A click finishes the activity only when
 * the clicked view is iv_actionbar_left.
 */
package com.dalmenix.jigongbao.web

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.dalmenix.jigongbao.R
import com.dalmenix.jigongbao.base.BaseActivity
import com.dalmenix.jigongbao.utils.TitleBarUtils
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar

/**
 * Shows the page at the "url" extra under a title bar with the "title" extra.
 */
class WebActivity : BaseActivity() {
    var iv_actionbar_left: ImageView? = null

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initData() {
        TitleBarUtils().initTitlebarStyle1(this, findViewById<TranslucentActionBar>(R.id.trans_action_bar_web), intent.getStringExtra("title"), R.drawable.img_back, "", 0, "")
        val webview = findViewById<WebView>(R.id.webview)
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(intent.getStringExtra("url"))
    }

    override fun onClick(v: View?) {
        if (v == iv_actionbar_left) finish()
    }
}
