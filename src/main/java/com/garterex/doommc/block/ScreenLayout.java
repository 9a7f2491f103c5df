package com.garterex.doommc.block;

/** Geometry of a screen: its origin, facing and size, plus lookups of screen cells in the world. */
public record ScreenLayout(net.minecraft.class_2338 origin, net.minecraft.class_2350 facing,
                           net.minecraft.class_2350 right, int width, int height) {

    /** The direction along which columns advance: the facing rotated counter-clockwise. */
    public static net.minecraft.class_2350 rightOf(net.minecraft.class_2350 facing) {
        // For example, a screen facing north has its columns running west: a viewer in front of
        // it looks south, and west is that viewer's right.
        return facing.method_10170();
    }

    public static ScreenLayout of(net.minecraft.class_2338 origin, net.minecraft.class_2350 facing) {
        return new ScreenLayout(origin, facing, rightOf(facing),
                com.garterex.doommc.DoomMC.SCREEN_WIDTH, com.garterex.doommc.DoomMC.SCREEN_HEIGHT);
    }

    /** World position of the cell at column {@code col}, row {@code row} (origin is (0,0)). */
    public net.minecraft.class_2338 posAt(int col, int row) {
        // Rows climb upward. Facing north, posAt(3, 2) is 3 west and 2 up from the origin, and the
        // far corner is posAt(24, 15).
        return origin.method_10079(right, col).method_10086(row);
    }

    /** Every cell position of the screen, row by row. */
    public java.util.List<net.minecraft.class_2338> allPositions() {
        // 25 x 16 gives 400 entries: row 0 first, then columns 0..24 within each row.
        java.util.List<net.minecraft.class_2338> out = new java.util.ArrayList<>(width * height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out.add(posAt(col, row));
            }
        }
        return out;
    }

    /**
     * Resolve the layout from <em>any</em> cell: flood-fill the touching connected screen cells, find
     * the one flagged {@link ScreenBlock#ORIGIN}, and derive the layout from it and the screen's
     * facing. Returns null if the seed isn't part of a valid screen.
     */
    public static ScreenLayout resolve(net.minecraft.class_1922 world, net.minecraft.class_2338 start) {
        net.minecraft.class_2680 startState = world.method_8320(start);
        if (!com.garterex.doommc.DoomMC.isScreen(startState)) {
            return null;
        }
        // Cap the walk at twice a screen's cell count.
        int cap = com.garterex.doommc.DoomMC.SCREEN_WIDTH * com.garterex.doommc.DoomMC.SCREEN_HEIGHT * 2;
        java.util.Set<net.minecraft.class_2338> seen = new java.util.HashSet<>();
        java.util.Deque<net.minecraft.class_2338> queue = new java.util.ArrayDeque<>();
        queue.add(start);
        seen.add(start);

        // The cap is 25 x 16 x 2 = 800 cells, so touching screens can't make the walk unbounded.
        // Reaching it returns null.
        while (!queue.isEmpty() && seen.size() <= cap) {
            net.minecraft.class_2338 cur = queue.poll();
            net.minecraft.class_2680 state = world.method_8320(cur);
            if (!com.garterex.doommc.DoomMC.isScreen(state)) {
                continue;
            }
            // The walk is breadth-first, so if several origins are reachable, the one fewest steps
            // from start wins.
            if (state.method_11654(ScreenBlock.ORIGIN)) {
                return of(cur, state.method_11654(ScreenBlock.FACING));
            }
            for (net.minecraft.class_2350 d : net.minecraft.class_2350.values()) {
                net.minecraft.class_2338 next = cur.method_10093(d);
                // Neighbours are checked in all six directions. Only screen cells are marked seen,
                // so the cap counts screen cells alone.
                if (com.garterex.doommc.DoomMC.isScreen(world.method_8320(next)) && seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        return null;
    }

    /**
     * Screen cells connected to the one at {@code start} (including {@code start} itself); empty if
     * {@code start} isn't a screen cell. Used from each neighbour of a broken cell to find the
     * screen's surviving cells.
     */
    public static java.util.Set<net.minecraft.class_2338> connected(
            net.minecraft.class_1922 world, net.minecraft.class_2338 start) {
        java.util.Set<net.minecraft.class_2338> seen = new java.util.HashSet<>();
        if (!com.garterex.doommc.DoomMC.isScreen(world.method_8320(start))) {
            // This empty set is still mutable, the same as a filled result.
            return seen;
        }
        java.util.Deque<net.minecraft.class_2338> queue = new java.util.ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        int cap = com.garterex.doommc.DoomMC.SCREEN_WIDTH * com.garterex.doommc.DoomMC.SCREEN_HEIGHT * 2;
        // The cap is checked once per polled cell, and each poll can add up to six, so the result
        // may slightly exceed 800.
        while (!queue.isEmpty() && seen.size() <= cap) {
            net.minecraft.class_2338 cur = queue.poll();
            for (net.minecraft.class_2350 d : net.minecraft.class_2350.values()) {
                net.minecraft.class_2338 next = cur.method_10093(d);
                if (!seen.contains(next) && com.garterex.doommc.DoomMC.isScreen(world.method_8320(next))) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        return seen;
    }
}
