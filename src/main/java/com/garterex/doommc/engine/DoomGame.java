/*
 * Runs a grid-based first-person shooter: a fixed-rate update moves the player from per-action
 * flags, steps doors, mobs, projectiles, puffs and pickups, and switches among title, play, dead,
 * level-done and victory states, while a software raycaster paints a 320x200 ARGB frame buffer. On
 * the server side, serverTick converts 20 Hz calls into 35 game ticks per second and
 * captureSnapshot exports the state plus queued sound cues. A client passes each snapshot to
 * applySnapshot and then calls renderFrame, so rendering reads only fields that a snapshot
 * restores or derives. Edge-triggered actions compare the current flags with a copy taken at the
 * end of the previous tick, and every random roll comes from one xorshift generator held in the
 * instance.
 */
package com.garterex.doommc.engine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/** Self-contained first-person shooter core with JVM and MC-server entry points. */
public final class DoomGame {
    /**
     * Frame size in pixels; every drawing pass indexes fb as y * W + x, and the projections use H
     * as the screen height of a wall one cell away.
     */
    public static final int W = 320, H = 200;
    /**
     * With 35 game ticks per 20 server ticks, serverTick runs one or two ticks per call: stepAccum
     * goes 0 to 35 (one tick, 15 left), then 50 (two ticks, 10 left), averaging 1.75 ticks per
     * call.
     */
    private static final int GAME_HZ = 35; // game logic steps per second
    private static final int SERVER_HZ = 20; // MC server ticks per second

    // Actions
    public static final int K_FWD = 0, K_BACK = 1, K_TURN_L = 2, K_TURN_R = 3, K_STRAFE_L = 4, K_STRAFE_R = 5, K_FIRE = 6, K_USE = 7, K_RUN = 8;
    /**
     * Action indices double as bit positions in the setKeys mask; K_COUNT sizes the keys and held
     * arrays, so it must stay one past the highest action.
     */
    public static final int K_W1 = 9, K_W2 = 10, K_W3 = 11, K_ENTER = 12, K_COUNT = 13;

    /**
     * Game states; tick and render dispatch on these, and any value not matched in tick falls
     * through to normal play.
     */
    private static final int ST_TITLE = 0, ST_PLAY = 1, ST_DEAD = 2, ST_LEVEL_DONE = 3, ST_VICTORY = 4;

    // Weapons
    private static final int WP_PISTOL = 0, WP_SHOTGUN = 1, WP_CHAINGUN = 2;
    /**
     * Weapon tables indexed by the WP_ constants: cooldown in game ticks between shots, pellets
     * per shot, damage per pellet, maximum spread half-angle in radians, and which ammo slot is
     * spent.
     */
    private static final int[] WP_COOLDOWN = { 10, 26, 3 };
    private static final int[] WP_PELLETS = { 1, 8, 1 };
    private static final int[] WP_DAMAGE = { 14, 10, 11 };
    private static final double[] WP_SPREAD = { 0.006, 0.10, 0.035 };
    private static final int[] WP_AMMOTYPE = { 0, 1, 0 };

    /** Frame buffer, reused across frames. */
    public final int[] fb = new int[W * H];
    /**
     * Perpendicular wall distance per screen column, written by drawWalls and read by drawSprites
     * for depth testing, so walls must be drawn before sprites in every frame.
     */
    private final double[] zbuf = new double[W];

    // Input / state
    private final boolean[] keys = new boolean[K_COUNT];
    /**
     * Copy of keys taken at the end of each tick; pressed() reports an action only on the tick
     * where it is down now but was not down in this copy.
     */
    private final boolean[] held = new boolean[K_COUNT];
    /**
     * Sound cue names appended during ticks; captureSnapshot drains it into each snapshot.
     */
    public final Queue<String> sounds = new ArrayDeque<>();
    private int state = ST_TITLE;
    private boolean paused;

    private int levelIndex;
    private Level level;

    // timing
    private int stepAccum, tickCount;

    // Projectile IDs start at 1 and never reset during a server session.
    private int nextShotId = 1;

    // Pending look input buffered between two server ticks.
    private double pendingTurn;

    // Player
    private double px, py, dirX = 1, dirY = 0, planeX = 0, planeY = 0.66;
    /**
     * Health can drop below zero when damage lands; tickPlay treats zero or less as death and the
     * HUD prints it floored at 0.
     */
    private int health, armor, weapon;
    private final int[] ammo = new int[2]; // 0 bullets, 1 shells
    private final boolean[] hasWeapon = new boolean[3];
    /**
     * Countdown timers in game ticks, decremented in tick; pitch is a vertical pixel offset added
     * to the horizon row (H / 2 + pitch).
     */
    private int fireCooldown, muzzle, pitch, painFlash, pickupFlash, armorFlash;
    private double bob;
    private int kills, totalMonsters;
    private String message = "";
    private int messageTimer;

    // World objects
    private final List<Mob> mobs = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Shot> shots = new ArrayList<>();
    private final List<Puff> puffs = new ArrayList<>();
    /**
     * Door timers keyed by cell index ty * level.w + tx, with the value holding the ticks the door
     * stays open.
     */
    private final Map<Integer, Integer> openDoors = new HashMap<>();

    /**
     * Xorshift state advanced only by rnd(); the same seed and the same inputs reproduce the same
     * spread, pain and damage rolls.
     */
    private int rngState = 0x1BADB002;

    // Upper bound for each list carried in a snapshot.
    private static final int MAX_LIST = 255;

    /**
     * Loading level 0 here gives render a non-null level before any input arrives, then the title
     * screen is shown on top of it.
     */
    public DoomGame() {
        startLevel(0, true);
        state = ST_TITLE;
    }

    // Input API

    public void keyDown(int action) {
        // Out-of-range action values are ignored rather than throwing.
        if (action >= 0 && action < K_COUNT) keys[action] = true;
    }

    public void keyUp(int action) {
        if (action >= 0 && action < K_COUNT) keys[action] = false;
    }

    /**
     * Clears only the current flags; held catches up at the end of the next tick, so no stale
     * press is reported later.
     */
    public void releaseAll() {
        Arrays.fill(keys, false);
    }

    public boolean isRunning() {
        return state == ST_PLAY;
    }

    /**
     * Returns a fixed label per non-play state and the level name during play.
     */
    public String statusLine() {
        return switch (state) {
            case ST_TITLE -> "MENU";
            case ST_DEAD -> "OLDUN";
            case ST_LEVEL_DONE -> "BOLUM BITTI";
            case ST_VICTORY -> "OYUN BITTI";
            default -> level.name;
        };
    }

    /**
     * Repeating the same value returns early and leaves stepAccum alone; a real change resets the
     * accumulator so no leftover fraction forces an extra tick, and pausing clears keys so
     * movement stops on resume.
     */
    public void setPaused(boolean value) {
        if (paused == value) return;
        paused = value;
        stepAccum = 0;
        if (paused) releaseAll();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Bit k of the mask sets action k; for example mask 65 (bits 0 and 6) holds K_FWD and K_FIRE,
     * and bits at K_COUNT or above are ignored.
     */
    public void setKeys(int mask) {
        for (int k = 0; k < K_COUNT; k++) keys[k] = (mask & (1 << k)) != 0;
    }

    /**
     * Turn input is summed until the next play tick and clamped to plus or minus 1.2 radians in
     * total, so 0.8 followed by 0.6 yields 1.2; NaN and infinite values are dropped so they cannot
     * poison the view vectors.
     */
    public void addTurn(double radians) {
        if (Double.isNaN(radians) || Double.isInfinite(radians)) return;
        pendingTurn += radians;
        pendingTurn = Math.max(-1.2, Math.min(1.2, pendingTurn));
    }

    // Server-authoritative API

    /** Called once per server tick; runs as many game ticks as needed to keep the game rate. */
    public void serverTick() {
        // While paused nothing accumulates, so unpausing does not replay missed ticks.
        if (paused) return;
        stepAccum += GAME_HZ;
        while (stepAccum >= SERVER_HZ) {
            stepAccum -= SERVER_HZ;
            tick();
        }
    }

    /** Advances exactly one game tick. */
    public void tickOnce() {
        // Runs a single tick with no pause check and no rate accumulator.
        tick();
    }

    /** Generate the local display image from the current snapshot state. */
    public void renderFrame() {
        // Art data is ensured before drawing; the pause overlay is then drawn over the finished
        // frame.
        Art.init();
        render();
        if (paused) drawPausedOverlay();
    }

    private void drawPausedOverlay() {
        // Darkens the whole frame so the pause text stands out.
        dim(0.55f, 0, H);
        Fonts.drawCentered(fb, W, H, Lang.get("ov.paused"), 78, 0xFFFFD040, 3);
        Fonts.drawCentered(fb, W, H, Lang.get("ov.paused2"), 108, 0xFFBBBBBB, 1);
    }

    // Update

    private void tick() {
        // Each non-play state waits for a fresh ENTER or FIRE press; bookkeeping after the switch
        // runs in every state.
        tickCount++;
        switch (state) {
            case ST_TITLE -> {
                // Starting from the title always gives a fresh loadout on level 0.
                if (pressed(K_ENTER) || pressed(K_FIRE)) {
                    startLevel(0, true);
                    state = ST_PLAY;
                    say("msg.start");
                }
            }
            case ST_DEAD -> {
                // While dead the pitch drops 2 per tick down to -46, moving the horizon from row
                // 100 up to row 54.
                pitch = Math.max(pitch - 2, -46);
                if (pressed(K_ENTER) || pressed(K_FIRE)) {
                    // Retrying restarts the same level with the loadout reset.
                    startLevel(levelIndex, true);
                    state = ST_PLAY;
                }
            }
            case ST_LEVEL_DONE -> {
                if (pressed(K_ENTER) || pressed(K_FIRE)) {
                    // Finishing the last level ends the game; otherwise the next level keeps the
                    // current loadout.
                    if (levelIndex + 1 >= Level.COUNT) {
                        state = ST_VICTORY;
                    } else {
                        startLevel(levelIndex + 1, false);
                        state = ST_PLAY;
                    }
                }
            }
            case ST_VICTORY -> {
                if (pressed(K_ENTER) || pressed(K_FIRE)) {
                    startLevel(0, true);
                    state = ST_PLAY;
                }
            }
            default -> tickPlay();
        }

        // Copying after the state logic makes each press count once: a key held across ticks is
        // pressed() only on the first of them.
        System.arraycopy(keys, 0, held, 0, K_COUNT);
        if (messageTimer > 0) messageTimer--;
        if (painFlash > 0) painFlash--;
        if (pickupFlash > 0) pickupFlash--;
        if (armorFlash > 0) armorFlash--;
        if (muzzle > 0) muzzle--;
    }

    private void tickPlay() {
        // Move speed in cells per tick; walking covers about 0.068 * 35 = 2.4 cells per second and
        // running about 4.0.
        double speed = keys[K_RUN] ? 0.115 : 0.068;
        double turn = keys[K_RUN] ? 0.075 : 0.048;
        boolean moving = false;
        if (keys[K_TURN_L]) rotate(-turn);
        if (keys[K_TURN_R]) rotate(turn);
        // Buffered look input is applied once and cleared so it is not repeated next tick.
        if (pendingTurn != 0) {
            rotate(pendingTurn);
            pendingTurn = 0;
        }

        // Sums forward and strafe directions and normalises them, so forward plus strafe moves no
        // faster than forward alone, and forward plus back cancels to zero length and skips the
        // move.
        double mx = 0, my = 0;
        if (keys[K_FWD])    { mx += dirX;     my += dirY;     moving = true; }
        if (keys[K_BACK])   { mx -= dirX;     my -= dirY;     moving = true; }
        if (keys[K_STRAFE_L]) { mx += -planeX; my += -planeY; moving = true; }
        if (keys[K_STRAFE_R]) { mx +=  planeX; my +=  planeY; moving = true; }
        double len = Math.sqrt(mx * mx + my * my);
        if (len > 1e-4) {
            mx = mx / len * speed;
            my = my / len * speed;
            tryMove(mx, my);
        }
        // Bob phase advances while moving and decays by 15 percent per tick when still; the
        // resulting pitch swings between -1 and 1 pixel.
        bob = moving ? bob + (keys[K_RUN] ? 0.42 : 0.28) : bob * 0.85;
        pitch = (int) (Math.sin(bob) * 1.6);

        // Weapon keys only act on a fresh press and only for owned weapons.
        if (pressed(K_W1) && hasWeapon[WP_PISTOL]) selectWeapon(WP_PISTOL);
        if (pressed(K_W2) && hasWeapon[WP_SHOTGUN]) selectWeapon(WP_SHOTGUN);
        if (pressed(K_W3) && hasWeapon[WP_CHAINGUN]) selectWeapon(WP_CHAINGUN);

        // The cooldown is decremented before the fire check, so a cooldown of N allows the next
        // shot N ticks later; the chaingun at 3 fires every third tick while FIRE is held.
        if (fireCooldown > 0) fireCooldown--;
        if (keys[K_FIRE] && fireCooldown == 0) fire();
        if (pressed(K_USE)) use();

        // Doors update before mobs, so tickDoors reads mob positions from the end of the previous
        // tick.
        tickDoors();
        tickMobs();
        tickShots();
        tickPuffs();
        tickPickups();

        // Level exit?
        int tx = (int) px, ty = (int) py;
        if (level.isExit(tx, ty)) {
            state = ST_LEVEL_DONE;
            sounds.add("exit");
        }
        if (health <= 0) {
            state = ST_DEAD;
            sounds.add("player_death");
            say("msg.died");
        }
    }

    /**
     * Rotates the view direction and the camera plane by the same angle, which keeps them
     * perpendicular and their lengths unchanged.
     */
    private void rotate(double a) {
        double od = dirX;
        dirX = dirX * Math.cos(a) - dirY * Math.sin(a);
        dirY = od * Math.sin(a) + dirY * Math.cos(a);
        double op = planeX;
        planeX = planeX * Math.cos(a) - planeY * Math.sin(a);
        planeY = op * Math.sin(a) + planeY * Math.cos(a);
    }

    /**
     * Moves each axis separately so the player slides along walls; the probe point is pushed 0.22
     * ahead in the move direction, and the y probe uses the already updated x.
     */
    private void tryMove(double dx, double dy) {
        double r = 0.22;
        if (!blockedForBody(px + dx + Math.signum(dx) * r, py)) px += dx;
        if (!blockedForBody(px, py + dy + Math.signum(dy) * r)) py += dy;
    }

    /**
     * Tests a single point: it is blocked inside a solid cell or within a living mob's radius plus
     * 0.20.
     */
    private boolean blockedForBody(double x, double y) {
        if (level.solid((int) x, (int) y)) return true;
        for (Mob m : mobs) {
            if (m.dead) continue;
            double d = Math.hypot(m.x - x, m.y - y);
            if (d < m.radius + 0.20) return true;
        }
        return false;
    }

    /**
     * Reselecting the current weapon does nothing; a real switch imposes an 8-tick delay before
     * firing.
     */
    private void selectWeapon(int w) {
        if (weapon == w) return;
        weapon = w;
        fireCooldown = 8;
        say("wp." + w);
        sounds.add("switch");
    }

    /**
     * With the current ammo empty, the first owned weapon in index order that has ammo is selected
     * instead and no shot fires this tick; if none has ammo, a dry fire sets a 12-tick delay.
     */
    private void fire() {
        int at = WP_AMMOTYPE[weapon];
        if (ammo[at] <= 0) {
            // auto-switch to something that has ammo
            for (int i = 0; i < 3; i++) {
                if (hasWeapon[i] && ammo[WP_AMMOTYPE[i]] > 0) {
                    selectWeapon(i);
                    return;
                }
            }
            say("msg.noammo");
            fireCooldown = 12;
            sounds.add("dryfire");
            return;
        }
        ammo[at]--;
        fireCooldown = WP_COOLDOWN[weapon];
        muzzle = 4;
        sounds.add(switch (weapon) {
            case WP_SHOTGUN -> "shotgun";
            case WP_CHAINGUN -> "chaingun";
            default -> "pistol";
        });

        // Each pellet gets an independent angle uniform in [-spread, spread); the shotgun fires 8
        // pellets within 0.10 rad, up to 80 damage if all connect.
        for (int p = 0; p < WP_PELLETS[weapon]; p++) {
            double spread = (rnd() - 0.5) * WP_SPREAD[weapon] * 2;
            // rotate dir by spread
            double rx = dirX * Math.cos(spread) - dirY * Math.sin(spread);
            double ry = dirX * Math.sin(spread) + dirY * Math.cos(spread);
            hitscan(rx, ry, WP_DAMAGE[weapon]);
        }
    }

    /** Ray-march a hitscan shot through the world against solids and mobs. */
    private void hitscan(double rx, double ry, int damage) {
        double x = px, y = py;
        for (int step = 0; step < 900; step++) {
            x += rx * 0.022;
            y += ry * 0.022;
            if (level.solid((int) x, (int) y)) {
                // The wall puff is pulled back 0.05 along the ray so it sits in front of the wall
                // surface.
                puffs.add(new Puff(x - rx * 0.05, y - ry * 0.05, 0, false));
                return;
            }
            for (Mob m : mobs) {
                if (m.dead) continue;
                if (Math.hypot(m.x - x, m.y - y) < m.radius) {
                    hurtMob(m, damage);
                    puffs.add(new Puff(x, y, 0, true));
                    return;
                }
            }
        }
    }

    /**
     * Any hit wakes the mob; a surviving mob enters pain with 35 percent chance, which in tickMobs
     * freezes it for 9 ticks.
     */
    private void hurtMob(Mob m, int damage) {
        m.health -= damage;
        m.awake = true;
        if (m.health <= 0) {
            m.dead = true;
            m.frame = Art.FR_DEAD;
            kills++;
            sounds.add("mob_death");
        } else if (rnd() < 0.35) {
            m.painTimer = 9;
            sounds.add("mob_pain");
        }
    }

    /**
     * Probes 90 steps of 0.02 cells, about 1.8 cells ahead; the door test comes before the solid
     * test so a closed door is still found.
     */
    private void use() {
        // Find a door within ~1.8 blocks ahead.
        double x = px, y = py;
        for (int i = 0; i < 90; i++) {
            x += dirX * 0.02;
            y += dirY * 0.02;
            int tx = (int) x, ty = (int) y;
            if (level.isDoor(tx, ty)) {
                // The door is held open for 140 ticks, 4 seconds at 35 ticks per second.
                openDoors.put(ty * level.w + tx, 140);
                sounds.add("door");
                return;
            }
            if (level.solid(tx, ty)) break;
        }
        say("msg.nodoor");
    }

    /**
     * Counts door timers down and forms the set of doors that should be open this tick, which is
     * handed to the level for its own door update.
     */
    private void tickDoors() {
        Set<Integer> active = new HashSet<>();
        Iterator<Map.Entry<Integer, Integer>> it = openDoors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> e = it.next();
            int t = e.getValue() - 1;
            int idx = e.getKey();
            int doorX = idx % level.w, doorY = idx / level.w;
            // keep open while the player is close to the door
            if (Math.hypot(px - (doorX + 0.5), py - (doorY + 0.5)) < 1.4) t = Math.max(t, 40);
            if (t <= 0) {
                it.remove();
                continue;
            }
            e.setValue(t);
            active.add(idx);
        }
        // Mobs keep nearby doors open so enemies can pass through the doorway.
        for (Mob m : mobs) {
            if (m.dead || !m.awake) continue;
            int mx = (int) m.x, my = (int) m.y;
            for (int oy = -1; oy <= 1; oy++) {
                for (int ox = -1; ox <= 1; ox++) {
                    if (level.isDoor(mx + ox, my + oy)) {
                        int idx = (my + oy) * level.w + (mx + ox);
                        openDoors.put(idx, 60);
                        active.add(idx);
                    }
                }
            }
        }
        level.tickDoors(active);
    }

    /**
     * A mob in pain shows its pain frame and skips all else that tick, including the attack
     * cooldown countdown.
     */
    private void tickMobs() {
        for (Mob m : mobs) {
            if (m.dead) continue;
            if (m.painTimer > 0) {
                m.painTimer--;
                m.frame = Art.FR_PAIN;
                continue;
            }
            if (m.attackCd > 0) m.attackCd--;
            double dist = Math.hypot(px - m.x, py - m.y);
            // Sight needs distance under 16 and a clear line; waking needs sight within 13, and
            // once awake a mob stays awake.
            boolean sees = dist < 16 && lineOfSight(m.x, m.y, px, py);
            if (sees && dist < 13) m.awake = true;
            if (!m.awake) {
                m.frame = Art.FR_WALK_A;
                continue;
            }
            MobStats s = STATS[m.type];
            // An attack resets the cooldown, shows the attack frame for 8 ticks and skips movement
            // on the attacking tick.
            if (sees && dist <= s.attackRange && m.attackCd == 0) {
                m.attackCd = s.attackCooldown;
                m.frame = Art.FR_ATTACK;
                m.attackAnim = 8;
                doMobAttack(m, s, dist);
                continue;
            }
            if (m.attackAnim > 0) {
                m.attackAnim--;
                m.frame = Art.FR_ATTACK;
            } else {
                // The walk frame flips every 8 ticks, and the per-mob seed offsets the cycle so
                // mobs do not step in unison.
                m.frame = (((tickCount + m.seed) / 8) % 2 == 0) ? Art.FR_WALK_A : Art.FR_WALK_B;
            }
            // movement toward player (semi-random wobble for variety)
            if (dist > s.keepDistance) {
                double nx = (px - m.x) / dist, ny = (py - m.y) / dist;
                // turn the heading by a slowly varying angle
                double wob = Math.sin((tickCount + m.seed * 13) * 0.07) * 0.35;
                double wx = nx * Math.cos(wob) - ny * Math.sin(wob);
                double wy = nx * Math.sin(wob) + ny * Math.cos(wob);
                moveMob(m, wx * s.speed, wy * s.speed);
            }
        }
    }

    /**
     * Picks the attack by the mob's flags: melee adds 0 to 5 damage, a projectile spawns 0.4 cells
     * toward the player moving 0.11 cells per tick, and hitscan hits with chance 0.72 - 0.02 *
     * dist, so 0.52 at 10 cells.
     */
    private void doMobAttack(Mob m, MobStats s, double dist) {
        double nx = (px - m.x) / dist, ny = (py - m.y) / dist;
        if (s.melee) {
            hurtPlayer(s.damage + (int) (rnd() * 6));
            sounds.add("mob_melee");
        } else if (s.projectile) {
            Shot sh = new Shot();
            sh.id = nextShotId++;
            sh.x = m.x + nx * 0.4;
            sh.y = m.y + ny * 0.4;
            sh.dx = nx * 0.11;
            sh.dy = ny * 0.11;
            sh.damage = s.damage;
            sh.scale = (m.type == Art.M_BARON) ? 0.38 : 0.26;
            shots.add(sh);
            sounds.add("fireball");
        } else { // hitscan
            if (rnd() < 0.72 - dist * 0.02) hurtPlayer(s.damage + (int) (rnd() * 5));
            sounds.add("mob_shoot");
        }
    }

    /**
     * Moves each axis separately so mobs slide along walls and each other.
     */
    private void moveMob(Mob m, double dx, double dy) {
        if (!mobBlocked(m, m.x + dx, m.y)) m.x += dx;
        if (!mobBlocked(m, m.x, m.y + dy)) m.y += dy;
    }

    /**
     * Probes four points at plus or minus the radius on each axis against solid cells, then
     * refuses overlaps with other living mobs closer than 85 percent of their combined radii.
     */
    private boolean mobBlocked(Mob self, double x, double y) {
        if (level.solid((int) (x - self.radius), (int) y)) return true;
        if (level.solid((int) (x + self.radius), (int) y)) return true;
        if (level.solid((int) x, (int) (y - self.radius))) return true;
        if (level.solid((int) x, (int) (y + self.radius))) return true;
        for (Mob o : mobs) {
            if (o == self || o.dead) continue;
            if (Math.hypot(o.x - x, o.y - y) < (o.radius + self.radius) * 0.85) return true;
        }
        return false;
    }

    /**
     * Samples the segment at most 0.08 cells apart; the first sample is one step past the start,
     * so the start cell itself is never tested, while the end point is.
     */
    private boolean lineOfSight(double x0, double y0, double x1, double y1) {
        double dx = x1 - x0, dy = y1 - y0;
        double d = Math.hypot(dx, dy);
        int steps = (int) (d / 0.08) + 1;
        dx /= steps;
        dy /= steps;
        double x = x0, y = y0;
        for (int i = 0; i < steps; i++) {
            x += dx;
            y += dy;
            if (level.solid((int) x, (int) y)) return false;
        }
        return true;
    }

    /**
     * Each shot moves in three substeps of a third of its velocity so it cannot skip a thin wall
     * or the player; a wall hit leaves a puff, a hit on the player adds 0 to 7 damage, and a shot
     * expires after 260 ticks.
     */
    private void tickShots() {
        shots.removeIf(s -> {
            for (int i = 0; i < 3; i++) { // sub-steps for fast projectiles
                s.x += s.dx / 3;
                s.y += s.dy / 3;
                if (level.solid((int) s.x, (int) s.y)) {
                    puffs.add(new Puff(s.x, s.y, 0, false));
                    return true;
                }
                if (Math.hypot(px - s.x, py - s.y) < 0.4) {
                    hurtPlayer(s.damage + (int) (rnd() * 8));
                    return true;
                }
            }
            return ++s.life > 260;
        });
    }

    private void tickPuffs() {
        // Puffs count life up and are removed on the tick life passes 12; drawSprites uses life /
        // 4 for the animation stage.
        puffs.removeIf(p -> ++p.life > 12);
    }

    /**
     * Collects any untaken item within 0.55 cells; each matched case marks the item taken and
     * queues a pickup sound.
     */
    private void tickPickups() {
        for (Item it : items) {
            if (it.taken) continue;
            if (Math.hypot(px - it.x, py - it.y) > 0.55) continue;
            switch (it.type) {
                case Art.I_HEALTH -> {
                    // Here continue targets the enclosing for loop, so at full health the item
                    // stays on the floor; armor does the same at 100, while ammo is always taken
                    // even when capped.
                    if (health >= 100) continue;
                    health = Math.min(100, health + 25);
                    say("msg.health");
                    pickupFlash = 8;
                }
                case Art.I_AMMO -> {
                    ammo[0] = Math.min(300, ammo[0] + 25);
                    ammo[1] = Math.min(80, ammo[1] + 6);
                    say("msg.ammo");
                    pickupFlash = 8;
                }
                case Art.I_ARMOR -> {
                    if (armor >= 100) continue;
                    armor = 100;
                    say("msg.armor");
                    armorFlash = 10;
                }
                case Art.I_SHOTGUN -> {
                    // Weapon pickups also grant ammo and switch to the new weapon straight away.
                    hasWeapon[WP_SHOTGUN] = true;
                    ammo[1] = Math.min(80, ammo[1] + 12);
                    selectWeapon(WP_SHOTGUN);
                    say("msg.shotgun");
                    pickupFlash = 12;
                }
                case Art.I_CHAINGUN -> {
                    hasWeapon[WP_CHAINGUN] = true;
                    ammo[0] = Math.min(300, ammo[0] + 60);
                    selectWeapon(WP_CHAINGUN);
                    say("msg.chaingun");
                    pickupFlash = 12;
                }
            }
            it.taken = true;
            sounds.add("pickup");
        }
    }

    /**
     * Armor absorbs half the damage, rounded down, limited by the armor left: 22 damage with 100
     * armor costs 11 armor and 11 health, and with 5 armor it costs 5 armor and 17 health.
     */
    private void hurtPlayer(int amount) {
        if (armor > 0) {
            int absorbed = Math.min(armor, amount / 2);
            armor -= absorbed;
            amount -= absorbed;
        }
        health -= amount;
        painFlash = 9;
        sounds.add("hurt");
    }

    /**
     * The message is later passed to Lang.get by the HUD and shown for 90 ticks.
     */
    private void say(String s) {
        message = s;
        messageTimer = 90;
    }

    /**
     * True only on the first tick an action is down, given held holds the previous tick's flags.
     */
    private boolean pressed(int a) {
        return keys[a] && !held[a];
    }

    /**
     * A 32-bit xorshift with shifts 13, 17 and 5; the top 24 bits divided by 2^24 give a value in
     * [0, 1).
     */
    private double rnd() {
        rngState ^= rngState << 13;
        rngState ^= rngState >>> 17;
        rngState ^= rngState << 5;
        return ((rngState >>> 8) & 0xFFFFFF) / 16777216.0;
    }

    // State synchronization

    /** Server-side snapshot capture. Sounds are drained as a bounded batch. */
    public DoomSnapshot captureSnapshot() {
        DoomSnapshot s = new DoomSnapshot();
        s.state = state;
        s.paused = paused;
        s.levelIndex = levelIndex;
        s.tickCount = tickCount;
        s.px = (float) px;
        s.py = (float) py;
        s.dirX = (float) dirX;
        s.dirY = (float) dirY;
        s.pitch = pitch;
        s.bob = (float) bob;
        s.health = health;
        s.armor = armor;
        s.bullets = ammo[0];
        s.shells = ammo[1];
        // Weapon ownership packs into bits 0 to 2, one per weapon index.
        s.weaponMask = (hasWeapon[0] ? 1 : 0) | (hasWeapon[1] ? 2 : 0) | (hasWeapon[2] ? 4 : 0);
        s.weapon = weapon;
        s.muzzle = muzzle;
        s.fireCooldown = Math.min(255, fireCooldown);
        s.painFlash = painFlash;
        s.pickupFlash = pickupFlash;
        s.armorFlash = armorFlash;
        s.kills = kills;
        s.totalMonsters = totalMonsters;
        s.message = message;
        s.messageTimer = messageTimer;

        // Sends every door cell of the level as cell index plus open fraction, capped at MAX_LIST,
        // so the client can also reset closed doors.
        int doors = 0;
        for (boolean d : level.door) if (d) doors++;
        doors = Math.min(doors, MAX_LIST);
        s.doorIndex = new int[doors];
        s.doorOpen = new float[doors];
        int di = 0;
        for (int i = 0; i < level.door.length && di < doors; i++) {
            if (level.door[i]) {
                s.doorIndex[di] = i;
                s.doorOpen[di] = level.doorOpen[i];
                di++;
            }
        }

        // Dead mobs are included, so corpses render on the client and their frame carries the dead
        // state.
        int mobCount = Math.min(mobs.size(), MAX_LIST);
        s.mobType = new byte[mobCount];
        s.mobX = new float[mobCount];
        s.mobY = new float[mobCount];
        s.mobFrame = new byte[mobCount];
        for (int i = 0; i < mobCount; i++) {
            Mob m = mobs.get(i);
            s.mobType[i] = (byte) m.type;
            s.mobX[i] = (float) m.x;
            s.mobY[i] = (float) m.y;
            s.mobFrame[i] = (byte) m.frame;
        }

        // Taken items are filtered out, so the client's item list holds only visible items.
        List<Item> visibleItems = new ArrayList<>();
        for (Item it : items) if (!it.taken) visibleItems.add(it);
        int itemCount = Math.min(visibleItems.size(), MAX_LIST);
        s.itemType = new byte[itemCount];
        s.itemX = new float[itemCount];
        s.itemY = new float[itemCount];
        for (int i = 0; i < itemCount; i++) {
            Item it = visibleItems.get(i);
            s.itemType[i] = (byte) it.type;
            s.itemX[i] = (float) it.x;
            s.itemY[i] = (float) it.y;
        }

        int shotCount = Math.min(shots.size(), MAX_LIST);
        s.shotId = new int[shotCount];
        s.shotX = new float[shotCount];
        s.shotY = new float[shotCount];
        s.shotScale = new float[shotCount];
        for (int i = 0; i < shotCount; i++) {
            Shot sh = shots.get(i);
            s.shotId[i] = sh.id;
            s.shotX[i] = (float) sh.x;
            s.shotY[i] = (float) sh.y;
            s.shotScale[i] = (float) sh.scale;
        }

        int puffCount = Math.min(puffs.size(), MAX_LIST);
        s.puffX = new float[puffCount];
        s.puffY = new float[puffCount];
        s.puffLife = new byte[puffCount];
        s.puffBlood = new boolean[puffCount];
        for (int i = 0; i < puffCount; i++) {
            Puff p = puffs.get(i);
            s.puffX[i] = (float) p.x;
            s.puffY[i] = (float) p.y;
            s.puffLife[i] = (byte) p.life;
            s.puffBlood[i] = p.blood;
        }

        // At most eight cues go out per snapshot and the queue is then cleared, so any surplus is
        // dropped rather than sent later.
        List<String> cues = new ArrayList<>();
        String cue;
        while ((cue = sounds.poll()) != null && cues.size() < 8) cues.add(cue);
        sounds.clear();
        s.sounds = cues.toArray(new String[0]);
        return s;
    }

    /** Client-side snapshot application; rendering then works from the applied state. */
    public void applySnapshot(DoomSnapshot s) {
        if (level == null || levelIndex != s.levelIndex) {
            levelIndex = Math.max(0, Math.min(Level.COUNT - 1, s.levelIndex));
            level = new Level(levelIndex);
        }
        state = s.state;
        paused = s.paused;
        tickCount = s.tickCount;
        px = s.px;
        py = s.py;
        dirX = s.dirX;
        dirY = s.dirY;
        // Rebuilds the camera plane perpendicular to the direction at 0.66 times its length,
        // matching the start view of direction (1, 0) and plane (0, 0.66).
        planeX = -dirY * 0.66;
        planeY = dirX * 0.66;
        pitch = s.pitch;
        bob = s.bob;
        health = s.health;
        armor = s.armor;
        ammo[0] = s.bullets;
        ammo[1] = s.shells;
        hasWeapon[0] = (s.weaponMask & 1) != 0;
        hasWeapon[1] = (s.weaponMask & 2) != 0;
        hasWeapon[2] = (s.weaponMask & 4) != 0;
        weapon = Math.max(0, Math.min(2, s.weapon));
        muzzle = s.muzzle;
        fireCooldown = s.fireCooldown;
        painFlash = s.painFlash;
        pickupFlash = s.pickupFlash;
        armorFlash = s.armorFlash;
        kills = s.kills;
        totalMonsters = s.totalMonsters;
        message = s.message == null ? "" : s.message;
        messageTimer = s.messageTimer;

        // All doors are reset to closed first, then listed openings are applied; indices outside
        // the level are skipped.
        Arrays.fill(level.doorOpen, 0f);
        for (int i = 0; i < s.doorIndex.length; i++) {
            int idx = s.doorIndex[i];
            if (idx >= 0 && idx < level.doorOpen.length) level.doorOpen[idx] = s.doorOpen[i];
        }

        mobs.clear();
        for (int i = 0; i < s.mobType.length; i++) {
            Mob m = new Mob();
            // Type and frame bytes are clamped to the art and stats tables; bytes are signed, so
            // values from 128 up arrive negative and become 0.
            m.type = clamp(s.mobType[i], STATS.length);
            m.frame = clamp(s.mobFrame[i], Art.FR_COUNT);
            m.x = s.mobX[i];
            m.y = s.mobY[i];
            // The client has no dead flag of its own and infers it from the dead frame, which the
            // sprite pass uses to darken corpses.
            m.dead = m.frame == Art.FR_DEAD;
            m.radius = STATS[m.type].radius;
            mobs.add(m);
        }

        items.clear();
        for (int i = 0; i < s.itemType.length; i++) {
            Item it = new Item();
            it.type = clamp(s.itemType[i], Art.I_COUNT);
            it.x = s.itemX[i];
            it.y = s.itemY[i];
            items.add(it);
        }

        shots.clear();
        for (int i = 0; i < s.shotId.length; i++) {
            Shot sh = new Shot();
            sh.id = s.shotId[i];
            sh.x = s.shotX[i];
            sh.y = s.shotY[i];
            sh.scale = s.shotScale[i];
            shots.add(sh);
        }

        puffs.clear();
        for (int i = 0; i < s.puffX.length; i++) {
            Puff p = new Puff(s.puffX[i], s.puffY[i], 0, s.puffBlood[i]);
            // A negative life byte is floored at 0 so the puff animation stage stays in range.
            p.life = Math.max(0, s.puffLife[i]);
            puffs.add(p);
        }

    }

    /**
     * Forces value into [0, exclusiveMax): clamp(7, 4) gives 3 and clamp(-2, 4) gives 0.
     */
    private static int clamp(int value, int exclusiveMax) {
        if (value < 0) return 0;
        return value >= exclusiveMax ? exclusiveMax - 1 : value;
    }

    /**
     * Puts the player at the level spawn facing +x, clears every world list and door timer, and
     * resets kills; a full reset restores the starting loadout, otherwise health is raised to at
     * least 45 and bullets to at least 30.
     */
    private void startLevel(int index, boolean resetLoadout) {
        levelIndex = index;
        level = new Level(index);
        px = level.spawnX;
        py = level.spawnY;
        dirX = 1;
        dirY = 0;
        planeX = 0;
        planeY = 0.66;
        pitch = 0;
        bob = 0;
        fireCooldown = 0;
        armorFlash = 0;
        pickupFlash = 0;
        painFlash = 0;
        mobs.clear();
        items.clear();
        shots.clear();
        puffs.clear();
        openDoors.clear();
        kills = 0;

        if (resetLoadout) {
            health = 100;
            armor = 0;
            ammo[0] = 50;
            ammo[1] = 0;
            hasWeapon[WP_PISTOL] = true;
            hasWeapon[WP_SHOTGUN] = false;
            hasWeapon[WP_CHAINGUN] = false;
            weapon = WP_PISTOL;
        } else {
            health = Math.max(health, 45);
            ammo[0] = Math.max(ammo[0], 30);
        }

        // Each spawned mob gets a distinct seed from 1 upward, which offsets its walk animation
        // and wobble.
        int seed = 1;
        for (int[] sp : level.monsterSpawns) {
            Mob m = new Mob();
            m.type = sp[0];
            m.x = sp[1] + 0.5;
            m.y = sp[2] + 0.5;
            m.health = STATS[m.type].health;
            m.radius = STATS[m.type].radius;
            m.seed = seed++;
            mobs.add(m);
        }
        totalMonsters = mobs.size();
        for (int[] sp : level.itemSpawns) {
            Item it = new Item();
            it.type = sp[0];
            it.x = sp[1] + 0.5;
            it.y = sp[2] + 0.5;
            items.add(it);
        }

        // Make the initial look direction open whenever a nearby space exists.
        for (int i = 0; i < 4; i++) {
            if (!level.solid((int) (px + dirX * 1.5), (int) (py + dirY * 1.5))) break;
            rotate(Math.PI / 2);
        }
        say(level.name);
    }

    // Rendering

    private void render() {
        // Draws in a fixed order: floor and ceiling, walls (filling zbuf), sprites depth-tested
        // against zbuf, the weapon, colour flashes, the HUD, then any state text.
        if (state == ST_TITLE) {
            drawTitle();
            return;
        }
        drawFloorAndCeiling();
        drawWalls();
        drawSprites();
        if (state == ST_PLAY || state == ST_LEVEL_DONE) drawWeapon();
        drawOverlayTint();
        drawHud();

        switch (state) {
            case ST_DEAD -> {
                Fonts.drawCentered(fb, W, H, Lang.get("ov.dead"), 66, 0xFFFF3020, 4);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.retry"), 104, 0xFFDDDDDD, 1);
            }
            case ST_LEVEL_DONE -> {
                // Only rows 40 to 119 are dimmed, behind the level summary text.
                dim(0.45f, 40, 120);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.leveldone"), 52, 0xFFFFD040, 3);
                Fonts.drawCentered(fb, W, H, level.name, 82, 0xFFCCCCCC, 1);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.killed") + ": " + kills + " / " + totalMonsters, 96, 0xFFCCCCCC, 1);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.continue"), 112, 0xFF80FF80, 1);
            }
            case ST_VICTORY -> {
                dim(0.35f, 0, H);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.win1"), 60, 0xFFFFD040, 3);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.win2"), 92, 0xFFFFFFFF, 2);
                Fonts.drawCentered(fb, W, H, Lang.get("ov.win3"), 118, 0xFF80FF80, 1);
            }
            default -> {}
        }
    }

    /** Floor and ceiling casting across the whole frame. */
    private void drawFloorAndCeiling() {
        // For each row the floor or ceiling distance is (H / 2) / |y - horizon|, so with horizon
        // 100 row 150 lies 2 cells away; the horizon row itself is treated as 1 row away to avoid
        // dividing by zero.
        int[] floorTex = Art.flats[level.floorTex];
        int[] ceilTex = Art.flats[level.ceilTex];
        int horizon = H / 2 + pitch;
        for (int y = 0; y < H; y++) {
            int p = y - horizon;
            boolean isFloor = p > 0;
            int q = isFloor ? p : -p;
            if (q == 0) q = 1;
            double rowDistance = (double) (H / 2) / q;
            // ray directions at the left and right edge of the screen
            double rayDirX0 = dirX - planeX, rayDirY0 = dirY - planeY;
            double rayDirX1 = dirX + planeX, rayDirY1 = dirY + planeY;
            // Steps the world position linearly across the row between the leftmost and rightmost
            // ray, and masking with 63 wraps it into the 64x64 flat texture.
            double stepX = rowDistance * (rayDirX1 - rayDirX0) / W;
            double stepY = rowDistance * (rayDirY1 - rayDirY0) / W;
            double fx = px + rowDistance * rayDirX0;
            double fy = py + rowDistance * rayDirY0;
            // Ceiling rows are shaded to 72 percent of the floor brightness at the same distance.
            float shade = shadeFor(rowDistance) * (isFloor ? 1.0f : 0.72f);
            int[] tex = isFloor ? floorTex : ceilTex;
            int base = y * W;
            for (int x = 0; x < W; x++) {
                int tx = (int) (64 * (fx - Math.floor(fx))) & 63;
                int ty = (int) (64 * (fy - Math.floor(fy))) & 63;
                fx += stepX;
                fy += stepY;
                fb[base + x] = Art.mul(tex[(ty << 6) + tx], shade);
            }
        }
    }

    /** DDA wall casting with perpendicular distance correction. */
    private void drawWalls() {
        int horizon = H / 2 + pitch;
        for (int x = 0; x < W; x++) {
            double cameraX = 2.0 * x / W - 1;
            double rayX = dirX + planeX * cameraX, rayY = dirY + planeY * cameraX;
            int mapX = (int) px, mapY = (int) py;
            double deltaX = rayX == 0 ? 1e30 : Math.abs(1 / rayX);
            double deltaY = rayY == 0 ? 1e30 : Math.abs(1 / rayY);
            int stepX, stepY;
            double sideX, sideY;
            if (rayX < 0) {
                stepX = -1;
                sideX = (px - mapX) * deltaX;
            } else {
                stepX = 1;
                sideX = (mapX + 1.0 - px) * deltaX;
            }
            if (rayY < 0) {
                stepY = -1;
                sideY = (py - mapY) * deltaY;
            } else {
                stepY = 1;
                sideY = (mapY + 1.0 - py) * deltaY;
            }
            int side = 0;
            boolean hit = false;
            int guard = 0;
            while (!hit && guard++ < 256) {
                if (sideX < sideY) {
                    sideX += deltaX;
                    mapX += stepX;
                    side = 0;
                } else {
                    sideY += deltaY;
                    mapY += stepY;
                    side = 1;
                }
                if (level.blocksSight(mapX, mapY)) hit = true;
            }
            // The perpendicular distance avoids fisheye distortion; a floor of 0.02 keeps H / perp
            // finite, and perp 2 gives a 100-pixel-tall wall.
            double perp = (side == 0) ? (sideX - deltaX) : (sideY - deltaY);
            if (perp < 0.02) perp = 0.02;
            zbuf[x] = perp;

            int lineHeight = (int) (H / perp);
            int drawStart = -lineHeight / 2 + horizon;
            int drawEnd = lineHeight / 2 + horizon;
            // A negative texture id from the level falls back to the stone wall texture.
            int texId = level.wallAt(mapX, mapY);
            if (texId < 0) texId = Art.W_STONE;
            int[] tex = Art.walls[texId];
            // column texture coordinate
            double wallX = (side == 0) ? (py + perp * rayY) : (px + perp * rayX);
            wallX -= Math.floor(wallX);
            int texX = (int) (wallX * 64);
            // Mirrors the texture column on faces seen from the other side so textures are not
            // drawn backwards.
            if (side == 0 && rayX > 0) texX = 64 - texX - 1;
            if (side == 1 && rayY < 0) texX = 64 - texX - 1;
            texX = Math.max(0, Math.min(63, texX));
            // Faces crossed along y are drawn at 72 percent brightness to separate the two wall
            // orientations.
            float shade = shadeFor(perp) * (side == 1 ? 0.72f : 1.0f);

            // door sliding offset for door cells
            int shift = 0;
            // An opening door shifts its texture up by the open fraction of the column height; the
            // part pushed past the bottom is drawn black, so half open leaves the lower half
            // black.
            if (level.isDoor(mapX, mapY)) shift = (int) (level.openAt(mapX, mapY) * lineHeight);

            int y0 = Math.max(0, drawStart), y1 = Math.min(H - 1, drawEnd);
            for (int y = y0; y <= y1; y++) {
                double v = (double) (y - drawStart + shift) / lineHeight;
                if (v >= 1) {
                    fb[y * W + x] = 0xFF000000;
                    continue;
                }
                int texY = (int) (v * 64);
                if (texY < 0) texY = 0;
                if (texY > 63) texY = 63;
                fb[y * W + x] = Art.mul(tex[(texY << 6) + texX], shade);
            }
        }
    }

    /**
     * Gathers mobs, untaken items, shots and puffs, sorts them farthest first, projects each into
     * camera space with the inverse of the view matrix, and draws columns that lie in front of the
     * wall in zbuf.
     */
    private void drawSprites() {
        // Sort back-to-front so transparent sprites keep their overlap order.
        List<Renderable> list = new ArrayList<>();
        for (Mob m : mobs) list.add(new Renderable(m.x, m.y, Art.mobs[m.type][m.frame], STATS[m.type].spriteScale, true, m.dead ? 0.25 : 1));
        for (Item it : items) {
            if (it.taken) continue;
            list.add(new Renderable(it.x, it.y, Art.items[it.type], 0.42, true, 1));
        }
        for (Shot s : shots) list.add(new Renderable(s.x, s.y, Art.fireball, s.scale, false, 1));
        for (Puff p : puffs) {
            int stage = Math.min(2, p.life / 4);
            list.add(new Renderable(p.x, p.y, Art.puffs[stage], 0.22 + stage * 0.05, false, p.blood ? -1 : 1));
        }
        list.sort((a, b) -> Double.compare(((b.x - px) * (b.x - px) + (b.y - py) * (b.y - py)),
                ((a.x - px) * (a.x - px) + (a.y - py) * (a.y - py))));

        int horizon = H / 2 + pitch;
        double invDet = 1.0 / (planeX * dirY - dirX * planeY);
        for (var r : list) {
            double sx = r.x - px, sy = r.y - py;
            double tX = invDet * (dirY * sx - dirX * sy);
            double tY = invDet * (-planeY * sx + planeX * sy);
            // Sprites closer than 0.12 or behind the camera are skipped, which also keeps H / tY
            // bounded.
            if (tY < 0.12) continue;
            int screenX = (int) ((W / 2) * (1 + tX / tY));
            int fullH = (int) (H / tY);
            int sprH = (int) (fullH * r.scale), sprW = sprH;
            if (sprH <= 0) continue;
            // Grounded sprites are lowered so their bottom meets the floor line: at depth 2, fullH
            // is 100 and scale 0.8 gives sprH 80, centered at horizon + 10, so the bottom lands at
            // horizon + 50 like a wall.
            int centerY = horizon + (r.grounded ? (fullH / 2 - sprH / 2) : 0);
            int startY = centerY - sprH / 2;
            int startX = screenX - sprW / 2;
            float shade = shadeFor(tY);
            // A positive tint scales the distance shade, so dead mobs at 0.25 are drawn at a
            // quarter brightness.
            if (r.tint > 0) shade *= r.tint;
            for (int x = 0; x < sprW; x++) {
                int screenXX = startX + x;
                if (screenXX < 0 || screenXX >= W) continue;
                if (tY >= zbuf[screenXX]) continue; // behind a wall
                int texX = x * r.art.w / sprW;
                for (int y = 0; y < sprH; y++) {
                    int screenYY = startY + y;
                    if (screenYY < 0 || screenYY >= H) continue;
                    int texY = y * r.art.h / sprH;
                    int c = r.art.px[texY * r.art.w + texX];
                    // Pixels with zero alpha are transparent and leave the frame untouched.
                    if ((c >>> 24) == 0) continue;
                    if (r.tint < 0) {
                        // Blood puffs are recoloured dark red.
                        c = (c & 0xFF000000) | 0xA01010;
                    }
                    // Only grounded sprites are distance-shaded; shots and puffs draw at full
                    // brightness.
                    fb[screenYY * W + screenXX] = r.grounded ? Art.mul(c, shade) : c;
                }
            }
        }
    }

    /**
     * Sprite draw request; tint is a brightness factor when positive and marks a blood puff when
     * negative.
     */
    private record Renderable(double x, double y, PixMap art, double scale, boolean grounded, double tint) {}

    /**
     * Sways the gun with half the bob phase and kicks it down 6 pixels during the first 3 ticks
     * after a shot, while the cooldown still exceeds the weapon's cooldown minus 3.
     */
    private void drawWeapon() {
        if (!hasWeapon[weapon]) return;
        PixMap art = Art.guns[weapon][muzzle > 0 ? 1 : 0];
        int bx = (int) (Math.sin(bob * 0.5) * 6);
        int by = (int) (Math.abs(Math.cos(bob * 0.5)) * 5);
        int recoil = fireCooldown > WP_COOLDOWN[weapon] - 3 ? 6 : 0;
        int x = (W - art.w) / 2 + bx + 6;
        int y = H - art.h - 6 + by + recoil;
        art.blitShaded(fb, W, H, x, y, muzzle > 0 ? 1.35f : 1.0f);
    }

    private void drawOverlayTint() {
        // Flash strength is the remaining timer over a divisor, so a fresh 9-tick pain flash
        // blends about 41 percent toward red.
        if (painFlash > 0) tint(0xFFFF0000, painFlash / 22.0f);
        if (pickupFlash > 0) tint(0xFFFFD060, pickupFlash / 40.0f);
        if (armorFlash > 0) tint(0xFF40FF60, armorFlash / 40.0f);
    }

    /**
     * Blends every pixel linearly toward the colour by k, capped at 0.55 so the scene stays
     * visible.
     */
    private void tint(int color, float k) {
        if (k <= 0) return;
        if (k > 0.55f) k = 0.55f;
        int cr = (color >> 16) & 255, cg = (color >> 8) & 255, cb = color & 255;
        for (int i = 0; i < fb.length; i++) {
            int c = fb[i];
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            fb[i] = Art.rgb((int) (r + (cr - r) * k), (int) (g + (cg - g) * k), (int) (b + (cb - b) * k));
        }
    }

    /**
     * Scales rows from y0 up to but not including y1 by 1 - k, clipped to the frame.
     */
    private void dim(float k, int y0, int y1) {
        for (int y = Math.max(0, y0); y < Math.min(H, y1); y++) {
            for (int x = 0; x < W; x++) fb[y * W + x] = Art.mul(fb[y * W + x], 1 - k);
        }
    }

    /**
     * The status strip overwrites rows 170 to 199 of the 3D view; health turns from green to
     * yellow at 60 or below and to red at 25 or below.
     */
    private void drawHud() {
        // HUD strip
        int barY = 170;
        for (int y = barY; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = 0xFF23262C;
                if (y == barY) c = 0xFF585F6A;
                if (y == barY + 1) c = 0xFF3A3F48;
                fb[y * W + x] = c;
            }
        }
        int hc = health > 60 ? 0xFF60FF60 : health > 25 ? 0xFFFFD040 : 0xFFFF4030;
        Fonts.draw(fb, W, H, Lang.get("hud.health"), 8, barY + 5, 0xFF9AA3AE, 1);
        Fonts.draw(fb, W, H, Math.max(0, health) + "%", 8, barY + 15, hc, 2);

        Fonts.draw(fb, W, H, Lang.get("hud.armor"), 78, barY + 5, 0xFF9AA3AE, 1);
        Fonts.draw(fb, W, H, armor + "%", 78, barY + 15, 0xFF60C0FF, 2);

        Fonts.draw(fb, W, H, Lang.get("hud.ammo"), 148, barY + 5, 0xFF9AA3AE, 1);
        Fonts.draw(fb, W, H, String.valueOf(ammo[WP_AMMOTYPE[weapon]]), 148, barY + 15, 0xFFFFD040, 2);

        Fonts.draw(fb, W, H, Lang.get("hud.weapon"), 214, barY + 5, 0xFF9AA3AE, 1);
        for (int i = 0; i < 3; i++) {
            int col = !hasWeapon[i] ? 0xFF4A4F58 : (i == weapon ? 0xFFFFD040 : 0xFF9AA3AE);
            Fonts.draw(fb, W, H, String.valueOf(i + 1), 214 + i * 14, barY + 15, col, 2);
        }
        Fonts.draw(fb, W, H, Lang.get("hud.kills"), 268, barY + 5, 0xFF9AA3AE, 1);
        Fonts.draw(fb, W, H, kills + "/" + totalMonsters, 268, barY + 16, 0xFFDDDDDD, 1);

        // crosshair
        if (state == ST_PLAY) {
            // The crosshair is fixed at row 85 and does not follow the pitch-shifted horizon; its
            // four arms span 3 to 7 pixels from the center.
            int cx = W / 2, cy = 85;
            for (int i = 3; i <= 7; i++) {
                fb[cy * W + cx - i] = 0xFF7CE89A;
                fb[cy * W + cx + i] = 0xFF7CE89A;
                fb[(cy - i) * W + cx] = 0xFF7CE89A;
                fb[(cy + i) * W + cx] = 0xFF7CE89A;
            }
        }
        // The message shows only while its timer runs; the level name is right-aligned 6 pixels
        // from the right edge.
        if (messageTimer > 0) Fonts.drawShadow(fb, W, H, Lang.get(message), 6, 6, 0xFFFFE080, 1);
        Fonts.drawShadow(fb, W, H, level.name, W - Fonts.width(level.name, 1) - 6, 6, 0xFF8894A2, 1);
    }

    /**
     * Fills the frame with a radial red gradient centered near (160, 84) that fades out over 150
     * pixels, then draws the title text.
     */
    private void drawTitle() {
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                double d = Math.hypot(x - W / 2.0, y - 84) / 150.0;
                int r = (int) (150 * Math.max(0, 1 - d));
                int g = (int) (40 * Math.max(0, 1 - d * 1.5));
                fb[y * W + x] = Art.rgb(20 + r, 8 + g, 10);
            }
        }
        Fonts.drawCentered(fb, W, H, "DOOM", 24, 0xFFFF3A18, 8);
        Fonts.drawCentered(fb, W, H, "MINECRAFT EDITION", 78, 0xFFFFC060, 2);
        Fonts.drawCentered(fb, W, H, Lang.get("t.help1"), 108, 0xFFDDDDDD, 1);
        Fonts.drawCentered(fb, W, H, Lang.get("t.help2"), 120, 0xFFDDDDDD, 1);
        Fonts.drawCentered(fb, W, H, Lang.get("t.help3"), 132, 0xFFDDDDDD, 1);
        // The start prompt pulses between brightness 135 and 255 as a function of tickCount.
        int pulse = 135 + (int) (Math.abs(Math.sin(tickCount * 0.06)) * 120);
        Fonts.drawCentered(fb, W, H, Lang.get("t.start"), 162, Art.rgb(pulse, pulse, 60), 2);
    }

    /**
     * Brightness falls 0.075 per cell from 1.35, scaled by the level's brightness and clamped to
     * [0.16, 1]; at brightness 1 it stays full up to about 4.7 cells, is 0.6 at 10 cells and
     * bottoms out beyond about 15.9.
     */
    private float shadeFor(double dist) {
        float f = (float) (1.35 - dist * 0.075) * level.bright;
        if (f > 1) f = 1;
        if (f < 0.16f) f = 0.16f;
        return f;
    }

    /**
     * Server-side mob state; type indexes STATS and the art tables, frame selects its sprite, and
     * on clients only type, frame, position, radius and dead are filled.
     */
    private static final class Mob {
        int type, health, painTimer, attackCd, attackAnim, frame, seed;
        double x, y, radius;
        boolean dead, awake;
    }

    private static final class Item {
        int type;
        double x, y;
        boolean taken;
    }

    /**
     * Enemy projectile; life counts ticks toward expiry and the id stays unique within a session
     * because nextShotId never resets.
     */
    private static final class Shot {
        int id, damage, life;
        double x, y, dx, dy, scale = 0.26;
    }

    private static final class Puff {
        double x, y, z;
        int life;
        boolean blood;

        Puff(double x, double y, double z, boolean blood) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.blood = blood;
        }
    }

    // Monster definitions

    private static final class MobStats {
        final int health, attackCooldown, damage;
        final double speed, radius, spriteScale, attackRange, keepDistance;
        final boolean melee, projectile; // projectile=false,melee=false -> hitscan

        MobStats(int health, double speed, double radius, double spriteScale, double attackRange, double keepDistance,
                 int attackCooldown, int damage, boolean melee, boolean projectile) {
            this.health = health;
            this.speed = speed;
            this.radius = radius;
            this.spriteScale = spriteScale;
            this.attackRange = attackRange;
            this.keepDistance = keepDistance;
            this.attackCooldown = attackCooldown;
            this.damage = damage;
            this.melee = melee;
            this.projectile = projectile;
        }
    }

    /**
     * Per-type mob stats indexed by Mob.type; the two flags choose the attack kind, and the melee
     * row has a 1.35-cell range and a keepDistance of 0 so it closes all the way in.
     */
    private static final MobStats[] STATS = new MobStats[4];
    static {
        //                     hp  spd   rad  spr   rng  keep cd  dmg melee proj
        STATS[0] = new MobStats(60, 0.030, 0.34, 0.80, 11.0, 3.2, 62, 11, false, true);
        STATS[1] = new MobStats(30, 0.026, 0.32, 0.74, 12.0, 4.0, 52, 7, false, false);
        STATS[2] = new MobStats(95, 0.058, 0.40, 0.82, 1.35, 0.0, 26, 13, true, false);
        STATS[3] = new MobStats(320, 0.030, 0.48, 1.05, 12.0, 3.0, 46, 22, false, true);
    }
}
