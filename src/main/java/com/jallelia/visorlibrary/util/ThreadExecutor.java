/*
 * Lazily builds one shared ThreadPoolExecutor in the static threadService field, so callers call
 * getInstance before using that field. shutdown() stops the pool and clears the field, so the next
 * getInstance builds a fresh pool.
 */
package com.jallelia.visorlibrary.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadExecutor {
	private static ThreadExecutor instance = new ThreadExecutor();
	public static ExecutorService threadService = null;

	private ThreadExecutor() {
	}

	public static synchronized ThreadExecutor getInstance() {

		if (threadService == null) {
			// Example: with 4 cores the pool keeps 4 threads and queues up to 20 tasks, then adds
			// threads up to 20, and the extra threads end after 60 idle seconds.
			int corePoolSize = Helper.getNumberOfCores();
			int maximumPoolSize = corePoolSize * 5;
			int keepAliveTime = 60;

			int maxWaitingTasks = corePoolSize * 5;

			// Runs once the queue and all threads are full. The submitting thread then blocks
			// until queue space frees, unless the pool is shut down, in which case the task is
			// dropped. An interrupt while waiting is rethrown as a RuntimeException.
			RejectedExecutionHandler _rejectedExecutionHandler = new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					try {
						// this will block if the queue is full
						if (!executor.isShutdown()) {
							executor.getQueue().put(r);
						}
					} catch (InterruptedException e) {
						throw new RuntimeException("Interrupted while submitting task", e);
					}
				}
			};

			TimeUnit unit = TimeUnit.SECONDS;
			ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(maxWaitingTasks);
			threadService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue,
					_rejectedExecutionHandler);
		}
		return instance;
	}


	public static synchronized void shutdown() {
		if (threadService != null) {
			threadService.shutdown();
			threadService = null;
		}
	}

}
