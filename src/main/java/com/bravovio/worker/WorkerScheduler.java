/*
 * Keeps executors by name in one map guarded by the class lock; registerQueue must have run for a
 * name before submit uses it, and submit hands over the task outside the lock.
 */
package com.bravovio.worker;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named queues of worker threads.
 */
public class WorkerScheduler {
	private static final HashMap<String, ExecutorService> queues = new HashMap<String, ExecutorService>();

	/**
	 * A queue runs up to threads tasks at once; 0 or less gives as many threads as tasks. A name
	 * registered again keeps its queue.
	 */
	public static synchronized void registerQueue(String name, int threads) {
		if (!queues.containsKey(name)) {
			// E.g. threads 3 gives a pool of three threads, while 0 gives a cached pool.
			queues.put(name, threads > 0 ? Executors.newFixedThreadPool(threads) : Executors.newCachedThreadPool());
		}
	}

	public static void submit(String name, WorkerTask task) {
		ExecutorService queue;
		synchronized (WorkerScheduler.class) {
			queue = queues.get(name);
		}
		queue.execute(task);
	}
}
