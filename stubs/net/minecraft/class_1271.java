// Stand-in for Minecraft's TypedActionResult (host class, not part of the mod).
package net.minecraft;

public record class_1271<T>(class_1269 result, T value) {
    /** A failed use of the value. */
    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>(class_1269.field_5814, value);
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(class_1269.field_5812, value);
    }
}
