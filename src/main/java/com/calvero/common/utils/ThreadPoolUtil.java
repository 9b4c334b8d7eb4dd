package com.calvero.common.utils;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Lazily created singleton holding three pools: a scheduled pool, a bounded pool and a cached
 * pool. Each pool exists only after its own init or getter method has run.
 */
public class ThreadPoolUtil {
    private static final String TAG = "[TreadPoolUtil]";

    private static volatile ThreadPoolUtil instance = null;
    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static int CORE_POOL_SIZE = 5;
    private static int MAX_POOL_SIZE = 10;
    private static int KEEP_ALIVE_TIME = 60;
    private static int QUEUE_CAPACITY = 8;
    private static String THREAD_NAME_FORMAT = "thread-schedule-pool-%d";

    // 定时任务线程池
    private ScheduledExecutorService scheduledExecutor;

    // 一次调用线程池
    private ThreadPoolExecutor threadPoolExecutor;

    // 缓存可复用线程池
    private ExecutorService cachedExecutor;

    // 私有化构造函数
    private ThreadPoolUtil() {

    }

    /**
     * 获得线程池实例
     *
     * @return
     */
    public static ThreadPoolUtil getInstance() {
        // Double-checked locking. The second null check inside the lock stops two threads that
        // both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (instance == null) {
                    instance = new ThreadPoolUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 添加线程
     *
     * @param command
     */
    public void execute(Runnable command) {
        // Call getThreadPool() first, since this field is only set there; until then it is null.
        threadPoolExecutor.execute(command);
    }

    public void executeTask(FutureTask futureTask){
        threadPoolExecutor.execute(futureTask);
    }

    /**
     * 执行task任务
     *
     * @param callable
     * @param seconds
     * @return
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    public String callWithTimeout(Callable<String> callable, long seconds) throws ExecutionException, InterruptedException, TimeoutException {
        // Recreates the cached pool if it was never made or has been shut down, so calls made
        // after shutdownCachedExecutor() still run.
        ensureCachedExecutor();
        Future<String> future = this.cachedExecutor.submit(callable);
        // Blocks for at most the given number of seconds. On timeout, TimeoutException propagates
        // and the task is not cancelled here. A null result becomes "".
        String result = future.get(seconds, TimeUnit.SECONDS);
        return result == null ? "" : result;
    }

    /**
     * 定时任务
     *
     * @param command
     * @param initialDelay
     * @param periodInSeconds
     */
    public void schedulePeriodically(Runnable command, long initialDelay, long periodInSeconds) {
        // Call initScheduledExecutor() first. Both the delay and the period are in seconds.
        scheduledExecutor.scheduleAtFixedRate(command, initialDelay, periodInSeconds, TimeUnit.SECONDS);
    }

    public void ensureCachedExecutor() {
        if (this.cachedExecutor == null || this.cachedExecutor.isShutdown()) {
            this.cachedExecutor = Executors.newCachedThreadPool();
        }
    }

    public void initScheduledExecutor() {
        // Daemon threads do not keep the JVM alive, and they are named thread-schedule-pool-1,
        // thread-schedule-pool-2, and so on.
        this.scheduledExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new BasicThreadFactory.Builder()
                .namingPattern(THREAD_NAME_FORMAT)
                .daemon(true)
                .build());
    }

    /**
     * 用于获取当前的线程池
     *
     * @return
     */
    public synchronized ThreadPoolExecutor getThreadPool() {
        if (this.threadPoolExecutor == null || this.threadPoolExecutor.isShutdown()) {
            // Threads beyond the 5 core ones start only once the 8-slot queue is full. With 10
            // threads busy and 8 tasks queued, a 19th task is dropped without any error. The
            // keep-alive unit is milliseconds, so 60 means 60 ms.
            this.threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(QUEUE_CAPACITY));
            this.threadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        }
        return this.threadPoolExecutor;
    }


    /**
     * 关闭定时任务线程池、一次调用线程池和缓存线程池
     */
    public void shutdown() {
        // 总的来说，shutdown()方法不会中断有任何正在进行的任务，
        // 新来的任务提交时，线程池不再接受，立即拒绝，如果队列中还有等待任务，继续执行等待队列中的任务，直到最后将所有任务执行完，结束线程池。
        if (scheduledExecutor != null) scheduledExecutor.shutdown();

        if (threadPoolExecutor != null) {
            // Unlike the other two pools, this one is stopped with shutdownNow(), which interrupts
            // running tasks and drops queued ones.
            threadPoolExecutor.shutdownNow();
            threadPoolExecutor.shutdown();
        }

        shutdownCachedExecutor();
    }

    public void shutdownCachedExecutor() {
        if (this.cachedExecutor != null && !this.cachedExecutor.isShutdown()) {
            this.cachedExecutor.shutdown();
        }
    }

    /**
     * <p>
     * Attempts to stop all actively executing taskS, halts the
     * processing of waiting tasks, and returns a list of the tasks that were
     * awaiting execution.
     * </p>
     * <p>
     * <p>
     * There are no guarantees beyond best-effort attempts to stop processing
     * actively executing tasks. For example, typical implementations will cancel
     * via {@link Thread#interrupt}, so if any task fails to respond to
     * interrupts, it may never terminate
     * </p>
     */
    public List<Runnable> cancelScheduledTasks() {
        // After this call, schedulePeriodically() is rejected until initScheduledExecutor()
        // creates a new pool.
        return scheduledExecutor.shutdownNow();
    }

    /**
     * 在线程池中执行task任务并等待结果
     * @param callable
     * @param timeout
     * @return
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    public String callWithThreadPool(Callable<String> callable, long timeout) throws ExecutionException, InterruptedException, TimeoutException {
        String object = "";
        // Unlike callWithTimeout(), this does not create the pool. If getThreadPool() was never
        // called, it returns "" without running the callable. A task discarded by the full pool
        // never completes, so get() waits the full timeout and then throws TimeoutException.
        if (threadPoolExecutor != null) {
            Future<String> future = threadPoolExecutor.submit(callable);
            String result = future.get(timeout, TimeUnit.SECONDS);
            if (result != null) object = result;
        }
        return object;
    }
}
