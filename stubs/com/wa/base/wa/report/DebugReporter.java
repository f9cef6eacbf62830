// Stand-in for the WA SDK's error reporter; the same reporter as core.DebugReporter.
package com.wa.base.wa.report;

public class DebugReporter {
    private static final DebugReporter INSTANCE = new DebugReporter();

    public static DebugReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String message) {
        com.wa.base.wa.core.DebugReporter.getInstance().reportError(message);
    }
}
