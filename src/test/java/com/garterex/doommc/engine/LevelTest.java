/*
 * Tests how Level parses maps and how doors open and close. map0 reaches the private static MAPS
 * table by reflection and returns level 0's own row array. Tests edit one row in place, build
 * Level(0) from it, and restore the row in a finally block; MAPS is shared static state, so a row
 * left unrestored would change every later Level(0).
 */
package com.garterex.doommc.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class LevelTest {
    /**
     * Returns the array held in MAPS, not a copy, so writes to it change the map.
     */
    static String[] map0() throws Exception {
        Field f = Level.class.getDeclaredField("MAPS");
        f.setAccessible(true);
        return ((String[][]) f.get(null))[0];
    }

    // Every legend character on one row: walls, door, exit, spawns, items, unknown = floor; last P wins; outside = wall.
    @Test
    void legendMakesWallsDoorsExitsSpawnsAndItems() throws Exception {
        String[] map = map0();
        String old = map[22];
        // Row 22 gets one legend character per column in columns 0–19, padded with 12 floor dots
        // to a width of 32.
        map[22] = "#TSHBXCDEzidbhar23P?" + ".".repeat(12);
        try {
            Level l = new Level(0);
            // Wall ids for columns 0–8: the door D at column 7 is wall 3, and the exit E at column
            // 8 is open floor (-1).
            int[] walls = {0, 1, 5, 7, 2, 4, 6, 3, -1};
            for (int x = 0; x < walls.length; x++) assertEquals(walls[x], l.wallAt(x, 22));
            assertTrue(l.isDoor(7, 22) && l.solid(7, 22) && l.blocksSight(7, 22));
            assertTrue(l.isExit(8, 22) && !l.solid(8, 22));
            // The unknown '?' in column 19 reads as floor.
            assertEquals(-1, l.wallAt(19, 22));
            // The P at column 18 comes last in the map, so the spawn point is the centre of that
            // tile.
            assertEquals(18.5, l.spawnX);
            assertEquals(22.5, l.spawnY);
            List<int[]> m = l.monsterSpawns.subList(l.monsterSpawns.size() - 4, l.monsterSpawns.size());
            // z, i, d and b in columns 9–12 add the last four monster spawns as {type, x, y}, with
            // types 1, 0, 2 and 3.
            for (int k = 0; k < 4; k++) assertArrayEquals(new int[]{new int[]{1, 0, 2, 3}[k], 9 + k, 22}, m.get(k));
            List<int[]> it = l.itemSpawns.subList(l.itemSpawns.size() - 5, l.itemSpawns.size());
            // h, a, r, 2 and 3 in columns 13–17 add the last five items, with types 0 to 4.
            for (int k = 0; k < 5; k++) assertArrayEquals(new int[]{k, 13 + k, 22}, it.get(k));
            // Coordinates outside the map read as wall 5, solid and blocking sight.
            assertEquals(5, l.wallAt(-1, 0));
            assertTrue(l.solid(32, 0) && l.blocksSight(0, 24));
        } finally {
            map[22] = old;
        }
    }

    // A row narrower than row 0 is refused, naming it.
    @Test
    void raggedRowIsRefused() throws Exception {
        String[] map = map0();
        String old = map[5];
        // Dropping the first character makes row 5 one narrower than row 0.
        map[5] = old.substring(1);
        try {
            assertTrue(assertThrows(IllegalStateException.class, () -> new Level(0)).getMessage().contains("row 5"));
        } finally {
            map[5] = old;
        }
    }

    // A door is passable from 90% open, see-through only when fully open, and slides shut again.
    @Test
    void doorPassableAt90PercentClearAtFull() {
        Level l = new Level(0);
        Set<Integer> d = Set.of(5 * l.w + 5);
        // While held open, the door stays solid for 12 steps and becomes passable on the 13th. It
        // still blocks sight at that point and only becomes see-through after the 15th step.
        for (int i = 0; i < 12; i++) l.tickDoors(d);
        assertTrue(l.solid(5, 5));
        l.tickDoors(d);
        assertFalse(l.solid(5, 5));
        assertTrue(l.blocksSight(5, 5));
        l.tickDoors(d);
        l.tickDoors(d);
        assertFalse(l.blocksSight(5, 5));
        // With an empty open set the door closes: it is solid again after 3 steps and fully shut,
        // at 0, after 30 more.
        for (int i = 0; i < 3; i++) l.tickDoors(Set.of());
        assertTrue(l.solid(5, 5));
        for (int i = 0; i < 30; i++) l.tickDoors(Set.of());
        assertEquals(0f, l.openAt(5, 5));
    }
}
