package jp.co.velbemex.android.elefit_fujitsu.walk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued tasks one at a time, in order, off the main thread.
 */
public class ExclusiveExecutor {

	private static final ExclusiveExecutor instance = new ExclusiveExecutor();

	/**
	 * A single worker thread that is never shut down.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static ExclusiveExecutor getInstance() {
		return instance;
	}

	public void add(Runnable task) {
		// Tasks run in submission order. An exception in one does not stop later ones.
		executor.execute(task);
	}
}
