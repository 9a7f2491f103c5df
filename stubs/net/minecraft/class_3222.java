// Stand-in for Minecraft's ServerPlayerEntity (host class, not part of the mod). Payloads sent to a
// player who is not the local client's are recorded in received.
package net.minecraft;

public class class_3222 extends class_1657 {
    public final net.minecraft.server.MinecraftServer field_13995;
    public final class_3244 networkHandler = new class_3244(this);
    public final java.util.List<class_8710> received = new java.util.ArrayList<>();

    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, String name, java.util.UUID uuid) {
        super(name, uuid, world);
        this.field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) world; }
}
