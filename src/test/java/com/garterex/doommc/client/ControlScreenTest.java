/*
 * Checks that DoomControlScreen turns keys, mouse buttons and mouse motion into Input payloads,
 * and closes with a Control release. Sent payloads are read as text lines from
 * ServerPlayNetworking.LOG, with sent(1) the newest. INPUT is the fixed prefix of an Input from
 * the local player for O, so an assertion only appends the key mask and turn.
 */
package com.garterex.doommc.client;

import static org.junit.jupiter.api.Assertions.*;

import com.garterex.doommc.engine.DoomSnapshot;
import com.garterex.doommc.net.DoomPayloads.Frame;
import java.util.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ControlScreenTest {
    static final List<String> LOG = ServerPlayNetworking.LOG;
    static final String INPUT = "C2S from Player: doommc:input screen=-12 64 10 keys=";

    static DoomSnapshot lastFrame(class_3222 p) {
        // Searches backwards from the newest payload; with no frame the index runs negative and
        // the lookup throws.
        for (int i = p.received.size() - 1; ; i--) if (p.received.get(i) instanceof Frame f) return DoomSnapshot.fromBytes(f.data());
    }

    static String sent(int back) { return LOG.get(LOG.size() - back); }

    @Test // job 8: Enter, W, the button and the mouse reach ServerDoom.input and play the game; Escape sends a cleared input, then the release that pauses it
    void playsThroughControlScreen() throws Exception {
        // Bob joins and the local player acts again. Enter starts the game, so Bob watches it from
        // state 1.
        ClientTest.play("player Bob", "player", "key 257", "tick", "keyup 257");
        // Bob is found by the name-based UUID of his name.
        class_3222 bob = Main.server.method_3760().method_14602(UUID.nameUUIDFromBytes("Bob".getBytes()));
        DoomSnapshot start = lastFrame(bob);
        assertEquals(1, start.state);
        // W held to move, a click to fire, mouse motion to turn, then 4 ticks to apply them.
        for (String c : List.of("key 87", "click", "mouse 200", "sleep 50", "tick 4")) Main.run(c);
        DoomSnapshot now = lastFrame(bob);
        assertTrue(now.px != start.px || now.py != start.py);
        assertNotEquals(start.dirX, now.dirX);
        assertTrue(now.bullets < start.bullets);
        assertFalse(now.paused);
        // Escape (256) is handled: first a cleared input, then the control release.
        assertTrue(Main.client.field_1755.method_25404(256, 0, 0));
        assertEquals(INPUT + "0 turn=0.0", sent(2));
        assertEquals("C2S from Player: doommc:control screen=-12 64 10 action=1", sent(1));
        assertNull(Main.client.field_1755);
        Main.run("tick");
        // The release pauses the game on the next tick.
        assertTrue(lastFrame(bob).paused);
    }

    @Test // DoomControlScreen: key map and mask bits, repeats and unmapped keys send nothing, turn-only updates coalesced, F10 closes with a cleared input then the release
    void mapsKeysCoalescesTurnsAndClosesOnF10() throws Exception {
        ClientTest.play();
        DoomControlScreen s = (DoomControlScreen) Main.client.field_1755;
        // GLFW key, engine bit: W Up S Down Left Right A Q D E Ctrl RCtrl Space Shift RShift 1 KP1 2 KP2 3 KP3 Enter KPEnter
        int[] map = {87, 0, 265, 0, 83, 1, 264, 1, 263, 2, 262, 3, 65, 4, 81, 4, 68, 5, 69, 5, 341, 6, 345, 6, 32, 7,
                340, 8, 344, 8, 49, 9, 321, 9, 50, 10, 322, 10, 51, 11, 323, 11, 257, 12, 335, 12};
        for (int i = 0; i < map.length; i += 2) {
            // Each mapped key sends a mask with only its bit set, and releasing it sends 0.
            assertTrue(s.method_25404(map[i], 0, 0));
            assertEquals(INPUT + (1 << map[i + 1]) + " turn=0.0", sent(1), "key " + map[i]);
            assertTrue(s.method_16803(map[i], 0, 0));
            assertEquals(INPUT + "0 turn=0.0", sent(1));
        }
        s.method_25404(87, 0, 0);
        // Button 0 adds bit 6 to W's bit 0: 1 + 64 = 65.
        assertTrue(s.method_25402(0, 0, 0));
        assertEquals(INPUT + "65 turn=0.0", sent(1));
        int n = LOG.size();
        s.method_25404(87, 0, 0);
        // An unmapped key (90) and button 1 return false. With the repeated W press, none of the
        // three log anything.
        assertFalse(s.method_25404(90, 0, 0) || s.method_25402(0, 0, 1));
        assertEquals(n, LOG.size());
        s.method_16803(87, 0, 0);
        s.method_25406(0, 0, 0);
        assertEquals(INPUT + "0 turn=0.0", sent(1));
        long window = Main.client.method_22683().method_4490(), t = System.nanoTime();
        s.method_25404(87, 0, 0);
        n = LOG.size();
        // Two moves of 40 and 60 pixels with W held, each followed by a render.
        for (int dx : new int[]{40, 60}) {
            double[] x = {0}, y = {0};
            GLFW.glfwGetCursorPos(window, x, y);
            GLFW.glfwSetCursorPos(window, x[0] + dx, y[0]);
            s.method_25394(new class_332(), 0, 0, 1);
        }
        boolean quick = System.nanoTime() - t < 40_000_000L;
        Thread.sleep(50);
        s.method_25394(new class_332(), 0, 0, 1);
        // Only when both moves came within 40 ms are they merged into one later Input. 100 pixels
        // gives a turn of 0.25.
        if (quick) assertEquals(List.of(INPUT + "1 turn=0.25"), LOG.subList(n, LOG.size()));
        s.method_16803(87, 0, 0);
        // F10 (299) closes the screen the same way as Escape.
        assertTrue(s.method_25404(299, 0, 0));
        assertEquals(INPUT + "0 turn=0.0", sent(2));
        assertEquals("C2S from Player: doommc:control screen=-12 64 10 action=1", sent(1));
        assertNull(Main.client.field_1755);
    }
}
