// Stand-in for the Tencent X5 web view SDK (not served by any registry): the page client, handed
// the system web view's callbacks by WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
