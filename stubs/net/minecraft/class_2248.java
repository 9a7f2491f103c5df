// Stand-in for Minecraft's Block (host class, not part of the mod).
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        stateManager = new class_2689<>(this, builder.properties);
        defaultState = stateManager.method_11664();
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected com.mojang.serialization.MapCodec<? extends class_2248> method_53969() {
        return null;
    }

    public static <B extends class_2248> com.mojang.serialization.MapCodec<B> method_54094(
            java.util.function.Function<class_4970.class_2251, B> factory) {
        return new com.mojang.serialization.MapCodec<>() {};
    }

    public class_2689<class_2248, class_2680> method_9595() { return stateManager; }

    public final class_2680 method_9564() { return defaultState; }

    protected final void method_9590(class_2680 state) { defaultState = state; }

    /** Called by the server world after it replaced a state of this block. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    }

    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        // Only records the stack and position in the world's store, where Minecraft spawns an item
        // entity at that position.
        world.store.drops.add(stack + " at " + pos);
    }
}
