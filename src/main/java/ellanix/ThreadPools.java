package ellanix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's two worker pools. executeUi takes work a screen or a caller is waiting on and runs it
 * at normal thread priority; executeBkg takes background work and runs it at low priority. Neither
 * runs on the main thread: tasks report back through their owners' handlers. The WithPriority
 * forms run the task at the given java.lang.Thread priority.
 */
public class ThreadPools {
    private static ThreadPools instance;

    private final ExecutorService uiPool;
    private final ExecutorService bkgPool;

    private ThreadPools() {
        uiPool = Executors.newCachedThreadPool(new PoolThreadFactory("ui", Thread.NORM_PRIORITY));
        bkgPool = Executors.newCachedThreadPool(new PoolThreadFactory("bkg", Thread.MIN_PRIORITY));
    }

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public void executeUi(Runnable task) {
        uiPool.execute(task);
    }

    public void executeUiWithPriority(Runnable task, int priority) {
        uiPool.execute(new PriorityTask(task, priority));
    }

    public void executeBkg(Runnable task) {
        bkgPool.execute(task);
    }

    public void executeBkgWithPriority(Runnable task, int priority) {
        bkgPool.execute(new PriorityTask(task, priority));
    }

    /**
     * Runs the task at the given priority and gives the pool thread its own priority back after.
     */
    private static class PriorityTask implements Runnable {
        private final Runnable task;
        private final int priority;

        PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            int old = thread.getPriority();
            thread.setPriority(priority);
            try {
                task.run();
            } finally {
                thread.setPriority(old);
            }
        }
    }

    private static class PoolThreadFactory implements ThreadFactory {
        private final String name;
        private final int priority;
        private final AtomicInteger count = new AtomicInteger();

        PoolThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPools-" + name + "-" + count.incrementAndGet());
            thread.setPriority(priority);
            // Idle pool threads must not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
