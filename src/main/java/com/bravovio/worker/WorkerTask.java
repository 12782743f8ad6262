/*
 * Base for background jobs: the executor calls run, which calls execute. Ids come from one atomic
 * counter starting at 1, so every task in the process gets its own.
 */
package com.bravovio.worker;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of work for a WorkerScheduler queue. Its taskId is fixed when it is made, so a caller can
 * match results to it before it runs.
 */
public abstract class WorkerTask implements Runnable {
	private static final AtomicInteger nextId = new AtomicInteger(1);
	protected Context context;
	protected int taskId;

	public WorkerTask(Context context) {
		this.context = context;
		this.taskId = nextId.getAndIncrement();
	}

	public abstract void execute();

	/**
	 * The task has been submitted already; this gives its id.
	 */
	public int start() {
		// Only reports the id; it does not submit the task.
		return taskId;
	}

	@Override
	public void run() {
		execute();
	}
}
