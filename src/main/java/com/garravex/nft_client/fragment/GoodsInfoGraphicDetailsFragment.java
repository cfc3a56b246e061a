/*
 * Shows an item's web page inside an X5WebView with a progress bar that follows loading.
 * newInstance stores the item id in the arguments. lazyLoad then reads that id and a token from
 * SpUtils, turns on hardware acceleration for the window, sets up caching, JavaScript and zoom,
 * and loads a URL built from the id and token. It also attaches a client that keeps navigation
 * inside the view, logs load errors and cancels on SSL errors, plus a chrome client that drives
 * the bar. onDestroy destroys the web view.
 */
package com.garravex.nft_client.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GoodsInfoGraphicDetailsFragment extends BaseFragment implements View.OnTouchListener {
    @BindView(R.id.progressBar1)
    ProgressBar progressBar;
    @BindView(R.id.x5_webview)
    X5WebView x5Webview;
    @BindView(R.id.scroll)
    ScrollView scroll;

    /**
     * The id goes into the arguments Bundle so it survives the fragment being recreated. lazyLoad
     * reads it back under the same "id" key, and a missing key reads as 0.
     */
    public static Fragment newInstance(int id) {
        GoodsInfoGraphicDetailsFragment fragment = new GoodsInfoGraphicDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_goods_info_graphic_details;
    }

    @Override
    protected void lazyLoad() {
        // The flag is set on the host activity's window, so it affects the whole activity and not
        // only this web view.
        initHardwareAccelerate();
        // If the fragment was created without arguments, getArguments() returns null and this line
        // throws NullPointerException.
        int id = getArguments().getInt("id");
        String token = (String) SpUtils.get("token", "");

        WebSettings webSettings = x5Webview.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
        // goes to the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);                //支持缓存,易加载

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);      //与js交互配置
        webSettings.setSupportZoom(true);                                 //可缩放      就是放大缩小
        webSettings.setBuiltInZoomControls(true);                         //显示缩放控制按钮
        webSettings.setUseWideViewPort(true);     // 此项设置并不能改变页面的实际宽度，但是可以改变你看到的页面宽度和文字大小的比例。
        webSettings.setLoadWithOverviewMode(true); // 此项设置为根据动于屏幕显示的模式
        webSettings.setAppCacheEnabled(true);                               //支持H5缓存
        webSettings.setDomStorageEnabled(true);            //dom缓存
        webSettings.setLoadsImagesAutomatically(true);
        // Lets audio or video on the page start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // With id 42, the query starts itemId=42&skuId=0; skuId is always 0 and the token comes
        // last.
        x5Webview.loadUrl("https://nft-shop.example/nft/farmers/graphic-details.html?itemId=" + id + "&skuId=0&token=" + token);

        // shouldOverrideUrlLoading loads every link in this same view and returns true, so
        // navigation never hands off to an outside browser.
        x5Webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("打印日志", "网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
        // Logs the page address without the token parameter.
        Log.e("--->>", "http://nft-shop.example/nft/farmers/graphic-details.html?itemId=" + id + "&skuId=0");
        x5Webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Build.VERSION.SDK is the API level as a string, so it is parsed before being compared with
     * 11. Any exception, such as a NullPointerException when getActivity() returns null, is
     * caught, and the window is left unchanged.
     */
    private void initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // super runs first, then the web view is destroyed so it releases its page and resources.
        // The view must not be used after this.
        super.onDestroy();
        if (x5Webview != null) {
            x5Webview.destroy();
        }
    }
}
