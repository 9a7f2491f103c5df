/*
 * Holds one step of game state as plain fields and parallel arrays. toBytes encodes it into a
 * compact big-endian byte layout, fromBytes decodes that layout back, and interpolate blends two
 * decoded snapshots. The layout is positional: fromBytes reads fields in exactly the order toBytes
 * writes them, starting with the version byte. Any added, removed or resized field must therefore
 * change both methods together. interpolate builds its result from a shallow copy of the newer
 * snapshot and replaces only the arrays it blends, so neither input's arrays are written to.
 */
package com.garterex.doommc.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The complete state a viewer's screen needs, lean: numbers, not geometry.
 *
 * Wire compatibility: there is no version MIGRATION — if {@link #VERSION}
 * doesn't match, you get an error; see {@link #fromBytes(byte[])}.
 */
public final class DoomSnapshot {
    /**
     * Written as the first byte and checked by fromBytes before anything else is read. The reader
     * has no other way to detect a different layout, so any change to the field order or widths in
     * toBytes and fromBytes needs a new value here.
     */
    public static final int VERSION = 1;

    // machine
    public int state;
    public boolean paused;
    public int levelIndex;
    public int tickCount;

    // the player
    public float px, py;
    /**
     * interpolate blends this pair and rescales the result to unit length, so a blended direction
     * stays a unit vector even when the two ends point differently.
     */
    public float dirX, dirY;
    public int pitch;
    public float bob;

    // the hud
    public int health, armor, bullets, shells, weaponMask, weapon;
    public int muzzle, fireCooldown;
    public int painFlash, pickupFlash, armorFlash;
    public int kills, totalMonsters;
    public String message = "";
    public int messageTimer;

    // doors: index and how far open
    public int[] doorIndex = new int[0];
    /**
     * Parallel to doorIndex: toBytes loops over doorIndex.length and reads doorOpen with the same
     * index, so this array must be at least that long. On the wire it is quantized to one byte, so
     * values are meant to lie in 0..1.
     */
    public float[] doorOpen = new float[0];

    // monsters
    public byte[] mobType = new byte[0];
    /**
     * mobX, mobY and mobFrame are indexed like mobType and must be at least as long. interpolate
     * pairs monsters between two snapshots by this slot index, not by identity.
     */
    public float[] mobX = new float[0];
    public float[] mobY = new float[0];
    public byte[] mobFrame = new byte[0];

    // items
    public byte[] itemType = new byte[0];
    public float[] itemX = new float[0];
    public float[] itemY = new float[0];

    // projectiles and effects
    public int[] shotId = new int[0]; // id — lets snapshots track one shot
    /**
     * shotX, shotY and shotScale run parallel to shotId, whose length sets the count written to
     * the wire.
     */
    public float[] shotX = new float[0];
    public float[] shotY = new float[0];
    public float[] shotScale = new float[0];
    /**
     * The puff list's count is taken from puffX, so puffY, puffLife and puffBlood must be at least
     * as long as puffX.
     */
    public float[] puffX = new float[0];
    public float[] puffY = new float[0];
    public byte[] puffLife = new byte[0];
    public boolean[] puffBlood = new boolean[0];

    // sounds of this step
    public String[] sounds = new String[0];

    // ------------------------------------------------------------------ io

    public byte[] toBytes() {
        // 768 is only the starting capacity; the stream grows as needed for long lists or
        // messages.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(768);
        try (DataOutputStream o = new DataOutputStream(bos)) {
            // writeByte keeps only the low 8 bits. As fromBytes reads them back, state,
            // levelIndex, weaponMask, weapon, muzzle, fireCooldown and the flashes survive only
            // within 0..255, and pitch only within -128..127.
            o.writeByte(VERSION);
            o.writeByte(state);
            o.writeBoolean(paused);
            o.writeByte(levelIndex);
            o.writeInt(tickCount);
            o.writeFloat(px);
            o.writeFloat(py);
            o.writeFloat(dirX);
            o.writeFloat(dirY);
            o.writeByte(pitch);
            o.writeFloat(bob);
            // writeShort keeps the low 16 bits and fromBytes reads these back signed, so health,
            // ammo, kills, totalMonsters and messageTimer travel within -32768..32767.
            o.writeShort(health);
            o.writeShort(armor);
            o.writeShort(bullets);
            o.writeShort(shells);
            o.writeByte(weaponMask);
            o.writeByte(weapon);
            o.writeByte(muzzle);
            o.writeByte(fireCooldown);
            o.writeByte(painFlash);
            o.writeByte(pickupFlash);
            o.writeByte(armorFlash);
            o.writeShort(kills);
            o.writeShort(totalMonsters);
            // writeUTF rejects text longer than 65535 encoded bytes with an IOException, which
            // ends up as the IllegalStateException below.
            o.writeUTF(message == null ? "" : message);
            o.writeShort(messageTimer);
            // Every list count goes out as one byte and is read back unsigned, so the reader sees
            // at most 255 entries per list. Each count is followed by that many fixed-layout
            // entries.
            o.writeByte(doorIndex.length);
            for (int i = 0; i < doorIndex.length; i++) {
                o.writeShort(doorIndex[i]);
                // Openness is scaled to a byte and truncated: 0.5 becomes 127, which fromBytes
                // turns back into 127/255 ≈ 0.498, so the decoded value can be slightly less than
                // the original.
                o.writeByte((int) (doorOpen[i] * 255));
            }
            o.writeByte(mobType.length);
            for (int i = 0; i < mobType.length; i++) {
                o.writeByte(mobType[i]);
                o.writeFloat(mobX[i]);
                o.writeFloat(mobY[i]);
                o.writeByte(mobFrame[i]);
            }
            o.writeByte(itemType.length);
            for (int i = 0; i < itemType.length; i++) {
                o.writeByte(itemType[i]);
                o.writeFloat(itemX[i]);
                o.writeFloat(itemY[i]);
            }
            o.writeByte(shotId.length);
            for (int i = 0; i < shotId.length; i++) {
                o.writeInt(shotId[i]);
                o.writeFloat(shotX[i]);
                o.writeFloat(shotY[i]);
                o.writeFloat(shotScale[i]);
            }
            o.writeByte(puffX.length);
            for (int i = 0; i < puffX.length; i++) {
                o.writeFloat(puffX[i]);
                o.writeFloat(puffY[i]);
                o.writeByte(puffLife[i]);
                o.writeBoolean(puffBlood[i]);
            }
            o.writeByte(sounds.length);
            // Each sound name must be non-null, since writeUTF throws on a null string.
            for (String s : sounds) o.writeUTF(s);
        } catch (IOException e) {
            // Writes into the in-memory stream do not fail by themselves; an IOException here
            // comes from writeUTF's length limit.
            throw new IllegalStateException("snapshot encode failed", e);
        }
        return bos.toByteArray();
    }

    public static DoomSnapshot fromBytes(byte[] data) {
        DoomSnapshot s = new DoomSnapshot();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            // The version is checked before any other field is read, so a snapshot with a
            // different layout is rejected rather than misparsed.
            int version = in.readUnsignedByte();
            if (version != VERSION) {
                throw new IllegalStateException("snapshot version " + version + ", expected " + VERSION);
            }
            // Unsigned reads mirror the writeByte calls, giving 0..255.
            s.state = in.readUnsignedByte();
            s.paused = in.readBoolean();
            s.levelIndex = in.readUnsignedByte();
            s.tickCount = in.readInt();
            s.px = in.readFloat();
            s.py = in.readFloat();
            s.dirX = in.readFloat();
            s.dirY = in.readFloat();
            // pitch alone is read signed, so negative values written with writeByte come back as
            // -128..127.
            s.pitch = in.readByte();
            s.bob = in.readFloat();
            s.health = in.readShort();
            s.armor = in.readShort();
            s.bullets = in.readShort();
            s.shells = in.readShort();
            s.weaponMask = in.readUnsignedByte();
            s.weapon = in.readUnsignedByte();
            s.muzzle = in.readUnsignedByte();
            s.fireCooldown = in.readUnsignedByte();
            s.painFlash = in.readUnsignedByte();
            s.pickupFlash = in.readUnsignedByte();
            s.armorFlash = in.readUnsignedByte();
            s.kills = in.readShort();
            s.totalMonsters = in.readShort();
            s.message = in.readUTF();
            s.messageTimer = in.readShort();
            int doors = in.readUnsignedByte();
            s.doorIndex = new int[doors];
            s.doorOpen = new float[doors];
            for (int i = 0; i < doors; i++) {
                // Door indices are read unsigned, giving 0..65535.
                s.doorIndex[i] = in.readUnsignedShort();
                s.doorOpen[i] = in.readUnsignedByte() / 255f;
            }
            // Each list gets fresh arrays sized from its count byte, so decoded parallel arrays
            // always share one length.
            int mobs = in.readUnsignedByte();
            s.mobType = new byte[mobs];
            s.mobX = new float[mobs];
            s.mobY = new float[mobs];
            s.mobFrame = new byte[mobs];
            for (int i = 0; i < mobs; i++) {
                s.mobType[i] = in.readByte();
                s.mobX[i] = in.readFloat();
                s.mobY[i] = in.readFloat();
                s.mobFrame[i] = in.readByte();
            }
            int items = in.readUnsignedByte();
            s.itemType = new byte[items];
            s.itemX = new float[items];
            s.itemY = new float[items];
            for (int i = 0; i < items; i++) {
                s.itemType[i] = in.readByte();
                s.itemX[i] = in.readFloat();
                s.itemY[i] = in.readFloat();
            }
            int shots = in.readUnsignedByte();
            s.shotId = new int[shots];
            s.shotX = new float[shots];
            s.shotY = new float[shots];
            s.shotScale = new float[shots];
            for (int i = 0; i < shots; i++) {
                s.shotId[i] = in.readInt();
                s.shotX[i] = in.readFloat();
                s.shotY[i] = in.readFloat();
                s.shotScale[i] = in.readFloat();
            }
            int puffs = in.readUnsignedByte();
            s.puffX = new float[puffs];
            s.puffY = new float[puffs];
            s.puffLife = new byte[puffs];
            s.puffBlood = new boolean[puffs];
            for (int i = 0; i < puffs; i++) {
                s.puffX[i] = in.readFloat();
                s.puffY[i] = in.readFloat();
                s.puffLife[i] = in.readByte();
                s.puffBlood[i] = in.readBoolean();
            }
            int sounds = in.readUnsignedByte();
            s.sounds = new String[sounds];
            for (int i = 0; i < sounds; i++) s.sounds[i] = in.readUTF();
        } catch (IOException e) {
            throw new IllegalStateException("snapshot decode failed", e);
        }
        return s;
    }

    // --------------------------------------------------------- interpolation

    /**
     * The frame a moment after `to` arrived, on the stretch between `from`
     * and `to` — smooth movement instead of steps.
     *
     * A level change, a state change or a paused `to` is not blended: `to`
     * is returned as is. Only positions and the view direction are blended;
     * flashes, counters and frames come from `to`.
     */
    public static DoomSnapshot interpolate(DoomSnapshot from, DoomSnapshot to, float alpha) {
        // When no blending is done, the same `to` object is returned, not a copy. A null `from`
        // covers the very first snapshot, so the caller simply shows `to`.
        if (from == null || to == null
            || from.levelIndex != to.levelIndex
            || from.state != to.state
            || to.paused) {
            return to;
        }
        // At the ends of the range the input objects themselves are returned; for example, alpha 0
        // gives back `from` unchanged.
        if (alpha <= 0f) return from;
        if (alpha >= 1f) return to;

        // Counters, flashes, frames and untouched arrays come from `to` via the shallow copy; only
        // the fields below are overwritten with blended values.
        DoomSnapshot out = to.shallowCopy();
        out.px = lerp(from.px, to.px, alpha);
        out.py = lerp(from.py, to.py, alpha);
        out.bob = lerp(from.bob, to.bob, alpha);
        float dx = lerp(from.dirX, to.dirX, alpha);
        float dy = lerp(from.dirY, to.dirY, alpha);
        // The blended direction is rescaled to unit length. For example, (1,0) to (0,1) at alpha
        // 0.5 gives (0.5,0.5), with length ≈0.707, which becomes ≈(0.707,0.707).
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Opposite directions blended at 0.5 cancel to about zero length. In that case the
        // direction copied from `to` is kept, which avoids dividing by almost nothing.
        if (len > 1e-5f) {
            out.dirX = dx / len;
            out.dirY = dy / len;
        }

        // monsters: index-matched; a slot whose type changed snaps to `to`
        if (from.mobType.length == to.mobType.length) {
            // When the monster counts differ, no pairing is tried and the arrays shared from `to`
            // stay in place. Fresh arrays here keep `to` itself unchanged.
            out.mobX = new float[to.mobX.length];
            out.mobY = new float[to.mobY.length];
            for (int i = 0; i < to.mobX.length; i++) {
                // A slot whose type differs likely holds a different monster, so it jumps straight
                // to its new position instead of sliding across the map.
                if (from.mobType[i] != to.mobType[i]) {
                    out.mobX[i] = to.mobX[i];
                    out.mobY[i] = to.mobY[i];
                } else {
                    out.mobX[i] = lerp(from.mobX[i], to.mobX[i], alpha);
                    out.mobY[i] = lerp(from.mobY[i], to.mobY[i], alpha);
                }
            }
        }

        // projectiles: matched via the shot id
        if (to.shotId.length > 0) {
            // The arrays are cloned so the blended values never reach `to`. A shot whose id is not
            // in `from` keeps its `to` position unchanged.
            out.shotX = to.shotX.clone();
            out.shotY = to.shotY.clone();
            for (int i = 0; i < to.shotId.length; i++) {
                // A linear search for each shot; with at most 255 shots per side, this is at most
                // 255×255 comparisons.
                int j = indexOf(from.shotId, to.shotId[i]);
                if (j < 0) continue;
                out.shotX[i] = lerp(from.shotX[j], to.shotX[i], alpha);
                out.shotY[i] = lerp(from.shotY[j], to.shotY[i], alpha);
            }
        }
        return out;
    }

    /**
     * Returns the first slot holding the id, or -1 when it is absent.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) if (ids[i] == id) return i;
        return -1;
    }

    /**
     * At t=0 this gives a and at t=1 it gives b. For example, a=2, b=6, t=0.25 gives 2 + 4×0.25 =
     * 3.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Shallow copy: the array fields are shared — interpolate replaces the ones it changes. */
    private DoomSnapshot shallowCopy() {
        // Array fields are shared with this snapshot, so writing into a copy's array would alter
        // the original; interpolate therefore assigns new arrays instead.
        DoomSnapshot c = new DoomSnapshot();
        c.state = state;
        c.paused = paused;
        c.levelIndex = levelIndex;
        c.tickCount = tickCount;
        c.px = px;
        c.py = py;
        c.dirX = dirX;
        c.dirY = dirY;
        c.pitch = pitch;
        c.bob = bob;
        c.health = health;
        c.armor = armor;
        c.bullets = bullets;
        c.shells = shells;
        c.weaponMask = weaponMask;
        c.weapon = weapon;
        c.muzzle = muzzle;
        c.fireCooldown = fireCooldown;
        c.painFlash = painFlash;
        c.pickupFlash = pickupFlash;
        c.armorFlash = armorFlash;
        c.kills = kills;
        c.totalMonsters = totalMonsters;
        c.message = message;
        c.messageTimer = messageTimer;
        c.doorIndex = doorIndex;
        c.doorOpen = doorOpen;
        c.mobType = mobType;
        c.mobX = mobX;
        c.mobY = mobY;
        c.mobFrame = mobFrame;
        c.itemType = itemType;
        c.itemX = itemX;
        c.itemY = itemY;
        c.shotId = shotId;
        c.shotX = shotX;
        c.shotY = shotY;
        c.shotScale = shotScale;
        c.puffX = puffX;
        c.puffY = puffY;
        c.puffLife = puffLife;
        c.puffBlood = puffBlood;
        c.sounds = sounds;
        return c;
    }
}
