// Stand-in for the Tencent X5 web view SDK (not served by any registry): the chrome client,
// handed the system web view's callbacks by WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
