/*
 * Creates plain threads for background work: startThread starts the thread and returns it, while
 * getThread returns it unstarted.
 */
package com.tools.base.lib.utils;

public abstract class ThreadUtils {

    public static Thread startThread(Runnable runnable) {
        Thread thread = getThread(runnable);
        thread.start();
        return thread;
    }

    public static Thread getThread(Runnable runnable) {
        return new Thread(runnable);
    }
}
