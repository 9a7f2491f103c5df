// Stand-in for Minecraft's ClientWorld (host class, not part of the mod).
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(Store store, class_5321<class_1937> key) {
        super(true, store, key);
    }

    /** As the host does, the client world plays a sound only when its source is the local player. */
    @Override
    public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        if (player == class_310.method_1551().field_1724) {
            super.method_43128(player, x, y, z, sound, category, volume, pitch);
        }
    }
}
