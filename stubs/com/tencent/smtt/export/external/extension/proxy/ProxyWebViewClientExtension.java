// Stand-in for the Tencent X5 web view SDK (not served by any registry): client callbacks that
// only the X5 core reports. The system core in use here never calls them.
package com.tencent.smtt.export.external.extension.proxy;

public abstract class ProxyWebViewClientExtension {
    public void onUrlChange(String oldUrl, String newUrl) {
    }
}
