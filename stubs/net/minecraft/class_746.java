// Stand-in for Minecraft's ClientPlayerEntity (host class, not part of the mod).
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 world, String name, java.util.UUID uuid) {
        super(name, uuid, world);
    }
}
