package com.garterex.doommc.client;

import com.garterex.doommc.DoomMC;
import com.garterex.doommc.block.ScreenLayout;
import com.garterex.doommc.engine.DoomGame;
import com.garterex.doommc.engine.DoomSnapshot;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * One session's picture: an own DoomGame, the texture on the wall, and the
 * timestamped snapshots it interpolates between.
 *
 * <p>The previous and the latest snapshot are kept, and {@link #redraw}
 * renders the blend a moment after the latest arrival — so a moving player
 * glides instead of stepping.</p>
 */
public class DoomSession {
    /** Texture-id counter. */
    private static int nextId = 0;

    /** Interpolation window; past it the latest snapshot is shown as is. */
    private static final double SNAPSHOT_NANOS = 50_000_000.0;

    public final class_2338 origin;
    public class_2350 facing;
    public final class_2960 textureId;

    /** The CLIENT's own renderer — it builds frames from snapshots instead of simulating them. */
    private final DoomGame canvas = new DoomGame();
    private final class_1043 texture;

    private DoomSnapshot previous;
    private DoomSnapshot current;
    private long currentAt; // nanoTime of the CURRENT arrival
    private long lastPacketAt;
    private boolean closed;

    public DoomSession(class_2338 origin, class_2350 facing) {
        this.origin = origin.method_10062();
        this.facing = facing;
        // Each session takes the next number, so no two sessions register the same texture id.
        this.textureId = DoomMC.id("screen_" + nextId++);
        // The 320x200 size must match the loops in upload and the length of the canvas
        // framebuffer.
        class_1011 img = new class_1011(class_1011.class_1012.field_4997, DoomGame.W, DoomGame.H, false);
        this.texture = new class_1043(img);
        this.texture.method_4527(false, false);
        class_310.method_1551().method_1531().method_4616(textureId, texture);
    }

    public ScreenLayout layout() { return ScreenLayout.of(origin, facing); }

    public boolean hasPicture() { return current != null; }

    public long lastPacketAt() { return lastPacketAt; }

    /** A fresh snapshot arrives: shift CURRENT to PREVIOUS and take the new one. */
    public void accept(DoomSnapshot snap, class_2350 newFacing) {
        this.facing = newFacing;
        // Shift before overwriting. After the first packet previous is null, and interpolate then
        // shows the latest snapshot unblended.
        previous = current;
        current = snap;
        // The arrival time starts the interpolation clock that redraw reads.
        currentAt = System.nanoTime();
        lastPacketAt = currentAt;
    }

    /**
     * Builds the frame into this session's own canvas and uploads it to the
     * texture.
     */
    public void redraw() {
        // After close the texture is released, so nothing may be drawn or uploaded.
        if (closed || current == null) return;
        // Alpha is the time since arrival over the 50 ms window. At 25 ms it is 0.5; anything past
        // 50 ms clamps to 1, the latest snapshot.
        float alpha = (float) Math.min(1.0, (System.nanoTime() - currentAt) / SNAPSHOT_NANOS);
        canvas.applySnapshot(DoomSnapshot.interpolate(previous, current, alpha));
        canvas.renderFrame();
        upload();
    }

    /** ARGB int buffer → the texture's ABGR format. */
    private void upload() {
        class_1011 img = texture.method_4525();
        if (img == null) return;
        int[] fb = canvas.fb;
        for (int y = 0; y < DoomGame.H; y++) {
            int row = y * DoomGame.W;
            for (int x = 0; x < DoomGame.W; x++) {
                img.method_4305(x, y, toAbgr(fb[row + x]));
            }
        }
        texture.method_4524();
    }

    private static int toAbgr(int argb) {
        // Swaps red and blue and keeps alpha and green, so 0xFF112233 becomes 0xFF332211. The
        // shifted bytes are masked, so the sign bit of alpha cannot leak into them.
        return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
    }

    /** The center of the frame. */
    public class_243 center() {
        ScreenLayout lay = layout();
        // Averages the origin block and the opposite corner, then adds 0.5 to reach block centres.
        // For example, x 10 and 13 give 12.0.
        class_2338 br = lay.posAt(lay.width() - 1, lay.height() - 1);
        return new class_243(
            (origin.method_10263() + br.method_10263()) / 2.0 + 0.5,
            (origin.method_10264() + br.method_10264()) / 2.0 + 0.5,
            (origin.method_10260() + br.method_10260()) / 2.0 + 0.5);
    }

    /** Releases the texture from the texture manager. */
    public void close() {
        // Closing twice is a no-op, so the texture is released only once.
        if (closed) return;
        closed = true;
        class_310.method_1551().method_1531().method_4615(textureId);
        texture.close();
    }

    public boolean isClosed() { return closed; }
}
