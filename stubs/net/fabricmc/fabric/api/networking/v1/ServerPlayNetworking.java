// Stand-in for Fabric API's ServerPlayNetworking (host class, not part of the mod): a loopback in one
// JVM. A payload for the local client's player reaches the client's handler; one for any other
// player is recorded on that player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    static final java.util.Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> HANDLERS = new java.util.HashMap<>();
    /** Every payload that crossed the loopback, both ways, until the host reads and clears it. */
    public static final java.util.List<String> LOG = new java.util.ArrayList<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().carry(payload);
        LOG.add("S2C to " + player.name + ": " + describe(received));
        if (player.method_5667().equals(net.minecraft.class_310.method_1551().localUuid)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.deliver(received);
        } else {
            player.received.add(received);
        }
    }

    /** Called by the client side of the loopback. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 player, T payload) {
        LOG.add("C2S from " + player.name + ": " + describe(payload));
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, () -> player);
    }

    /** The payload's id and fields; a byte array shows its length. */
    public static String describe(class_8710 payload) {
        StringBuilder sb = new StringBuilder(payload.method_56479().id().toString());
        for (java.lang.reflect.RecordComponent c : payload.getClass().getRecordComponents()) {
            try {
                Object v = c.getAccessor().invoke(payload);
                sb.append(' ').append(c.getName()).append('=').append(v instanceof byte[] b ? b.length + " bytes" : v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public interface Context {
        class_3222 player();
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }
}
