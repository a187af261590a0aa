/*
 * Pairs a Runnable with the millisecond time its wrapper was created, so the priority queue hands
 * out tasks oldest first. compareTo and compare both order by that time alone, so two tasks
 * created in the same millisecond compare equal and come out in an unspecified order.
 */
package com.wellevel.appengine.database.queue;

import java.util.Comparator;

public final class DatabaseProcessingQueueRunnable implements Comparable<DatabaseProcessingQueueRunnable>, Comparator<DatabaseProcessingQueueRunnable> {

    private final Long time;
    private final Runnable runnable;

    public DatabaseProcessingQueueRunnable(Runnable runnable) {
        // Stamped at construction rather than at enqueue, so a wrapper built early but added late
        // still runs ahead of newer ones.
        this.time = System.currentTimeMillis();
        this.runnable = runnable;
    }

    public Long getTime() {
        return time;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    public int compareTo(DatabaseProcessingQueueRunnable databaseProcessingQueueRunnable) {
        return this.time.compareTo(databaseProcessingQueueRunnable.time);
    }

    @Override
    public int compare(DatabaseProcessingQueueRunnable lhs, DatabaseProcessingQueueRunnable rhs) {
        return lhs.compareTo(rhs);
    }
}
