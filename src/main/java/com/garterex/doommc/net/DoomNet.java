/*
 * Defines the mod's single network channel and its four messages, each tagged with a screen block
 * position. Control requests and input travel from client to server, while frames and session
 * status travel from server to client. init registers each message type with its direction,
 * encoder, decoder and main-thread handler, so it has to run before any of the send helpers is
 * used. Server-bound handlers pass the sending player on to ServerDoom, and client-bound handlers
 * hand the payload to DoomClient only when running on the client. The four send helpers build a
 * message and address either one player or the server.
 */
package com.garterex.doommc.net;

import com.garterex.doommc.DoomMC;
import com.garterex.doommc.client.DoomClient;
import com.garterex.doommc.server.ServerDoom;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * The whole protocol is tiny: frames (server → client), input (client → server) and
 * session lifecycle events, all scoped to one screen block position. Client-only
 * handlers go behind {@link DistExecutor#unsafeRunWhenOn}.
 */
public final class DoomNet {
    /**
     * Named from the mod's id, with protocol version 1.
     */
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(DoomMC.id("main"))
            .networkProtocolVersion(1)
            .simpleChannel();

    /**
     * Control actions are written as a single byte, so only the low 8 bits survive; the codes 0 to
     * 2 come back unchanged.
     */
    public static final int CONTROL_REQUEST = 0;
    public static final int CONTROL_RELEASE = 1;
    public static final int CONTROL_STOP = 2;

    /**
     * Session status codes from server to client, also sent as one byte.
     */
    public static final int SESSION_GRANTED = 0;
    public static final int SESSION_ENDED = 1;
    public static final int SESSION_BUSY = 2;

    private DoomNet() {
    }

    /**
     * Each registration ties a record to the only direction it may travel, and consumerMainThread
     * runs its handle on the game's main thread instead of the network thread.
     */
    public static void init() {
        CHANNEL.messageBuilder(ControlMsg.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ControlMsg::encode)
                .decoder(ControlMsg::decode)
                .consumerMainThread(ControlMsg::handle)
                .add();
        CHANNEL.messageBuilder(InputMsg.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(InputMsg::encode)
                .decoder(InputMsg::decode)
                .consumerMainThread(InputMsg::handle)
                .add();
        CHANNEL.messageBuilder(FrameMsg.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FrameMsg::encode)
                .decoder(FrameMsg::decode)
                .consumerMainThread(FrameMsg::handle)
                .add();
        CHANNEL.messageBuilder(SessionMsg.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SessionMsg::encode)
                .decoder(SessionMsg::decode)
                .consumerMainThread(SessionMsg::handle)
                .add();
    }

    // ==================================================== client → server ====================================================

    public record ControlMsg(BlockPos screen, int action) {
        public static void encode(ControlMsg msg, FriendlyByteBuf buf) {
            buf.writeBlockPos(msg.screen);
            buf.writeByte(msg.action);
        }

        public static ControlMsg decode(FriendlyByteBuf buf) {
            // readByte gives a signed byte widened to int, so values 0 to 127 come back exactly as
            // written.
            return new ControlMsg(buf.readBlockPos(), buf.readByte());
        }

        public static void handle(ControlMsg msg, CustomPayloadEvent.Context ctx) {
            // With no sending server player there is nobody to act for, so the message is dropped.
            ServerPlayer sender = ctx.getSender();
            if (sender == null) {
                return;
            }
            // Unknown action codes reach the default branch and are ignored.
            switch (msg.action) {
                case CONTROL_REQUEST -> ServerDoom.requestControl(sender, msg.screen);
                case CONTROL_RELEASE -> ServerDoom.releaseControl(sender, msg.screen);
                case CONTROL_STOP -> ServerDoom.stop(sender, msg.screen);
                default -> {
                }
            }
        }
    }

    public record InputMsg(BlockPos screen, int keys, float turn) {
        /**
         * As a VarInt, keys takes one byte for values under 128 and more bytes above that; turn is
         * written as a raw 4-byte float.
         */
        public static void encode(InputMsg msg, FriendlyByteBuf buf) {
            buf.writeBlockPos(msg.screen);
            buf.writeVarInt(msg.keys);
            buf.writeFloat(msg.turn);
        }

        public static InputMsg decode(FriendlyByteBuf buf) {
            return new InputMsg(buf.readBlockPos(), buf.readVarInt(), buf.readFloat());
        }

        public static void handle(InputMsg msg, CustomPayloadEvent.Context ctx) {
            ServerPlayer sender = ctx.getSender();
            // Input that did not come from a server player is dropped without a reply.
            if (sender != null) {
                ServerDoom.input(sender, msg.screen, msg.keys, msg.turn);
            }
        }
    }

    // ==================================================== server → client ====================================================

    public record FrameMsg(BlockPos screen, int facing, byte[] data) {
        public static void encode(FrameMsg msg, FriendlyByteBuf buf) {
            buf.writeBlockPos(msg.screen);
            buf.writeByte(msg.facing);
            // The array is written with its length first, so decode reads back exactly the bytes
            // that were sent.
            buf.writeByteArray(msg.data);
        }

        public static FrameMsg decode(FriendlyByteBuf buf) {
            return new FrameMsg(buf.readBlockPos(), buf.readByte(), buf.readByteArray());
        }

        public static void handle(FrameMsg msg, CustomPayloadEvent.Context ctx) {
            // The nested supplier means DoomClient is only loaded when this runs on the client; on
            // a dedicated server the call does nothing.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DoomClient.onFrame(msg.screen, msg.facing, msg.data));
        }
    }

    public record SessionMsg(BlockPos screen, int action) {
        public static void encode(SessionMsg msg, FriendlyByteBuf buf) {
            buf.writeBlockPos(msg.screen);
            buf.writeByte(msg.action);
        }

        public static SessionMsg decode(FriendlyByteBuf buf) {
            return new SessionMsg(buf.readBlockPos(), buf.readByte());
        }

        public static void handle(SessionMsg msg, CustomPayloadEvent.Context ctx) {
            // Same client-only dispatch as frames, so a server never loads DoomClient for session
            // status.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DoomClient.onSession(msg.screen, msg.action));
        }
    }

    // ==================================================== senders ====================================================

    public static void sendFrame(ServerPlayer to, BlockPos screen, int facing, byte[] data) {
        // Each frame goes only to the one player given, not to everyone near the screen.
        CHANNEL.send(new FrameMsg(screen, facing, data), PacketDistributor.PLAYER.with(to));
    }

    public static void sendSession(ServerPlayer to, BlockPos screen, int action) {
        CHANNEL.send(new SessionMsg(screen, action), PacketDistributor.PLAYER.with(to));
    }

    public static void sendControl(BlockPos screen, int action) {
        // From the client, the SERVER target sends to the server it is connected to, so no player
        // needs to be named.
        CHANNEL.send(new ControlMsg(screen, action), PacketDistributor.SERVER.noArg());
    }

    public static void sendInput(BlockPos screen, int keys, float turn) {
        CHANNEL.send(new InputMsg(screen, keys, turn), PacketDistributor.SERVER.noArg());
    }
}
