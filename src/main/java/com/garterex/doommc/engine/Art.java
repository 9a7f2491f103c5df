/*
 * Builds all of the game's pixel art in code, once per process. It makes 64x64 ARGB wall and flat
 * textures as int arrays, plus PixMap sprites for monsters, pickups, first-person weapons, a
 * fireball and smoke puffs. Everything lands in public static arrays indexed by the id constants
 * at the top, and init() must run before any of them is read. Each texture generator starts from
 * blank(), adds noise from its own seeded xorshift Rnd, then paints shapes with dot and blend, so
 * the output is identical on every run. Sprites are drawn back to front with PixMap fill calls, so
 * later shapes cover earlier ones.
 */
package com.garterex.doommc.engine;

import java.util.Arrays;

/**
 * Procedurally generates every texture, sprite and weapon graphic the game
 * needs from scratch — no external image files.
 */
public final class Art {

    // --- texture ids ---
    public static final int TEX = 64;
    /**
     * Wall ids are indexes into walls, and W_COUNT sizes that array, so it must stay one past the
     * highest wall id.
     */
    public static final int W_BRICK = 0, W_TECH = 1, W_BLOOD = 2, W_DOOR = 3,
            W_EXIT = 4, W_STONE = 5, W_COMP = 6, W_HELL = 7, W_COUNT = 8;
    /**
     * Flat ids are indexes into flats, and F_COUNT sizes that array in the same way.
     */
    public static final int F_TILE = 0, F_TECH = 1, F_CEIL = 2, F_BLOOD = 3,
            F_DARK = 4, F_HELL = 5, F_COUNT = 6;

    // --- monster archetypes ---
    public static final int M_IMP = 0, M_ZOMBIE = 1, M_DEMON = 2, M_BARON = 3, M_COUNT = 4;
    /**
     * Frame ids index the second dimension of mobs. monster() gives FR_DEAD, FR_PAIN, FR_ATTACK
     * and FR_WALK_B their own drawing, and FR_WALK_A only gets the default leg phase.
     */
    public static final int FR_WALK_A = 0, FR_WALK_B = 1, FR_ATTACK = 2, FR_PAIN = 3,
            FR_DEAD = 4, FR_COUNT = 5;

    // --- pickup / world item archetypes ---
    public static final int I_HEALTH = 0, I_AMMO = 1, I_ARMOR = 2, I_SHOTGUN = 3,
            I_CHAINGUN = 4, I_COUNT = 5;

    // public atlases
    public static int[][] walls;
    /**
     * Each wall and flat is a row-major TEX*TEX array, with pixel (x, y) at index y*TEX + x.
     */
    public static int[][] flats;
    public static PixMap[][] mobs;       // [type][frame]
    public static PixMap[] items;        // [I_*]
    /**
     * Row 0 holds the pistol, row 1 the shotgun and row 2 the chaingun, as filled in by init().
     */
    public static PixMap[][] guns;       // [gunIdx][0=idle,1=fired]
    public static PixMap fireball;
    public static PixMap[] puffs;

    /**
     * Set at the start of init() under the class lock, so repeated or concurrent calls return
     * without regenerating.
     */
    private static boolean ready;

    private Art() {
    }

    public static synchronized void init() {
        if (ready) return;
        ready = true;

        walls = new int[W_COUNT][];
        // Every generator seeds its own Rnd, so the order of these calls does not change any
        // pixel.
        walls[W_BRICK] = brick();
        walls[W_TECH] = tech();
        walls[W_BLOOD] = flesh();
        walls[W_DOOR] = door();
        walls[W_EXIT] = exitWall();
        walls[W_STONE] = stone();
        walls[W_COMP] = computer();
        walls[W_HELL] = hellRock();

        flats = new int[F_COUNT][];
        // The two arguments are the alternating checker colors of the 32x32 squares.
        flats[F_TILE] = tiles(0xFF6E6E62, 0xFF565650);
        flats[F_TECH] = techFloor();
        // The arguments are the base color, the noise amplitude passed to speckle, and the Rnd
        // seed.
        flats[F_CEIL] = noiseFlat(0xFF4A4A4E, 14, 991);
        flats[F_BLOOD] = noiseFlat(0xFF5C1212, 26, 7717);
        flats[F_DARK] = noiseFlat(0xFF1E1E24, 8, 331);
        flats[F_HELL] = noiseFlat(0xFF4C2018, 30, 6151);

        mobs = new PixMap[M_COUNT][FR_COUNT];
        // Fills all 4 x 5 = 20 combinations of archetype and frame.
        for (int t = 0; t < M_COUNT; t++)
            for (int f = 0; f < FR_COUNT; f++) mobs[t][f] = monster(t, f);

        items = new PixMap[I_COUNT];
        items[I_HEALTH] = healthKit();
        items[I_AMMO] = ammoBox();
        items[I_ARMOR] = armorVest();
        items[I_SHOTGUN] = gunPickup(0xFF8A6A3A, 0xFF3A3A42);
        items[I_CHAINGUN] = gunPickup(0xFF5A5A62, 0xFF2A2A30);

        // first-person weapon art is drawn large, then scaled down
        double gunScale = 0.62;
        // The raw weapon canvases range from 150x122 to 200x140, and each goes through
        // PixMap.scaled with gunScale before storage.
        guns = new PixMap[3][2];
        guns[0][0] = pistol(false).scaled(gunScale);
        guns[0][1] = pistol(true).scaled(gunScale);
        guns[1][0] = shotgun(false).scaled(gunScale);
        guns[1][1] = shotgun(true).scaled(gunScale);
        guns[2][0] = chaingun(false).scaled(gunScale);
        guns[2][1] = chaingun(true).scaled(gunScale);

        fireball = fireballSprite();
        puffs = new PixMap[3];
        // Stages 0 to 2 give a growing, darkening puff.
        for (int i = 0; i < 3; i++) puffs[i] = puff(i);
    }

    // ---------------------------------------------------------------- color

    public static int mul(int argb, float f) {
        // Alpha is kept as is. Each channel is multiplied, truncated and capped at 255, so f above
        // 1 brightens with saturation. For example, 0xFF805020 times 1.5 gives 192, 120 and 48,
        // which is 0xFFC07830. Every caller here passes a positive factor.
        int a = argb & 0xFF000000;
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * f));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * f));
        int b = Math.min(255, (int) ((argb & 0xFF) * f));
        return a | (r << 16) | (g << 8) | b;
    }

    public static int rgb(int r, int g, int b) {
        // The result is always fully opaque, and each channel is clamped, so callers can add noise
        // without checking bounds. For example, rgb(300, -5, 128) gives 0xFFFF0080.
        return 0xFF000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    /** Tiny deterministic RNG (xorshift) so every run generates the same art. */
    private static final class Rnd {
        private int s;

        Rnd(int seed) {
            // OR-ing in 1 makes the state odd and therefore non-zero, because a xorshift state of
            // zero would stay zero forever.
            this.s = seed | 1;
        }

        int next() {
            // Uses the 13/17/5 shift triple of the 32-bit xorshift generator, with the unsigned
            // >>> so the sign bit does not smear across the state.
            s ^= s << 13;
            s ^= s >>> 17;
            s ^= s << 5;
            return s;
        }

        int jitter(int n) {
            // Masking off the sign bit gives a non-negative value, which is folded into the 2n+1
            // values from -n to n. For example, n = 1 yields -1, 0 or 1.
            return (next() & 0x7fffffff) % (2 * n + 1) - n;
        }

        int range(int n) {
            // Returns a value from 0 to n-1. n must be positive, because n = 0 makes the modulo
            // throw ArithmeticException.
            return (next() & 0x7fffffff) % n;
        }
    }

    // ------------------------------------------------------------- textures

    private static int[] blank(int base) {
        int[] t = new int[TEX * TEX];
        Arrays.fill(t, base);
        return t;
    }

    private static void speckle(int[] t, Rnd r, int amount) {
        for (int i = 0; i < t.length; i++) {
            // Adding the same offset to all three channels shifts brightness without shifting hue,
            // and rgb clamps the channels and forces alpha opaque.
            int j = r.jitter(amount);
            t[i] = rgb(((t[i] >> 16) & 0xFF) + j, ((t[i] >> 8) & 0xFF) + j, (t[i] & 0xFF) + j);
        }
    }

    /** Classic running-bond brickwork. */
    private static int[] brick() {
        int[] t = blank(0xFF2E2A28);
        Rnd r = new Rnd(1337);
        // A 32x16 brick divides 64 evenly both ways, so the texture holds 4 rows of 2 bricks and
        // tiles seamlessly.
        int bh = 16, bw = 32;
        for (int y = 0; y < TEX; y++) {
            int row = y / bh;
            // Odd rows shift by half a brick, and floorMod wraps the shifted x so a brick cut at
            // the right edge continues on the left.
            int off = (row % 2 == 0) ? 0 : bw / 2;
            for (int x = 0; x < TEX; x++) {
                int lx = Math.floorMod(x + off, bw);
                int ly = y % bh;
                // The first 2 columns and rows of each brick cell are skipped, so they keep the
                // dark base color from blank() and form the mortar lines.
                if (lx < 2 || ly < 2) continue; // mortar
                int shade = r.jitter(16);
                int base = 0x8C2E1E;
                int rr = ((base >> 16) & 0xFF) + shade;
                int gg = ((base >> 8) & 0xFF) + shade;
                int bb = (base & 0xFF) + shade;
                // Rows 2 and 3 of each brick are lightened and rows 13 to 15 darkened, because bh
                // - 4 is 12, which gives each brick a bevelled look.
                if (ly < 4) {
                    rr += 18;
                    gg += 12;
                    bb += 10;
                }
                if (ly > bh - 4) {
                    rr -= 18;
                    gg -= 12;
                    bb -= 10;
                }
                t[y * TEX + x] = rgb(rr, gg, bb);
            }
        }
        return t;
    }

    /** Tech panels with recessed seams, a light strip and bolts. */
    private static int[] tech() {
        int[] t = blank(0xFF5A606A);
        Rnd r = new Rnd(4242);
        speckle(t, r, 8);
        for (int y = 0; y < TEX; y++)
            for (int x = 0; x < TEX; x++) {
                int i = y * TEX + x;
                // Columns and rows 0 and 32 get dark seams, and 31 and 63 slightly darker ones, so
                // each 32-pixel panel looks recessed on both sides of the tile border.
                if (x % 32 == 0 || y % 32 == 0) t[i] = mul(t[i], 0.45f); // seams
                if (x % 32 == 31 || y % 32 == 31) t[i] = mul(t[i], 0.7f);
                // Rows 28 to 36 blend toward orange with weight 1 - d/5. Row 32 becomes fully
                // orange, which covers the seam there, and rows 28 and 36 get 0.2.
                if (y >= 28 && y <= 36) { // light strip
                    int d = Math.abs(y - 32);
                    t[i] = blend(t[i], 0xFF7A4A22, 1f - d / 5f);
                }
            }
        // Places bolts at (6,6), (26,6), (6,26) and (26,26) in each 32-pixel panel, 16 in all.
        for (int py = 6; py < TEX; py += 32)
            for (int px = 6; px < TEX; px += 32) {
                dot(t, px, py, 2, 0xFF9AA0AA);
                dot(t, px + 20, py, 2, 0xFF9AA0AA);
                dot(t, px, py + 20, 2, 0xFF9AA0AA);
                dot(t, px + 20, py + 20, 2, 0xFF9AA0AA);
            }
        return t;
    }

    /** Dripping flesh wall painted as a wall texture. */
    private static int[] flesh() {
        int[] t = blank(0xFF7E1A18);
        Rnd r = new Rnd(90210);
        speckle(t, r, 22);
        // Each streak walks down one row per step with a fixed drift of -1 to 1 plus per-step
        // jitter, so x moves up to 2 pixels a row. Each step paints two adjacent pixels, and both
        // coordinates wrap so the texture stays tileable.
        for (int v = 0; v < 14; v++) { // vertical dripping streaks
            int x = r.range(TEX), y = r.range(TEX);
            int len = 10 + r.range(26);
            int dx = r.jitter(1);
            for (int i = 0; i < len; i++) {
                x = Math.floorMod(x + dx + r.jitter(1), TEX);
                y = Math.floorMod(y + 1, TEX);
                t[y * TEX + x] = 0xFF4A0A0A; // dark blood
                t[y * TEX + Math.floorMod(x + 1, TEX)] = 0xFF5C0E0E;
            }
        }
        for (int i = 0; i < 10; i++) { // wet pustules
            // Radius is 3 to 7, and each pustule is a disc that wraps at the texture edges.
            int cx = r.range(TEX), cy = r.range(TEX), rad = 3 + r.range(5);
            for (int y = -rad; y <= rad; y++)
                for (int x = -rad; x <= rad; x++)
                    if (x * x + y * y <= rad * rad) {
                        int px = Math.floorMod(cx + x, TEX), py = Math.floorMod(cy + y, TEX);
                        // k is 1 at the center and falls to 0 at the rim, and times 0.8 the center
                        // reaches 80% of the highlight color.
                        float k = 1f - (float) Math.sqrt(x * x + y * y) / rad;
                        t[py * TEX + px] = blend(t[py * TEX + px], 0xFFA83030, k * 0.8f);
                    }
        }
        return t;
    }

    /** Heavy door panel with a central jamb and hazard-striped frame. */
    private static int[] door() {
        int[] t = blank(0xFF6A7078);
        Rnd r = new Rnd(555);
        speckle(t, r, 6);
        for (int y = 0; y < TEX; y++)
            for (int x = 0; x < TEX; x++) {
                int i = y * TEX + x;
                // Columns 31 and 32 form the jamb, but the hazard rows painted afterwards
                // overwrite it at the top and bottom.
                if (x == 31 || x == 32) t[i] = 0xFF2A2E33; // central jamb
                if (y < 10 || y >= 54) { // hazard frame
                    // Integer division by 6 of x + y makes diagonal bands 6 pixels wide that
                    // alternate yellow and black.
                    boolean yellow = ((x + y) / 6) % 2 == 0;
                    t[i] = yellow ? 0xFFC8A82A : 0xFF1E1E22;
                }
                // Rows 10 and 53 are the dark borders between the frame and the panel.
                if (y == 10 || y == 53) t[i] = 0xFF33383E;
            }
        // Grooves run at x = 8, 24, 40 and 56 over rows 13 to 50. Each is a darkened column beside
        // a brightened one, which looks embossed.
        for (int x = 8; x < 64; x += 16) // vertical grooves
            for (int y = 13; y < 51; y++) {
                t[y * TEX + x] = mul(t[y * TEX + x], 0.6f);
                t[y * TEX + x + 1] = mul(t[y * TEX + x + 1], 1.25f);
            }
        return t;
    }

    /** Exit wall panel: dark field with a glowing green center. */
    private static int[] exitWall() {
        int[] t = blank(0xFF2A3A2E);
        Rnd r = new Rnd(31337);
        speckle(t, r, 8);
        for (int y = 14; y < 50; y++)
            for (int x = 10; x < 54; x++) {
                // Taking the larger of the two normalized distances gives rectangular contours. k
                // is 1 at (32,32) and 0 at the box edge, for example at x = 10, where 22/22 makes
                // k 0 and the pixel stays dark green.
                float k = 1f - Math.max(Math.abs(y - 32) / 18f, Math.abs(x - 32) / 22f);
                t[y * TEX + x] = blend(0xFF1E5A2E, 0xFF6BFF8A, k);
            }
        for (int x = 8; x < 56; x++) { // glowing bands top & bottom
            // Rows 12 and 51 sit just outside the gradient box, which spans rows 14 to 49.
            t[12 * TEX + x] = 0xFF9AFFB0;
            t[51 * TEX + x] = 0xFF9AFFB0;
        }
        return t;
    }

    private static int[] stone() {
        int[] t = blank(0xFF6E6E6E);
        Rnd r = new Rnd(24680);
        speckle(t, r, 20);
        // Cracks use the same downward walk as the flesh streaks, but they multiply existing
        // pixels by 0.55, so crossing cracks darken further.
        for (int i = 0; i < 22; i++) { // cracks
            int x = r.range(TEX), y = r.range(TEX);
            int len = 8 + r.range(20);
            for (int k = 0; k < len; k++) {
                x = Math.floorMod(x + r.jitter(1), TEX);
                y = Math.floorMod(y + 1, TEX);
                t[y * TEX + x] = mul(t[y * TEX + x], 0.55f);
            }
        }
        // A full-width joint on row 31 and vertical joints at column 15 (top half) and column 47
        // (bottom half) split the texture into staggered blocks.
        for (int x = 0; x < TEX; x++) t[31 * TEX + x] = mul(t[31 * TEX + x], 0.5f);
        for (int y = 0; y < 32; y++) t[y * TEX + 15] = mul(t[y * TEX + 15], 0.5f);
        for (int y = 32; y < TEX; y++) t[y * TEX + 47] = mul(t[y * TEX + 47], 0.5f);
        return t;
    }

    private static int[] computer() {
        int[] t = blank(0xFF2A2E38);
        Rnd r = new Rnd(1010);
        speckle(t, r, 6);
        int[] lamp = {0xFFFF4040, 0xFF40FF60, 0xFF4080FF, 0xFFFFC040};
        // by takes the values 4, 18, 32 and 46, and bx takes 4 to 54 in steps of 10, which gives
        // 24 black 8x10 modules that all fit inside the 64x64 texture.
        for (int by = 4; by < 56; by += 14)
            for (int bx = 4; bx < 58; bx += 10) {
                for (int y = by; y < by + 10; y++)
                    for (int x = bx; x < bx + 8; x++) t[y * TEX + x] = 0xFF14161C;
                // Each module gets one lamp color and three bars on its rows 2, 4 and 6. Bars are
                // 2 to 6 pixels wide, so they stay within the module's 8-pixel width.
                int c = lamp[r.range(lamp.length)];
                for (int k = 0; k < 3; k++) {
                    int ly = by + 2 + k * 2;
                    int w = 2 + r.range(5);
                    for (int x = bx + 1; x < bx + 1 + w; x++) t[ly * TEX + x] = c;
                }
            }
        return t;
    }

    private static int[] hellRock() {
        int[] t = blank(0xFF52201A);
        Rnd r = new Rnd(66613);
        speckle(t, r, 26);
        // Veins take the same downward walk but use a fixed dark color, and then 18 radius-1 ember
        // dots are scattered over them.
        for (int i = 0; i < 30; i++) { // veins
            int x = r.range(TEX), y = r.range(TEX);
            int len = 6 + r.range(18);
            for (int k = 0; k < len; k++) {
                x = Math.floorMod(x + r.jitter(1), TEX);
                y = Math.floorMod(y + 1, TEX);
                t[y * TEX + x] = 0xFF2A0E0A;
            }
        }
        for (int i = 0; i < 18; i++)  // embers
            dot(t, r.range(TEX), r.range(TEX), 1, 0xFFD8642A);
        return t;
    }

    private static int[] tiles(int a, int b) {
        int[] t = new int[TEX * TEX];
        Rnd r = new Rnd(778);
        for (int y = 0; y < TEX; y++)
            for (int x = 0; x < TEX; x++) {
                // Squares alternate in a 32x32 checker, and the first 2 pixels of each square are
                // darkened as grout. Per-pixel ±7 jitter is applied inline because this texture
                // does not start from blank().
                boolean alt = ((x / 32) + (y / 32)) % 2 == 0;
                int c = alt ? a : b;
                if (x % 32 < 2 || y % 32 < 2) c = mul(c, 0.6f);
                int j = r.jitter(7);
                t[y * TEX + x] = rgb(((c >> 16) & 0xFF) + j, ((c >> 8) & 0xFF) + j, (c & 0xFF) + j);
            }
        return t;
    }

    private static int[] techFloor() {
        int[] t = blank(0xFF3A4048);
        Rnd r = new Rnd(9182);
        speckle(t, r, 8);
        for (int y = 0; y < TEX; y++)
            for (int x = 0; x < TEX; x++)
                if (x % 16 == 0 || y % 16 == 0) t[y * TEX + x] = 0xFF262C33;
        for (int py = 8; py < TEX; py += 16)
            for (int px = 8; px < TEX; px += 16) dot(t, px, py, 2, 0xFF555D68);
        return t;
    }

    private static int[] noiseFlat(int base, int amount, int seed) {
        int[] t = blank(base);
        speckle(t, new Rnd(seed), amount);
        return t;
    }

    /**
     * Paints a filled disc of radius r, inclusive, wrapping both coordinates with floorMod so
     * shapes near an edge continue on the opposite side.
     */
    private static void dot(int[] t, int cx, int cy, int r, int c) {
        for (int y = -r; y <= r; y++)
            for (int x = -r; x <= r; x++)
                if (x * x + y * y <= r * r)
                    t[Math.floorMod(cy + y, TEX) * TEX + Math.floorMod(cx + x, TEX)] = c;
    }

    /**
     * k is clamped by the early returns, and the result is opaque through rgb whatever the inputs'
     * alpha. Channels interpolate linearly with truncation, so blend(0xFF000000, 0xFFFFFFFF, 0.5f)
     * gives 0xFF7F7F7F.
     */
    private static int blend(int a, int b, float k) {
        if (k <= 0) return a;
        if (k >= 1) return b;
        int ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        return rgb((int) (ar + (br - ar) * k), (int) (ag + (bg - ag) * k), (int) (ab + (bb - ab) * k));
    }

    // -------------------------------------------------------------- sprites

    /** A 64x64 monster sprite for the given type and frame. */
    private static PixMap monster(int type, int frame) {
        // Every sprite canvas in this class is cleared to 0, the int whose alpha byte is zero.
        PixMap p = new PixMap(64, 64);
        p.clear(0);

        int body, dark, skin, eye, horn;
        double bw, bh; // body half-width / half-height
        double hr;     // head radius
        double cy;     // body center y
        boolean horns, quad;
        // Picks the palette and proportions per archetype. Any type outside the three named cases
        // falls to the imp values through default.
        switch (type) {
            case M_DEMON:      // pink quadruped
                body = 0xFFC0706E;
                dark = 0xFF8A4644;
                skin = 0xFFDE9694;
                eye = 0xFFFF2020;
                horn = 0xFFE8DCC0;
                bw = 17;
                bh = 12;
                hr = 10;
                cy = 42;
                horns = false;
                quad = true;
                break;
            case M_BARON: // horned giant
                body = 0xFF9A4030;
                dark = 0xFF5E2118;
                skin = 0xFF7C8A3C;
                eye = 0xFF60FF60;
                horn = 0xFFE8DCC0;
                bw = 16;
                bh = 17;
                hr = 10;
                cy = 36;
                horns = true;
                quad = false;
                break;
            case M_ZOMBIE: // helmeted undead
                body = 0xFF4E5B38;
                dark = 0xFF333D24;
                skin = 0xFFB8A184;
                eye = 0xFFFF5030;
                horn = 0xFF6B6B5A;
                bw = 11;
                bh = 13;
                hr = 7.5;
                cy = 40;
                horns = false;
                quad = false;
                break;
            case M_IMP: // brown horned demon
            default:
                body = 0xFF8B5A2B;
                dark = 0xFF5C3A1A;
                skin = 0xFFA8703A;
                eye = 0xFFFFE040;
                horn = 0xFFD8CBA8;
                bw = 12;
                bh = 14;
                hr = 8;
                cy = 40;
                horns = true;
                quad = false;
                break;
        }

        // The corpse returns early with only flat ellipses at the bottom, whose widths grow with
        // the archetype's body half-width.
        if (frame == FR_DEAD) { // corpse on the floor
            p.fillEllipse(32, 58, bw + 7, 5, dark);
            p.fillEllipse(32, 56, bw + 2, 4, body);
            p.fillEllipse(24, 59, 7, 3, 0xFF6A0E0E); // blood pool
            p.fillEllipse(41, 60, 8, 3, 0xFF7A1212);
            p.fillEllipse(32, 61, bw + 11, 3, 0xFF5A0A0A);
            return p;
        }

        boolean pain = frame == FR_PAIN;
        boolean attack = frame == FR_ATTACK;
        // Only FR_WALK_B gives +1, and every other drawn frame, including attack and pain, uses
        // -1. The sign lengthens one leg and shortens the other.
        int step = frame == FR_WALK_B ? 1 : -1; // leg phase

        int bodyC = pain ? blend(body, 0xFFFF6060, 0.45f) : body;
        int darkC = pain ? blend(dark, 0xFFFF4040, 0.35f) : dark;
        // The head center sits hr above the torso top, minus 4 pixels of overlap. For the imp, 40
        // - 14 - 8 + 4 = 22.
        double headY = cy - bh - hr + 4;

        // --- legs (drawn behind the body)
        if (quad) {
            // The quadruped's four legs start 2 pixels above the torso bottom. For the demon that
            // is 54 - 2 = 52, and the lengths alternate between 11 and 13 by phase.
            p.fillRect(20, (int) (cy + bh) - 2, 6, 12 + step, darkC); // front legs
            p.fillRect(38, (int) (cy + bh) - 2, 6, 12 - step, darkC);
            p.fillRect(27, (int) (cy + bh) - 2, 5, 12 - step, darkC); // rear legs
            p.fillRect(33, (int) (cy + bh) - 2, 5, 12 + step, darkC);
        } else {
            p.fillRect(25, (int) (cy + bh) - 3, 6, 14 + step * 2, darkC);
            p.fillRect(34, (int) (cy + bh) - 3, 6, 14 - step * 2, darkC);
            p.fillRect(24, 60 + step, 8, 3, 0xFF2A2018);     // booted feet
            p.fillRect(33, 60 - step, 8, 3, 0xFF2A2018);
        }

        // --- torso
        p.shadedEllipse(32, cy, bw, bh, bodyC);

        // --- arms: raised and forward when attacking
        int armY = (int) (cy - bh * 0.4);
        // When attacking, the arms start 5 pixels higher and shrink from 16 to 6 pixels, and the
        // hands move up 10 pixels.
        int reach = attack ? 10 : 0;
        if (quad) {
            p.fillEllipse(32 - bw - 2, cy + 2, 5, 5, darkC); // stubby foreclaws
            p.fillEllipse(32 + bw + 2, cy + 2, 5, 5, darkC);
        } else {
            // For the imp, armY is (int)(40 - 5.6) = 34, and the arms sit at x = 16 and x = 43,
            // just outside the torso.
            p.fillRect((int) (32 - bw - 4), armY - reach / 2, 5, 16 - reach, darkC);
            p.fillRect((int) (32 + bw - 1), armY - reach / 2, 5, 16 - reach, darkC);
            p.fillEllipse(32 - bw - 2, armY + 16 - reach, 3.5, 3.5, skin);
            p.fillEllipse(32 + bw + 1, armY + 16 - reach, 3.5, 3.5, skin);
        }

        // --- head
        p.shadedEllipse(32, headY, hr, hr * 0.9, pain ? blend(skin, 0xFFFF7070, 0.4f) : skin);
        // Each horn is a triangle from the side of the head up and outward to 1.7 * hr above the
        // head center.
        if (horns) {
            p.fillTri((int) (32 - hr + 1), (int) (headY - hr * 0.4), (int) (32 - hr - 6), (int) (headY - hr * 1.7),
                    (int) (32 - hr + 4), (int) (headY - hr * 0.9), horn);
            p.fillTri((int) (32 + hr - 1), (int) (headY - hr * 0.4), (int) (32 + hr + 6), (int) (headY - hr * 1.7),
                    (int) (32 + hr - 4), (int) (headY - hr * 0.9), horn);
        }
        // The helmet is drawn after the head so it covers the top of the head, with a darker brim
        // strip below it.
        if (type == M_ZOMBIE) {
            // helmet cap
            p.fillEllipse(32, headY - 2, hr + 1, hr * 0.6, 0xFF5F6650);
            p.fillRect((int) (32 - hr - 1), (int) (headY - 2), (int) (hr * 2 + 2), 2, 0xFF474D3C);
        }

        // --- eyes
        double ey = headY - hr * 0.1;
        // Eyes sit at ±0.42 * hr from the center, slightly above the head's midline.
        p.fillEllipse(32 - hr * 0.42, ey, 2.2, 1.8, eye);
        p.fillEllipse(32 + hr * 0.42, ey, 2.2, 1.8, eye);

        // --- mouth
        if (quad) { // under-bite with fangs
            // The quadruped mouth is a dark ellipse with seven fangs, i from -3 to 3, spaced 2.4
            // pixels apart in an upper and a lower row.
            p.fillEllipse(32, headY + hr * 0.45, hr * 0.8, hr * 0.35, 0xFF3A0A0A);
            for (int i = -3; i <= 3; i++) {
                p.fillRect((int) (32 + i * 2.4), (int) (headY + hr * 0.2), 2, 3, 0xFFF0EAD8);
                p.fillRect((int) (32 + i * 2.4), (int) (headY + hr * 0.6), 2, 3, 0xFFF0EAD8);
            }
        } else if (attack) {
            p.fillEllipse(32, headY + hr * 0.5, 3.5, 2.5, 0xFF2A0606);
        } else {
            p.fillRect((int) (32 - hr * 0.4), (int) (headY + hr * 0.5), (int) (hr * 0.8), 1, 0xFF2A0606);
        }
        return p;
    }

    private static PixMap healthKit() {
        PixMap p = new PixMap(32, 32);
        p.clear(0);
        p.fillRect(4, 8, 24, 18, 0xFFE8E8E0);
        // The outline is drawn after the fill so the border stays visible.
        p.rectOutline(4, 8, 24, 18, 0xFF9A9A92);
        p.fillRect(14, 11, 4, 12, 0xFFD01818);
        p.fillRect(9, 15, 14, 4, 0xFFD01818);
        p.fillRect(4, 6, 24, 3, 0xFFB8B8B0); // handle
        return p;
    }

    private static PixMap ammoBox() {
        PixMap p = new PixMap(32, 32);
        p.clear(0);
        p.fillRect(5, 13, 22, 13, 0xFF6A5A2A);
        p.rectOutline(5, 13, 22, 13, 0xFF483C1A);
        p.fillRect(5, 10, 22, 4, 0xFF7C6A34);
        // Four cartridges at x = 8, 12, 16 and 20 have their top 2 rows repainted red as tips.
        for (int i = 0; i < 4; i++) { // cartridge tips poking up
            p.fillRect(8 + i * 4, 6, 3, 6, 0xFFD8B040);
            p.fillRect(8 + i * 4, 6, 3, 2, 0xFFA8262A);
        }
        return p;
    }

    private static PixMap armorVest() {
        PixMap p = new PixMap(32, 32);
        p.clear(0);
        // The vest is a triangular collar, a rectangle body and a triangular hem in one green,
        // with the zipper and band drawn over them.
        p.fillTri(16, 4, 4, 12, 28, 12, 0xFF2AA84A); // collar
        p.fillRect(5, 12, 22, 10, 0xFF2AA84A);
        p.fillTri(5, 22, 27, 22, 16, 29, 0xFF2AA84A);
        p.fillRect(14, 8, 4, 16, 0xFF1A7A34); // zipper
        p.rectOutline(5, 12, 22, 10, 0xFF7CE89A); // raised emblem band
        return p;
    }

    /**
     * a colors the stock and b the metal parts, so the two gun pickups differ only in these
     * colors.
     */
    private static PixMap gunPickup(int a, int b) {
        PixMap p = new PixMap(32, 32);
        p.clear(0);
        p.fillRect(3, 14, 26, 5, b);     // barrel
        p.fillRect(6, 19, 10, 4, a);     // stock
        p.fillRect(12, 19, 4, 8, b);     // grip
        p.fillRect(20, 12, 8, 3, b);     // sight
        return p;
    }

    // ----------------------------------------------------------- weapon art

    // Fist / hand palette shared by every weapon sprite.
    private static final int SKIN = 0xFFC69A70, SKIN_L = 0xFFE0B487, SKIN_D = 0xFF9A7250;

    /**
     * The fist is a base rectangle with its top 5 rows lit, three creases at multiples of w/4 and
     * a 4-row shadow along the bottom. For w = 50, fw is 12, so the creases sit at x+10, x+22 and
     * x+34. The creases start at row 6, below the lit band.
     */
    private static void fist(PixMap p, int x, int y, int w, int h) {
        p.fillRect(x, y, w, h, SKIN);
        p.fillRect(x, y, w, 5, SKIN_L);          // top knuckles lit
        int fingers = 4, fw = w / fingers;
        for (int i = 1; i < fingers; i++)
            p.fillRect(x + i * fw - 2, y + 6, 3, h - 6, SKIN_D);
        p.fillRect(x, y + h - 4, w, 4, SKIN_D);  // shadowed palm edge
    }

    private static void flash(PixMap p, int cx, int cy, double r) {
        // Four concentric ellipses go from largest and reddest to smallest and palest, each about
        // 1.5 times wider than tall.
        p.fillEllipse(cx, cy, r * 1.55, r, 0xFFC0400A);
        p.fillEllipse(cx, cy, r * 1.25, r * 0.8, 0xFFFF7A18);
        p.fillEllipse(cx, cy, r * 0.85, r * 0.55, 0xFFFFC844);
        p.fillEllipse(cx, cy, r * 0.45, r * 0.3, 0xFFFFF6D0);
    }

    private static PixMap pistol(boolean firing) {
        PixMap p = new PixMap(150, 122);
        p.clear(0);
        int metal = 0xFF4A4E56, metalL = 0xFF6A7078, dk = 0xFF23262B;
        // slide
        p.fillRect(66, 6, 20, 22, dk);
        p.fillRect(70, 6, 12, 5, 0xFF101216);
        // frame + barrel
        p.fillRect(52, 26, 46, 32, metal);
        p.fillRect(52, 26, 46, 6, metalL);
        p.fillRect(52, 52, 46, 6, dk);
        // trigger guard + grip
        p.fillRect(46, 56, 58, 22, dk);
        p.fillRect(56, 66, 36, 10, 0xFF15171A);
        // fist cradling the grip
        fist(p, 50, 72, 50, 50);
        p.fillRect(96, 78, 16, 30, SKIN_D);      // thumb wrapped to the side
        if (firing) flash(p, 76, 4, 22);
        return p;
    }

    private static PixMap shotgun(boolean firing) {
        PixMap p = new PixMap(182, 130);
        p.clear(0);
        int barrel = 0xFF3E434B, barrelL = 0xFF5C626C, wood = 0xFF7A5228, woodD = 0xFF4E3216;
        // twin barrels
        p.fillRect(76, 0, 32, 72, barrel);
        p.fillRect(76, 0, 11, 72, barrelL);
        p.fillRect(82, 0, 20, 6, 0xFF101216);    // muzzle
        // pump forend
        p.fillRect(70, 56, 50, 40, woodD);
        p.fillRect(70, 56, 50, 8, 0xFF625C50);   // rail line
        // stock / grip
        p.fillRect(58, 62, 68, 20, woodD);
        p.fillRect(58, 66, 68, 12, wood);
        // forward fist on the forend
        fist(p, 46, 78, 54, 52);
        // trigger hand + finger behind the grip
        fist(p, 104, 90, 50, 40);
        if (firing) flash(p, 92, 0, 30);
        return p;
    }

    private static PixMap chaingun(boolean firing) {
        PixMap p = new PixMap(200, 140);
        p.clear(0);
        int metal = 0xFF5C626C, dk = 0xFF2E323A, housing = 0xFF3A3F47;
        // four rotating barrels
        for (int i = 0; i < 4; i++) {
            // Barrels sit at x = 56, 80, 104 and 128. Odd barrels start 5 pixels lower and are
            // darker, suggesting depth. Each flash is centered at bx + 9, about the middle of its
            // 19-pixel barrel.
            int bx = 56 + i * 24, off = (i % 2) * 5;
            p.fillRect(bx, off, 19, 74 - off, i % 2 == 0 ? metal : dk);
            p.fillRect(bx, off, 6, 74 - off, i % 2 == 0 ? 0xFF787E88 : 0xFF444952);
            p.fillRect(bx + 3, off, 12, 5, 0xFF101216); // bore
        }
        // receiver
        p.fillRect(44, 70, 116, 34, housing);
        p.fillRect(44, 70, 116, 8, metal);
        p.fillRect(44, 98, 116, 6, dk);
        // motor housing on the right
        p.fillRect(150, 76, 24, 22, dk);
        // gripping hands on the pistol grips
        fist(p, 56, 100, 46, 40);
        fist(p, 108, 100, 46, 40);
        if (firing)
            for (int i = 0; i < 4; i++) flash(p, 65 + i * 24, (i % 2) * 5, 16);
        return p;
    }

    private static PixMap fireballSprite() {
        PixMap p = new PixMap(24, 24);
        p.clear(0);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                // Distance is normalized by 11, so pixels beyond radius 11 from (12,12) are
                // skipped, and the thresholds make four color rings.
                double d = Math.sqrt((x - 12) * (x - 12) + (y - 12) * (y - 12)) / 11.0;
                if (d > 1) continue;
                int c;
                if (d < 0.35) c = 0xFFFFF6D0;
                else if (d < 0.6) c = 0xFFFFC844;
                else if (d < 0.82) c = 0xFFFF7A18;
                else c = 0xFFC03A08;
                p.set(x, y, c);
            }
        }
        return p;
    }

    private static PixMap puff(int stage) {
        PixMap p = new PixMap(20, 20);
        p.clear(0);
        // Stages 0, 1 and 2 give radii of 4, 7 and 10 px, and the color darkens as the puff grows.
        double r = 4 + stage * 3;
        int c = stage == 0 ? 0xFFDCDCDC : stage == 1 ? 0xFFA0A0A0 : 0xFF6A6A6A;
        p.fillEllipse(10, 10, r, r * 0.85, c);
        // A smaller highlight offset up and left uses the base color brightened by 1.15.
        p.fillEllipse(10 - r * 0.4, 10 - r * 0.3, r * 0.5, r * 0.45, mul(c, 1.15f));
        return p;
    }
}
