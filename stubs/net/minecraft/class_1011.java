// Stand-in for Minecraft's NativeImage (host class, not part of the mod): a pixel array (ABGR).
package net.minecraft;

public class class_1011 implements AutoCloseable {
    public final int width, height;
    private int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public int method_4315(int x, int y) { return pixels[y * width + x]; }

    @Override
    public void close() { pixels = null; }

    public enum class_1012 {
        field_4997
    }
}
