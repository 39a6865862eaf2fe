/*
 * A class with one public method that accepts an HttpCookie.
 */
package com.meltavio.framework.net.toolbox;

import java.net.HttpCookie;

/**
 * 存储相关的配置
 */

public class NetStore {

    public void addCookie(HttpCookie cookie) {
    }
}
