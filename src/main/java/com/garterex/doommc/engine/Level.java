/*
 * Builds a playable tile grid from one of three fixed ASCII maps chosen by index. The constructor
 * scans each character once in row-major order. It fills flat arrays for wall texture, door and
 * exit flags, records the start tile, and appends monster and item spawn triples. The name, floor,
 * ceiling and brightness come from arrays that share that index. Each tile query bounds-checks (x,
 * y), then reads the flat index y * w + x, and door openness is the only state that changes after
 * construction.
 */
package com.garterex.doommc.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A tile map: ASCII level data plus the sector look (textures, brightness) and
 * spawn points.
 *
 * Tile legend: T, S, H, B, X, C and # are walls (one texture each), D door,
 * E exit, P player start; z, i, d, b are monster spawns and h, a, r, 2, 3 item
 * spawns, all resting on floor. Anything else is floor.
 */
public final class Level {

    // width 32
    private static final String[][] MAPS = {
        // 0  E1M1 Hangar
        {
        "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT",
        "T....T.........TTTTTTTTTTTTTTTTT",
        "T.P..T....z....TTTTTTTTTTTTTTTTT",
        "T....T.........TTTTTTTTTTTTTTTTT",
        "T....T....TTTTTTTTTTTTTTT......T",
        "T....D.........a.........D.....T",
        "T....T....TTTTTTTTTTTTTTT......T",
        "T....T.........TTTTTTTTTTTTT...T",
        "T..h.T....z....TTTTTTTTTTTTT...T",
        "TTTTTTTTTT.....TTTTTTTTTTTTT...T",
        "TTTTTTTTTT.....TTTTTTTTTTTTT...T",
        "CCCCCCCCCC..2..TTTTTTTTTTTTT...T",
        "C..............................T",
        "C....i.........i.........i.....T",
        "C..............................T",
        "CCCCCCCCCCCCCCCCCCCCCCCC...CCCCT",
        "TTTTTTTTTTTTTTTTTTTTTTTT...TTTTT",
        "T..............................T",
        "T...r....BBBBBDBBBBB...........T",
        "T........B.........B...........T",
        "T...z....B....E....B......d....T",
        "T........B.........B......h....T",
        "T........BBBBBBBBBBB...........T",
        "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT"},

        // 1  E1M2 Refinery
        {
        "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS",
        "S.....S........S........S......S",
        "S..P..S...z....S...i....S...h..S",
        "S.....S........S........S......S",
        "S.....D........D........D......S",
        "S.....S........S........S......S",
        "S..2..S...z....S...i....S...3..S",
        "S.....S........S........S......S",
        "SSSSSSSSSSSSSSSS....SSSSSSSSSSSS",
        "S.....a...............h........S",
        "S...SS....SS....SS....SS.......S",
        "S...SS....SS....SS....SS.......S",
        "S....d.....d.....d.....d.......S",
        "S...SS....SS....SS....SS.......S",
        "S...SS..r.SS....SS....SS.......S",
        "S.....h...............a........S",
        "SSSSSSSSSSSSSSSSSSSSSSSS...SSSSS",
        "SSSSSSSSSSSSSSSSSSSSTTTT...TTTTS",
        "SSSSSSSSSSSSSSSSSSSST.........TS",
        "SSSSSSSSSSSSSSSSSSSST...b.....TS",
        "SSSSSSSSSSSSSSSSSSSST....E....TS",
        "SSSSSSSSSSSSSSSSSSSST...h.....TS",
        "SSSSSSSSSSSSSSSSSSSSTTTTTTTTTTTS",
        "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS"},

        // 2  E1M3 Inferno
        {
        "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH",
        "H.............H................H",
        "H...P.........H......i.........H",
        "H.............H................H",
        "H.....HHHHHHHHH......HHH.HHH...H",
        "H.....H..............H.....H...H",
        "H..h..H....d.........H..r..H.2.H",
        "H.....H..............H.....H...H",
        "HHHHH.HHHHHHHHHHHHHHHH.....HHHHH",
        "H..............................H",
        "H..BBBBBBBBBBBBBBBB............H",
        "H..B..............B............H",
        "H..B...b......b...B....a.......H",
        "H..B..............B............H",
        "H..BBBBBBBBBDBBBBBB............H",
        "H......................H....H..H",
        "H...3..................H..E.H..H",
        "H......................H....H..H",
        "HHHHHHHH.HHHHHHH.......HHHDHH..H",
        "H..............H...............H",
        "H....i....i....H....d..........H",
        "H..............H...............H",
        "H..............H...............H",
        "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH"}
    };
    /**
     * NAMES, FLOORS, CEILS and BRIGHT run parallel to MAPS by index, but COUNT comes from MAPS
     * alone, so a map added without extending all four makes the constructor throw
     * ArrayIndexOutOfBoundsException for that index.
     */
    private static final String[] NAMES = {
        "E1M1: HANGAR", "E1M2: REFINERY", "E1M3: INFERNO"
    };
    // floor / ceiling texture and light per level
    private static final int[] FLOORS = {Art.F_TILE, Art.F_TECH, Art.F_HELL};
    private static final int[] CEILS = {Art.F_CEIL, Art.F_DARK, Art.F_BLOOD};
    private static final float[] BRIGHT = {1.0f, 0.92f, 0.85f};

    /**
     * Three here, so valid constructor indices are 0 to COUNT - 1.
     */
    public static final int COUNT = MAPS.length;

    public final String name;
    public final int w;
    public final int h;
    /**
     * wall, door, doorOpen and exit each hold w * h entries in row-major order, so tile (x, y)
     * sits at y * w + x; with w = 32, tile (5, 3) is entry 101.
     */
    public final int[] wall;         // -1 floor, otherwise wall texture
    public final boolean[] door;
    /**
     * Starts at 0 for every tile through array zero-initialisation, so all doors begin closed;
     * only door tiles are changed, by tickDoors.
     */
    public final float[] doorOpen;   // 0 closed .. 1 open
    public final boolean[] exit;
    public final int floorTex;
    public final int ceilTex;
    public final float bright;
    /**
     * Centre of the last 'P' met in row-major order, or (1.5, 1.5), the centre of tile (1, 1),
     * when the map has none.
     */
    public final double spawnX;
    public final double spawnY;
    /** {kind, x, y}; kind 0 from 'i', 1 from 'z', 2 from 'd', 3 from 'b'. */
    public final List<int[]> monsterSpawns = new ArrayList<>();
    /** {kind, x, y}; kind 0 from 'h', 1 from 'a', 2 from 'r', 3 from '2', 4 from '3'. */
    public final List<int[]> itemSpawns = new ArrayList<>();

    /**
     * Width is taken from row 0 and every row is checked against it; an index outside 0..COUNT - 1
     * throws from the array lookups before any scanning.
     */
    public Level(int index) {
        String[] map = MAPS[index];
        name = NAMES[index];
        h = map.length;
        w = map[0].length();
        wall = new int[w * h];
        door = new boolean[w * h];
        doorOpen = new float[w * h];
        exit = new boolean[w * h];
        floorTex = FLOORS[index];
        ceilTex = CEILS[index];
        bright = BRIGHT[index];

        double sx = 1.5, sy = 1.5;
        for (int y = 0; y < h; y++) {
            String row = map[y];
            if (row.length() != w) {
                throw new IllegalStateException("Level " + index + " row " + y
                        + " is " + row.length() + " wide, expected " + w);
            }
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                char c = row.charAt(x);
                // Set before the switch so every character not matched as a wall, including E, P
                // and all spawn letters, becomes floor.
                wall[i] = -1;
                switch (c) {
                    case '#' -> wall[i] = Art.W_BRICK;
                    case 'T' -> wall[i] = Art.W_TECH;
                    case 'S' -> wall[i] = Art.W_STONE;
                    case 'H' -> wall[i] = Art.W_HELL;
                    case 'B' -> wall[i] = Art.W_BLOOD;
                    case 'X' -> wall[i] = Art.W_EXIT;
                    case 'C' -> wall[i] = Art.W_COMP;
                    // A door also gets a wall texture, so it counts as a wall until its doorOpen
                    // value passes the thresholds in solid and blocksSight.
                    case 'D' -> {
                        wall[i] = Art.W_DOOR;
                        door[i] = true;
                    }
                    // Exit tiles stay floor and can be walked onto; 'X' only gives the W_EXIT
                    // texture and sets no exit flag.
                    case 'E' -> exit[i] = true;
                    case 'P' -> {
                        // The spawn is placed at the tile centre: the 'P' at column 2, row 2 of
                        // map 0 gives a spawn of (2.5, 2.5).
                        sx = x + 0.5;
                        sy = y + 0.5;
                    }
                    // Spawn triples keep integer tile coordinates, not tile centres, and the tile
                    // under them remains floor.
                    case 'z' -> monsterSpawns.add(new int[]{Art.M_ZOMBIE, x, y});
                    case 'i' -> monsterSpawns.add(new int[]{Art.M_IMP, x, y});
                    case 'd' -> monsterSpawns.add(new int[]{Art.M_DEMON, x, y});
                    case 'b' -> monsterSpawns.add(new int[]{Art.M_BARON, x, y});
                    case 'h' -> itemSpawns.add(new int[]{Art.I_HEALTH, x, y});
                    case 'a' -> itemSpawns.add(new int[]{Art.I_AMMO, x, y});
                    case 'r' -> itemSpawns.add(new int[]{Art.I_ARMOR, x, y});
                    case '2' -> itemSpawns.add(new int[]{Art.I_SHOTGUN, x, y});
                    case '3' -> itemSpawns.add(new int[]{Art.I_CHAINGUN, x, y});
                    default -> { }
                }
            }
        }
        spawnX = sx;
        spawnY = sy;
    }

    public boolean inBounds(int x, int y) {
        return x >= 0 && y >= 0 && x < w && y < h;
    }

    /**
     * Returns -1 for floor or a wall texture, so callers can probe past the edge and get a wall
     * instead of an index error.
     */
    public int wallAt(int x, int y) {
        if (!inBounds(x, y)) return Art.W_STONE; // outside the map reads as stone
        return wall[y * w + x];
    }

    public boolean isDoor(int x, int y) {
        return inBounds(x, y) && door[y * w + x];
    }

    /**
     * Out-of-range tiles report 0, the same as a fully closed door.
     */
    public float openAt(int x, int y) {
        if (!inBounds(x, y)) return 0.0f;
        return doorOpen[y * w + x];
    }

    /** Can an entity walk onto (x, y)? */
    public boolean solid(int x, int y) {
        if (!inBounds(x, y)) return true;
        int i = y * w + x;
        if (wall[i] < 0) return false;          // floor
        // Opening from 0 at 0.07 per tick, a door reaches about 0.91 on the 13th tick and becomes
        // walkable; closing from 1.0 at 0.04 per tick, it turns solid again on the third tick at
        // about 0.88.
        if (door[i]) return doorOpen[i] < 0.9f; // passable once 90% open
        return true;
    }

    /** Does (x, y) block line of sight? */
    public boolean blocksSight(int x, int y) {
        if (!inBounds(x, y)) return true;
        int i = y * w + x;
        if (wall[i] < 0) return false;
        // Sight needs the door fully open: 14 opening ticks leave about 0.98, and the 15th clamps
        // to 1.0, so for a tick or two a door can be walked through but not seen through.
        if (door[i]) return doorOpen[i] < 1.0f;
        return true;
    }

    public boolean isExit(int x, int y) {
        return inBounds(x, y) && exit[y * w + x];
    }

    /** Advance the sliding doors: tiles in {@code opening} slide open, the rest close. */
    public void tickDoors(Set<Integer> opening) {
        for (int i = 0; i < doorOpen.length; i++) {
            if (!door[i]) continue;
            if (opening.contains(i)) {
                // Opening runs at 0.07 per call and closing at 0.04, so a full close takes about
                // 25 calls against about 15 to open; both are clamped to 0..1.
                doorOpen[i] = Math.min(1.0f, doorOpen[i] + 0.07f);
            } else if (doorOpen[i] > 0.0f) {
                doorOpen[i] = Math.max(0.0f, doorOpen[i] - 0.04f);
            }
        }
    }
}
