/*
 * Runs submitted tasks on one static ThreadPoolExecutor that every caller shares; its threads are
 * named with a counter that starts at 0.
 */
package com.ALLEVEX.identity.Utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class ThreadPoolUtils {
private static int CORE_POOL_SIZE = 5;// 核心线程数
    private static int MAX_POOL_SIZE = 100;// 最大线程数
    /**
     * Applies only to threads beyond the five core ones, which end after this long idle; core
     * threads stay alive.
     */
    private static int KEEP_ALIVE_TIME = 10000;// 允许线程空闲时间（单位：秒）
    /**
     * While 5 core threads are busy, new tasks wait here; the 16th concurrent task starts a sixth
     * thread, threads grow up to 100, and the 111th task is rejected with
     * RejectedExecutionException under the default policy.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);//缓冲队列
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger();
 
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + threadNumber.getAndIncrement());//为创建的线程命名
        }
    };// 线程创建工厂

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, workQueue, threadFactory);
    
    private ThreadPoolUtils() {
    }

    public static void execute(Runnable runnable) {
       executor.execute(runnable);
    }
}
