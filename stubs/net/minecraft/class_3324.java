// Stand-in for Minecraft's PlayerManager (host class, not part of the mod): the players online.
package net.minecraft;

public class class_3324 {
    public final java.util.List<class_3222> players = new java.util.ArrayList<>();

    public class_3222 method_14602(java.util.UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }
}
