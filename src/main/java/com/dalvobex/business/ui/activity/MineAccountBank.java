/*
 * Shows a payment web page whose address comes from the "url" intent extra. JavaScript and zoom
 * are on, every link opens inside the same WebView, and a progress bar hides once loading reaches
 * 100. The header back action steps back through the WebView history before leaving the screen.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

public class MineAccountBank extends BaseActivity {
    private String url;

    private WebView webView;
    private ProgressBar progressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_bank);
        url = getIntent().getStringExtra("url");
        initUI();
        initWebView();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.header_back_title)).setText("快钱支付");
        webView = (WebView) findViewById(R.id.house_webId);
        progressbar = (ProgressBar) findViewById(R.id.house_loading);
        progressbar.setMax(100);
    }

    private void initWebView() {
        WebSettings webSet = webView.getSettings();
        webSet.setAllowContentAccess(true);
        webSet.setJavaScriptEnabled(true);//设置支持JS
        webSet.setBuiltInZoomControls(true);//设置支持缩放
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());//作用，将WebView解析的网页交给自己处理
        webView.setWebChromeClient(new MyWebChromeClient());//作用，监听进度改变等动作
        //自适应屏幕
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSet.setLoadWithOverviewMode(true);
        webSet.setUseWideViewPort(true);
    }

    @Override
    public void onbackClick() {
        // While the WebView has history, back returns to the previous page; only on the first page
        // does the default back action run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onbackClick();
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each link here and returning true keeps navigation inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;//true表示此事件在此处被处理
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //设置进度
            progressbar.setProgress(newProgress);
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);//加载完网页进度条消失
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
