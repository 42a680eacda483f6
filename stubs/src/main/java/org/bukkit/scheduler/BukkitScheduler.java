// Stand-in of Paper's org.bukkit.scheduler.BukkitScheduler: repeating tasks run on the console's
// "tick"; asynchronous tasks run at once, before the call returns.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        task.run();
    }

    /** Advances one tick, running each task whose period falls due. */
    public void tick() {
        currentTick++;
        tasks.removeIf(task -> task.cancelled);
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.cancelled && task.nextTick <= currentTick) {
                task.nextTick += task.period;
                task.runnable.run();
            }
        }
    }
}
