// Part of the stand-in for the Paper server (no Minecraft inside): loads the plug-in, ticks, dispatches.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks by server tick: a task asked for in tick t runs in tick t + max(delay, 1) at the earliest. */
public class StandinScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }

    private BukkitTask add(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(task, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(task, delay, Math.max(period, 1)); }

    /** One server tick: every due task runs once, in the order it was scheduled. */
    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                System.err.println("Task #" + task.id + " threw an exception");
                e.printStackTrace();
            }
            if (task.period > 0) task.nextRun = currentTick + task.period; else task.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
