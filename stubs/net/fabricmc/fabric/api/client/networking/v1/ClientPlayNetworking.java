// Stand-in for Fabric API's ClientPlayNetworking (host class, not part of the mod): the client side of
// the loopback in ServerPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final java.util.Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> HANDLERS = new java.util.HashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        ServerPlayNetworking.deliver(client.server.method_3760().method_14602(client.localUuid),
                PayloadTypeRegistry.playC2S().carry(payload));
    }

    /** Called by the server side of the loopback. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, class_310::method_1551);
    }

    public interface Context {
        class_310 client();
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }
}
