// Stand-in for Minecraft's ItemConvertible (host class, not part of the mod).
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
