// Stand-in for Minecraft's ServerWorld (host class, not part of the mod).
package net.minecraft;

public class class_3218 extends class_1937 {
    private final net.minecraft.server.MinecraftServer server;

    public class_3218(net.minecraft.server.MinecraftServer server, Store store, class_5321<class_1937> key) {
        super(false, store, key);
        this.server = server;
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return server; }
}
