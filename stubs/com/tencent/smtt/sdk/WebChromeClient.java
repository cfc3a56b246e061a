// Stand-in for the X5 WebView SDK's WebChromeClient; WebView hands Android's callbacks on to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
