// Stand-in for Minecraft's RegistryEntry (host class, not part of the mod).
package net.minecraft;

public interface class_6880<T> {
    record class_6883<T>(T comp_349) implements class_6880<T> {
    }
}
