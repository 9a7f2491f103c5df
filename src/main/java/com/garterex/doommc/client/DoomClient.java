package com.garterex.doommc.client;

import com.garterex.doommc.engine.DoomSnapshot;
import com.garterex.doommc.engine.Lang;
import com.garterex.doommc.net.DoomPayloads;

/** Client-side state of every DOOM screen being played. */
public final class DoomClient {

    /**
     * Compared with System.nanoTime differences: 3_000_000_000 ns = 3 s.
     */
    private static final long STALE_NANOS = 3_000_000_000L; // a session with no frame for 3s is gone
    // Each playing screen's session, keyed by its origin.
    private static final java.util.Map<net.minecraft.class_2338, DoomSession> SESSIONS =
            new java.util.LinkedHashMap<>();

    private DoomClient() {
    }

    /**
     * This is a live view in insertion order. Don't hold it across redrawAll, which removes stale
     * sessions.
     */
    public static java.util.Collection<DoomSession> sessions() {
        return SESSIONS.values();
    }

    public static boolean isEmpty() {
        return SESSIONS.isEmpty();
    }

    /** S2C frame: find-or-create that screen's session, update it, and play its sound cues. */
    public static void onFrame(DoomPayloads.Frame payload) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Frames that arrive with no world loaded are dropped.
        if (mc.field_1687 == null) {
            return;
        }
        DoomSnapshot snapshot;
        try {
            // Decoding comes first, so a bad frame leaves the existing sessions untouched.
            snapshot = DoomSnapshot.fromBytes(payload.data());
        } catch (RuntimeException e) {
            // The frame can't be decoded (e.g. mismatched versions): tell the player instead of crashing.
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("message.doommc.version_mismatch"), true);
            }
            return;
        }

        net.minecraft.class_2338 origin = payload.screen();
        net.minecraft.class_2350 facing = net.minecraft.class_2350.method_10143(payload.facing());
        DoomSession session = SESSIONS.get(origin);
        // A closed session under the same origin is replaced, not revived.
        if (session == null || session.isClosed()) {
            session = new DoomSession(origin, facing);
            SESSIONS.put(session.origin, session);
        }
        session.accept(snapshot, facing);
        playSounds(session, snapshot);
    }

    /** S2C session control: 0 opens our control GUI; 1 drops the session and closes its control GUI if open. */
    public static void onSession(DoomPayloads.Session payload) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        switch (payload.action()) {
            // Opening the control GUI replaces whatever GUI is open.
            case DoomPayloads.SESSION_GRANTED -> mc.method_1507(new DoomControlScreen(payload.screen()));
            case DoomPayloads.SESSION_ENDED -> {
                DoomSession gone = SESSIONS.remove(payload.screen());
                if (gone != null) {
                    gone.close();
                }
                // Only a control GUI for this same screen is closed. Closing it runs its close
                // hook, which sends one more cleared input and a release.
                if (mc.field_1755 instanceof DoomControlScreen control
                        && control.screenPos().equals(payload.screen())) {
                    mc.method_1507(null);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Per frame: fill every live session's canvas. A session whose server went silent is culled here.
     */
    public static void redrawAll() {
        if (SESSIONS.isEmpty()) {
            return;
        }
        // Keep the engine's language in step with the client's.
        Lang.set(net.minecraft.class_310.method_1551().method_1526().method_4669());
        long now = System.nanoTime();
        // Iterates a copy, because stale sessions are removed from the map inside the loop.
        for (DoomSession session : new java.util.ArrayList<>(SESSIONS.values())) {
            // lastPacketAt must be a System.nanoTime value for this difference to hold.
            if (now - session.lastPacketAt() > STALE_NANOS) {
                SESSIONS.remove(session.origin);
                session.close();
                continue;
            }
            session.redraw();
        }
    }

    /** Close and forget every session, at disconnect. */
    public static void closeAll() {
        for (DoomSession session : SESSIONS.values()) {
            session.close();
        }
        // Cleared after closing, so no closed session stays reachable.
        SESSIONS.clear();
    }

    // --- sound --------------------------------------------------------------------------------

    private static final int MAX_SOUNDS_PER_PACKET = 4;

    private static void playSounds(DoomSession session, DoomSnapshot snapshot) {
        if (snapshot.sounds.length == 0) {
            return;
        }
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1687 == null) {
            return;
        }
        // Positional, from the screen's centre. The source is the local player, as the client
        // world plays only sounds that player causes.
        net.minecraft.class_243 at = session.center();
        // At most 4 cues are played per frame packet; extra ones are dropped, not deferred.
        for (int i = 0; i < snapshot.sounds.length && i < MAX_SOUNDS_PER_PACKET; i++) {
            Cue sound = cueFor(snapshot.sounds[i]);
            // Cue names with no mapping are skipped.
            if (sound != null) {
                mc.field_1687.method_43128(mc.field_1724, at.field_1352, at.field_1351, at.field_1350,
                        sound.sound, net.minecraft.class_3419.field_15247, sound.volume, sound.pitch);
            }
        }
    }

    private record Cue(net.minecraft.class_3414 sound, float volume, float pitch) {
    }

    private static Cue cueFor(String name) {
        return switch (name) {
            // Names must match the strings found in snapshot.sounds. Shared sounds are told apart
            // by pitch: pistol, chaingun and mob_shoot use one sound at 1.7, 2.0 and 1.2.
            case "pistol" -> new Cue(net.minecraft.class_3417.field_14711, 0.9f, 1.7f);
            case "shotgun" -> new Cue(net.minecraft.class_3417.field_15188, 0.8f, 1.5f);
            case "chaingun" -> new Cue(net.minecraft.class_3417.field_14711, 0.7f, 2.0f);
            case "dryfire" -> new Cue(net.minecraft.class_3417.field_14962, 0.6f, 0.6f);
            case "switch" -> new Cue(net.minecraft.class_3417.field_14962, 0.6f, 1.4f);
            case "door" -> new Cue(net.minecraft.class_3417.field_14567, 0.9f, 0.9f);
            case "pickup" -> new Cue(net.minecraft.class_3417.field_15197, 0.9f, 1.3f);
            case "hurt" -> new Cue(net.minecraft.class_3417.field_15115, 0.9f, 1.0f);
            case "player_death" -> new Cue(net.minecraft.class_3417.field_15115, 1.0f, 0.5f);
            case "mob_pain" -> new Cue(net.minecraft.class_3417.field_15088, 0.8f, 1.1f);
            case "mob_death" -> new Cue(net.minecraft.class_3417.field_14930, 0.9f, 0.9f);
            case "mob_melee" -> new Cue(net.minecraft.class_3417.field_14840, 0.9f, 0.8f);
            case "mob_shoot" -> new Cue(net.minecraft.class_3417.field_14711, 0.7f, 1.2f);
            case "fireball" -> new Cue(net.minecraft.class_3417.field_14970, 0.8f, 1.2f);
            case "exit" -> new Cue(net.minecraft.class_3417.field_14709, 1.0f, 1.2f);
            default -> null;
        };
    }
}
