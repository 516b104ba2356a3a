/*
 * Lazily creates one shared single-thread scheduled executor in the static threadService field;
 * shutdown() stops it and clears the field so a later getInstance creates a new one.
 */
package com.jallelia.visorlibrary.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadScheduledExecutor {
	private static ThreadScheduledExecutor instance = new ThreadScheduledExecutor();
	public static ScheduledExecutorService threadService = null;

	private ThreadScheduledExecutor() {
	}

	public static synchronized ThreadScheduledExecutor getInstance() {
		if (threadService == null) {
			Helper.getNumberOfCores();
			threadService = Executors.newScheduledThreadPool(1);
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
