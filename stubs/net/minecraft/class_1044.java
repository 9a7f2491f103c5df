// Stand-in for Minecraft's AbstractTexture (host class, not part of the mod).
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
