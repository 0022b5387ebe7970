/*
 * Keeps Bolts cancellation sources so every outstanding task can be cancelled together, and holds
 * the shared executors as static fields. createTask registers each new source, and a source stays
 * listed until untrack or cancelAll removes it. The executors are single-threaded except
 * ImmediateExecutor, which runs work on the caller's own thread.
 */
package app.media;

import bolts.CancellationTokenSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds CancellationTokenSource tasks so cancelAll can call cancel() on each and drop them all; every method locks this
 * instance.
 */
public class TaskRegistry {
    /**
     * Runs each command on the calling thread before execute returns, with no queue and no thread
     * switch.
     */
    public static class ImmediateExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

    /**
     * Each pool has one thread, so downloads run one at a time in submission order, and parsing
     * jobs do the same.
     */
    public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService parseExecutor = Executors.newFixedThreadPool(1);
    public static Executor immediateExecutor = new ImmediateExecutor();
    public static ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    public static ExecutorService uiExecutor = Executors.newSingleThreadExecutor();

    public List<CancellationTokenSource> tasks = new ArrayList<>();

    public synchronized void cancelAll() {
        for (CancellationTokenSource t : tasks) {
            t.cancel();
        }
        // The list is cleared after every source is cancelled, so later cancelAll calls don't
        // cancel them again.
        tasks.clear();
    }

    public synchronized CancellationTokenSource createTask() {
        CancellationTokenSource task = new CancellationTokenSource();
        track(task);
        return task;
    }

    public final synchronized void track(CancellationTokenSource task) {
        tasks.add(task);
    }

    /**
     * Removes the first equal entry; a source not in the list is ignored.
     */
    public synchronized void untrack(CancellationTokenSource task) {
        tasks.remove(task);
    }
}
