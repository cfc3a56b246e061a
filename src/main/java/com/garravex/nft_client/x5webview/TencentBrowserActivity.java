/*
 * Hosts an X5WebView. initView sets the header title from the intent, turns on the web settings,
 * links load progress to the bar and loads the "url" extra. Back, from the header button or the
 * system, first steps back through the page history and closes the screen only when none is left.
 */
package com.garravex.nft_client.x5webview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.BaseActivity2;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Opens the "url" extra (title from the optional "title" extra). Back walks the page history first.
 */
public class TencentBrowserActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar;
    @BindView(R.id.x5_webview)
    X5WebView x5Webview;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tencent_browser;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        // Without a title extra the header shows a default label.
        tvTitle.setText(title != null ? title : "资讯");
        WebSettings webSettings = x5Webview.getSettings();
        // DOM storage serves pages that use local storage. A wide viewport with overview mode fits
        // wide pages to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        x5Webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again when a later load reports lower progress.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        x5Webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press goes back one page; only at the first page does the activity itself close.
        if (x5Webview.canGoBack()) {
            x5Webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity finishes its own teardown, so its
        // resources are released along with the screen.
        x5Webview.destroy();
        super.onDestroy();
    }
}
