/*
 * Tests DoomSnapshot's byte encoding and its interpolation between two frames. The round trip
 * builds a real server frame through DoomGame, encodes and decodes it, applies it to a separate
 * client game, and requires that game's re-encoded capture to match the bytes exactly. The
 * interpolation tests cover the cases where interpolate returns the newer frame itself, and how it
 * blends direction, monsters and shots.
 */
package com.garterex.doommc.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class DoomSnapshotTest {
    // A server frame (dead imp, its fireball, a blood puff, negative pitch and health) survives bytes and a client game.
    @Test
    void roundTripThroughBytesIntoAClientGame() {
        DoomGame server = DoomGameTest.playing();
        DoomSnapshot s = server.captureSnapshot();
        // A type-0 monster two units east of the player; fire held for one tick kills it, which
        // gives one kill, frame 4, shot id 1 and a blood puff.
        s.mobType = new byte[]{0};
        s.mobX = new float[]{s.px + 2};
        s.mobY = new float[]{s.py};
        s.mobFrame = new byte[1];
        server.applySnapshot(s);
        server.tickOnce();
        server.keyDown(DoomGame.K_FIRE);
        server.tickOnce();
        s = server.captureSnapshot();
        // Negative pitch and health check that signed values survive the encoding.
        s.pitch = -46;
        s.health = -3;
        byte[] b = s.toBytes();
        DoomSnapshot r = DoomSnapshot.fromBytes(b);
        assertEquals(-46, r.pitch);
        assertEquals(-3, r.health);
        assertEquals(1, r.kills);
        assertEquals(4, r.mobFrame[0]);
        assertArrayEquals(new int[]{1}, r.shotId);
        assertTrue(r.puffBlood[0]);
        assertArrayEquals(s.sounds, r.sounds);
        DoomGame client = new DoomGame();
        client.applySnapshot(r);
        DoomSnapshot c = client.captureSnapshot();
        // The decoded sounds are copied over before comparing, so the byte check covers every
        // other field.
        c.sounds = r.sounds;
        assertArrayEquals(b, c.toBytes());
    }

    // Another version byte or cut-short data is refused.
    @Test
    void fromBytesRejectsOtherVersionAndShortData() {
        // Even a default snapshot carries the version in byte 0.
        byte[] b = new DoomSnapshot().toBytes();
        byte[] other = b.clone();
        other[0] = (byte) (DoomSnapshot.VERSION + 1);
        assertTrue(assertThrows(IllegalStateException.class, () -> DoomSnapshot.fromBytes(other))
                .getMessage().contains("version"));
        // Data one byte short is also refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> DoomSnapshot.fromBytes(Arrays.copyOf(b, b.length - 1)));
    }

    // No previous frame, a level or state change, or a paused frame: the new frame as is.
    @Test
    void interpolationDoesNotBlendAcrossChangesOrPause() {
        DoomSnapshot a = new DoomSnapshot(), b = new DoomSnapshot();
        b.px = 2;
        // With no earlier frame, interpolate returns the same object as `to`.
        assertSame(b, DoomSnapshot.interpolate(null, b, .5f));
        b.levelIndex = 1;
        assertSame(b, DoomSnapshot.interpolate(a, b, .5f));
        b.levelIndex = 0;
        b.state = 1;
        assertSame(b, DoomSnapshot.interpolate(a, b, .5f));
        b.state = 0;
        b.paused = true;
        assertSame(b, DoomSnapshot.interpolate(a, b, .5f));
        b.paused = false;
        // With nothing blocking a blend, px goes from 0 to 2 and halfway gives 1.
        assertEquals(1f, DoomSnapshot.interpolate(a, b, .5f).px);
    }

    // Direction renormalised, monsters by slot (a changed type snaps), shots by id; `to` left untouched.
    @Test
    void interpolationBlendsMonstersAndMatchesShotsById() {
        DoomSnapshot a = new DoomSnapshot(), b = new DoomSnapshot();
        a.dirX = 1;
        b.dirY = 1;
        a.mobType = new byte[]{0, 1};
        a.mobX = new float[]{0, 0};
        a.mobY = new float[2];
        b.mobType = new byte[]{0, 2};
        b.mobX = new float[]{4, 4};
        b.mobY = new float[2];
        a.shotId = new int[]{7, 5};
        a.shotX = new float[]{0, 10};
        a.shotY = new float[2];
        b.shotId = new int[]{5, 9};
        b.shotX = new float[]{20, 30};
        b.shotY = new float[2];
        DoomSnapshot o = DoomSnapshot.interpolate(a, b, .5f);
        // (1,0) and (0,1) blended halfway give (.5,.5), which is rescaled to length 1: each part
        // is √.5 ≈ 0.7071.
        assertEquals(Math.sqrt(.5), o.dirX, 1e-6);
        assertEquals(Math.sqrt(.5), o.dirY, 1e-6);
        // Slot 0 keeps its type and blends 0→4 to 2; slot 1 changes type from 1 to 2, so it snaps
        // to 4.
        assertArrayEquals(new float[]{2, 4}, o.mobX);
        // Shot 5 moves from 10 to 20 and blends to 15; shot 9 has no earlier match and stays at
        // 30; shot 7 is not in `to` and is dropped.
        assertArrayEquals(new float[]{15, 30}, o.shotX);
        assertArrayEquals(new float[]{20, 30}, b.shotX);
        assertArrayEquals(new float[]{4, 4}, b.mobX);
    }
}
