package com.garterex.doommc.server;

import com.garterex.doommc.DoomMC;
import com.garterex.doommc.block.ScreenBlock;
import com.garterex.doommc.block.ScreenLayout;
import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.net.DoomPayloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side driver for active screen sessions.
 *
 * <p>Each session owns the authoritative {@link DoomGame} for one screen. Captured snapshot
 * frames are broadcast to every player near the screen, while the controlling player's input
 * sets the keys and queues turning for the server tick in {@link DoomGame#serverTick()}.</p>
 *
 * <p>A session survives (paused) when the controlling player leaves; it is destroyed when a
 * player stops it, when the screen block is gone or no longer the origin, or when it has been
 * without a controller for {@link #IDLE_TIMEOUT_TICKS}.</p>
 */
public final class ServerDoom {

    private static final double VIEW_RANGE = 96.0;
    /** How often a paused session still resends its snapshot so late joiners see it. */
    private static final int PAUSED_RESEND_TICKS = 10;
    /** Ticks (30 min) before a controller-less session is torn down. */
    private static final int IDLE_TIMEOUT_TICKS = 20 * 60 * 30;

    private static final Map<Key, Session> SESSIONS = new HashMap<>();

    private ServerDoom() {
    }

    private record Key(class_5321<class_1937> dimension, class_2338 pos) {
    }

    private static final class Session {
        final class_3218 world;
        final class_2338 origin;
        final class_2350 facing;
        final DoomGame game = new DoomGame();
        UUID controller;
        int idleTicks;
        int sinceSend;

        Session(class_3218 world, class_2338 origin, class_2350 facing) {
            this.world = world;
            this.origin = origin;
            this.facing = facing;
            this.game.setPaused(true);
        }

        /** Center of the screen panel, used for viewer and range checks. */
        class_243 center() {
            ScreenLayout layout = ScreenLayout.of(this.origin, this.facing);
            class_2338 far = layout.posAt(layout.width() - 1, layout.height() - 1);
            return new class_243(
                (this.origin.method_10263() + far.method_10263()) / 2.0 + 0.5,
                (this.origin.method_10264() + far.method_10264()) / 2.0 + 0.5,
                (this.origin.method_10260() + far.method_10260()) / 2.0 + 0.5);
        }
    }

    /** Request control of the screen anchored at {@code origin} (creates the session). */
    public static void requestControl(class_3222 player, class_2338 origin) {
        // Reject requests from players too far away to view the screen, before the world is read.
        if (player.method_5707(new class_243(origin.method_10263() + 0.5, origin.method_10264() + 0.5,
                origin.method_10260() + 0.5)) > VIEW_RANGE * VIEW_RANGE) {
            return;
        }
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(origin);
        if (!DoomMC.isScreen(state) || !state.method_11654(ScreenBlock.ORIGIN)) {
            player.method_7353(class_2561.method_43471("message.doommc.screen_missing"), true);
            return;
        }

        Key key = new Key(world.method_27983(), origin.method_10062());
        Session session = SESSIONS.get(key);
        if (session == null) {
            session = new Session(world, origin.method_10062(), state.method_11654(ScreenBlock.FACING));
            SESSIONS.put(key, session);
        }

        if (session.controller != null
            && !session.controller.equals(player.method_5667())
            && world.method_8503().method_3760().method_14602(session.controller) != null) {
            ServerPlayNetworking.send(player, new DoomPayloads.Session(origin, DoomPayloads.SESSION_BUSY));
            player.method_7353(class_2561.method_43471("message.doommc.busy"), true);
            return;
        }

        session.controller = player.method_5667();
        session.idleTicks = 0;
        session.game.setPaused(false);
        ServerPlayNetworking.send(player, new DoomPayloads.Session(origin, DoomPayloads.SESSION_GRANTED));
    }

    /** Release control and pause the session, keeping it alive. */
    public static void releaseControl(class_3222 player, class_2338 origin) {
        Session session = find(player, origin);
        if (session == null) {
            return;
        }
        if (!player.method_5667().equals(session.controller)) {
            return;
        }

        session.controller = null;
        session.game.setPaused(true);
        session.game.setKeys(0);

        broadcast(session);
    }

    /** Destroy the session outright and tell nearby viewers it has ended. */
    public static void stop(class_3222 player, class_2338 origin) {
        Key key = new Key(player.method_51469().method_27983(), origin.method_10062());
        Session session = SESSIONS.get(key);
        if (session == null) {
            return;
        }
        // Only the controller may stop a session that another online player is driving.
        if (session.controller != null
            && !session.controller.equals(player.method_5667())
            && player.method_51469().method_8503().method_3760().method_14602(session.controller) != null) {
            player.method_7353(class_2561.method_43471("message.doommc.busy"), true);
            return;
        }
        // Reject stop requests from players too far away to view the screen.
        if (player.method_5707(session.center()) > VIEW_RANGE * VIEW_RANGE) {
            return;
        }
        SESSIONS.remove(key);

        // Tell all viewers in range that the session is over.
        for (class_3222 viewer : PlayerLookup.around(session.world, session.center(), VIEW_RANGE)) {
            ServerPlayNetworking.send(viewer, new DoomPayloads.Session(origin, DoomPayloads.SESSION_ENDED));
        }

        player.method_7353(class_2561.method_43471("message.doommc.stopped"), true);
    }

    /** Apply controller input: set keys, queue the turn, refresh idle timer. */
    public static void input(class_3222 player, class_2338 origin, int keys, float turn) {
        Session session = find(player, origin);
        if (session == null) {
            return;
        }
        if (!player.method_5667().equals(session.controller)) {
            return;
        }
        // Reject input from players too far away to view the screen.
        if (player.method_5707(session.center()) > VIEW_RANGE * VIEW_RANGE) {
            return;
        }

        session.game.setKeys(keys);
        session.game.addTurn(turn);
        session.idleTicks = 0;
    }

    /** Drop a player's control when they disconnect, pausing the session. */
    public static void onDisconnect(class_3222 player) {
        for (Session session : SESSIONS.values()) {
            if (player.method_5667().equals(session.controller)) {
                session.controller = null;
                session.game.setPaused(true);
                session.game.setKeys(0);
            }
        }
    }

    /** Discard every session when the server stops. */
    public static void onServerStopping() {
        SESSIONS.clear();
    }

    private static Session find(class_3222 player, class_2338 origin) {
        return SESSIONS.get(new Key(player.method_51469().method_27983(), origin.method_10062()));
    }

    /** Advance and broadcast all sessions; run once per server tick. */
    public static void tick(MinecraftServer server) {
        if (SESSIONS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<Key, Session>> iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Session session = iterator.next().getValue();
            class_2680 state = session.world.method_8320(session.origin);
            if (!DoomMC.isScreen(state) || !state.method_11654(ScreenBlock.ORIGIN)) {
                // Screen gone or no longer the origin: end the session for nearby viewers.
                for (class_3222 viewer : PlayerLookup.around(session.world, session.center(), VIEW_RANGE)) {
                    ServerPlayNetworking.send(viewer, new DoomPayloads.Session(session.origin, DoomPayloads.SESSION_ENDED));
                }
                iterator.remove();
                continue;
            }

            session.game.serverTick();

            // A playing session streams every tick; a paused one is resent at a low rate so
            // players who come into range meanwhile still receive a frame.
            session.sinceSend++;
            if (!session.game.isPaused() || session.sinceSend >= PAUSED_RESEND_TICKS) {
                session.sinceSend = 0;
                broadcast(session);
            }

            if (session.controller == null) {
                if (++session.idleTicks > IDLE_TIMEOUT_TICKS) {
                    iterator.remove();
                }
            } else {
                session.idleTicks = 0;
            }
        }
    }

    private static void broadcast(Session session) {
        byte[] data = session.game.captureSnapshot().toBytes();
        DoomPayloads.Frame frame = new DoomPayloads.Frame(session.origin, session.facing.method_10146(), data);
        for (class_3222 viewer : PlayerLookup.around(session.world, session.center(), VIEW_RANGE)) {
            ServerPlayNetworking.send(viewer, frame);
        }
    }
}
