// Stand-in for the X5 WebView SDK's SslError: the certificate error of a page load (not read by the app).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
