/*
 * Holds one process-wide thread pool, created on the first getInstance call through double-checked
 * locking on a volatile field.
 */
package com.ralsatec.utils;

import android.annotation.SuppressLint;

import com.ralsatec.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * At least 2 and at most 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1,
            4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static volatile ExecutorManager instance;
    private ThreadPoolExecutor executor = null;

    @SuppressLint("NewApi")
    private ExecutorManager() {
        // Threads beyond the core start only once the 128-slot queue is full, and they end after
        // 30 idle seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        try {
            // When the queue and the maximum thread count are both full, the default policy
            // throws, and the task is dropped after logging.
            executor.execute(r);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
