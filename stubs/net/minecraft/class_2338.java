// Stand-in for Minecraft's BlockPos (host class, not part of the mod).
package net.minecraft;

public class class_2338 {
    public static final com.mojang.serialization.Codec<class_2338> field_25064 = new com.mojang.serialization.Codec<>() {};
    public static final class_9139<class_2540, class_2338> field_48404 =
            class_9139.method_56438((pos, buf) -> buf.method_10807(pos), class_2540::method_10811);

    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_10079(class_2350 d, int n) {
        return new class_2338(x + d.method_10148() * n, y + d.method_10164() * n, z + d.method_10165() * n);
    }

    public class_2338 method_10086(int n) {
        return new class_2338(x, y + n, z);
    }

    public class_2338 method_10093(class_2350 d) {
        return method_10079(d, 1);
    }

    public class_2338 method_10062() {
        return this;
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Prints bare x y z, unlike Minecraft's block positions, which print the class name with
        // labelled x, y and z.
        return x + " " + y + " " + z;
    }
}
