/*
 * Drives the mod end to end through the scripted harness Main. Each test boots a fresh world,
 * feeds command lines such as give, use, player, at and tick through run, then checks blocks, the
 * held stack, chat messages, sounds and the payloads each player received. The helpers share state
 * only through Main's static fields, so a test must boot before it reads them. The wall used
 * throughout is 25 x 16 cells whose origin O is its lowest-x, lowest-y cell. frames and last read
 * back the Frame payloads a player got, and last decodes the newest with DoomSnapshot.fromBytes.
 */
package com.garterex.doommc;

import com.garterex.doommc.block.ScreenBlock;
import com.garterex.doommc.block.ScreenLayout;
import com.garterex.doommc.client.DoomClient;
import com.garterex.doommc.client.DoomControlScreen;
import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.engine.DoomSnapshot;
import com.garterex.doommc.net.DoomPayloads;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ModTest {
    /**
     * The origin of the wall that `use 0 63 10 up` builds: its cells run x -12..12 and y 64..79 at
     * z 10.
     */
    static final class_2338 O = new class_2338(-12, 64, 10);

    /**
     * Runs the lines strictly in order; an exception from any command ends the test.
     */
    static void run(String... lines) throws Exception {
        for (String l : lines) Main.run(l);
    }

    /** A fresh world with the wall of `use 0 63 10 up` (origin O, facing south) and a linked remote in hand. */
    static void wall() throws Exception {
        Main.boot();
        // The first use builds the wall on top of 0 63 10. Using the remote on 0 70 10, a wall
        // cell, links it, so a later bare `use` requests control.
        run("give doommc:doom_screen", "use 0 63 10 up", "give doommc:doom_remote", "use 0 70 10 south");
    }

    /**
     * Adds a named player on the wall's centre column at the given z, facing north, and returns
     * it.
     */
    static class_3222 join(String name, double z) throws Exception {
        run("player " + name, "at 0.5 64 " + z + " north");
        // Main.actor must be read here, before the bare `player` command makes the local player
        // the actor again.
        class_3222 p = Main.actor;
        run("player");
        return p;
    }

    static class_2680 at(int x, int y, int z) {
        return Main.serverWorld.method_8320(new class_2338(x, y, z));
    }

    /**
     * Counts the stored blocks DoomMC.isScreen accepts; a full wall gives 25 x 16 = 400.
     */
    static long screens() {
        return Main.serverWorld.store.blocks.values().stream().filter(DoomMC::isScreen).count();
    }

    static List<DoomPayloads.Frame> frames(class_3222 p) {
        List<DoomPayloads.Frame> out = new ArrayList<>();
        // Keeps only Frame payloads, in the order they arrived.
        for (Object o : p.received) if (o instanceof DoomPayloads.Frame f) out.add(f);
        return out;
    }

    /**
     * Decodes only the newest frame; it throws if the player received none.
     */
    static DoomSnapshot last(class_3222 p) {
        List<DoomPayloads.Frame> f = frames(p);
        return DoomSnapshot.fromBytes(f.get(f.size() - 1).data());
    }

    static class_2338 link() {
        // Reads the LINKED_SCREEN component of the local main-hand stack, which the tests expect
        // to be null while unlinked.
        return Main.local.mainHand.method_57824(DoomMC.LINKED_SCREEN);
    }

    // Job 1: registries, payload directions, both server receivers and the client ones, by their effects.
    @Test
    void load() throws Exception {
        wall();
        // Each registered object must be the very instance DoomMC holds, looked up by its mod id.
        assertSame(DoomMC.SCREEN_BLOCK, class_7923.field_41175.get(DoomMC.id("doom_screen")));
        assertSame(DoomMC.SCREEN_ITEM, class_7923.field_41178.get(DoomMC.id("doom_screen")));
        assertSame(DoomMC.REMOTE_ITEM, class_7923.field_41178.get(DoomMC.id("doom_remote")));
        assertSame(DoomMC.LINKED_SCREEN, class_7923.field_49658.get(DoomMC.id("linked_screen")));
        assertSame(DoomMC.GROUP, class_7923.field_44687.get(DoomMC.id("main")));
        // Frame and Session only go from server to client, and Control and Input only from client
        // to server, so sending either the wrong way throws.
        assertThrows(IllegalArgumentException.class, () -> ClientPlayNetworking.send(new DoomPayloads.Frame(O, 3, new byte[1])));
        assertThrows(IllegalArgumentException.class, () -> ClientPlayNetworking.send(new DoomPayloads.Session(O, 0)));
        assertThrows(IllegalArgumentException.class, () -> ServerPlayNetworking.send(Main.local, new DoomPayloads.Control(O, 0)));
        assertThrows(IllegalArgumentException.class, () -> ServerPlayNetworking.send(Main.local, new DoomPayloads.Input(O, 0, 0)));
        class_3222 near = join("Near", 30);
        // A control request, then Enter as bit K_ENTER of the key mask; both take effect on the
        // next tick.
        ClientPlayNetworking.send(new DoomPayloads.Control(O, DoomPayloads.CONTROL_REQUEST));
        ClientPlayNetworking.send(new DoomPayloads.Input(O, 1 << DoomGame.K_ENTER, 0));
        run("tick");
        // State 1 in Near's newest snapshot means Enter took the game past the title.
        assertEquals(1, last(near).state, "Enter left the title");
        assertTrue(Main.client.field_1755 instanceof DoomControlScreen);
        // The client must hold a session for O that already has a picture, not just the open
        // control screen.
        assertTrue(DoomClient.sessions().stream().anyMatch(s -> s.origin.equals(O) && s.hasPicture()));
    }

    // Job 2: the tab lists the screen, then the remote.
    @Test
    void creativeTab() throws Exception {
        Main.boot();
        List<class_1799> stacks = class_7923.field_44687.get(DoomMC.id("main")).displayStacks();
        // Order matters: the screen item is listed before the remote.
        assertEquals(List.of(DoomMC.SCREEN_ITEM, DoomMC.REMOTE_ITEM), stacks.stream().map(s -> s.item).toList());
    }

    // Job 3: 25 x 16 cells facing the player, centred on the clicked face, one origin, one item used, message.
    @Test
    void placeScreen() throws Exception {
        Main.boot();
        // Two items are given so the count afterwards shows that exactly one was used.
        run("give doommc:doom_screen 2", "use 0 63 10 up");
        assertEquals(400, screens());
        for (int x = -12; x <= 12; x++) {
            for (int y = 64; y < 80; y++) {
                class_2680 s = at(x, y, 10);
                assertEquals(class_2350.field_11035, s.method_11654(ScreenBlock.FACING));
                // Every cell has the same FACING, and only the origin cell has ORIGIN set.
                assertEquals(x == -12 && y == 64, s.method_11654(ScreenBlock.ORIGIN));
            }
        }
        assertEquals(1, Main.local.mainHand.count);
        assertTrue(Main.local.messages.contains("Screen placed"));
    }

    // Job 4: breaking a corner, the origin or a middle cell clears all 400 cells and drops one screen.
    @Test
    void breakScreen() throws Exception {
        Main.boot();
        // Three cases: the far corner, the origin itself and a middle cell. Each one must clear
        // the whole wall.
        for (class_2338 cell : List.of(new class_2338(12, 79, 10), O, new class_2338(0, 71, 10))) {
            run("give doommc:doom_screen", "use 0 63 10 up");
            assertEquals(400, screens());
            Main.serverWorld.method_8501(cell, class_2246.field_10124.method_9564());
            assertEquals(0, screens());
            // Exactly one screen item drops, recorded at the cell that was broken.
            assertEquals(List.of("1 doommc:doom_screen at " + cell), Main.serverWorld.store.drops);
            // Cleared so the next case sees only its own drop.
            Main.serverWorld.store.drops.clear();
        }
    }

    // Job 5: any cell links the remote to the wall's origin, with a message and a sound.
    @Test
    void linkRemote() throws Exception {
        Main.boot();
        run("give doommc:doom_screen", "use 0 63 10 up", "give doommc:doom_remote");
        // The remote is used on the far corner 12 79 10, not on the origin, yet the link must
        // resolve to O.
        class_1838 ctx = new class_1838(Main.serverWorld, Main.local, class_1268.field_5808, new class_2338(12, 79, 10), class_2350.field_11035);
        assertEquals(class_1269.field_5812, Main.local.mainHand.item.method_7884(ctx));
        assertEquals(O, link());
        assertTrue(Main.local.messages.contains("Remote linked to the screen"));
        // One sound is recorded for the link.
        assertEquals(1, Main.serverWorld.store.sounds.size());
    }

    // Job 6: the tooltip, unlinked then linked, and the help line last.
    @Test
    void remoteTooltip() throws Exception {
        Main.boot();
        run("give doommc:doom_remote");
        class_1799 stack = Main.local.mainHand;
        String help = "Use on a screen to link; use to play; sneak-use to stop";
        List<class_2561> lines = new ArrayList<>();
        // The null arguments are not read for these lines.
        stack.item.method_7851(stack, null, lines, null);
        assertEquals(List.of("Not linked", help), lines.stream().map(class_2561::getString).toList());
        // The component is set directly, bypassing the item's use, to test the linked text alone.
        stack.method_57379(DoomMC.LINKED_SCREEN, O);
        lines.clear();
        stack.item.method_7851(stack, null, lines, null);
        assertEquals(List.of("Linked to -12 64 10", help), lines.stream().map(class_2561::getString).toList());
    }

    // Job 7: the remote in the air: not linked, control granted, busy, sneak-stop, screen missing.
    @Test
    void useRemoteInAir() throws Exception {
        Main.boot();
        run("give doommc:doom_remote", "use");
        assertTrue(Main.local.messages.contains("The remote is not linked: use it on a screen first"));
        // Builds and links a wall, then a use in the air plus one tick opens the control screen
        // for O.
        run("give doommc:doom_screen", "use 0 63 10 up", "give doommc:doom_remote", "use 0 70 10 south", "use", "tick");
        assertEquals(O, ((DoomControlScreen) Main.client.field_1755).screenPos());
        // Other links its own remote and asks while the local player still holds control, so Other
        // gets SESSION_BUSY.
        run("player Other", "give doommc:doom_remote", "use 0 70 10 south", "use");
        class_3222 other = Main.actor;
        assertTrue(other.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_BUSY)));
        assertTrue(other.messages.contains("Another player is controlling this screen"));
        // Back as the local player, a sneaking use stops the screen, and Other, still nearby,
        // receives SESSION_ENDED.
        run("player", "sneak on", "use");
        assertTrue(other.received.contains(new DoomPayloads.Session(O, DoomPayloads.SESSION_ENDED)));
        assertTrue(Main.local.messages.contains("Screen stopped"));
        // Breaking one cell clears the whole wall, so the linked origin no longer exists.
        run("break 0 70 10", "sneak off", "use");
        assertTrue(Main.local.messages.contains("The linked screen is missing"));
    }

    // The picture reads left to right: u = 0 on the left of a player facing the wall, for each facing.
    @Test
    void pictureOrientation() throws Exception {
        // Each of the four horizontal facings in turn, with a fresh world per pass.
        for (class_2350 d : List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034)) {
            Main.boot();
            // (lx, lz) is the player's left when looking along d. For dz = 1 it is (1, 0), so the
            // origin is expected at x = 12.
            int dx = d.method_10148(), dz = d.method_10165(), lx = dz, lz = -dx;
            // The player stands 10 blocks back, facing d. The wall goes on 0 63 0, the remote is
            // linked on the wall cell 0 64 0, and control is taken.
            run("at " + (0.5 - 10 * dx) + " 64 " + (0.5 - 10 * dz) + " " + d, "give doommc:doom_screen", "use 0 63 0 up",
                    "give doommc:doom_remote", "use 0 64 0 up", "use", "tick");
            class_2338 origin = new class_2338(12 * lx, 64, 12 * lz);
            assertTrue(Main.serverWorld.method_8320(origin).method_11654(ScreenBlock.ORIGIN), "origin on the left, " + d);
            class_2960 tex = DoomClient.sessions().stream().filter(s -> s.origin.equals(origin)).findFirst().get().textureId;
            // Vertices drawn for this session's texture, relative to the camera.
            List<double[]> quad = Main.client.method_22940().method_23000().drawn.get(class_1921.method_23572(tex));
            class_746 p = Main.client.field_1724;
            assertEquals(8, quad.size());
            for (double[] v : quad) {
                // u = 0 sits 12.5 blocks to the left of the centre line x + 0.5 and u = 1 sits
                // 12.5 to the right.
                double side = 12.5 - 25 * v[3];
                // Adding the player position (and 1.62 in y) gives world coordinates. The quad
                // lies 0.51 in front of the wall's centre, toward the player.
                assertEquals(0.5 + lx * side - dx * 0.51, v[0] + p.x, 1e-3, d + " x");
                // v = 0 is the top edge at y 80 and v = 1 the bottom at y 64.
                assertEquals(80 - 16 * v[4], v[1] + p.y + 1.62, 1e-3, d + " y");
                assertEquals(0.5 + lz * side - dz * 0.51, v[2] + p.z, 1e-3, d + " z");
            }
        }
    }

    // ScreenLayout: resolved from the far corner, null once no origin is reachable; connected cells.
    @Test
    void layoutRules() throws Exception {
        wall();
        class_3218 w = Main.serverWorld;
        class_2338 far = new class_2338(12, 79, 10);
        // Resolving from the far corner yields the same layout as one built from O and the wall's
        // facing.
        assertEquals(ScreenLayout.of(O, class_2350.field_11035), ScreenLayout.resolve(w, far));
        assertEquals(400, ScreenLayout.connected(w, far).size());
        // 0 64 11 lies in front of the wall and is no screen cell, so there is no connected set
        // and no layout.
        assertTrue(ScreenLayout.connected(w, new class_2338(0, 64, 11)).isEmpty());
        assertNull(ScreenLayout.resolve(w, new class_2338(0, 64, 11)));
        // Only the ORIGIN flag is cleared; all 400 cells remain, yet no origin is reachable, so
        // resolve gives null.
        w.method_8501(O, w.method_8320(O).method_11657(ScreenBlock.ORIGIN, false));
        assertEquals(400, screens());
        assertNull(ScreenLayout.resolve(w, far));
    }

    // ScreenItem: a blocked cell or the build limit gives "no room" and places nothing; creative keeps the item.
    @Test
    void screenItemRules() throws Exception {
        Main.boot();
        // A block is put where the far corner of the wall would be, before anything is placed.
        Main.serverWorld.store.blocks.put(new class_2338(12, 79, 10), class_2246.field_10340.method_9564());
        // Two attempts: one against the blocked cell, one at y 310, which the test expects to fail
        // at the build limit.
        run("give doommc:doom_screen 2", "use 0 63 10 up", "use 0 310 10 up");
        assertEquals(2, Main.client.field_1724.messages.stream().filter(m -> m.equals("No room: a screen needs a clear 25 x 16 wall")).count());
        assertEquals(0, screens());
        // Neither failure uses an item.
        assertEquals(2, Main.local.mainHand.count);
        // In creative mode a wall at z 20 is placed and the stack count stays at 2.
        run("creative on", "use 0 63 20 up");
        assertEquals(400, screens());
        assertEquals(2, Main.local.mainHand.count);
    }

    // RemoteItem: a non-screen block passes, a screen without origin is "broken"; the remote stays unlinked.
    @Test
    void remoteItemRules() throws Exception {
        Main.boot();
        run("give doommc:doom_screen", "use 0 63 10 up", "give doommc:doom_remote");
        class_1792 remote = DoomMC.REMOTE_ITEM;
        // 0 63 5 is not a screen cell, so the remote passes on the use.
        assertEquals(class_1269.field_5811, remote.method_7884(new class_1838(Main.serverWorld, Main.local, class_1268.field_5808, new class_2338(0, 63, 5), class_2350.field_11036)));
        // Stripping ORIGIN from O leaves the cells standing but without an origin.
        Main.serverWorld.method_8501(O, at(-12, 64, 10).method_11657(ScreenBlock.ORIGIN, false));
        assertEquals(class_1269.field_5814, remote.method_7884(new class_1838(Main.serverWorld, Main.local, class_1268.field_5808, O, class_2350.field_11035)));
        assertTrue(Main.local.messages.contains("This screen is broken: it has no origin"));
        assertNull(link());
    }
}
