// Stand-in for Minecraft's MinecraftClient (host class, not part of the mod): the client's world,
// player and open screen, its task queue, language, textures, buffers, window and options.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    /** The integrated server this client plays on, and the local player's id there. */
    public net.minecraft.server.MinecraftServer server;
    public java.util.UUID localUuid;
    public final java.util.Queue<Runnable> tasks = new java.util.ArrayDeque<>();
    private final class_1076 languageManager = new class_1076();
    private final class_1060 textureManager = new class_1060();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_1041 window = new class_1041();

    public static class_310 method_1551() { return INSTANCE; }

    /** Replaces the open screen: the old one is told it was removed, the new one gets the window's size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            screen.field_22789 = window.width / 2;
            screen.field_22790 = window.height / 2;
        }
    }

    public void execute(Runnable task) { tasks.add(task); }

    public class_1076 method_1526() { return languageManager; }

    public class_1060 method_1531() { return textureManager; }

    public class_4599 method_22940() { return bufferBuilders; }

    public class_1041 method_22683() { return window; }
}
