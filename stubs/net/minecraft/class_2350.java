// Stand-in for Minecraft's Direction (host class, not part of the mod).
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0), field_11036("up", 0, 1, 0), field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1), field_11039("west", -1, 0, 0), field_11034("east", 1, 0, 0);

    public final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** The direction with that lower-case name, as the host's commands spell it. */
    public static class_2350 byName(String name) {
        for (class_2350 d : values()) if (d.name.equals(name)) return d;
        throw new IllegalArgumentException("no direction " + name);
    }

    private static class_2350 of(int dx, int dz) {
        for (class_2350 d : values()) if (d.dx == dx && d.dy == 0 && d.dz == dz) return d;
        return null;
    }

    /**
     * Gives north to west, east to north and null for up or down, whereas Minecraft's clockwise
     * turn gives north to east, east to south and throws for up or down.
     */
    public class_2350 method_10170() { return of(dz, -dx); }

    public class_2350 method_10153() {
        for (class_2350 d : values()) if (d.dx == -dx && d.dy == -dy && d.dz == -dz) return d;
        return null;
    }

    public static class_2350 method_10143(int id) { return values()[Math.floorMod(id, 6)]; }

    public int method_10146() { return ordinal(); }

    public int method_10148() { return dx; }

    public int method_10164() { return dy; }

    public int method_10165() { return dz; }

    @Override
    public String toString() { return name; }
}
