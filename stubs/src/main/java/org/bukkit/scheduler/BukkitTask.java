// Stand-in of Paper's org.bukkit.scheduler.BukkitTask: a repeating task until cancelled.
package org.bukkit.scheduler;

public final class BukkitTask {

    final Runnable runnable;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
