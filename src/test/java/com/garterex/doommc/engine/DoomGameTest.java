/*
 * Drives the DoomGame engine on its own, with no Minecraft classes, through key presses, tickOnce
 * and serverTick, and checks the results through captureSnapshot, statusLine and the fb pixel
 * array. To stage an exact situation, a test captures a snapshot, edits its fields and pushes it
 * back with applySnapshot. The helpers below make a game that is already in play, press a key,
 * clear the monsters and move the player onto an item. Each test builds its own game, so tests
 * share no engine state.
 */
package com.garterex.doommc.engine;

import static com.garterex.doommc.engine.DoomGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DoomGameTest {
    /**
     * A new game taken from the title screen into play by one press of Enter.
     */
    static DoomGame playing() {
        DoomGame g = new DoomGame();
        press(g, K_ENTER);
        return g;
    }

    /**
     * The key is held for exactly one tick and is up again before the caller's next tick, so a
     * later press of the same key starts from a released key.
     */
    static void press(DoomGame g, int k) {
        g.keyDown(k);
        g.tickOnce();
        g.keyUp(k);
        g.tickOnce();
    }

    /**
     * A capture of the current game with an empty monster type array; the tests apply it back to
     * stage scenes with no monsters in them.
     */
    static DoomSnapshot bare(DoomGame g) {
        DoomSnapshot s = g.captureSnapshot();
        s.mobType = new byte[0];
        return s;
    }

    /**
     * Moves the player onto the first item of the given type in s, applies the snapshot and runs
     * one tick so the pickup can happen. s keeps its full item list, so a test can reuse it for
     * another item. An item of that type must exist, or the scan runs off the end of the array and
     * throws ArrayIndexOutOfBoundsException.
     */
    static DoomSnapshot onItem(DoomGame g, DoomSnapshot s, int type) {
        int i = 0;
        while (s.itemType[i] != type) i++;
        // The item's own coordinates are used as they stand, with no half-tile added, unlike the
        // exit tiles in the level test.
        s.px = s.itemX[i];
        s.py = s.itemY[i];
        g.applySnapshot(s);
        g.tickOnce();
        return g.captureSnapshot();
    }

    // Job 13: the engine API on its own.
    @Test
    void engineRunsWithoutMinecraft() {
        // Before Enter the game reports MENU and is not running.
        DoomGame g = new DoomGame();
        assertFalse(g.isRunning());
        assertEquals("MENU", g.statusLine());
        g.renderFrame();
        int[] title = g.fb.clone();
        // Every pixel of the title frame has 0xFF in its top byte, so the whole frame is opaque.
        assertTrue(Arrays.stream(title).allMatch(p -> p >>> 24 == 0xFF));
        g.keyDown(K_ENTER);
        // 99 is not one of the key constants, and the tick must accept it without failing.
        g.keyDown(99);
        g.tickOnce();
        assertTrue(g.isRunning());
        assertEquals("E1M1: HANGAR", g.statusLine());
        g.keyUp(K_ENTER);
        g.keyDown(K_FWD);
        g.tickOnce();
        float x = g.captureSnapshot().px;
        assertTrue(x > 2.5f);
        g.keyUp(K_FWD);
        g.tickOnce();
        g.keyDown(K_FWD);
        g.keyDown(K_TURN_L);
        // releaseAll clears both held keys before the tick, so the player neither moves nor turns:
        // px stays the same and dirX stays 1.
        g.releaseAll();
        g.tickOnce();
        DoomSnapshot s = g.captureSnapshot();
        assertEquals(x, s.px);
        assertEquals(1f, s.dirX);
        g.renderFrame();
        assertFalse(Arrays.equals(title, g.fb));
    }

    // Job 11: title -> play by fire, firing, running and turning through the server path.
    @Test
    void gameFromTitleToPlayMovingAndFiring() {
        DoomGame g = new DoomGame();
        // setKeys takes a bit mask with one bit per key constant. Forward and use on the title
        // screen leave the state at 0.
        g.setKeys(1 << K_FWD | 1 << K_USE);
        g.serverTick();
        assertEquals(0, g.captureSnapshot().state);
        // Fire both starts the game and fires in the same server tick, so bullets drop from the
        // new-game 50 to 49 and a pistol sound plays.
        g.setKeys(1 << K_FIRE);
        g.serverTick();
        DoomSnapshot s = g.captureSnapshot();
        assertEquals(1, s.state);
        assertEquals("msg.start", s.message);
        assertEquals(49, s.bullets);
        assertTrue(List.of(s.sounds).contains("pistol"));
        g.setKeys(1 << K_FWD | 1 << K_RUN);
        // addTurn turns by radians, so after the ticks dirY equals sin(0.3) ≈ 0.2955 and the run
        // moves the player along both +x and +y.
        g.addTurn(0.3);
        for (int i = 0; i < 4; i++) g.serverTick();
        s = g.captureSnapshot();
        assertEquals(Math.sin(0.3), s.dirY, 1e-5);
        assertTrue(s.px > 3.2f && s.py > 2.6f);
    }

    // Weapon keys need the weapon; one shell a shotgun blast; empty -> auto-switch; nothing left -> dry fire.
    @Test
    void weaponsSpendAmmoSwitchAndDryFire() {
        DoomGame g = playing();
        DoomSnapshot s = bare(g);
        // weaponMask 3 sets bits 0 and 1, which own weapon 0 (pistol) and weapon 1 (shotgun); bit
        // 2 is clear, so K_W3 is ignored below.
        s.weaponMask = 3;
        s.shells = 1;
        s.bullets = 1;
        g.applySnapshot(s);
        press(g, K_W3);
        assertEquals(0, g.captureSnapshot().weapon);
        press(g, K_W2);
        assertEquals(1, g.captureSnapshot().weapon);
        // With fire held for 60 ticks, the shotgun spends its one shell, the game switches to the
        // pistol, the pistol spends its one bullet, and the next shot dry-fires; the expected
        // sounds follow that order.
        g.keyDown(K_FIRE);
        for (int i = 0; i < 60; i++) g.tickOnce();
        s = g.captureSnapshot();
        assertArrayEquals(new String[]{"shotgun", "switch", "pistol", "dryfire"}, s.sounds);
        assertEquals(0, s.shells);
        assertEquals(0, s.bullets);
        assertEquals(0, s.weapon);
        assertEquals("msg.noammo", s.message);
    }

    // Space opens the door ahead (or says there is none); it shuts once its timer runs out.
    @Test
    void doorOpensWithSpaceAndClosesAgain() {
        DoomGame g = playing();
        // At spawn there is no door ahead, so use reports msg.nodoor.
        press(g, K_USE);
        assertEquals("msg.nodoor", g.captureSnapshot().message);
        DoomSnapshot s = bare(g);
        // (3.5, 5.5) is the centre of tile (3,5). The player faces +x, so the door at tile (5,5)
        // is ahead.
        s.px = 3.5f;
        s.py = 5.5f;
        g.applySnapshot(s);
        int d = 0;
        while (s.doorIndex[d] != 5 * 32 + 5) d++;
        press(g, K_USE);
        // Two ticks from press plus 13 more make 15, the number of steps LevelTest shows a door
        // needs to be fully open.
        for (int i = 0; i < 13; i++) g.tickOnce();
        s = g.captureSnapshot();
        assertTrue(List.of(s.sounds).contains("door"));
        assertEquals(1f, s.doorOpen[d]);
        for (int i = 0; i < 200; i++) g.tickOnce();
        assertEquals(0f, g.captureSnapshot().doorOpen[d]);
    }

    // Health and armour are refused when full and the item stays; otherwise taken.
    @Test
    void pickupsRefusedAtFullHealthOrArmour() {
        DoomGame g = playing();
        DoomSnapshot s = bare(g);
        int n = s.itemType.length;
        s.health = 100;
        s.armor = 100;
        // onItem reuses s each time, so every call starts with all n items. At full health, item
        // type 0 is refused and stays.
        assertEquals(n, onItem(g, s, 0).itemType.length);
        // At full armour, type 2 (the armour item, going by msg.armor) is also refused, and no
        // sound plays.
        DoomSnapshot r = onItem(g, s, 2);
        assertEquals(n, r.itemType.length);
        assertEquals(0, r.sounds.length);
        s.health = 90;
        s.armor = 40;
        // With 90 health, taking type 0 ends at 100 and removes the item.
        r = onItem(g, s, 0);
        assertEquals(100, r.health);
        assertEquals(n - 1, r.itemType.length);
        r = onItem(g, s, 2);
        assertEquals(100, r.armor);
        assertEquals("msg.armor", r.message);
        assertTrue(List.of(r.sounds).contains("pickup"));
    }

    // A demon's bite: armour takes half; at 5 health it kills; fire retries the level afresh.
    @Test
    void armourAbsorbsHalfThenDeathAndRetry() {
        DoomGame g = playing();
        DoomSnapshot s = g.captureSnapshot();
        // A type-2 monster placed one unit east of the player, with frame 0.
        s.mobType = new byte[]{2};
        s.mobX = new float[]{s.px + 1};
        s.mobY = new float[]{s.py};
        s.mobFrame = new byte[1];
        s.armor = 100;
        g.applySnapshot(s);
        g.tickOnce();
        DoomSnapshot a = g.captureSnapshot();
        int lostA = 100 - a.armor, lost = lostA + 100 - a.health;
        assertTrue(lost >= 13 && lost <= 18);
        // Armour takes half the damage, rounded down, and health takes the rest: for example, 15
        // lost is 7 armour and 8 health.
        assertEquals(lost / 2, lostA);
        // Reapplying s puts the monster back in the same place; with no armour and 5 health, one
        // bite kills.
        s.armor = 0;
        s.health = 5;
        g.applySnapshot(s);
        g.tickOnce();
        a = g.captureSnapshot();
        assertEquals(2, a.state);
        assertEquals("OLDUN", g.statusLine());
        assertEquals("msg.died", a.message);
        assertTrue(List.of(a.sounds).contains("player_death"));
        // Fire from the death state restarts level 0 with full health and with the monsters
        // spawned again from its spawn list.
        press(g, K_FIRE);
        a = g.captureSnapshot();
        assertEquals(1, a.state);
        assertEquals(100, a.health);
        assertEquals(new Level(0).monsterSpawns.size(), a.mobType.length);
    }

    // Each exit completes its level; Enter loads the next with the loadout kept; victory after the third.
    @Test
    void exitsLeadThroughAllLevelsToVictory() {
        DoomGame g = playing();
        for (int lv = 0; lv < Level.COUNT; lv++) {
            Level l = new Level(lv);
            int e = 0;
            while (!l.exit[e]) e++;
            DoomSnapshot s = bare(g);
            assertEquals(lv, s.levelIndex);
            s.px = e % l.w + .5f;
            s.py = e / l.w + .5f;
            s.health = 20;
            s.bullets = 5;
            s.shells = 7;
            s.armor = 30;
            s.weaponMask = 3;
            g.applySnapshot(s);
            g.tickOnce();
            s = g.captureSnapshot();
            // State 3 means the level is complete.
            assertEquals(3, s.state);
            assertTrue(List.of(s.sounds).contains("exit"));
            g.keyDown(K_ENTER);
            g.tickOnce();
            g.tickOnce();
            g.keyUp(K_ENTER);
            g.tickOnce();
            s = g.captureSnapshot();
            // After the last level there is no next level to check; the loop stops at the victory
            // screen.
            if (lv == Level.COUNT - 1) break;
            assertEquals(1, s.state);
            assertEquals(lv + 1, s.levelIndex);
            // Going to the next level raises health from 20 to 45 and bullets from 5 to 30, while
            // shells, armour and weapons carry over unchanged.
            assertArrayEquals(new int[]{45, 30, 7, 30, 3}, new int[]{s.health, s.bullets, s.shells, s.armor, s.weaponMask});
        }
        assertEquals("OYUN BITTI", g.statusLine());
        press(g, K_ENTER);
        DoomSnapshot s = g.captureSnapshot();
        assertEquals(0, s.levelIndex);
        // Enter on the victory screen starts a new game at level 0 with the default loadout:
        // health 100, bullets 50, no shells or armour, and the pistol only.
        assertArrayEquals(new int[]{1, 100, 50, 0, 0, 1}, new int[]{s.state, s.health, s.bullets, s.shells, s.armor, s.weaponMask});
    }

    // serverTick runs 35 steps a second (1,2,2,2 per 4 ticks); paused it does nothing and keys are released.
    @Test
    void pauseFreezesServerTicksAndReleasesKeys() {
        DoomGame g = playing();
        int t = g.captureSnapshot().tickCount;
        int[] steps = new int[4];
        for (int i = 0; i < 4; i++) {
            g.serverTick();
            int now = g.captureSnapshot().tickCount;
            steps[i] = now - t;
            t = now;
        }
        // 1+2+2+2 makes 7 engine steps per 4 server ticks; at 20 server ticks a second, that is 35
        // steps a second.
        assertArrayEquals(new int[]{1, 2, 2, 2}, steps);
        for (int i = 0; i < 20; i++) g.serverTick();
        // 20 more server ticks are five cycles of 7, which gives 35 steps.
        assertEquals(t + 35, g.captureSnapshot().tickCount);
        // This tick opens a new cycle and adds 1 step, so the count is t+36.
        g.serverTick();
        g.renderFrame();
        int[] live = g.fb.clone();
        g.keyDown(K_FWD);
        g.setPaused(true);
        // Ten paused server ticks add no steps, even with forward held.
        for (int i = 0; i < 10; i++) g.serverTick();
        DoomSnapshot s = g.captureSnapshot();
        assertTrue(s.paused);
        assertEquals(t + 36, s.tickCount);
        g.renderFrame();
        assertFalse(Arrays.equals(live, g.fb));
        g.setPaused(false);
        g.serverTick();
        DoomSnapshot r = g.captureSnapshot();
        assertEquals(t + 37, r.tickCount);
        // After unpausing, one tick adds a step, but px stays the same because setPaused released
        // the held forward key.
        assertEquals(s.px, r.px);
    }
}
