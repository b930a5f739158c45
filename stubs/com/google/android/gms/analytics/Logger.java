// Stand-in for the Google Analytics v4 SDK's Logger: only keeps the log level it is given.
package com.google.android.gms.analytics;

public class Logger {
    public interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }

    private int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
