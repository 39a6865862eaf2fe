// Stand-in for the Testin crash-reporting SDK (not served by any registry): its settings.
package com.testin.agent;

public class TestinAgentConfig {
    private static final TestinAgentConfig INSTANCE = new TestinAgentConfig();

    String appKey;
    String appChannel;
    boolean debug;

    public static TestinAgentConfig getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
