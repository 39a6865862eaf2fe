/*
 * Callback that also gets progress reports: an uploaded amount and a name.
 */
package com.meltavio.framework.net;

public interface ProgressCallBack<T> extends Callback<T> {

    void onProgress(int uploaded, String name);

}
