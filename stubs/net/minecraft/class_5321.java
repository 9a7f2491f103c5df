// Stand-in for Minecraft's RegistryKey (host class, not part of the mod).
package net.minecraft;

public record class_5321<T>(class_2960 value) {
}
