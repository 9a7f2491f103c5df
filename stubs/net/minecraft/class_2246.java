// Stand-in for Minecraft's Blocks (host class, not part of the mod): air, and stone for the floor.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("minecraft", "air"), new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10340 = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("minecraft", "stone"), new class_2248(class_4970.class_2251.method_9637()));
}
