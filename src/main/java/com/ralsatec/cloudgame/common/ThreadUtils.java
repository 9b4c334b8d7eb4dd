package com.ralsatec.cloudgame.common;

import com.ralsatec.utils.ExecutorManager;

/**
 * 线程工具类
 * 功能：满足开发者在业务开发中的多线程基本需求
 * 使用场景：该工具类可满足SDK内部的相关多线程使用需求
 */
public class ThreadUtils {
    /**
     * 执行异步任务。
     *
     * 该方法用于将一个 Runnable 任务提交到线程池异步执行。
     * * @param runnable 要执行的异步任务。
     * @see Runnable
     */
    public static void execute(Runnable runnable) {
        // Hands the task to the shared pool from ExecutorManager; any view updates inside it
        // must go back through runOnMainThread, since Android views are touched only on the UI
        // thread.
        ExecutorManager.getInstance().execute(runnable);
    }

    /**
     * 在主线程执行任务。
     * * 该方法用于将一个 Runnable 任务提交到主线程（UI线程）中执行。
     * * @param runnable 要执行的任务。
     * @see Runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        com.ralsatec.utils.ThreadUtils.runOnUiThread(runnable);
    }

}
