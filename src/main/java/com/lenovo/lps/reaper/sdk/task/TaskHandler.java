/*
 * Process-wide dispatcher that routes each Runnable to one of four fixed-size thread pools by a
 * numeric type code. Each pool's queue holds at most 1000 tasks. When a queue is full, the task is
 * dropped with a log line rather than blocking the caller.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import util.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池, 每个队列最大任务数1000 <br>
 * 0 DEFAULT <br>
 * 1 NETWORK <br>
 * 2 SERIAL 任务按队列顺序执行 <br>
 * 3 BACKGROUND 任务按队列顺序执行 <br>
 * 其他类型的任务被丢弃
 */
public class TaskHandler {

	public static final TaskHandler INSTANCE = new TaskHandler();

	public final ThreadPoolExecutor defaultExecutor;
	public final ThreadPoolExecutor networkExecutor;
	public final ThreadPoolExecutor serialExecutor;
	public final ThreadPoolExecutor backgroundExecutor;

	public TaskHandler() {
		defaultExecutor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000));
		networkExecutor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000));

		// With one thread, type 2 tasks run strictly in submission order, so report tasks queued
		// here run one at a time.
		serialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000));

		backgroundExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(1000));
	}

	public final void execute(Runnable r, int taskType) {
		ThreadPoolExecutor tpe;
		try {
			switch (taskType) {
			case 0:// default
				tpe = defaultExecutor;
				break;
			case 1:// network
				tpe = networkExecutor;
				break;
			case 2:// serial
				tpe = serialExecutor;
				break;
			case 3:// background
				tpe = backgroundExecutor;
				break;
			// Unknown type codes are ignored without any log.
			default:// drop
				return;
			}
			// submit wraps the task in a Future, so an exception thrown by the task itself is held
			// there and not logged by this method.
			tpe.submit(r);
		} catch (RejectedExecutionException e) {
			Log.e("TaskHandler", "Too Many Task At a Time. Please Wait...");
		} catch (Exception e) {
			Logger2.error("TaskHandler", e.getMessage(), e);
		}
	}
}
