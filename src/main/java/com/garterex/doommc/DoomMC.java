/*
 * Sets up the server side of the screen game. It creates the screen block, its two items, a data
 * component that records a linked screen's origin, and a creative tab, then registers them under
 * the mod namespace in onInitialize. It also declares the four network payload types and binds the
 * two client-to-server receivers, each of which hands its work to the server's executor before
 * calling into ServerDoom. Finally it wires ServerDoom into the tick, disconnect and
 * server-stopping events, so game state lives in ServerDoom and this class only routes into it.
 */
package com.garterex.doommc;

import com.garterex.doommc.item.RemoteItem;
import com.garterex.doommc.item.ScreenItem;
import com.garterex.doommc.block.ScreenBlock;
import com.garterex.doommc.net.DoomPayloads;
import com.garterex.doommc.server.ServerDoom;

import net.fabricmc.api.ModInitializer;

/** Server-side entry point — registers the screen block, its items, and all networking and simulation hooks. */
public class DoomMC implements ModInitializer {

    /**
     * Namespace for every id built by id(), and so for every registry entry below.
     */
    public static final String MOD_ID = "doommc";

    /** Size of a screen, in blocks. */
    public static final int SCREEN_WIDTH = 25;
    /**
     * A screen is 25 by 16, that is 400 cells; ScreenLayout caps its flood fills at twice that,
     * 800 screen cells.
     */
    public static final int SCREEN_HEIGHT = 16;

    /** True if the state is the screen block. */
    public static boolean isScreen(net.minecraft.class_2680 state) {
        // Matches by block only, so a cell with any facing and either ORIGIN value counts as a
        // screen cell.
        return state.method_27852(SCREEN_BLOCK);
    }

    public static final net.minecraft.class_2248 SCREEN_BLOCK =
            new ScreenBlock(net.minecraft.class_4970.class_2251.method_9637()
                    .method_31710(net.minecraft.class_3620.field_16009)
                    .method_9629(1.5f, 6.0f)
                    .method_9626(net.minecraft.class_2498.field_11533)
                    .method_22488()
                    .method_42327());

    public static final net.minecraft.class_1792 SCREEN_ITEM =
            new ScreenItem(new net.minecraft.class_1792.class_1793().method_7889(16));

    public static final net.minecraft.class_1792 REMOTE_ITEM =
            new RemoteItem(new net.minecraft.class_1792.class_1793().method_7889(1));

    /** Data component on the remote, remembering which screen's origin it should control. */
    public static final net.minecraft.class_9331<net.minecraft.class_2338> LINKED_SCREEN =
            net.minecraft.class_9331.method_57873()
                    .method_57881(net.minecraft.class_2338.field_25064)
                    .method_57882(net.minecraft.class_2338.field_48404)
                    .method_57880();

    public static final net.minecraft.class_1761 GROUP =
            net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup.builder()
                    .method_47320(() -> new net.minecraft.class_1799(SCREEN_ITEM))
                    .method_47321(net.minecraft.class_2561.method_43471("itemGroup.doommc.main"))
                    .method_47317((ctx, entries) -> {
                        // The tab lists the screen item first, then the remote, and its icon is a
                        // stack of the screen item.
                        entries.method_45421(SCREEN_ITEM);
                        entries.method_45421(REMOTE_ITEM);
                    })
                    .method_47324();

    /**
     * Builds a namespaced id, so id("doom_screen") yields doommc:doom_screen.
     */
    public static net.minecraft.class_2960 id(String path) {
        return net.minecraft.class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_49658,
                id("linked_screen"), LINKED_SCREEN);
        // The block and the screen item share the path doom_screen, in separate registries.
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41175,
                id("doom_screen"), SCREEN_BLOCK);
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                id("doom_screen"), SCREEN_ITEM);
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                id("doom_remote"), REMOTE_ITEM);
        net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_44687,
                id("main"), GROUP);

        // Channel registration. Inbound payloads MUST be declared before receivers are bound.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S()
                .register(DoomPayloads.Control.ID, DoomPayloads.Control.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S()
                .register(DoomPayloads.Input.ID, DoomPayloads.Input.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                .register(DoomPayloads.Frame.ID, DoomPayloads.Frame.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                .register(DoomPayloads.Session.ID, DoomPayloads.Session.CODEC);

        // Control actions: 0 = request, 1 = release, 2 = stop.
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(
                DoomPayloads.Control.ID, (payload, context) -> context.player().field_13995.execute(() -> {
                    // This runs on the server thread through the execute call above; an action
                    // code outside the three constants falls to the empty default and is ignored.
                    switch (payload.action()) {
                        case DoomPayloads.CONTROL_REQUEST -> ServerDoom.requestControl(context.player(), payload.screen());
                        case DoomPayloads.CONTROL_RELEASE -> ServerDoom.releaseControl(context.player(), payload.screen());
                        case DoomPayloads.CONTROL_STOP -> ServerDoom.stop(context.player(), payload.screen());
                        default -> {
                        }
                    }
                }));
        // Input passes the held-key bitmask and the accumulated turn delta through unchanged, and
        // like control it is queued on the server before ServerDoom sees it.
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(
                DoomPayloads.Input.ID, (payload, context) -> context.player().field_13995.execute(
                        () -> ServerDoom.input(context.player(), payload.screen(), payload.keys(), payload.turn())));

        // ServerDoom.tick is called at the end of every server tick; the hooks below pass it the
        // disconnecting player and the server shutdown.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(ServerDoom::tick);
        net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.DISCONNECT
                .register((handler, server) -> ServerDoom.onDisconnect(handler.method_32311()));
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPING
                .register(server -> ServerDoom.onServerStopping());
    }
}
