// Stand-in for Fabric API's PlayerLookup (host class, not part of the mod).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;

public final class PlayerLookup {
    /** The players of that world within the radius of the position. */
    public static java.util.Collection<class_3222> around(net.minecraft.class_3218 world, net.minecraft.class_243 pos, double radius) {
        java.util.List<class_3222> out = new java.util.ArrayList<>();
        for (class_3222 p : world.method_8503().method_3760().players) {
            if (p.world == world && p.method_5707(pos) <= radius * radius) out.add(p);
        }
        return out;
    }
}
