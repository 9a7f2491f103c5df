/*
 * Exercises the client through payloads the server sends to the local player and through
 * Main.client's queued tasks. It checks DoomClient's sessions, each session's texture and the
 * vertices drawn for it. play builds the same linked wall as ModTest and takes control. send
 * delivers a payload, and tasks runs the client work it queued, so a test must drain tasks or tick
 * before reading sessions. corner turns a drawn vertex back into world coordinates plus its u and
 * v.
 */
package com.garterex.doommc.client;

import static org.junit.jupiter.api.Assertions.*;

import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.engine.DoomSnapshot;
import com.garterex.doommc.engine.Lang;
import com.garterex.doommc.net.DoomPayloads.Frame;
import com.garterex.doommc.net.DoomPayloads.Session;
import java.util.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class ClientTest {
    static final class_2338 O = new class_2338(-12, 64, 10);

    static void play(String... more) throws Exception {
        Main.boot();
        // Builds and links the wall, takes control, then runs two ticks so frames have reached the
        // client.
        for (String c : List.of("give doommc:doom_screen", "use 0 63 10 up", "give doommc:doom_remote", "use 0 70 10 south", "use", "tick 2")) Main.run(c);
        for (String c : more) Main.run(c);
    }

    static void send(class_8710 p) { ServerPlayNetworking.send(Main.local, p); }

    /**
     * Polls until the queue is empty, so tasks queued by a running task also run.
     */
    static void tasks() { for (Runnable t; (t = Main.client.tasks.poll()) != null; ) t.run(); }

    static byte[] snap(String... sounds) {
        // Every field keeps its default except the sound cues.
        DoomSnapshot s = new DoomSnapshot();
        s.sounds = sounds;
        return s.toBytes();
    }

    static DoomSession single() {
        // Fails unless exactly one session exists.
        assertEquals(1, DoomClient.sessions().size());
        return DoomClient.sessions().iterator().next();
    }

    static double[] corner(DoomSession s, int i) {
        double[] v = Main.client.method_22940().method_23000().drawn.get(class_1921.method_23572(s.textureId)).get(i);
        class_746 p = Main.client.field_1724;
        // Vertices are camera-relative: the player position, and 1.62 in y, are added back.
        return new double[]{v[0] + p.x, v[1] + p.y + 1.62, v[2] + p.z, v[3], v[4]};
    }

    @Test // job 10: frames fill the screen's session, its 320x200 texture is redrawn each frame and drawn on the wall left to right, cues play, SESSION_ENDED ends it
    void showsFramesOnTheWall() throws Exception {
        // Key 257 is Enter, which starts the game; the click then fires.
        play("key 257", "tick", "keyup 257", "click");
        DoomSession s = single();
        assertEquals(O, s.origin);
        assertEquals(class_2350.field_11035, s.facing);
        class_1043 tex = (class_1043) Main.client.method_1531().textures.get(s.textureId);
        int uploads = tex.uploads;
        Main.server.tick();
        tasks();
        // The cue plays at the wall's centre: x -12 + 12.5, y 64 + 8, z 10.5.
        assertTrue(Main.serverWorld.store.sounds.contains("client field_14711 (field_15247, volume 0.9, pitch 1.7) at 0.5 72.0 10.5"),
                Main.serverWorld.store.sounds.toString());
        Main.run("tick 2");
        assertSame(s, single());
        // Two more frames mean two more texture uploads, while the same session object is kept.
        assertEquals(uploads + 2, tex.uploads);
        assertEquals(320, tex.method_4525().width);
        assertEquals(200, tex.method_4525().height);
        assertNotEquals(0, tex.method_4525().method_4315(160, 100));
        // Corner 0 is bottom-left with u 0 and v 1, at z 11.01, which is 0.51 in front of the
        // wall's centre.
        assertArrayEquals(new double[]{-12, 64, 11.01, 0, 1}, corner(s, 0), 1e-3);
        assertArrayEquals(new double[]{13, 80, 11.01, 1, 0}, corner(s, 2), 1e-3);
        // A sneaking use ends the session, frees its texture and closes the control screen.
        for (String c : List.of("sneak on", "use", "tick")) Main.run(c);
        assertTrue(DoomClient.isEmpty() && s.isClosed());
        assertFalse(Main.client.method_1531().textures.containsKey(s.textureId));
        assertNull(Main.client.field_1755);
    }

    @Test // job 11: after a frame the engine's HUD texts are in the client's language
    void hudFollowsClientLanguage() throws Exception {
        try {
            play("lang de_de", "tick");
            assertEquals("LEBEN", Lang.get("hud.health"));
        } finally {
            // Language is static state, so it is restored even if the assertion fails.
            Main.client.method_1526().language = "en_us";
            Lang.set("en_us");
        }
    }

    @Test // DoomClient: 4 cues a frame; a bad frame warns and keeps the sessions; SESSION_ENDED of another screen keeps this control screen; stale after 3 s; closeAll on disconnect
    void keepsSessionsByTheRules() throws Exception {
        Main.boot();
        class_2338 b = new class_2338(20, 64, -20);
        send(new Session(O, 0));
        // Six cues are sent but only four play. The fourth is placed at the wall's centre.
        send(new Frame(O, 3, snap("pistol", "shotgun", "door", "pickup", "exit", "hurt")));
        send(new Frame(b, 3, snap()));
        tasks();
        List<String> sounds = Main.serverWorld.store.sounds;
        assertEquals(4, sounds.size());
        assertTrue(sounds.get(3).startsWith("client field_15197") && sounds.get(3).endsWith("at 0.5 72.0 10.5"), sounds.get(3));
        List<DoomSession> two = new ArrayList<>(DoomClient.sessions());
        // Undecodable bytes trigger a warning about another version and keep both sessions.
        send(new Frame(O, 3, new byte[]{9, 9}));
        // Status 1 for b ends only b's session; O's session and control screen stay.
        send(new Session(b, 1));
        tasks();
        assertTrue(Main.client.field_1724.messages.get(0).contains("another version"));
        assertEquals(List.of(two.get(0)), new ArrayList<>(DoomClient.sessions()));
        assertTrue(two.get(1).isClosed() && !two.get(0).isClosed());
        assertEquals(O, ((DoomControlScreen) Main.client.field_1755).screenPos());
        // Waits past the 3-second staleness limit. The next frame for b opens a new session, and
        // the tick drops O's stale one.
        Thread.sleep(3100);
        send(new Frame(b, 3, snap()));
        Main.run("tick");
        DoomSession fresh = single();
        assertEquals(b, fresh.origin);
        assertTrue(two.get(0).isClosed());
        // Disconnecting closes every session.
        Main.run("disconnect");
        assertTrue(DoomClient.isEmpty() && fresh.isClosed());
    }

    @Test // DoomSession: the picture is blended between the last two snapshots and settles on the latest
    void blendsLastTwoSnapshots() throws Exception {
        Main.boot();
        // A local game makes two successive snapshots; the turn between them makes the pictures
        // differ.
        DoomGame g = new DoomGame();
        g.setKeys(1 << DoomGame.K_ENTER);
        g.tickOnce();
        send(new Frame(O, 3, g.captureSnapshot().toBytes()));
        g.addTurn(1);
        g.tickOnce();
        send(new Frame(O, 3, g.captureSnapshot().toBytes()));
        long t = System.nanoTime();
        tasks();
        // 64000 = 320 x 200 pixels per capture.
        int[][] shots = new int[3][64000];
        for (int[] shot : shots) {
            DoomClient.redrawAll();
            class_1011 img = ((class_1043) Main.client.method_1531().textures.get(single().textureId)).method_4525();
            for (int i = 0; i < shot.length; i++) shot[i] = img.method_4315(i % 320, i / 320);
            // t becomes the time from draining the tasks to the first capture.
            if (shot == shots[0]) t = System.nanoTime() - t;
            Thread.sleep(60);
        }
        // The first capture is only expected to differ from the next when it was taken within 40
        // ms. After that, the pictures must stay on the latest snapshot.
        if (t < 40_000_000L) assertFalse(Arrays.equals(shots[0], shots[1]));
        assertArrayEquals(shots[1], shots[2]);
    }

    @Test // DoomWorldRenderer: facing north, west or east the quad lies just in front of the wall and reads left to right
    void drawsEachFacingLeftToRight() throws Exception {
        Main.boot();
        // facing id; x z of the bottom-left corner, then of the bottom-right one, for a wall at 0 64 0
        double[][] want = {{2, 1, -0.01, -24, -0.01}, {4, -0.01, 0, -0.01, 25}, {5, 1.01, 1, 1.01, -24}};
        // Each pass sends a frame for origin 0 64 0 with a new facing id. single then requires
        // that only one session exists.
        for (double[] w : want) {
            send(new Frame(new class_2338(0, 64, 0), (int) w[0], snap()));
            Main.run("tick");
            DoomSession s = single();
            // Corner 0 is bottom-left (u 0, v 1) and corner 1 bottom-right (u 1, v 1). For id 2
            // the quad spans x 1 to -24 at z -0.01, 25 blocks wide.
            assertArrayEquals(new double[]{w[1], 64, w[2], 0, 1}, corner(s, 0), 1e-3);
            assertArrayEquals(new double[]{w[3], 64, w[4], 1, 1}, corner(s, 1), 1e-3);
        }
    }
}
