/*
 * Package-private hook turning decoded response text into a result, where null means failure.
 */
package com.meltavio.framework.net.request;

interface OnParseResponseListener<T> {

    T onParse(String response);

}
