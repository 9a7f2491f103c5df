// Stand-in for Minecraft's PacketCodec (host class, not part of the mod): writes a value to a buffer
// and reads it back.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(java.util.function.BiConsumer<V, B> encoder,
                                               java.util.function.Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }

            @Override
            public void encode(B buf, V value) { encoder.accept(value, buf); }
        };
    }
}
