// Stand-in for Minecraft's SimpleOption (host class, not part of the mod).
package net.minecraft;

public record class_7172<T>(T method_41753) {
}
