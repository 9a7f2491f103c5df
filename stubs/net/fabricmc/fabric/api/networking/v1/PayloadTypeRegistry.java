// Stand-in for Fabric API's PayloadTypeRegistry (host class, not part of the mod): a codec per payload
// id and direction, each id once.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(), S2C = new PayloadTypeRegistry();
    private final java.util.Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new java.util.HashMap<>();

    public static PayloadTypeRegistry playC2S() { return C2S; }

    public static PayloadTypeRegistry playS2C() { return S2C; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("payload registered twice: " + id.id());
    }

    /** The payload as the other side receives it: encoded with its registered codec, then decoded. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T carry(T payload) {
        class_9139<class_2540, T> codec = (class_9139<class_2540, T>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("payload not registered here: " + payload.method_56479().id());
        class_2540 buf = new class_2540(io.netty.buffer.Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
