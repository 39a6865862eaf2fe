package com.meltavio.freelance.location;

import com.baidu.location.LocationClient;

/**
 * Asks a Baidu LocationClient for a fix.
 */
public class BDLocationProvider {

    /**
     * A running client locates at once. A stopped one is started when start is set, and then
     * locates by itself; otherwise the request is dropped.
     */
    public static void location(LocationClient client, boolean start) {
        // requestLocation answers 1 when the client is not started.
        if (client.requestLocation() == 1 && start) {
            client.start();
        }
    }
}
