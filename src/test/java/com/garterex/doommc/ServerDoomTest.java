/*
 * Checks ServerDoom's per-screen sessions by stepping Main.server directly. It covers who receives
 * frames and how often, what pausing and idling do, and which requests, stops and inputs are
 * accepted. The static import reuses ModTest's wall, join, frames, last and at helpers, so the
 * world and origin O are the same.
 */
package com.garterex.doommc;

import com.garterex.doommc.block.ScreenBlock;
import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.net.DoomPayloads;
import com.garterex.doommc.server.ServerDoom;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import static com.garterex.doommc.ModTest.*;
import static org.junit.jupiter.api.Assertions.*;

class ServerDoomTest {
    /**
     * Steps only the server, n times.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) Main.server.tick();
    }

    // Job 9: frames within 96 blocks only, 35 steps a second, paused resend every 10 ticks, 30-minute idle drop, removed screen.
    @Test
    void serverLoop() throws Exception {
        wall();
        // The wall is at z 10, so Near at z 105 is 95 blocks away, inside 96, and Far at z 107 is
        // 97 away, outside.
        class_3222 near = join("Near", 105), far = join("Far", 107);
        run("use", "tick 20");
        // One frame per server tick while playing.
        assertEquals(20, frames(near).size());
        // 20 ticks are one second at 20 ticks a second, which the engine turns into 35 game steps.
        assertEquals(35, last(near).tickCount);
        assertTrue(far.received.isEmpty());
        ServerDoom.releaseControl(Main.local, O);
        near.received.clear();
        ticks(20);
        // While paused, a frame is resent every 10 ticks, so 20 ticks give 2. The step count stays
        // at 35.
        assertEquals(2, frames(near).size());
        assertTrue(last(near).paused);
        assertEquals(35, last(near).tickCount);
        // With these, 20 + 35970 + 10 = 36000 ticks pass after the release, 30 minutes at 20 ticks
        // a second, and a frame still arrives.
        ticks(35970);
        near.received.clear();
        ticks(10);
        assertEquals(1, frames(near).size(), "alive after 30 minutes");
        ticks(10);
        near.received.clear();
        ticks(20);
        // Just past the 30 minutes the session is gone, so nothing more is sent.
        assertTrue(near.received.isEmpty(), "dropped after 30 minutes");
        // A new use starts again. Breaking a wall cell then ends the session with SESSION_ENDED,
        // and no frames follow.
        run("use", "break 0 70 10", "tick");
        assertTrue(near.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_ENDED)));
        near.received.clear();
        ticks(10);
        assertTrue(near.received.isEmpty());
    }

    // Job 12: a controller who disconnects leaves the session paused; server stop clears every session.
    @Test
    void leaving() throws Exception {
        wall();
        class_3222 near = join("Near", 30);
        // The local controller plays one tick and then disconnects.
        run("use", "tick", "disconnect");
        ticks(10);
        assertTrue(last(near).paused);
        // The game stays paused at the single step it played.
        assertEquals(1, last(near).tickCount);
        // Stopping and rebooting the server leaves no session to send frames.
        Main.run("stop");
        Main.boot();
        near.received.clear();
        ticks(10);
        assertTrue(near.received.isEmpty());
    }

    // ServerDoom: range and busy guards on requests, stop guards against online controllers only, ignored input, release, lost origin.
    @Test
    void sessionRules() throws Exception {
        wall();
        class_3222 near = join("Near", 30), other = join("Other", 20.5);
        var players = Main.server.method_3760().players;
        // Moved to z 200, Near is out of range, so its request gets no reply at all.
        near.z = 200;
        ServerDoom.requestControl(near, O);
        assertTrue(near.received.isEmpty(), "no control from out of range");
        near.z = 30;
        ServerDoom.requestControl(Main.local, O);
        // Removing the controller from the player list makes it offline; Other's request then
        // succeeds.
        players.remove(Main.local);
        ServerDoom.requestControl(other, O);
        assertTrue(other.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_GRANTED)));
        players.remove(other);
        // The controller Other is offline, so Near may stop the screen.
        ServerDoom.stop(near, O);
        assertTrue(near.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_ENDED)));
        players.add(other);
        ServerDoom.requestControl(near, O);
        // Near now controls the screen and is online, so Other's stop is refused as busy.
        ServerDoom.stop(other, O);
        assertTrue(other.messages.contains("Another player is controlling this screen"));
        near.z = 200;
        near.messages.clear();
        // Out of range, Near's stop and input are dropped silently, and Other's input is ignored
        // because Other does not control the screen.
        ServerDoom.stop(near, O);
        int enter = 1 << DoomGame.K_ENTER;
        ServerDoom.input(near, O, enter, 0);
        ServerDoom.input(other, O, enter, 0);
        other.received.clear();
        ticks(1);
        // State 0: neither Enter reached the game.
        assertEquals(0, last(other).state);
        assertTrue(near.messages.isEmpty());
        near.z = 30;
        // Back in range, the controller's Enter leaves the title.
        ServerDoom.input(near, O, enter, 0);
        ticks(1);
        assertEquals(1, last(other).state);
        other.received.clear();
        // A release from a non-controller changes nothing and sends nothing.
        ServerDoom.releaseControl(other, O);
        assertTrue(other.received.isEmpty());
        ServerDoom.releaseControl(near, O);
        assertTrue(last(other).paused);
        // Clearing ORIGIN ends the session on the next tick.
        Main.serverWorld.method_8501(O, at(-12, 64, 10).method_11657(ScreenBlock.ORIGIN, false));
        ticks(1);
        assertTrue(other.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_ENDED)));
    }
}
