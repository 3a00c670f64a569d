package com.telbevio.emp.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The one pool that runs the module's requests (NetWorkThread). It can be paused: queued requests then wait
 * until it is resumed; a finished request is taken off the queue.
 */
public class NetWorkThreadPoolManager {

	private static NetWorkThreadPoolManager instance;

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition unpaused = lock.newCondition();
	private boolean paused;
	private final ThreadPoolExecutor pool;

	private NetWorkThreadPoolManager() {
		pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				super.beforeExecute(t, r);
				lock.lock();
				try {
					while (paused) {
						unpaused.await();
					}
				} catch (InterruptedException e) {
					t.interrupt();
				} finally {
					lock.unlock();
				}
			}
		};
		pool.allowCoreThreadTimeOut(true);
	}

	public static synchronized NetWorkThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new NetWorkThreadPoolManager();
		}
		return instance;
	}

	public void addExecuteTask(Runnable task) {
		if (task != null) {
			pool.execute(task);
		}
	}

	public void pauseThreadPool() {
		lock.lock();
		try {
			paused = true;
		} finally {
			lock.unlock();
		}
	}

	public void resumeThreadPool() {
		lock.lock();
		try {
			paused = false;
			unpaused.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public void remote(Runnable task) {
		pool.remove(task);
	}
}
