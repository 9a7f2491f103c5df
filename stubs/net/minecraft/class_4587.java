// Stand-in for Minecraft's MatrixStack (host class, not part of the mod): translations only.
package net.minecraft;

public class class_4587 {
    private final java.util.Deque<class_4665> stack = new java.util.ArrayDeque<>(java.util.List.of(new class_4665(0, 0, 0)));

    public void method_22903() { stack.push(stack.peek()); }

    public void method_22909() { stack.pop(); }

    public void method_22904(double x, double y, double z) {
        class_4665 e = stack.pop();
        stack.push(new class_4665(e.x + x, e.y + y, e.z + z));
    }

    public class_4665 method_23760() { return stack.peek(); }

    public record class_4665(double x, double y, double z) {
    }
}
