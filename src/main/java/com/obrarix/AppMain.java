/*
 * Keeps a running byte total in the Application object for the whole process; callers add amounts
 * and read the sum, which starts at 0 each time the process starts.
 */
package com.obrarix;

import android.app.Application;

/**
 * the application: keeps the app-wide total of the bytes the live view received.
 */
public class AppMain extends Application {
    private long dataCount;

    public void addDataCount(long count) {
        dataCount += count;
    }

    public long getDataCount() {
        return dataCount;
    }
}
