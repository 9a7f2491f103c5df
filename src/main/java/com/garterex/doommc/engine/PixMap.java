package com.garterex.doommc.engine;

import java.util.Arrays;

/**
 * A small ARGB raster that Art paints sprites, pickups and weapons into. Alpha 0 is transparent;
 * every drawing call is clipped to the map.
 */
public final class PixMap {

    public final int w, h;
    /** Pixels row by row: (x, y) is px[y * w + x]. */
    public final int[] px;

    public PixMap(int w, int h) {
        this.w = w;
        this.h = h;
        this.px = new int[w * h];
    }

    public void clear(int c) {
        Arrays.fill(px, c);
    }

    public void set(int x, int y, int c) {
        if (x >= 0 && y >= 0 && x < w && y < h) px[y * w + x] = c;
    }

    public void fillRect(int x, int y, int rw, int rh, int c) {
        // The loops start and stop at the map edges, so a rect hanging off the map is cut, not
        // wrapped.
        for (int j = Math.max(0, y); j < Math.min(h, y + rh); j++)
            for (int i = Math.max(0, x); i < Math.min(w, x + rw); i++) px[j * w + i] = c;
    }

    /** A one-pixel frame on the inside edge of the rect, so rectOutline(4, 8, 24, 18) ends at x=27. */
    public void rectOutline(int x, int y, int rw, int rh, int c) {
        fillRect(x, y, rw, 1, c);
        fillRect(x, y + rh - 1, rw, 1, c);
        fillRect(x, y, 1, rh, c);
        fillRect(x + rw - 1, y, 1, rh, c);
    }

    public void fillEllipse(double cx, double cy, double rx, double ry, int c) {
        ellipse(cx, cy, rx, ry, c, false);
    }

    /** Fills like fillEllipse, lit from the upper left and darkening toward the lower right rim. */
    public void shadedEllipse(double cx, double cy, double rx, double ry, int c) {
        ellipse(cx, cy, rx, ry, c, true);
    }

    private void ellipse(double cx, double cy, double rx, double ry, int c, boolean shaded) {
        if (rx <= 0 || ry <= 0) return;
        for (int y = (int) Math.floor(cy - ry); y <= (int) Math.ceil(cy + ry); y++)
            for (int x = (int) Math.floor(cx - rx); x <= (int) Math.ceil(cx + rx); x++) {
                double dx = (x - cx) / rx, dy = (y - cy) / ry, d = dx * dx + dy * dy;
                if (d > 1) continue;
                // The factor is 1.05 at the centre, about 1.15 at the upper-left rim and 0.45 at
                // the lower-right rim; mul caps each channel at 255.
                set(x, y, shaded ? Art.mul(c, (float) (1.05 - 0.25 * (dx + dy) - 0.25 * d)) : c);
            }
    }

    public void fillTri(int x0, int y0, int x1, int y1, int x2, int y2, int c) {
        int minX = Math.max(0, Math.min(x0, Math.min(x1, x2))), maxX = Math.min(w - 1, Math.max(x0, Math.max(x1, x2)));
        int minY = Math.max(0, Math.min(y0, Math.min(y1, y2))), maxY = Math.min(h - 1, Math.max(y0, Math.max(y1, y2)));
        for (int y = minY; y <= maxY; y++)
            for (int x = minX; x <= maxX; x++) {
                // A pixel is inside when it lies on the same side of all three edges, whichever
                // way round the corners are given.
                int e0 = (x1 - x0) * (y - y0) - (y1 - y0) * (x - x0);
                int e1 = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
                int e2 = (x0 - x2) * (y - y2) - (y0 - y2) * (x - x2);
                if ((e0 >= 0 && e1 >= 0 && e2 >= 0) || (e0 <= 0 && e1 <= 0 && e2 <= 0)) px[y * w + x] = c;
            }
    }

    /** A nearest-neighbour copy resized by factor; 150x122 at 0.62 gives 93x76. */
    public PixMap scaled(double factor) {
        PixMap p = new PixMap(Math.max(1, (int) Math.round(w * factor)), Math.max(1, (int) Math.round(h * factor)));
        for (int y = 0; y < p.h; y++)
            for (int x = 0; x < p.w; x++) p.px[y * p.w + x] = px[(y * h / p.h) * w + x * w / p.w];
        return p;
    }

    /** Draws the opaque pixels at (x, y) into a W x H frame buffer, shaded by Art.mul and clipped to it. */
    public void blitShaded(int[] fb, int W, int H, int x, int y, float shade) {
        for (int j = Math.max(0, -y); j < h && y + j < H; j++)
            for (int i = Math.max(0, -x); i < w && x + i < W; i++) {
                int c = px[j * w + i];
                if ((c >>> 24) != 0) fb[(y + j) * W + x + i] = Art.mul(c, shade);
            }
    }
}
