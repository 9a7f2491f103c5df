// Stand-in for Minecraft's ComponentType (host class, not part of the mod): a kind of data on a stack.
package net.minecraft;

public class class_9331<T> {
    public static class_9332<Object> method_57873() {
        return new class_9332<>();
    }

    public static class class_9332<T> {
        public <U> class_9332<U> method_57881(com.mojang.serialization.Codec<U> codec) {
            return new class_9332<>();
        }

        public class_9332<T> method_57882(class_9139<? super class_2540, T> packetCodec) {
            return this;
        }

        public class_9331<T> method_57880() {
            return new class_9331<>();
        }
    }
}
