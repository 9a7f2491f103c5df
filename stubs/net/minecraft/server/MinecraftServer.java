// Stand-in for Minecraft's MinecraftServer (host class, not part of the mod): its players, its task
// queue and its tick.
package net.minecraft.server;

public class MinecraftServer {
    private final net.minecraft.class_3324 playerManager = new net.minecraft.class_3324();
    private final java.util.Queue<Runnable> tasks = new java.util.ArrayDeque<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public net.minecraft.class_3324 method_3760() { return playerManager; }

    /** One server tick: the queued tasks, then the END_SERVER_TICK listeners. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }
}
