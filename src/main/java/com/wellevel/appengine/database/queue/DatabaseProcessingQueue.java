/*
 * Runs database work one task at a time on a single background thread. add inserts a timestamped
 * wrapper into a priority queue under a lock and signals the waiting worker. The loop, started
 * when the singleton is first built, blocks in poll until an item exists and then runs the
 * oldest-created one. A RuntimeException from a task is printed and the loop carries on with the
 * next task.
 */
package com.wellevel.appengine.database.queue;

import com.wellevel.appengine.utils.CommonUtils;

import java.util.PriorityQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DatabaseProcessingQueue {

    private static DatabaseProcessingQueue databaseProcessingQueue = null;

    public static synchronized DatabaseProcessingQueue getInstance() {
        if (databaseProcessingQueue == null) {
            databaseProcessingQueue = new DatabaseProcessingQueue();
        }
        return databaseProcessingQueue;
    }

    private PriorityQueue<DatabaseProcessingQueueRunnable> priorityQueue = new PriorityQueue<DatabaseProcessingQueueRunnable>();
    private final Lock lock = new ReentrantLock();
    /**
     * Awaited by poll while the queue is empty and signalled by add after each insert.
     */
    private final Condition queueEmptyCondition = lock.newCondition();

    private DatabaseProcessingQueue() {
        // The first getInstance call therefore starts the worker thread, which loops forever with
        // no stop path.
        runLoop();
    }

    private void runLoop() {
        CommonUtils.runOnNewThread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        poll().getRunnable().run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void add(DatabaseProcessingQueueRunnable databaseProcessingQueueRunnable) {
        lock.lock();
        try {
            priorityQueue.add(databaseProcessingQueueRunnable);
            queueEmptyCondition.signal();
        } finally {
            lock.unlock();
        }
    }

    private DatabaseProcessingQueueRunnable poll() {
        lock.lock();
        try {
            // Re-checks emptiness after every wakeup, which covers spurious wakeups as well as
            // interrupts, which are ignored so the worker keeps waiting.
            while (priorityQueue.isEmpty()) {
                try {
                    queueEmptyCondition.await();
                } catch (InterruptedException ignore) {
                }
            }
            return priorityQueue.poll();
        } finally {
            lock.unlock();
        }
    }
}
