// Stand-in for the Bukkit API: runs scheduled tasks on the server tick they fall due, a repeating
// one again every period.
package org.bukkit.scheduler;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        long due;
        /** 0 runs once. */
        final long period;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final PrintStream out;
    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int lastId;

    public BukkitScheduler(PrintStream out) {
        this.out = out;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, period));
        return ++lastId;
    }

    /** One server tick. An exception thrown by a task is printed, and the other tasks still run. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.due <= currentTick) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }
}
