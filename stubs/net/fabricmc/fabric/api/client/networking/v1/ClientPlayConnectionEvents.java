// Stand-in for Fabric API's ClientPlayConnectionEvents (host class, not part of the mod).
package net.fabricmc.fabric.api.client.networking.v1;

public final class ClientPlayConnectionEvents {
    public static final net.fabricmc.fabric.api.event.Event<Disconnect> DISCONNECT = new net.fabricmc.fabric.api.event.Event<>();

    public interface Disconnect {
        void onPlayDisconnect(Object handler, net.minecraft.class_310 client);
    }
}
