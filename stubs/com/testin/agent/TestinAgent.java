// Stand-in for the Testin crash-reporting SDK (not served by any registry). Reports go to
// Testin's service, which is not reachable from here, so init only keeps the settings it was
// started with.
package com.testin.agent;

public class TestinAgent {
    private static TestinAgentConfig config;

    public static void init(TestinAgentConfig config) {
        TestinAgent.config = config;
    }
}
