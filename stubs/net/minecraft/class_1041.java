// Stand-in for Minecraft's Window (host class, not part of the mod): a real GLFW window, made on first
// use, visible and focused (a hidden one ignores glfwSetCursorPos).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    public final int width = 640, height = 400;
    private long handle;

    public long method_4490() {
        if (handle == 0) {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there a display?");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
            GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_TRUE);
            handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0, 0);
            if (handle == 0) throw new IllegalStateException("GLFW could not make a window");
            GLFW.glfwFocusWindow(handle);
            GLFW.glfwSetCursorPos(handle, width / 2.0, height / 2.0);
            GLFW.glfwPollEvents();
        }
        return handle;
    }
}
