// Stand-in for the Baidu map SDK (not served by any registry): hands b's result to its owner on
// the owner's handler thread.
package com.baidu.platform.comjni.map.cloud;

class c implements Runnable {
    private final b callback;
    private final String result;

    c(b callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.owner.f(result);
    }
}
