// Stand-in for Fabric API's ServerLifecycleEvents (host class, not part of the mod).
package net.fabricmc.fabric.api.event.lifecycle.v1;

public final class ServerLifecycleEvents {
    public static final net.fabricmc.fabric.api.event.Event<ServerStopping> SERVER_STOPPING = new net.fabricmc.fabric.api.event.Event<>();

    public interface ServerStopping {
        void onServerStopping(net.minecraft.server.MinecraftServer server);
    }
}
