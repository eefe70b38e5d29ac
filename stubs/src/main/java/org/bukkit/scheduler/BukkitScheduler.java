// Stand-in for the Bukkit API: runs scheduled tasks on the server tick they fall due, sync and
// async alike, a repeating one again every period.
package org.bukkit.scheduler;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final PrintStream out;
    /** Each task is {runnable, due tick, period}; a period of 0 runs once. */
    private final List<Object[]> tasks = new ArrayList<Object[]>();
    private long currentTick;

    public BukkitScheduler(PrintStream out) {
        this.out = out;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleAsyncRepeatingTask(plugin, task, delay, 0);
    }

    public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Object[] {task, currentTick + delay, period});
        return tasks.size();
    }

    /** One server tick. An exception thrown by a task is printed, and the other tasks still run. */
    public void tick() {
        currentTick++;
        for (Object[] task : new ArrayList<Object[]>(tasks)) {
            if ((Long) task[1] <= currentTick) {
                if ((Long) task[2] > 0) {
                    task[1] = (Long) task[1] + (Long) task[2];
                } else {
                    tasks.remove(task);
                }
                try {
                    ((Runnable) task[0]).run();
                } catch (RuntimeException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }
}
