// Stand-in for Fabric API's ServerPlayConnectionEvents (host class, not part of the mod).
package net.fabricmc.fabric.api.networking.v1;

public final class ServerPlayConnectionEvents {
    public static final net.fabricmc.fabric.api.event.Event<Disconnect> DISCONNECT = new net.fabricmc.fabric.api.event.Event<>();

    public interface Disconnect {
        void onPlayDisconnect(net.minecraft.class_3244 handler, net.minecraft.server.MinecraftServer server);
    }
}
