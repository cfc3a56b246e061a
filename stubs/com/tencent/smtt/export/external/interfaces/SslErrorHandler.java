// Stand-in for the X5 WebView SDK's SslErrorHandler: goes on with or cancels a load with an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
