/*
 * Client-side wiring: frame and session packets are handed to DoomClient on the client's executor,
 * and the session canvases are refreshed at the start of each world render, before
 * DoomWorldRenderer draws them later in the same pass. All sessions are dropped on disconnect.
 */
package com.garterex.doommc.client;

import com.garterex.doommc.net.DoomPayloads;

import net.fabricmc.api.ClientModInitializer;

/** Client-side entry point. */
public class DoomMCClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Both receivers defer through execute, so DoomClient's unsynchronised session map is only
        // changed where the client runs its queued tasks.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                DoomPayloads.Frame.ID, (payload, context) ->
                        context.client().execute(() -> DoomClient.onFrame(payload)));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                DoomPayloads.Session.ID, (payload, context) ->
                        context.client().execute(() -> DoomClient.onSession(payload)));

        // Refresh the session canvases at the start of world rendering; draw the screens after translucents.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.START
                .register(ctx -> DoomClient.redrawAll());
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(DoomWorldRenderer::render);

        // Drop all sessions on disconnect.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT
                .register((handler, client) -> DoomClient.closeAll());
    }
}
