// Stand-in for Minecraft's World (host class, not part of the mod). The server and the client world of
// an integrated server share one block store here; unset positions are air.
package net.minecraft;

public class class_1937 implements class_1922 {
    /** The blocks, and what happened to them since the host last looked: changes, drops, sounds. */
    public static class Store {
        public final java.util.Map<class_2338, class_2680> blocks = new java.util.HashMap<>();
        public final java.util.List<class_2338> changed = new java.util.ArrayList<>();
        public final java.util.List<String> drops = new java.util.ArrayList<>();
        public final java.util.List<String> sounds = new java.util.ArrayList<>();
    }

    public final boolean field_9236;
    public final Store store;
    private final class_5321<class_1937> key;

    public class_1937(boolean isClient, Store store, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.store = store;
        this.key = key;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return store.blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** Stores the new state first, then (on the server, when the block changed) tells the old block. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        store.blocks.put(pos.method_10062(), state);
        store.changed.add(pos);
        if (!field_9236 && old.method_26204() != state.method_26204()) {
            old.method_26204().method_9536(old, this, pos, state, false);
        }
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    public boolean method_24794(class_2338 pos) {
        return pos.method_10264() >= -64 && pos.method_10264() <= 319;
    }

    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(player, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                sound, category, volume, pitch);
    }

    public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        store.sounds.add(String.format("%s %s (%s, volume %.1f, pitch %.1f) at %.1f %.1f %.1f", field_9236 ? "client" : "server",
                sound.id(), category, volume, pitch, x, y, z));
    }

    public class_5321<class_1937> method_27983() { return key; }

    public net.minecraft.server.MinecraftServer method_8503() { return null; }
}
