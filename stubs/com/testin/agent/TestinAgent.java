// Stand-in for the Testin crash-reporting SDK (not served by any registry). Reports go to
// Testin's service, which is not reachable from here, so init has nothing to start.
package com.testin.agent;

public class TestinAgent {
    public static void init(TestinAgentConfig config) {
    }
}
